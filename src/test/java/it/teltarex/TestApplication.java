package it.teltarex;

/**
 * BaseApplication as a new process starts it: Robolectric runs the tests in one process, so the
 * singletons that the run before left (Firebase's default app and analytics, Picasso's) are cleared first.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            AppRun.resetProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
