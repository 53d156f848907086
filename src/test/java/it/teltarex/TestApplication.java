package it.teltarex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * BaseApplication as a new process of the installed app starts it: Robolectric runs the tests in
 * one process, so the singletons that the run before left (Firebase's default app and analytics,
 * Picasso's, Adjust's) are cleared first, and it grants no permissions, so the manifest's
 * install-time ones are granted here as a device grants them at install.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            AppRun.resetProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
