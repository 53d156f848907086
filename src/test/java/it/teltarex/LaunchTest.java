/*
 * Follows the app's launch under Robolectric against the local ApiServer, checking which requests
 * the splash flow sends and which screen it settles on. The server and its log outlive each
 * launch, so log checks read only the entries added after a size taken before launching. Error
 * cases build SplashActivity alone and wait for its alert instead of following screens with
 * AppRun.launch. The last test enqueues a bare OkHttp call through MainThreadCallback to check the
 * thread and body its callbacks get.
 */
package it.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import it.teltarex.common.manager.ASLAPIManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * call() reaches the server only if this port is the one AppRun's servers listen on.
     */
    private static final String API = "http://127.0.0.1:8089/api/";

    /**
     * The relative path resolves against the working directory; tests compare responses and stored
     * app info with this text.
     */
    private static String appInfoFile() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/api/data/app_info.json")), StandardCharsets.UTF_8);
    }

    /**
     * Prefix match, so "PUT " counts a PUT to any path.
     */
    private static long count(List<String> log, String prefix) {
        return log.stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Test
    public void firstLaunchRegistersTheInstanceOnceAndTheNextSkipsThePut() throws Exception {
        // Entries before this index belong to earlier launches; the subList keeps only this
        // launch's requests.
        int before = AppRun.server(false).log().size();
        assertTrue(AppRun.launch(AppRun.launcherIntent()) instanceof MainActivity);
        List<String> log = AppRun.server(false).log().subList(before, AppRun.server(false).log().size());
        String uid = ASLLocalDataManager.readInstanceUid();
        assertTrue(uid.length() > 0);
        // Exactly one PUT, and it names the stored uid, so the app registers the same uid it
        // keeps.
        assertEquals(1, count(log, "PUT /api/instances/"));
        assertEquals(1, count(log, "PUT /api/instances/" + uid));
        assertEquals(1, count(log, "GET /api/app_info"));
        assertNotNull(ASLLocalDataManager.readAppInfo());

        before = AppRun.server(false).log().size();
        assertTrue(AppRun.launch(AppRun.launcherIntent()) instanceof MainActivity);
        log = AppRun.server(false).log().subList(before, AppRun.server(false).log().size());
        // The stored uid makes the second launch skip registration, while app info is still
        // fetched once.
        assertEquals(0, count(log, "PUT "));
        assertEquals(1, count(log, "GET /api/app_info"));
        assertEquals(uid, ASLLocalDataManager.readInstanceUid());
    }

    @Test
    public void maintenanceShowsTheStoredMaintenancePageElseTheMaintenanceScreen() throws Exception {
        // With no app info stored, a maintenance answer ends on MaintenanceActivity with the
        // resource message.
        AppRun.server(true);
        Activity screen = AppRun.launch(AppRun.launcherIntent());
        assertTrue(screen instanceof MaintenanceActivity);
        assertEquals(screen.getString(R.string.View_Maintenance_Message),
                ((TextView) screen.findViewById(R.id.messageTextView)).getText().toString());

        // server(true) keeps the running maintenance server; now that app info is stored, the
        // launch opens its maintenance URL in WebActivity.
        ASLLocalDataManager.saveAppInfo(appInfoFile());
        screen = AppRun.launch(AppRun.launcherIntent());
        assertTrue(screen instanceof WebActivity);
        assertEquals(ASLLocalDataManager.readAppInfo().getPages().getMaintenanceUrl(),
                screen.getIntent().getStringExtra("url"));
    }

    /**
     * Builds only SplashActivity and waits up to 10 s for an alert whose message starts with the
     * given text; no activity may have been started.
     */
    private static void assertErrorAlert(String message) {
        // Cleared first so an alert left by an earlier call cannot satisfy the wait.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashActivity.class, AppRun.launcherIntent()).setup();
        assertTrue(AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(alert).getMessage().toString().startsWith(message));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsAnAlertUnlessAppInfoIsStored() throws Exception {
        // Nothing listens on the port, so the app info request fails.
        AppRun.server(null);
        assertErrorAlert("通信エラー");

        // Registered before, but the stored app info does not parse: as good as none.
        ASLLocalDataManager.saveInstanceUid("UID-1");
        ASLLocalDataManager.saveAppInfo("{\"tab\": [");
        assertErrorAlert("通信エラー");

        // Parsing app info lets the launch reach MainActivity while the server is still down.
        ASLLocalDataManager.saveAppInfo(appInfoFile());
        assertTrue(AppRun.launch(AppRun.launcherIntent()) instanceof MainActivity);
    }

    @Test
    public void anErrorCodeOtherThanMaintenanceShowsAnAlert() throws Exception {
        // Every path gets 200 with an app_error code; stopping in finally frees the port for later
        // tests.
        HttpServer server = AppRun.serve(exchange -> AppRun.answer(exchange, 200, "{\"code\": \"app_error\"}"));
        try {
            assertErrorAlert("アプリ情報の取得に失敗しました");
        } finally {
            server.stop(0);
        }
    }

    /** "ok: body" or "error", "off main thread" if the callback ran elsewhere. */
    private static String call(String path) throws Exception {
        // One slot the callback fills; it stays null until a callback runs.
        final String[] result = new String[1];
        new OkHttpClient().newCall(ASLAPIManager.makeGetRequest(new URL(API + path),
                RuntimeEnvironment.getApplication().getResources())).enqueue(new MainThreadCallback() {
            @Override
            public void onSuccess(String body) {
                result[0] = Looper.myLooper() == Looper.getMainLooper() ? "ok: " + body : "off main thread";
            }

            @Override
            public void onError(Exception e) {
                result[0] = Looper.myLooper() == Looper.getMainLooper() ? "error" : "off main thread";
            }
        });
        // idleUntil turns the main looper so a callback posted there can run; after 5 s without
        // one, null is returned.
        AppRun.idleUntil(() -> result[0] != null, 5000);
        return result[0];
    }

    @Test
    public void callbackGivesTheUnzippedBodyOnTheMainThreadAndNon2xxAsError() throws Exception {
        AppRun.server(false);
        // The stand-in gzips the answer, as the request accepts it.
        assertEquals("ok: " + appInfoFile(), call("app_info"));
        // A path the server does not serve gives a non-2xx status, which reaches onError.
        assertEquals("error", call("no_such_path"));
    }
}
