/*
 * Robolectric tests of the shop tab, which lists products in rows whose column count comes from
 * the stored appearance settings. The tests cover paging on scroll, pull to refresh, a sort and
 * category form, a hero pager, and cart and product links. openShop launches the whole app on
 * pager page 5, while host shows the fragment alone after editing the stored app info. Either one
 * must run first, since both end in start, which sets mList and mWidth for the helpers. count,
 * rows and row read the adapter wrapped by the list's HeaderViewListAdapter, so they count and
 * build product rows, never header views.
 */
package it.teltarex.shopify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.teltarex.AppRun;
import it.teltarex.MainActivity;
import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.realm.ASLBookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShopifyFragmentTest {
    private Activity mHost;
    private ShopifyFragment mShop;
    private ListView mList;
    /**
     * Display width in pixels; expected cell widths are this divided by the column count, using
     * integer division.
     */
    private int mWidth;
    /**
     * App info as host last saved it, so a test can change it and save it again.
     */
    private JsonObject mInfo;

    /** The app from its launcher, on its shop tab, with the first page listed. */
    private void openShop() throws Exception {
        AppRun.server(false);
        mHost = AppRun.launch(AppRun.launcherIntent());
        ((ViewPager) mHost.findViewById(R.id.viewPager)).setCurrentItem(5); // the Shop tab
        for (Fragment f : ((MainActivity) mHost).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopifyFragment) mShop = (ShopifyFragment) f;
        }
        start();
        // The first page fills 10 rows at the default column count.
        rows(10);
    }

    /** The fragment alone in a plain activity, with the stand-in's app info as edited (no hero). */
    private void host(String... appearance) throws Exception {
        AppRun.server(false);
        mInfo = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/api/data/app_info.json")), "UTF-8")).getAsJsonObject();
        mInfo.remove("hero_product");
        // Arguments come in key/value pairs: each key is removed, and re-added only when its value
        // is not null. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < appearance.length; i += 2) {
            mInfo.getAsJsonObject("appearance").remove(appearance[i]);
            // Values are parsed as JSON, so "3" is stored as a number and "false" as a boolean.
            if (appearance[i + 1] != null) mInfo.getAsJsonObject("appearance").add(appearance[i], JsonParser.parseString(appearance[i + 1]));
        }
        // Saved before the fragment is created, which is when it reads the appearance.
        ASLLocalDataManager.saveAppInfo(mInfo.toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mHost = activity;
        mShop = ShopifyFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mShop).commitNow();
        start();
    }

    private void start() {
        mList = view(R.id.shopifyListView);
        // Must run after the fragment has a view, because view() looks ids up inside it.
        mWidth = mHost.getWindowManager().getDefaultDisplay().getWidth();
    }

    private <T extends View> T view(int id) {
        return mShop.getView().findViewById(id);
    }

    private int count() {
        // The wrapped adapter's count is the number of product rows, without the list's header
        // views.
        return ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter().getCount();
    }

    private void rows(int count) {
        // Idles for up to 8 s; on timeout the message gives the row count reached and the count
        // wanted.
        assertTrue("rows " + count() + " not " + count, AppRun.idleUntil(() -> count() == count, 8000));
    }

    /** Row i as shown: each product's visible title and price, and its width. */
    private String row(int i) {
        // Builds the row afresh from the wrapped adapter, so i counts product rows only and rows
        // off screen work too.
        ViewGroup row = (ViewGroup) ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter().getView(i, null, mList);
        StringBuilder out = new StringBuilder();
        for (int c = 0; c < row.getChildCount(); c++) {
            View product = row.getChildAt(c);
            for (int id : new int[]{R.id.titleTextView, R.id.priceTextView}) {
                TextView text = product.findViewById(id);
                // Hidden text views are skipped, so a hidden price leaves nothing in the string.
                if (text.getVisibility() == View.VISIBLE) out.append(text.getText()).append(", ");
            }
            // Width comes from each cell's layout params, as the adapter set it.
            out.append(product.getLayoutParams().width).append(" | ");
        }
        return out.toString();
    }

    private String item(String title, String price, int width) {
        // Expected text of one cell, with its price in JPY and its width, in the same shape row()
        // builds.
        return "Stand-in " + title + ", " + price + " JPY, " + width + " | ";
    }

    /** The sort form as a user fills it: sort key position, category title (null: all products). */
    private void choose(int sortKey, String category) {
        // The sort button opens the form, and the complete button closes it again.
        view(R.id.sortButton).performClick();
        assertEquals(View.VISIBLE, view(R.id.sortFormLayout).getVisibility());
        ((Spinner) view(R.id.sortSpinner)).setSelection(sortKey);
        Spinner categories = view(R.id.categorySpinner);
        for (int i = 0; i < categories.getCount(); i++) {
            // && binds tighter than ||, so position 0 is chosen when category is null, and
            // otherwise any position whose item equals the title. If no title matches, the spinner
            // keeps its selection.
            if (i == 0 && category == null || categories.getItemAtPosition(i).equals(category)) categories.setSelection(i);
        }
        // Lets the spinners' selection callbacks run before the form is submitted.
        AppRun.idle(200);
        view(R.id.completeButton).performClick();
        assertEquals(View.GONE, view(R.id.sortFormLayout).getVisibility());
    }

    private void scrollToEnd() {
        // Selecting a position past the last row scrolls to the end, which triggers the next page
        // load.
        mList.setSelection(count());
        AppRun.idle(200);
    }

    @Test
    public void shopTabListsNewestProductsInColumnsWithImageTitleAndPrice() throws Exception {
        openShop();
        int half = mWidth / 2;
        // A product whose variants differ in price shows a range joined by an en dash, e.g.
        // "1240.0–1740.0".
        assertEquals(item("Scarf", "1610.0", half) + item("Socks", "1240.0\u20131740.0", half), row(0));
        assertEquals(item("Case", "2050.0", half) + item("Cap", "870.0", half), row(1));
        AppRun.idle(300);
        // The second child attached to the list; its image loads asynchronously, hence the wait of
        // up to 8 s.
        ImageView image = mList.getChildAt(1).findViewById(R.id.imageView);
        assertTrue(AppRun.idleUntil(() -> image.getDrawable() != null, 8000));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAPullReloadsTheFirst() throws Exception {
        openShop();
        scrollToEnd();
        rows(13);
        // 25 products: the second page's 5 end in a short row.
        assertEquals(item("Jacket", "1980.0", mWidth / 2), row(12));

        mList.setSelection(0);
        AppRun.idle(200);
        SwipeRefreshLayout swipe = view(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // A touch drag from y 10 to y 600 in 20 px steps, all with the same timestamps, pulls the
        // list down far enough to start a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y <= 600; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric runs no view animation, whose end calls the layout's listener: call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh replaces the two loaded pages with just the first one, back to 10 rows.
        rows(10);
        assertFalse(swipe.isRefreshing());
        assertTrue(row(0).startsWith("Stand-in Scarf"));
    }

    @Test
    public void sortFormListsACategoryByPrice() throws Exception {
        openShop();
        // Sort position 2 lists by price, lowest first: 940, 1310, 1680 to 2180, then 2050.
        choose(2, "Bags");
        rows(4);
        int half = mWidth / 2;
        assertEquals(item("Duffel", "940.0", half) + item("Satchel", "1310.0", half), row(0));
        assertEquals(item("Basket", "1680.0\u20132180.0", half) + item("Case", "2050.0", half), row(1));
        // After submitting, the sort button shows the price key's label and the category text view
        // (its id spelt as it stands) shows the chosen title.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.View_Shopify_FilterSortKey_Price), ((TextView) view(R.id.sortButton)).getText().toString());
        assertEquals("Bags", ((TextView) view(R.id.caategoryTextView)).getText().toString());
    }

    @Test
    public void heroHeaderTurnsItsPages() throws Exception {
        openShop();
        ViewPager hero = view(R.id.shopifyHeroViewPager);
        assertEquals(View.VISIBLE, hero.getVisibility());
        // The hero pager has two pages, and the page control shows one child per page.
        assertEquals(2, hero.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) view(R.id.pageControlView)).getChildCount());
        // The pager moves to page 1 by itself within 8 s.
        assertTrue(AppRun.idleUntil(() -> hero.getCurrentItem() == 1 && hero.getChildCount() == 2, 8000));
    }

    @Test
    public void cartButtonOpensTheCartWithTheLogo() throws Exception {
        openShop();
        view(R.id.cartImageButton).performClick();
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        // Starts WebActivity with the very intent the cart button produced.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.headerLogoImageView).getVisibility());
        // startsWith still matches if a query is appended to the cart URL.
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()
                .startsWith("http://127.0.0.1:8089/pages/cart.html"));
    }

    @Test
    public void tappingAProductOpensItForBookmarking() throws Exception {
        openShop();
        AppRun.idle(300);
        ((ViewGroup) mList.getChildAt(1)).getChildAt(1).performClick();
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8089/pages/product12.html", intent.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web.findViewById(R.id.normalBookmarkImageButton).performClick();
        // The bookmark stores the product's id in its gid form.
        assertEquals("gid://shop/Product/12", ASLBookmark.findAll().get(0).getProductId());
    }

    @Test
    public void columnCountGroupsEachPage() throws Exception {
        // Three columns: pages of 21 in seven full rows; no price where the appearance hides it.
        host("shopify_productlist_number_of_columns", "3", "shopify_productlist_show_price", "false");
        rows(7);
        int third = mWidth / 3;
        // A third of the width per cell, with no price, because show_price is false.
        assertEquals("Stand-in Scarf, " + third + " | Stand-in Socks, " + third + " | Stand-in Case, " + third + " | ", row(0));
        // No column count: one product a row, as wide as the screen.
        host("shopify_productlist_number_of_columns", null);
        rows(20);
        assertEquals(item("Scarf", "1610.0", mWidth), row(0));
    }

    @Test
    public void sortKeysAndReverseForTheStoreAndACollection() throws Exception {
        host();
        // Sort position 2 over all products puts the cheapest first: Cap at 870, then Duffel at
        // 940.
        choose(2, null);
        rows(10);
        assertTrue(row(0).startsWith("Stand-in Cap, 870.0 JPY, " + mWidth / 2 + " | Stand-in Duffel, 940.0"));
        // Sort position 0 within "Bags" starts with Case and then Basket.
        choose(0, "Bags");
        rows(4);
        assertTrue(row(0).startsWith("Stand-in Case, 2050.0 JPY, " + mWidth / 2 + " | Stand-in Basket"));
    }

    private void failed(ApiServer server, long failures) {
        // Waits for the given number of requests to paths holding "/noshop/" and then idles 300 ms
        // for their replies. The idleUntil result is ignored, and the empty-list assertion decides
        // the outcome.
        AppRun.idleUntil(() -> server.log().stream().filter(r -> r.contains("/noshop/")).count() == failures, 8000);
        AppRun.idle(300);
        assertEquals(0, count());
    }

    @Test
    public void unknownShopListsNothingUntilAFetchSucceeds() throws Exception {
        host();
        rows(10);
        ApiServer server = AppRun.server(false);
        // Points the shop at a path whose requests the server log can pick out by "/noshop/".
        mInfo.getAsJsonObject("shopify").addProperty("shop_domain", "127.0.0.1:8089/noshop");
        ASLLocalDataManager.saveAppInfo(mInfo.toString());
        // Each submitted sort form fetches again, so each choose adds one request under /noshop/.
        choose(0, null);
        failed(server, 1);
        choose(0, "Bags");
        failed(server, 2);
        // Back to the shop: the list, and its paging, work again.
        mInfo.getAsJsonObject("shopify").addProperty("shop_domain", "127.0.0.1:8089/shop");
        ASLLocalDataManager.saveAppInfo(mInfo.toString());
        choose(0, null);
        // With the domain restored, the first page loads again and scrolling still loads the
        // second.
        rows(10);
        scrollToEnd();
        rows(13);
    }
}
