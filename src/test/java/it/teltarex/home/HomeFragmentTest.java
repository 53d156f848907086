/*
 * Robolectric tests for the home tab's article list. The app is launched through AppRun against
 * its stub server, and the tests check cells, paging, pull-to-refresh, errors, taps, the hero
 * pager and the banner. Cells are compared as strings built by cells() and shown(). The layout
 * rules are tested by calling ArticleFragment's private makeArticleCells methods on a bare
 * fragment. AppRun.server(null) takes the server down, so requests fail, and server(false) brings
 * it back; articleRequests() reads the server's request log.
 */
package it.teltarex.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import it.teltarex.AppRun;
import it.teltarex.MainActivity;
import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.articles.ArticleItem;
import it.teltarex.common.model.api.articles.Articles;
import it.teltarex.common.model.article.ArticleCell;
import it.teltarex.common.model.article.ArticleCellItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * In the cells() notation, the first page's cells begin with PAGE1 and end with PAGE1_END.
     */
    static final String PAGE1 = "3 2:a001 0:a002a003 1:a004 0:a005a006 1:a007 1:a008 0:a009a010";
    static final String PAGE1_END = "0:a041a042 1:a043 1:a044 1:a045";

    Activity mScreen;
    HomeFragment mHome;
    ListView mList;

    /** Launches the app and waits for the home tab's first page. */
    @Before
    public void launch() throws Exception {
        // Taking the server down and up before launching; the tests expect articleRequests() to
        // hold only this launch's requests.
        AppRun.server(null);
        AppRun.server(false);
        mScreen = AppRun.launch(AppRun.launcherIntent());
        mHome = fragment(mScreen, HomeFragment.class);
        mList = mHome.getView().findViewById(R.id.articlelistView);
        // More than one row means something besides the footer has arrived; the wait gives up
        // after 5000 ms.
        assertTrue(AppRun.idleUntil(() -> mList.getCount() > 1, 5000));
    }

    /**
     * Returns null when the activity holds no fragment of that type.
     */
    public static <T> T fragment(Activity screen, Class<T> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Each cell as type:keys, e.g. "3 2:a001 0:a002a003". */
    static String cells(List<ArticleCell> cells) {
        StringBuilder out = new StringBuilder();
        for (ArticleCell cell : cells) {
            // A type-3 cell is written with no colon, so a page starts "3 2:a001".
            out.append(out.length() > 0 ? " " : "").append(cell.getType());
            if (cell.getType() != 3) out.append(':');
            for (ArticleCellItem item : cell.getArticleCellItems()) out.append(item.getArticleItem().getKey());
        }
        return out.toString();
    }

    /** The list's cells, its footer left out. */
    public static String shown(ListView list) {
        List<ArticleCell> cells = new ArrayList<>();
        // The footer is the last item and is skipped.
        for (int i = 0; i < list.getCount() - 1; i++) cells.add((ArticleCell) list.getItemAtPosition(i));
        return cells(cells);
    }

    /** Scrolls the list to its footer and lays it out at once, so that onScroll runs now. */
    void scrollToEnd() {
        // setSelection alone would wait for a frame; measuring and laying out at the same size
        // runs onScroll now, so the fragment sees the end.
        mList.setSelection(mList.getCount() - 1);
        mList.measure(View.MeasureSpec.makeMeasureSpec(mList.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mList.getHeight(), View.MeasureSpec.EXACTLY));
        mList.layout(mList.getLeft(), mList.getTop(), mList.getRight(), mList.getBottom());
    }

    public static List<String> articleRequests() throws Exception {
        // Reduces each logged article request to its query, such as "cursor=a046".
        return AppRun.server(false).log().stream().filter(r -> r.startsWith("GET /api/articles")).map(r -> r.substring(27)).collect(Collectors.toList());
    }

    boolean pull() {
        SwipeRefreshLayout swipe = mHome.getView().findViewById(R.id.swipeRefreshLayout);
        // Setting the spinner on before onRefresh mimics a user's pull. The pull counts as done
        // when the fragment clears the spinner within 5000 ms.
        swipe.setRefreshing(true);
        mHome.onRefresh();
        return AppRun.idleUntil(() -> !swipe.isRefreshing(), 5000);
    }

    @Test
    public void homeTabShowsHeroesArticlesInTheAutoLayoutAndTheBanner() throws Exception {
        String shown = shown(mList);
        assertTrue(shown, shown.startsWith(PAGE1) && shown.endsWith(PAGE1_END));
        // One request for the first page, with an empty cursor.
        assertEquals(Arrays.asList("cursor="), articleRequests());
        assertTrue(AppRun.describe(mScreen).contains("Guide to coffee for beginners"));

        HeroViewPager pager = mList.getChildAt(0).findViewById(R.id.heroViewPager);
        ViewGroup dots = mList.getChildAt(0).findViewById(R.id.pageControlView);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Three heroes give three dots, and the dot of the current page is selected.
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected() && !dots.getChildAt(0).isSelected());

        ViewGroup layout = (ViewGroup) mList.getParent();
        // The banner is the last child of the list's parent and is pinned to the bottom.
        AdView banner = (AdView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void scrollingToTheEndPagesOnUntilTheLastPageAndAPullReloads() throws Exception {
        // A pull while the next page loads stops the spinner when that page arrives.
        scrollToEnd();
        // The first scroll requests cursor a046. The pull made while it loads sends no request of
        // its own, and it ends when that page arrives.
        assertTrue(pull());
        String shown = shown(mList);
        assertTrue(shown, shown.startsWith(PAGE1) && shown.endsWith(PAGE1_END + " 0:a046a047 1:a048 0:a049a050 1:a051 1:a052 0:a053a054 1:a055 1:a056 0:a057a058 1:a059 1:a060"));

        scrollToEnd();
        // The second page is the last, so scrolling again asks for nothing: only two requests are
        // logged.
        AppRun.idle(300);
        assertEquals(Arrays.asList("cursor=", "cursor=a046"), articleRequests());

        assertTrue(pull());
        // A later pull asks for the first page again and replaces the list, which again ends with
        // PAGE1_END.
        assertEquals(Arrays.asList("cursor=", "cursor=a046", "cursor="), articleRequests());
        shown = shown(mList);
        assertTrue(shown, shown.startsWith(PAGE1) && shown.endsWith(PAGE1_END));
    }

    @Test
    public void serverDownKeepsShownCellsStopsPagingAndAFailedPullShowsTheError() throws Exception {
        TextView message = mHome.getView().findViewById(R.id.messageTextView);
        AppRun.server(null);
        scrollToEnd();
        // A failed page load shows no message and keeps the cells already shown.
        AppRun.idle(500);
        assertEquals(View.GONE, message.getVisibility());
        assertTrue(shown(mList).endsWith(PAGE1_END));

        AppRun.server(false);
        scrollToEnd();
        AppRun.idle(300);
        // Once a page has failed, reaching the end asks for nothing even with the server back; the
        // empty count also shows the new server's log starts empty.
        assertEquals("no paging after an error", 0, articleRequests().size());

        AppRun.server(null);
        assertTrue(pull());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(mScreen.getString(R.string.View_Articles_Error), message.getText().toString());
        // A failed pull replaces the list with the error message.
        assertEquals(View.GONE, mList.getVisibility());
    }

    @Test
    public void tappingAnArticleOrAHeroPageOpensItsLinkOrGoesOut() throws Exception {
        // Row 0 holds the heroes, so row 1 is the first article. It opens in WebActivity with its
        // title, key, thumbnail and URL.
        mList.getChildAt(1).performClick();
        Intent web = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Guide to coffee for beginners", web.getStringExtra("title"));
        assertEquals("a001", web.getStringExtra("articleKey"));
        assertEquals("http://127.0.0.1:8089/images/green.png", web.getStringExtra("thumbnail"));
        assertEquals("http://127.0.0.1:8089/pages/article.html?key=a001", web.getStringExtra("url"));

        Fragment page = null;
        for (Fragment f : ((FragmentActivity) mScreen).getSupportFragmentManager().getFragments()) {
            if (f instanceof HeroFragment && "http://127.0.0.1:8089/pages/news.html".equals(f.getArguments().getString("link"))) page = f;
        }
        page.getView().findViewById(R.id.imageView).performClick();
        assertEquals("http://127.0.0.1:8089/pages/news.html", shadowOf(mScreen).getNextStartedActivity().getStringExtra("url"));

        JsonObject appInfo = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/api/data/app_info.json")), "UTF-8"), JsonObject.class);
        // Making the article URL match an ex_link entry means the tap shows the leave-the-app
        // dialog instead of starting a screen.
        appInfo.getAsJsonObject("ex_link").getAsJsonArray("items").get(0).getAsJsonObject().addProperty("url_prefix", "http://127.0.0.1:8089/pages/article.html");
        ASLLocalDataManager.saveAppInfo(appInfo.toString());
        mList.getChildAt(1).performClick();
        assertNull(shadowOf(mScreen).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void cellRulesOfEachLayoutType() throws Exception {
        String page1 = "{article:{items:[{key:a,thumbnail:t},{key:b,thumbnail:t},{key:c},{key:d,thumbnail:t},{key:e,thumbnail:t},{key:f,thumbnail:t}]}}";
        String page2 = "{article:{items:[{key:g,thumbnail:t},{key:h},{key:i,thumbnail:t}]}}";
        assertEquals("2:a 2:b 2:c 2:d 2:e 2:f", layout("Wide", page1));
        assertEquals("1:a 1:b 1:c 1:d 1:e 1:f", layout("List", page1));
        // Grid pairs items into type-0 cells without regard to thumbnails. Pairing does not cross
        // pages: f is left alone at the end of page 1 as a type-1 cell, and page 2 starts a new
        // pair with g.
        assertEquals("2:a 0:bc 0:de 1:f 0:gh 1:i", layout("Grid", page1, page2));
        // Trace: a has a thumbnail and opens with a wide cell. b stays single because c has no
        // thumbnail, and c stays single too. d and e both have thumbnails and pair. f ends its
        // page and stays single. h has no thumbnail, so g and h stay single, and so does i.
        assertEquals("2:a 1:b 1:c 0:de 1:f 1:g 1:h 1:i", layout("Auto", page1, page2));
        // A first item without a thumbnail gets no wide cell.
        assertEquals("1:c 0:de", layout("Auto", "{article:{items:[{key:c},{key:d,thumbnail:t},{key:e,thumbnail:t}]}}"));
        // A page with no article or no items adds no cells.
        for (String type : new String[]{"Wide", "List", "Grid"}) assertEquals("", layout(type, "{}", "{article:{}}"));
    }

    @Test
    public void adapterCountsTheListItIsGivenAndARecycledGridRowHidesAnEmptySecondSlot() {
        ArticleAdapter adapter = new ArticleAdapter(mScreen, new ArrayList<>(), false, false, false, null);
        ArticleCell two = new ArticleCell(), one = new ArticleCell();
        two.addArticleItem(new Gson().fromJson("{key:a,title:A}", ArticleItem.class));
        two.addArticleItem(new Gson().fromJson("{key:b,title:B}", ArticleItem.class));
        one.addArticleItem(new Gson().fromJson("{key:c,title:C}", ArticleItem.class));
        adapter.setArticleCells(Arrays.asList(two, one));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, mList);
        // The adapter reuses the row it is handed; filled with the one-item cell, it hides the
        // second slot as INVISIBLE.
        assertSame(row, adapter.getView(1, row, mList));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.content2).getVisibility());
    }

    @Test
    public void heroPagerStopsItsTimerWhenSetUpAgainOrTakenOffTheScreen() throws Exception {
        HeroViewPager pager = mList.getChildAt(0).findViewById(R.id.heroViewPager);
        // Reads the private timer field, since the pager exposes no timer.
        Field timer = HeroViewPager.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        Timer first = (Timer) timer.get(pager);
        // Setting up again cancels the old timer before a new one starts.
        pager.setup(5, 3);
        assertCancelled(first);
        Timer second = (Timer) timer.get(pager);
        ((ViewGroup) mList.getParent()).removeView(mList);
        assertCancelled(second);
    }

    /** A cancelled timer takes no more tasks. */
    static void assertCancelled(Timer timer) {
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
            // fail means it still runs.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the timer still runs");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void articlesThatArriveAfterTheScreenIsClosedAreDropped() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        // Holds the articles answer until the screen is destroyed, then sends it; every other path
        // gets a 404.
        HttpServer server = AppRun.serve(exchange -> {
            if (exchange.getRequestURI().getPath().equals("/api/articles")) {
                try {
                    closed.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                AppRun.answer(exchange, 200, "{\"article\": {\"cursor\": \"\", \"items\": [{\"key\": \"x\"}]}}");
            } else {
                AppRun.answer(exchange, 404, "{}");
            }
        });
        try {
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            closed.countDown();
            // Gives the late answer time to arrive; the test passes if handling it after destroy
            // throws nothing.
            AppRun.idle(500);
        } finally {
            // Stops the server even when an assert fails, so it cannot affect later tests.
            server.stop(0);
        }
    }

    @SuppressWarnings("unchecked")
    String layout(String type, String... pages) throws Exception {
        // A bare fragment that is never attached, so only its cell-building runs.
        ArticleFragment fragment = new ArticleFragment();
        Method make = ArticleFragment.class.getDeclaredMethod("makeArticleCells" + type, Articles.class);
        make.setAccessible(true);
        // Each page is fed in order, and the cells are appended to mArticleCells as they are
        // built.
        for (String page : pages) make.invoke(fragment, new Gson().fromJson(page, Articles.class));
        Field cells = ArticleFragment.class.getDeclaredField("mArticleCells");
        cells.setAccessible(true);
        return cells((List<ArticleCell>) cells.get(fragment));
    }
}
