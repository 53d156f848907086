package it.teltarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;

/**
 * Runs the app as Android does under Robolectric: the API stand-in on this machine, the launcher
 * activity from an Intent, the main looper turned until each activity hands over to the next.
 */
public final class AppRun {
    private static ApiServer sServer;
    private static Boolean sMaintenance;

    private AppRun() {
    }

    /** Starts the API stand-in (or restarts it in the other mode); null stops it. */
    public static ApiServer server(Boolean maintenance) throws Exception {
        if (sServer != null && maintenance != null && maintenance.equals(sMaintenance)) return sServer;
        if (sServer != null) sServer.stop();
        sServer = maintenance == null ? null : ApiServer.start(ApiServer.DEFAULT_PORT, maintenance);
        sMaintenance = maintenance;
        return sServer;
    }

    /** In place of the stand-in, a server on its port that answers each request with the handler. */
    public static HttpServer serve(HttpHandler handler) throws Exception {
        server(null);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", ApiServer.DEFAULT_PORT), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Clears what a device's process would not keep from the run before (its singletons). */
    public static void resetProcess() throws Exception {
        FirebaseApp.clearInstancesForTest();
        clear(Picasso.class, "singleton");
        // Analytics: FirebaseAnalytics's instance, the measurement client under it, the scion's.
        clear(FirebaseAnalytics.class, "zza");
        clear(Class.forName("com.google.android.gms.internal.measurement.zzee"), "zzc");
        clear(Class.forName("com.google.android.gms.measurement.internal.zzge"), "zzd");
        clear(BaseApplication.class, "mFirebaseAnalytics");
        clear(Adjust.class, "defaultInstance");
    }

    private static void clear(Class<?> type, String staticField) throws Exception {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent;
    }

    /** Turns the main looper, with the clock moving, until the condition holds (or the time is up). */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    /**
     * Builds the activity that the app started last, or returns null when it started none or one
     * outside the app (left for the caller to read). As on Android, an activity that finished in
     * onCreate is neither started nor resumed.
     */
    public static Activity startNext(long waitMillis) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null, waitMillis);
        if (next[0] == null || next[0].getComponent() == null) return null;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next[0]).create();
        return controller.get().isFinishing() ? controller.get() : controller.start().postCreate(null).resume().visible().get();
    }

    /** Launches the app from the intent, as a user who touches the screen, and follows it to the screen that stays. */
    public static Activity launch(Intent intent) throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity top = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (Activity next = startNext(10000); next != null; next = startNext(1500)) {
            top = next;
        }
        return top;
    }

    /** What the screen shows: the activity, then each visible text (and a web view's page). */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof WebView) {
            out.append("  WebView: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        }
        if (view instanceof ViewPager) {
            // A pager shows only its current page (a FragmentPagerAdapter's fragment tag).
            Fragment page = ((FragmentActivity) view.getContext()).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + view.getId() + ":" + ((ViewPager) view).getCurrentItem());
            if (page != null && page.getView() != null) describe(page.getView(), out);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
