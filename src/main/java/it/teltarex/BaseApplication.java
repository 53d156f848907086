/*
 * Application entry point that sets up the app-wide libraries once per process and keeps a static
 * handle to itself for code that has no Context. onCreate stores the instance first, then sets up
 * Firebase and Picasso, fixes day mode, and starts Realm, Adjust, KARTE and Channel Talk. Last, it
 * creates the notification channel and requests the FCM token, which arrives asynchronously and is
 * saved through ASLLocalDataManager. Adjust and KARTE are skipped when their key resource is
 * empty.
 */
package it.teltarex;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.zoyi.channel.plugin.android.ChannelIO;

import io.karte.android.KarteApp;
import io.realm.Realm;
import it.teltarex.common.manager.ASLLocalDataManager;

public class BaseApplication extends Application {
    private static final String TAG = "_BaseApplication";

    /**
     * Set in onCreate, so getInstance returns null until onCreate has run; callers such as the
     * in-app message dismiss listener depend on that order.
     */
    private static BaseApplication mInstance;

    /* Firebaseトラッキング用 */
    private static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup call so that code reached from the setup steps can already use
        // getInstance.
        mInstance = this;
        // On a device FirebaseInitProvider and PicassoProvider do this before onCreate.
        FirebaseApp.initializeApp(this);
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());

        // Nightモード対応をとりあえず無効.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setupRealm();
        setupAdjust();
        setupKarte();
        setupChannelTalk();

        createNotificationChannel();
        getPushToken();
    }


    private void setupRealm() {
        Realm.init(this);
    }

    private void setupAdjust() {
        // Adjust starts in the production environment only when the app token resource is
        // non-empty; otherwise no lifecycle callbacks are registered and Adjust is never told
        // about resume or pause.
        if (getString(R.string.ASLInfo_Adjust_AppToken).length() > 0) {
            String appToken = getString(R.string.ASLInfo_Adjust_AppToken);
            AdjustConfig config = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
            Adjust.onCreate(config);

            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
    }

    /**
     * Forwards every activity's resume and pause to Adjust; all other lifecycle events are
     * ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void setupKarte() {
        // An empty KARTE app key resource skips KarteApp.setup entirely.
        if (getString(R.string.karte_app_key).equals("")) {
            return;
        }
        KarteApp.setup(this);
    }

    private void setupChannelTalk() {
        ChannelIO.initialize(this);
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    /**
     * Lazily creates the FirebaseAnalytics instance on the first call; synchronized so that two
     * concurrent first calls cannot both create it, and the static field keeps one instance for
     * the whole process.
     */
    public synchronized FirebaseAnalytics getDefaultFirebaseAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = "foreground_notification_channel_id";
            String description = "foreground notification channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id comes from a string resource that notifications must name to use this
            // channel; the literal above is only the name users see in system settings.
            NotificationChannel channel = new NotificationChannel(getString(R.string.foreground_notification_channel_id), name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void getPushToken() {
        // Runs asynchronously, so the listener fires later, after onCreate has returned.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the token is only logged and nothing is saved, so any
                        // previously stored token stays as it was.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        ASLLocalDataManager.savePushToken(token);

                        // Log
                        String msg = "FirebaseMessaging token = " + token;
                        Log.d(TAG, msg);
                    }
                });
    }
}
