/*
 * Sends conversion tracking for a visited URL, using the cv_event rules in the stored app info;
 * whether a URL matches is left to ASLWebUtil.isMatchedURL.
 */
package it.teltarex.common.manager;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.CvEventItem;
import it.teltarex.util.ASLWebUtil;

public class ASLConversionManager {
    private static final String TAG = "_ASLConversionManager";

    // Every cv_event item that matches the url logs its conversion event, and its Adjust event when it has a token.
    public static void sendConversionEventIfURLMatchedWithURL(String url) {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        // No app info, no cv_event or no items list means nothing is sent.
        if (appInfo == null || appInfo.getCvEvent() == null || appInfo.getCvEvent().getItems() == null) {
            return;
        }
        // The loop does not stop at the first match, so several matching items each fire, and two
        // identical items fire twice.
        for (CvEventItem item : appInfo.getCvEvent().getItems()) {
            if (!ASLWebUtil.isMatchedURL(item, url)) {
                continue;
            }
            Log.d(TAG, "conversion " + item.getCvName() + " " + url);
            // The screen name is always "webview".
            FirebaseManager.logConversionEventWithScreen("webview", item.getCvName(), url);
            if (item.getAdjustToken() != null && item.getAdjustToken().length() > 0) {
                Adjust.trackEvent(new AdjustEvent(item.getAdjustToken()));
            }
        }
    }
}
