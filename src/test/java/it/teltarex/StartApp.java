package it.teltarex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the API stand-in and the app as Android does, with an
 * optional deep link (-Dlink=teltarex://open?url=...) or "url" extra (-Durl=...), then prints
 * what the screen shows. -Dmaintenance=true starts the stand-in in maintenance mode,
 * -Dserver=off leaves it down, -Dtab=N selects a tab of the tab screen. Surefire's plain run
 * does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        java.util.logging.Logger.getLogger("okhttp3").setLevel(java.util.logging.Level.WARNING);
        stubs.api.ApiServer server = AppRun.server("off".equals(System.getProperty("server")) ? null : Boolean.getBoolean("maintenance"));
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? AppRun.launcherIntent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!System.getProperty("url", "").isEmpty()) intent.putExtra("url", System.getProperty("url"));
        Activity screen = AppRun.launch(intent);
        if (screen instanceof MainActivity && !System.getProperty("tab", "").isEmpty()) {
            androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewPager);
            pager.setCurrentItem(Integer.parseInt(System.getProperty("tab")), false);
            Activity next = AppRun.startNext(1500);
            screen = next != null ? next : screen;
        }
        AppRun.idle(1500);
        if (server != null) {
            for (String request : server.log()) System.out.println("API stand-in: " + request);
        }
        System.out.println(AppRun.describe(screen));
    }
}
