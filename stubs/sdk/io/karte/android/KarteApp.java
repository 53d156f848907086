// Stand-in for the KARTE SDK: io.karte.android.KarteApp, only setup(Context) that BaseApplication calls.
// Setup reads the app key from the string resource "karte_app_key" and makes a visitor id; the
// tracking stand-in sends nothing until this has run with a non-empty key.
package io.karte.android;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

public final class KarteApp {
    private static final String TAG = "_KarteApp";

    private static String sVisitorId;

    private KarteApp() {
    }

    public static synchronized void setup(@NonNull Context context) {
        int id = context.getResources().getIdentifier("karte_app_key", "string", context.getPackageName());
        String appKey = id == 0 ? "" : context.getString(id);
        if (appKey.isEmpty()) {
            Log.w(TAG, "setup: no karte_app_key, KARTE stays off");
            return;
        }
        sVisitorId = UUID.randomUUID().toString();
        Log.d(TAG, "setup: visitor_id = " + sVisitorId);
    }

    /** The visitor id made by setup, or null before setup. */
    @Nullable
    public static synchronized String getVisitorId() {
        return sVisitorId;
    }
}
