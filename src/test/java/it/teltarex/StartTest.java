/*
 * Launches the app from its launcher intent with the ApiServer in normal mode and checks that the
 * tab screen it settles on builds its tab bar from the served app info.
 */
package it.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheTabScreenWithTheServersTabs() throws Exception {
        AppRun.server(false);
        Activity screen = AppRun.launch(AppRun.launcherIntent());

        assertTrue(screen instanceof MainActivity);
        TabLayout tabLayout = screen.findViewById(R.id.tabLayout);
        assertEquals(8, tabLayout.getTabCount());
        // A tab's title is read from the titleTextView of its custom view.
        TextView firstTitle = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.titleTextView);
        assertEquals("Home", firstTitle.getText().toString());
    }
}
