// Stand-in for the KARTE SDK: the user-sync script that ASLKarteManager.setUserSyncScript hands a
// WebView page, built from the visitor id that KarteApp.setup made.
package io.karte.android.core.usersync;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import io.karte.android.KarteApp;

public final class UserSync {
    private UserSync() {
    }

    /** A script that gives the page the app's visitor id, or null before KarteApp.setup. */
    @Nullable
    public static String getUserSyncScript() {
        String visitorId = KarteApp.getVisitorId();
        if (visitorId == null) return null;
        try {
            JSONObject data = new JSONObject().put("visitor_id", visitorId);
            return "window.karteUserSync = " + data + ";";
        } catch (JSONException e) {
            return null;
        }
    }
}
