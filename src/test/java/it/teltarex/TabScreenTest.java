/*
 * Exercises MainActivity's tab screen: the tab bar, the page each tab type gets, the link and
 * settings lists, the web tab, the chat button and the back key. Screens come from a full
 * AppRun.launch or, for variants, from the served JSON edited with Gson, stored with saveAppInfo
 * and read by a MainActivity built directly. mScreen and mTabs hold the screen under test and
 * change only through screen(...). tap() selects a tab and draws frames until the pager settles,
 * so page and event checks see the finished change.
 */
package it.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zoyi.channel.plugin.android.ChannelIO;
import com.zoyi.channel.plugin.android.open.enumerate.ChannelButtonPosition;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.karte.android.tracking.TrackingService;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;

@RunWith(RobolectricTestRunner.class)
public class TabScreenTest {
    /**
     * Base of the pages the served app info links to; loaded and started URLs are compared against
     * it.
     */
    private static final String PAGES = "http://127.0.0.1:8089/pages/";
    private MainActivity mScreen;
    private TabLayout mTabs;

    @Before
    public void setUp() throws Exception {
        // A normal-mode server left running by an earlier test is kept.
        AppRun.server(false);
    }

    @Test
    public void tabBarShowsTheTabsAndATapSwapsIconAndColourAndSendsTheViewEvent() throws Exception {
        // Events sent before this launch are skipped: index sent is the Home view event of the
        // launch, sent + 1 the one for the Menu tap.
        int sent = TrackingService.sentEvents().size();
        screen((MainActivity) AppRun.launch(AppRun.launcherIntent()));
        assertEquals(8, mTabs.getTabCount());
        List<String> titles = Arrays.asList("Home", "Search", "Menu", "Web", "Portal");
        for (int i = 0; i < 5; i++) {
            assertEquals(titles.get(i), ((TextView) tabView(i, R.id.titleTextView)).getText().toString());
            assertSelected(i, i == 0);
        }
        assertEquals(R.drawable.tabbar_item_home_default, shadowOf(((ImageView) tabView(0, R.id.tabbar_icon_default_image_view)).getDrawable()).getCreatedFromResId());
        // Tab 3's selected icon is not set at once, so the test waits up to 5 s for its drawable.
        assertTrue(AppRun.idleUntil(() -> ((ImageView) tabView(3, R.id.tabbar_icon_selected_image_view)).getDrawable() != null, 5000));
        assertView(sent, "tab_articleList", "Home");

        tap(2);
        assertSelected(0, false);
        assertSelected(2, true);
        assertView(sent + 1, "tab_link", "Menu");
        assertEquals("teltarex_tab_menu", FirebaseManager.tabEventNameWithName("menu"));
        // Swiping is held: only the tabs change pages.
        assertFalse(mScreen.findViewById(R.id.viewPager).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void linkTabListsItsSectionsAndOpensALinkInWebActivityOrOutsidePerExLink() throws Exception {
        screen((MainActivity) AppRun.launch(AppRun.launcherIntent()));
        tap(2);
        ListView list = mScreen.findViewById(R.id.linkListView);
        // Rows of the link tab in the order the served app info gives.
        assertEquals(Arrays.asList("Information", "News", "About", "Support", "Help", "Contact", "External page"), rows(list));

        // Row 1 starts WebActivity with the row's URL and title as extras.
        click(list, 1);
        Intent web = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGES + "news.html", web.getStringExtra("url"));
        assertEquals("News", web.getStringExtra("title"));

        // Row 6 shows an alert and starts nothing until the alert is answered.
        click(list, 6);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(mScreen).getNextStartedActivity());
    }

    @Test
    public void webTabShowsItsPageGoesBackOnTheBackKeyAndReturnsHomeOnItsSelectedIcon() throws Exception {
        screen((MainActivity) AppRun.launch(AppRun.launcherIntent()));
        tap(3);
        WebView webView = mScreen.findViewById(R.id.webView);
        // The tab's link with the query flag the web tab appends before loading it.
        String home = PAGES + "web.html?teltarex=1";
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());

        // Two history entries make canGoBack true, so the back key, routed through
        // MainActivity.onKeyDown to the web tab, steps back to home and reports the key handled.
        shadowOf(webView).pushEntryToHistory(home);
        shadowOf(webView).pushEntryToHistory(PAGES + "news.html");
        assertTrue(mScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(home, webView.getUrl());

        // After leaving home, a click on the selected icon of the already selected web tab reloads
        // the tab's first URL.
        webView.loadUrl(PAGES + "about.html");
        tabView(3, R.id.tabbar_icon_selected_image_view).performClick();
        assertEquals(home, webView.getUrl());
    }

    @Test
    public void webTabThatExLinkSendsOutOpensTheBrowserAlertAndThePagerReturns() throws Exception {
        JsonObject info = appInfo();
        // The web tab's link now points at the external page; screen(info) builds the tabs from
        // this copy.
        tabItems(info).get(3).getAsJsonObject().addProperty("link", PAGES + "external.html");
        screen(info);
        tap(3);
        // The tab shows the browser alert instead of its page: the pager stays on page 0 and tab 0
        // is marked selected again.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(0, mScreen.<HoldableViewPager>findViewById(R.id.viewPager).getCurrentItem());
        assertSelected(0, true);

        // The positive button opens the link outside with ACTION_VIEW; the short idle lets the
        // start go through.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
        Intent out = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(PAGES + "external.html", out.getDataString());
    }

    @Test
    public void settingsTabListsBookmarksAndHistoryNewestFirstAndOpensThemUnlessDisabled() throws Exception {
        screen((MainActivity) AppRun.launch(AppRun.launcherIntent()));
        // The first article is bookmarked; opening each article also puts it in the history.
        WebActivity first = openArticle("a001", "First article");
        first.findViewById(R.id.normalBookmarkImageButton).performClick();
        openArticle("a002", "Second article");

        tap(6);
        ListView list = mScreen.findViewById(R.id.settingsListView);
        // Bookmarks, then history newest first, each under a header row; the first article appears
        // in both.
        assertEquals(Arrays.asList(mScreen.getString(R.string.View_Settings_Bookmark), "First article", mScreen.getString(R.string.View_Settings_History), "Second article", "First article"), rows(list));
        click(list, 1);
        Intent intent = shadowOf(mScreen).getNextStartedActivity();
        assertEquals("a001", intent.getStringExtra("articleKey"));
        // Rebuilt from the started intent, the article shows its selected bookmark button, so the
        // bookmark was kept.
        WebActivity reopened = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.selectedBookmarkImageButton).getVisibility());
        click(list, 3);
        assertEquals("a002", shadowOf(mScreen).getNextStartedActivity().getStringExtra("articleKey"));

        JsonObject info = appInfo();
        // With the setting on, the list has no rows, headers included.
        info.getAsJsonObject("settings").addProperty("function_bookmark_history_disabled", true);
        screen(info);
        tap(6);
        assertEquals(0, mScreen.<ListView>findViewById(R.id.settingsListView).getCount());
    }

    @Test
    public void chatBootsWithItsButtonOnTheTabsThatAskAndTheChatTabOpensTheMessenger() throws Exception {
        screen((MainActivity) AppRun.launch(AppRun.launcherIntent()));
        // The launch shows the chat button on the right; tab 1 hides it and tab 3 shows it again.
        assertTrue(AppRun.idleUntil(ChannelIO::isChannelButtonShown, 3000));
        assertEquals(ChannelButtonPosition.RIGHT, ChannelIO.getChannelButtonPosition());
        tap(1);
        assertFalse(ChannelIO.isChannelButtonShown());
        tap(3);
        assertTrue(ChannelIO.isChannelButtonShown());

        // The chat tab second: a tap on the fourth tab scrolls over it and leaves the messenger closed.
        JsonObject info = appInfo();
        info.getAsJsonObject("channeltalk").addProperty("button_position", "left");
        JsonArray all = tabItems(info), items = new JsonArray();
        // Items 0, 7, 2 and 3 of the served list put the chat tab at position 1 and the web tab at
        // 3.
        for (int i : new int[]{0, 7, 2, 3}) items.add(all.get(i));
        info.getAsJsonObject("tab").add("items", items);
        screen(info);
        assertEquals(ChannelButtonPosition.LEFT, ChannelIO.getChannelButtonPosition());
        HoldableViewPager pager = mScreen.findViewById(R.id.viewPager);
        tap(3);
        assertFalse(ChannelIO.isMessengerShown());
        assertEquals(3, pager.getCurrentItem());
        // describe walks only the pager's current page, so this shows page 3 holds the web tab.
        assertTrue(AppRun.describe(mScreen).contains("WebView: " + PAGES + "web.html"));
        tap(1);
        assertTrue(ChannelIO.isMessengerShown());
        // The chat tab opens the messenger and leaves the pager on the page it was on.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void droppedTabsGetNoPageAndTheTabsAfterThemKeepTheirOwnType() throws Exception {
        JsonObject info = appInfo();
        JsonArray all = tabItems(info);
        JsonArray items = new JsonArray();
        // Served items 0, 2, 7, 6, 3 and 5 plus an unknown type; after the edits below the kept
        // tabs are Home, chat, Settings and the web tab.
        for (int i : new int[]{0, 2, 7, 6, 3, 5}) items.add(all.get(i));
        JsonObject unknown = new JsonObject();
        unknown.addProperty("type", "unknown");
        items.add(unknown);
        // Item 3 is the settings tab and gets the chat button; item 4 is the web tab and gets an
        // external link.
        items.get(3).getAsJsonObject().addProperty("channeltalk_show_button", true);
        items.get(4).getAsJsonObject().addProperty("link", PAGES + "external.html");
        info.getAsJsonObject("tab").add("items", items);
        for (com.google.gson.JsonElement section : info.getAsJsonObject("menu").getAsJsonObject("link").getAsJsonArray("sections")) {
            section.getAsJsonObject().add("items", new JsonArray());
        }
        info.remove("shopify");
        screen(info);
        // link without items, shopify without settings and the unknown type are dropped
        assertEquals(4, mTabs.getTabCount());
        assertEquals("Settings", ((TextView) tabView(2, R.id.titleTextView)).getText().toString());
        // The idle lets events from building the screen go out first, so index sent belongs to the
        // tap.
        AppRun.idle(200);
        int sent = TrackingService.sentEvents().size();

        // The dropped link tab stood before the chat tab: the tabs after it keep their own items.
        HoldableViewPager pager = mScreen.findViewById(R.id.viewPager);
        tap(2);
        assertFalse(ChannelIO.isMessengerShown());
        assertEquals(2, pager.getCurrentItem());
        assertView(sent, "tab_settings", "Settings");
        // Settings shows the chat button because of the flag set on its item.
        assertTrue(ChannelIO.isChannelButtonShown());
        tap(1);
        assertTrue(ChannelIO.isMessengerShown());
        assertEquals(2, pager.getCurrentItem());
        tap(3);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void backClosesTheScreenOnATabOtherThanWebAndWithNoAppInfoStored() throws Exception {
        // Built directly with no app info stored, the screen has no tabs, and back finishes it.
        screen(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(0, mTabs.getTabCount());
        back();
        assertTrue(mScreen.isFinishing());

        screen((MainActivity) AppRun.launch(AppRun.launcherIntent()));
        // After a launch the Home tab is selected, not a web tab, so back finishes the screen too.
        back();
        assertTrue(mScreen.isFinishing());
    }

    /**
     * Sends both halves of the key press as a device does; the activity's default back handling
     * acts on the up event.
     */
    private void back() {
        mScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void screen(MainActivity screen) {
        mScreen = screen;
        mTabs = screen.findViewById(R.id.tabLayout);
    }

    /**
     * Stores the edited app info and builds MainActivity from it directly, without the splash
     * step.
     */
    private void screen(JsonObject info) {
        ASLLocalDataManager.saveAppInfo(info.toString());
        screen(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Parsed fresh on each call, so one test's edits never reach the file or another test.
     */
    private static JsonObject appInfo() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/api/data/app_info.json")), "UTF-8")).getAsJsonObject();
    }

    private static JsonArray tabItems(JsonObject info) {
        return info.getAsJsonObject("tab").getAsJsonArray("items");
    }

    /**
     * Taps the tab and, as a device does, draws a frame at each frame callback of the
     * Choreographer, with the window's drawing time moving, until the pager's scroll ends.
     */
    private void tap(int position) throws Exception {
        HoldableViewPager pager = mScreen.findViewById(R.id.viewPager);
        View root = mScreen.getWindow().getDecorView();
        // Canvas the size of the decor view, drawn into at each frame so the pager computes and
        // applies its scroll.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // mAttachInfo holds mDrawingTime; each frame sets it to the frame time in milliseconds
        // (nanoseconds / 1 000 000) before drawing.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object window = attachInfo.get(root);
        Field drawingTime = window.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        boolean[] scrolling = {true};
        Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                try {
                    drawingTime.setLong(window, frameTimeNanos / 1000000);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                root.draw(canvas);
                // The scroll has ended when scrollX equals page times width, e.g. page 2 of a 480
                // px pager at scrollX 960; until then the callback posts itself for the next
                // frame.
                scrolling[0] = pager.getScrollX() != pager.getCurrentItem() * pager.getWidth();
                if (scrolling[0]) Choreographer.getInstance().postFrameCallback(this);
            }
        };
        mTabs.getTabAt(position).select();
        Choreographer.getInstance().postFrameCallback(frame);
        // The test fails if the pager has not settled within 5 s.
        assertTrue(AppRun.idleUntil(() -> !scrolling[0], 5000));
    }

    private View tabView(int position, int id) {
        return mTabs.getTabAt(position).getCustomView().findViewById(id);
    }

    private void assertSelected(int position, boolean selected) {
        // A selected tab shows only its selected icon and the selected colour; an unselected one
        // the default icon and the normal colour.
        assertEquals(selected ? View.GONE : View.VISIBLE, tabView(position, R.id.tabbar_icon_default_image_view).getVisibility());
        assertEquals(selected ? View.VISIBLE : View.GONE, tabView(position, R.id.tabbar_icon_selected_image_view).getVisibility());
        int colour = mScreen.getColor(selected ? R.color.colorTabSelected : R.color.colorTabNormal);
        assertEquals(colour, ((TextView) tabView(position, R.id.titleTextView)).getCurrentTextColor());
    }

    private static void assertView(int index, String viewName, String title) {
        // Reads the event at a fixed index of all sent events, so callers pass a count taken
        // before the action.
        JSONObject values = TrackingService.sentEvents().get(index).getValues();
        assertEquals(viewName, values.optString("view_name"));
        assertEquals(title, values.optString("title"));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built afresh from the adapter, with no recycled view, and read through
            // its titleTextView.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.titleTextView)).getText().toString());
        }
        return rows;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private WebActivity openArticle(String key, String title) {
        // Built directly with the extras WebActivity reads; the visible bookmark button is the one
        // the settings test clicks.
        Intent intent = new Intent(mScreen, WebActivity.class)
                .putExtra("title", title).putExtra("url", PAGES + "article.html?key=" + key)
                .putExtra("articleKey", key).putExtra("productId", "").putExtra("thumbnail", "")
                .putExtra("bookmarkButtonVisibility", true);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }
}
