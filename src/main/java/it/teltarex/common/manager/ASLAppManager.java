/*
 * Each getter reads and parses the stored app info again through readApp, so nothing is cached and
 * a newly saved app info takes effect on the next call. The four tracking prefixes are the
 * keyword, or its default, followed by a fixed suffix constant.
 */
package it.teltarex.common.manager;

import it.teltarex.common.consts.ASLAPIConst;
import it.teltarex.common.consts.ASLTrackingConst;
import it.teltarex.common.model.api.app_info.App;
import it.teltarex.common.model.api.app_info.AppInfo;

/**
 * Web user agent and analytics event prefixes from the stored app info's app section. A missing
 * or empty value falls back to the default constant.
 */
public class ASLAppManager {
    private static final String TAG = "_ASLAppManager";

    /**
     * Null when no app info is stored, it does not parse, or it has no app section.
     */
    private static App readApp() {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        return appInfo == null ? null : appInfo.getApp();
    }

    public static String getUserAgentString() {
        App app = readApp();
        // Both null and empty count as missing, so an empty useragent still gives the default.
        if (app != null && app.getUseragent() != null && app.getUseragent().length() > 0) {
            return app.getUseragent();
        }
        return ASLAPIConst.kASLAPI_Web_UserAgent_Default;
    }

    private static String getKeywordString() {
        App app = readApp();
        if (app != null && app.getKeyword() != null && app.getKeyword().length() > 0) {
            return app.getKeyword();
        }
        return ASLTrackingConst.kASLFIREvent_Prefix_Keyword_Default;
    }

    public static String getPrefixTabString() {
        // With no stored app info both parts come from constants, so the result is the default
        // keyword plus the tab suffix.
        return getKeywordString() + ASLTrackingConst.kASLFIREvent_Prefix_Tab;
    }

    public static String getPrefixPortalButtonString() {
        return getKeywordString() + ASLTrackingConst.kASLFIREvent_Prefix_Portal_Button;
    }

    public static String getPrefixPortalTimelineString() {
        return getKeywordString() + ASLTrackingConst.kASLFIREvent_Prefix_Portal_Timeline;
    }

    public static String getPrefixConversionString() {
        return getKeywordString() + ASLTrackingConst.kASLFIREvent_Prefix_Conversion;
    }
}
