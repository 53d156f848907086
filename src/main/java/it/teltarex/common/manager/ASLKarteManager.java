/*
 * Thin calls into the KARTE SDK: one records a view event with a name and a title, the other
 * injects the SDK's user sync script into a WebView.
 */
package it.teltarex.common.manager;

import android.util.Log;
import android.webkit.WebView;

import io.karte.android.core.usersync.UserSync;
import io.karte.android.tracking.Tracker;

public class ASLKarteManager {
    private static final String TAG = "_ASLKarteManager";

    public static void sendViewEventWithViewName(String viewName, String title) {
        Log.d(TAG, "sendViewEventWithViewName " + viewName + " " + title);
        Tracker.view(viewName, title);
    }

    public static void setUserSyncScript(WebView webView) {
        String script = UserSync.getUserSyncScript();
        // When the SDK gives no script, nothing is injected.
        if (script == null) return;
        Log.d(TAG, "setUserSyncScript");
        // The null callback means the script's result is ignored.
        webView.evaluateJavascript(script, null);
    }
}
