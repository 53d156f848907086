package it.teltarex.util;

import android.util.Log;

import it.teltarex.common.consts.ASLAPIConst;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.URLMatchingItem;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ASLWebUtil {
    private static final String TAG = "_ASLWebUtil";

    // Adds "<keyword>=1" to the query, before a '#' fragment when there is one.
    public static String addTeltarexFlagForURL(String url) {
        String keyword = ASLAPIConst.kASLAPI_Web_URLParam_App_Default;
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo != null && appInfo.getApp() != null && isFilled(appInfo.getApp().getKeyword())) {
            keyword = appInfo.getApp().getKeyword();
        }

        String fragment = "";
        int hashIndex = url.indexOf('#');
        if (hashIndex >= 0) {
            fragment = url.substring(hashIndex);
            url = url.substring(0, hashIndex);
        }

        String separator;
        if (!url.contains("?")) {
            separator = "?";
        } else if (url.endsWith("?") || url.endsWith("&")) {
            separator = "";
        } else {
            separator = "&";
        }
        String result = url + separator + keyword + "=" + ASLAPIConst.kASLAPI_Web_URLParam_App_Value + fragment;
        Log.d(TAG, "addTeltarexFlagForURL " + result);
        return result;
    }

    /**
     * The URL matcher of ex_link and cv_event items. Unless include_query is true, the query
     * ('?' and after) is cut off first. url_regex matches when the pattern is found anywhere in
     * the URL (anchor it with ^ and $ for a whole match). A missing or empty pattern, an unknown
     * matching_type or an invalid regex never matches.
     */
    public static boolean isMatchedURL(URLMatchingItem item, String url) {
        if (item == null || item.getMatchingType() == null || url == null) {
            return false;
        }
        String target = url;
        if (!item.getIncludeQuery()) {
            int queryIndex = target.indexOf('?');
            if (queryIndex >= 0) {
                target = target.substring(0, queryIndex);
            }
        }

        String prefix = item.getUrlPrefix();
        String suffix = item.getUrlSuffix();
        switch (item.getMatchingType()) {
            case ASLAPIConst.kASLAPI_Value_Common_URLMatching_MatchingType_URLPrefixSuffix:
                return isFilled(prefix) && isFilled(suffix) && target.startsWith(prefix) && target.endsWith(suffix);
            case ASLAPIConst.kASLAPI_Value_Common_URLMatching_MatchingType_URLPrefix:
                return isFilled(prefix) && target.startsWith(prefix);
            case ASLAPIConst.kASLAPI_Value_Common_URLMatching_MatchingType_URLSuffix:
                return isFilled(suffix) && target.endsWith(suffix);
            case ASLAPIConst.kASLAPI_Value_Common_URLMatching_MatchingType_URLRegEx:
                if (!isFilled(item.getUrlRegex())) {
                    return false;
                }
                try {
                    return Pattern.compile(item.getUrlRegex()).matcher(target).find();
                } catch (PatternSyntaxException e) {
                    Log.d(TAG, "invalid url_regex " + item.getUrlRegex());
                    return false;
                }
            default:
                return false;
        }
    }

    private static boolean isFilled(String string) {
        return string != null && string.length() > 0;
    }
}
