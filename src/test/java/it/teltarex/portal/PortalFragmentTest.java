package it.teltarex.portal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import it.teltarex.AppRun;
import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.PortalStockRow;

@RunWith(RobolectricTestRunner.class)
public class PortalFragmentTest {
    /**
     * Base of every page URL the tests expect; each expected link target is this plus a file name.
     */
    private static final String PAGES = "http://127.0.0.1:8089/pages/";
    /**
     * ARGB colours the tests expect as the backgrounds of the flow area and the stock list, as
     * given by the fixture's portal settings.
     */
    private static final int FLOW = 0xFFFFEEDD, STOCK = 0xFFDDEEFF;

    @Test
    public void portalTabShowsLogoThenFlowAboveStockInTheirColours() throws Exception {
        View root = launchPortal();
        ImageView logo = root.findViewById(R.id.headerLogoImageView);
        // The logo loads asynchronously, so idleUntil runs the looper until a drawable is set or
        // 5000 ms pass.
        assertTrue(AppRun.idleUntil(() -> logo.getDrawable() != null, 5000));
        ListView flow = root.findViewById(R.id.PortalFlowListView), stock = root.findViewById(R.id.PortalStockListView);
        // With the fixture's own layout type, the flow container sits above the stock list in the
        // root.
        assertTrue(flowFirst(root));
        // The flow colour is read from the flow list's LinearLayout container, not from the
        // ListView itself.
        assertEquals(FLOW, colour(root.findViewById(R.id.PortaFlowlLinearLayout)));
        assertEquals(STOCK, colour(stock));
        assertEquals(3, flow.getCount());
        assertEquals("Latest news", ((TextView) flow.getChildAt(0).findViewById(R.id.captionTextView)).getText().toString());
        // Each stock row is a ViewGroup with one child per cell: the fixture's first row holds two
        // cells and its second holds one.
        assertEquals(2, ((ViewGroup) stock.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) stock.getChildAt(1)).getChildCount());
    }

    @Test
    public void refreshEmptiesTheListsAndRebuildsThemFromStoredAppInfoHalfASecondLater() throws Exception {
        View root = launchPortal();
        ListView flow = root.findViewById(R.id.PortalFlowListView), stock = root.findViewById(R.id.PortalStockListView);
        View bar = root.findViewById(R.id.progressBar);
        root.findViewById(R.id.refreshButton).performClick();
        // The click shows the progress bar and empties both lists at once, before any rebuild.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0, flow.getCount() + stock.getCount());
        // The stored info is edited only after the click, so the rebuilt lists show whatever is in
        // storage when the rebuild runs, with one flow item fewer than at launch.
        JsonObject info = info();
        portal(info).getAsJsonObject("flow").getAsJsonArray("items").remove(0);
        ASLLocalDataManager.saveAppInfo(info.toString());
        // At 450 ms the lists are still empty, and by 500 ms the flow list shows 3 - 1 = 2 items.
        // This pins the rebuild delay to half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(0, flow.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(2, flow.getCount());
        assertEquals(2, stock.getCount());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void tappingStockItemOrFlowBannerOpensPerWebBrowser() throws Exception {
        View root = launchPortal();
        ListView flow = root.findViewById(R.id.PortalFlowListView), stock = root.findViewById(R.id.PortalStockListView);
        ((ViewGroup) stock.getChildAt(0)).getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGES + "about.html", web.getStringExtra("url"));
        // getView builds a new view for flow position 1 even if it is off screen; the
        // EXTRA_SESSION extra marks the started intent as a Custom Tabs launch.
        flow.getAdapter().getView(1, null, flow).performClick();
        Intent tabs = next();
        assertTrue(tabs.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(PAGES + "help.html", tabs.getDataString());
        // Flow item 2 starts nothing on tap and shows a confirmation dialog instead; only its
        // positive button sends ACTION_VIEW for the external page.
        flow.getAdapter().getView(2, null, flow).performClick();
        assertNull(next());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the looper run the posted start before next() reads it.
        AppRun.idle(100);
        Intent out = next();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(PAGES + "external.html", out.getDataString());
    }

    @Test
    public void tappingStockItemAndFlowBannerLogsViewItemInThePortalCategory() throws Exception {
        // The listener adds on its own schedule while idleUntil reads the size, so the list is a
        // CopyOnWriteArrayList and records only VIEW_ITEM events.
        List<Bundle> viewItems = new CopyOnWriteArrayList<>();
        // Registered before launch so that no view_item event sent after the taps can be missed.
        AppMeasurementSdk.getInstance(RuntimeEnvironment.getApplication()).registerOnMeasurementEventListener((origin, name, params, time) -> {
            if (name.equals(FirebaseAnalytics.Event.VIEW_ITEM)) viewItems.add(params);
        });
        View root = launchPortal();
        ListView flow = root.findViewById(R.id.PortalFlowListView), stock = root.findViewById(R.id.PortalStockListView);
        ((ViewGroup) stock.getChildAt(0)).getChildAt(0).findViewById(R.id.imageView).performClick();
        flow.getAdapter().getView(1, null, flow).performClick();
        assertTrue(AppRun.idleUntil(() -> viewItems.size() == 2, 5000));
        // Stock cells log a name with "_portal_btn_" and flow banners one with "_portal_tl_", each
        // after the app keyword's prefix and before the item name.
        assertEquals("teltarex_portal_btn_About", viewItems.get(0).getString("item_name"));
        assertEquals("teltarex_portal_tl_Help", viewItems.get(1).getString("item_name"));
        for (Bundle params : viewItems) assertEquals("screen_portal", params.getString("item_category"));
    }

    @Test
    public void emptyWebBrowserFollowsExLinkAndEventsNameTheItemUnderTheKeyword() throws Exception {
        JsonObject info = info();
        info.getAsJsonObject("app").addProperty("keyword", "kw");
        ASLLocalDataManager.saveAppInfo(info.toString());
        Activity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty browser value and a link to the external page start no activity and show a
        // confirmation dialog.
        PortalLinkHelper.openLinkWithWebBrowser(a, PAGES + "external.html", "");
        assertNull(next());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A null browser value falls back to WebActivity with the URL in its "url" extra.
        PortalLinkHelper.openLinkWithWebBrowser(a, PAGES + "news.html", null);
        assertEquals(PAGES + "news.html", next().getStringExtra("url"));
        // An empty URL starts nothing, even with the "internal" browser value.
        PortalLinkHelper.openLinkWithWebBrowser(a, "", "internal");
        assertNull(next());
        // Event values map browser types: "external" becomes "externalbrowser" and
        // "chrome_custom_tabs" becomes "webview".
        assertEquals("externalbrowser", PortalLinkHelper.eventValueWithWebBrowser("external"));
        assertEquals("webview", PortalLinkHelper.eventValueWithWebBrowser("chrome_custom_tabs"));
        // Event names take the stored app keyword ("kw" here) as their prefix.
        assertEquals("kw_portal_btn_About", FirebaseManager.portalStockItemEventNameWithName("About"));
        assertEquals("kw_portal_tl_News", FirebaseManager.portalFlowItemEventNameWithName("News"));
    }

    @Test
    public void layoutTypePicksOrderHiddenListAndColours() throws Exception {
        // The type is passed as each assertion's message, so a failure names the layout type that
        // broke.
        for (String t : new String[]{"stockflow", "flow", "stock"}) {
            JsonObject info = info();
            portal(info).addProperty("layout_type", t);
            View root = host(info);
            ListView flow = root.findViewById(R.id.PortalFlowListView), stock = root.findViewById(R.id.PortalStockListView);
            // Only "flow" puts flow above stock; "stockflow" and "stock" put the stock list first.
            assertEquals(t, t.equals("flow"), flowFirst(root));
            // "stock" hides the flow list and "flow" hides the stock list; a hidden list also gets
            // no rows (count 0).
            assertEquals(t, t.equals("stock") ? View.GONE : View.VISIBLE, flow.getVisibility());
            assertEquals(t, t.equals("flow") ? View.GONE : View.VISIBLE, stock.getVisibility());
            // The colours follow the asserts: with "stock" the flow container takes STOCK, and
            // with "flow" the stock list takes FLOW.
            assertEquals(t, t.equals("stock") ? STOCK : FLOW, colour(root.findViewById(R.id.PortaFlowlLinearLayout)));
            assertEquals(t, t.equals("flow") ? FLOW : STOCK, colour(stock));
            assertEquals(t, t.equals("stock") ? 0 : 3, flow.getCount());
            assertEquals(t, t.equals("flow") ? 0 : 2, stock.getCount());
        }
    }

    @Test
    public void anImageThatFailsToLoadLeavesItsCellLightGrey() throws Exception {
        AppRun.server(false);
        JsonObject info = info();
        // Points the second cell of the first stock row at an image path the local server has no
        // file for.
        portal(info).getAsJsonObject("stock").getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("items")
                .get(1).getAsJsonObject().addProperty("media_url", "http://127.0.0.1:8089/images/none.png");
        ViewGroup row = (ViewGroup) ((ListView) host(info).findViewById(R.id.PortalStockListView)).getChildAt(0);
        View good = row.getChildAt(0), bad = row.getChildAt(1);
        // Waits until the failing cell has a background and the good cell holds a decoded
        // BitmapDrawable, so both loads have finished before anything is checked.
        assertTrue(AppRun.idleUntil(() -> bad.getBackground() != null
                && ((ImageView) good.findViewById(R.id.imageView)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 5000));
        // A failed load paints the cell Color.LTGRAY, and a successful one leaves the background
        // null.
        assertEquals(Color.LTGRAY, colour(bad));
        assertNull(good.getBackground());
    }

    @Test
    public void spacingGrowsFromNoneToWideBetweenCellsAndRows() throws Exception {
        // Spacing in dp: "none" is 0, and narrow, middle and wide rise strictly.
        assertEquals(0, PortalStockListAdapter.itemSpacingDpWithType("none"));
        int narrow = PortalStockListAdapter.itemSpacingDpWithType("narrow"), middle = PortalStockListAdapter.itemSpacingDpWithType("middle");
        assertTrue(0 < narrow && narrow < middle && middle < PortalStockListAdapter.itemSpacingDpWithType("wide"));
        ASLLocalDataManager.saveAppInfo(info().toString());
        List<PortalStockRow> rows = ASLLocalDataManager.readAppInfo().getPortal().getStock().getRows();
        // The adapter is built straight from the stored rows with "middle" spacing, without any
        // fragment.
        PortalStockListAdapter adapter = new PortalStockListAdapter(RuntimeEnvironment.getApplication(), "middle", rows);
        ViewGroup first = (ViewGroup) adapter.getView(0, null, null), second = (ViewGroup) adapter.getView(1, null, null);
        // Converts dp to pixels the way the adapter is expected to: dp times density, rounded.
        int px = Math.round(middle * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
        // Spacing goes only between items: the first row has no top padding and the second has px,
        // and within a row the first cell has no left margin while the next has px.
        assertEquals(0, first.getPaddingTop());
        assertEquals(px, second.getPaddingTop());
        assertEquals(0, ((LinearLayout.LayoutParams) first.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(px, ((LinearLayout.LayoutParams) first.getChildAt(1).getLayoutParams()).leftMargin);
    }

    private static View launchPortal() throws Exception {
        AppRun.server(false);
        // Opens the app from its launcher intent against the local server.
        Activity screen = AppRun.launch(AppRun.launcherIntent());
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(4);
        AppRun.idle(500);
        // Returns the view of the first PortalFragment the manager holds, or null if it holds
        // none.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof PortalFragment) return f.getView();
        }
        return null;
    }

    private static View host(JsonObject info) {
        // Saved first, because the fragment builds its lists from the stored app info when it is
        // created.
        ASLLocalDataManager.saveAppInfo(info.toString());
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PortalFragment fragment = PortalFragment.newInstance();
        // commitNow attaches the fragment at once, so its view exists before the 200 ms idle runs
        // the tasks it posts.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppRun.idle(200);
        return fragment.getView();
    }

    private static JsonObject info() throws Exception {
        // Reads the fixture relative to the working directory and parses a new copy on each call,
        // so edits made by one test do not reach another.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/api/data/app_info.json")), "UTF-8")).getAsJsonObject();
    }

    private static JsonObject portal(JsonObject info) {
        return info.getAsJsonObject("portal");
    }

    private static boolean flowFirst(View root) {
        ViewGroup g = (ViewGroup) root;
        // Compares the positions of the flow container and the stock list among root's direct
        // children.
        return g.indexOfChild(root.findViewById(R.id.PortaFlowlLinearLayout)) < g.indexOfChild(root.findViewById(R.id.PortalStockListView));
    }

    private static int colour(View v) {
        // Throws if the background is null or is not a ColorDrawable, which fails the calling
        // test.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static Intent next() {
        // Removes and returns the next recorded started activity, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
