package it.teltarex.portal;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import it.teltarex.WebActivity;
import it.teltarex.common.manager.ASLExternalBrowserLinkManager;

/**
 * The event value and link routing shared by the portal flow and stock adapters, both of which
 * follow an item's webbrowser_android value.
 */
class PortalLinkHelper {
    private final static String TAG = "_PortalLinkHelper";

    /**
     * "externalbrowser" only for webBrowser "external"; every other value, including null and
     * "chrome_custom_tabs", gives "webview".
     */
    static String eventValueWithWebBrowser(String webBrowser) {
        if (webBrowser != null && webBrowser.equals("external"))
            return "externalbrowser";
        return "webview";
    }

    /**
     * A non-empty webBrowser selects the route: "chrome_custom_tabs" opens custom tabs, "external"
     * shows an alert, and any other value opens the in-app WebActivity. A null or empty webBrowser
     * lets openExternalBrowserIfNeeded decide, falling back to WebActivity when it returns false.
     * An empty link does nothing.
     */
    static void openLinkWithWebBrowser(Context context, String link, String webBrowser) {
        if (link == null || link.length() == 0)
            return;
        Log.d(TAG, "openLinkWithWebBrowser: " + webBrowser + " " + link);
        if (webBrowser != null && webBrowser.length() != 0) {
            if (webBrowser.equals("chrome_custom_tabs"))
                ASLExternalBrowserLinkManager.showCustomTabs(context, link);
            else if (webBrowser.equals("external"))
                ASLExternalBrowserLinkManager.showAlert(context, link);
            else
                showWebView(context, link);
        } else {
            if (!ASLExternalBrowserLinkManager.openExternalBrowserIfNeeded(context, link))
                showWebView(context, link);
        }
    }

    private static void showWebView(Context context, String link) {
        // Opens the link with empty title and metadata extras. Back and share buttons are shown,
        // while the bookmark button and logo are hidden.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", link);
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("thumbnail", "");
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", false);
        intent.putExtra("logoImageVisibility", false);
        context.startActivity(intent);
    }
}
