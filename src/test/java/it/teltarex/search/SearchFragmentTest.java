/*
 * A Robolectric test of the search tab: it launches the app, turns its pager to page 1 without
 * animation, and submits queries through the tab's SearchView. It then checks the article list,
 * the no-data message and the request log kept by HomeFragmentTest's helpers. The queries cover
 * ampersands, ideographic spaces, an unknown word, a query of only spaces, and a second search
 * submitted before the first is answered.
 */
package it.teltarex.search;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import it.teltarex.AppRun;
import it.teltarex.R;
import it.teltarex.home.HomeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @Test
    public void searchFindsTheTitlesHoldingEveryWordAndNoneForAnUnknownWord() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AppRun.server(null);
        AppRun.server(false);
        Activity screen = AppRun.launch(AppRun.launcherIntent());
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // HomeFragmentTest.fragment finds the SearchFragment in the launched activity.
        View tab = HomeFragmentTest.fragment(screen, SearchFragment.class).getView();
        SearchView box = tab.findViewById(R.id.searchView);
        ListView list = tab.findViewById(R.id.articlelistView);
        TextView message = tab.findViewById(R.id.messageTextView);

        // U+3000 (ideographic space) separates words like a plain space, so this query holds three
        // words: "R&D", "news" and "week".
        box.setQuery("R&D\u3000news week", true);
        assertTrue(AppRun.idleUntil(() -> list.getCount() > 1, 5000));
        // Only the article holding every word is shown, as HomeFragmentTest.shown reports it.
        assertEquals("2:a018", HomeFragmentTest.shown(list));
        assertTrue(AppRun.describe(screen).contains("Tea R&D news this week"));

        box.setQuery("zebra", true);
        assertTrue(AppRun.idleUntil(() -> message.getVisibility() == View.VISIBLE, 5000));
        assertEquals(screen.getString(R.string.View_Articles_NoData), message.getText().toString());
        // With no match, the message shows the no-data text while the list still reports one
        // entry.
        assertEquals(1, list.getCount());

        // A query of only ideographic and plain spaces sends no request, so the last logged
        // request is still the one for "zebra".
        box.setQuery("\u3000 ", true);
        AppRun.idle(300);
        List<String> requests = HomeFragmentTest.articleRequests();
        // Each word becomes its own free_word parameter, URL-encoded so "&" is sent as %26,
        // followed by an empty cursor.
        assertEquals("free_word=R%26D&free_word=news&free_word=week&cursor=", requests.get(1));
        assertEquals("a box of spaces searches nothing", "free_word=zebra&cursor=", requests.get(requests.size() - 1));

        // Words submitted before the last search is answered: their search replaces it.
        box.setQuery("zebra", true);
        // Submitted at once after "zebra", with no idle between, so the list must end up showing
        // the "R&D" result.
        box.setQuery("R&D", true);
        AppRun.idle(500);
        assertEquals("2:a018", HomeFragmentTest.shown(list));
    }
}
