// Stand-in for the Channel Talk SDK: com.zoyi.channel.plugin.android.ChannelIO, the members that
// BaseApplication and MainActivity call, plus readers of its state for a run. Boot succeeds for a
// non-empty plugin key after initialize, else fails; the callback is posted to the main looper.
// The button shows only while booted. A stored push is a string under "stored_push" in the
// SharedPreferences file "channel_io_stand_in" (this stand-in receives no pushes of its own).
package com.zoyi.channel.plugin.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zoyi.channel.plugin.android.open.callback.BootCallback;
import com.zoyi.channel.plugin.android.open.config.BootConfig;
import com.zoyi.channel.plugin.android.open.enumerate.BootStatus;
import com.zoyi.channel.plugin.android.open.enumerate.ChannelButtonPosition;
import com.zoyi.channel.plugin.android.open.model.User;

public final class ChannelIO {
    private static final String TAG = "_ChannelIO";
    private static final String PREFS = "channel_io_stand_in";
    private static final String KEY_STORED_PUSH = "stored_push";

    private static Application sApplication;
    private static BootConfig sBootConfig;
    private static boolean sChannelButtonShown;
    private static boolean sMessengerShown;

    private ChannelIO() {
    }

    public static synchronized void initialize(Application application) {
        sApplication = application;
        sBootConfig = null;
        sChannelButtonShown = false;
        sMessengerShown = false;
    }

    public static void boot(BootConfig bootConfig, BootCallback callback) {
        final BootStatus status;
        synchronized (ChannelIO.class) {
            if (sApplication == null) {
                status = BootStatus.NOT_INITIALIZED;
            } else if (bootConfig == null || bootConfig.getPluginKey() == null || bootConfig.getPluginKey().isEmpty()) {
                status = BootStatus.INVALID_PLUGIN_KEY;
            } else {
                status = BootStatus.SUCCESS;
            }
            sBootConfig = status == BootStatus.SUCCESS ? bootConfig : null;
            sChannelButtonShown = false;
        }
        Log.d(TAG, "boot " + status);
        final User user = status == BootStatus.SUCCESS ? new User() : null;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(status, user));
        }
    }

    public static synchronized void showMessenger(Activity activity) {
        if (sBootConfig == null) {
            Log.w(TAG, "showMessenger: not booted");
            return;
        }
        sMessengerShown = true;
    }

    public static synchronized void showChannelButton() {
        if (sBootConfig == null) {
            Log.w(TAG, "showChannelButton: not booted");
            return;
        }
        sChannelButtonShown = true;
    }

    public static synchronized void hideChannelButton() {
        sChannelButtonShown = false;
    }

    public static boolean hasStoredPushNotification(Context context) {
        return prefs(context).contains(KEY_STORED_PUSH);
    }

    public static void openStoredPushNotification(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        String push = prefs.getString(KEY_STORED_PUSH, null);
        if (push == null) return;
        prefs.edit().remove(KEY_STORED_PUSH).apply();
        Log.d(TAG, "openStoredPushNotification " + push);
        synchronized (ChannelIO.class) {
            sMessengerShown = true;
        }
    }

    public static synchronized boolean isBooted() {
        return sBootConfig != null;
    }

    public static synchronized boolean isChannelButtonShown() {
        return sChannelButtonShown;
    }

    public static synchronized boolean isMessengerShown() {
        return sMessengerShown;
    }

    /** The booted button position, or null when not booted or booted without a button option. */
    public static synchronized ChannelButtonPosition getChannelButtonPosition() {
        if (sBootConfig == null || sBootConfig.getChannelButtonOption() == null) return null;
        return sBootConfig.getChannelButtonOption().getPosition();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
