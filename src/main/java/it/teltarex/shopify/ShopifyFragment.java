/*
 * Shows the store's products as a paged list, fetched from the Shopify Storefront GraphQL API,
 * with a header for sort order, category and a hero image pager. onCreateView starts the category
 * fetch, builds toolbar, list and header, then requests the first page. getProducts picks
 * getCollectionProducts when a collection id is selected and getStoreProducts otherwise. Both
 * share the cursor, loading, error and reset-count fields, and both append rows of products
 * grouped by column count to mShopifyCells, the list the adapter draws. Scrolling to the end
 * fetches the next page, while pull-to-refresh and the complete button first call resetData so
 * paging restarts. Tapping a product logs an analytics event and opens its store URL.
 */
package it.teltarex.shopify;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.shopify.buy3.GraphCallResult;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.HttpCachePolicy;
import com.shopify.buy3.Storefront;
import com.shopify.buy3.Storefront.CollectionEdge;
import com.shopify.buy3.Storefront.CollectionSortKeys;
import com.shopify.buy3.Storefront.ProductCollectionSortKeys;
import com.shopify.buy3.Storefront.ProductSortKeys;
import com.shopify.buy3.Storefront.QueryRootQuery;
import com.shopify.graphql.support.ID;
import com.squareup.picasso.Picasso;

import it.teltarex.BaseApplication;
import it.teltarex.MainActivity;
import it.teltarex.PageControlView;
import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.ASLExternalBrowserLinkManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.HeroSection;
import it.teltarex.common.model.shopify.ShopifyCell;
import it.teltarex.common.model.shopify.ShopifyCollection;
import it.teltarex.common.model.shopify.ShopifyProduct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ShopifyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private final static String TAG = "_ShopifyFragment";

    private ListView mShopifylistView;
    private ShopifyAdapter mShopifyAdapter = null;
    /**
     * Rows of the list, each a ShopifyCell holding up to shopifyProductlistNumberOfColumns
     * products. The adapter is built on this same list object, so fetch callbacks and resetData
     * change it in place and then call notifyDataSetChanged.
     */
    private List<ShopifyCell> mShopifyCells = new ArrayList<ShopifyCell>();
    /**
     * Collections in the order of the category dropdown, but one index lower, because dropdown
     * entry 0 is the "all products" placeholder.
     */
    private List<ShopifyCollection> mShopifyCollections = new ArrayList<ShopifyCollection>();
    private ArrayAdapter mCategoryAdapter;
    /**
     * Backing list of mCategoryAdapter, filled by getCollections: entry 0 is the placeholder, then
     * one title per collection.
     */
    private List<String> mCategoryDropdownItems = new ArrayList<String>();
    /**
     * Cursor of the last product edge received, sent as the `after` argument. Null asks for the
     * first page, which is what resetData sets it to.
     */
    private String mLastCursor = null;
    /**
     * Taken from the latest response's pageInfo and checked only by the scroll listener. resetData
     * leaves it as is; the fetch that follows a reset is called directly and never checks it.
     */
    private boolean mHasNextPage = true;
    /**
     * Holds the sort spinner position, read only when a fetch starts. Changing the spinner alone
     * alters no list until the complete button resets and fetches again.
     */
    private int mSortKey = 0; // 0...CREATED, 1...BEST_SELLING, 2...PRICE, 3...TITLE
    /**
     * Set from the category spinner and sent to the API as a node ID. getProducts tests its length
     * to choose the query.
     */
    private String mCollectonId = ""; // 空文字だと全商品
    /**
     * True while a product request is in flight. Set at the start of each fetch and cleared by its
     * callback, by its own early exit, or by resetData.
     */
    private boolean mLoading = false;
    /**
     * Set when a product fetch fails. It stops scroll-triggered paging until resetData clears it.
     */
    private boolean mNetworkError = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button mSortButton;
    private TextView mCategoryTextView;
    private LinearLayout mSortFormLayout;
    /**
     * Column count from the app appearance. It decides both the adapter layout and how many
     * products a cell takes.
     */
    private int shopifyProductlistNumberOfColumns = 2;
    /**
     * Page size sent as `first`. With 3 columns it becomes 21 so a full page fills exactly 7 rows;
     * with 2 columns, 20 gives 10 rows.
     */
    private int mProductLimit = 20;
    /**
     * Counts resetData calls. A product fetch answers only while the count it started under holds,
     * so the first page after a reset is not joined by the page that was loading before it.
     */
    private int mResetCount = 0;

    /**
     * Sets an empty argument bundle; nothing in this class reads arguments.
     */
    public static ShopifyFragment newInstance() {
        ShopifyFragment fragment = new ShopifyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ShopifyFragment() {
        // Required empty public constructor
    }

    /**
     * Order matters. setupListView must come before setupHeaderView, because addHeaderView needs
     * mShopifylistView. getProducts comes last because its paths use mSwipeRefreshLayout and the
     * adapter. getCollections may start first: its result is delivered through a main-looper
     * Handler, so it cannot run before this method returns, and mCategoryAdapter exists by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shopify, container, false);

        getCollections();
        setupToolbar(view);
        setupListView(view);
        setupHeaderView();
        getProducts();

        return view;
    }

    /**
     * The cart listener is attached before the app info checks, so the button works even when no
     * header logo is configured.
     */
    private void setupToolbar(View view){
        ImageButton cartImageButton = view.findViewById(R.id.cartImageButton);
        cartImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartImageButtonPressed();
            }
        });

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if(appInfo == null){
            return;
        }
        if(appInfo.getAppearance() == null){
            return;
        }

        ImageView imageView = view.findViewById(R.id.headerLogoImageView);
        if (appInfo.getAppearance().getAppHeaderImage() != null){
            Picasso.get().load(appInfo.getAppearance().getAppHeaderImage()).into(imageView);
        }
    }

    private void setupListView(View view){
        mShopifylistView = view.findViewById(R.id.shopifyListView);

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        // Column count and page size are left at their defaults of 2 and 20 when no app info or
        // appearance is set.
        if(appInfo != null && appInfo.getAppearance() != null){
            // Any column value other than 3, including 2, falls to the 20-item page size below.
            shopifyProductlistNumberOfColumns = appInfo.getAppearance().getShopifyProductlistNumberOfColumns();
            if(appInfo.getAppearance().getShopifyProductlistNumberOfColumns() == 3){
                mProductLimit = 21;
            }
            else{
                mProductLimit = 20;
            }
        }

        // 画面の横幅を取得してアダプターに渡す
        Point point = new Point();
        Activity activity = getActivity();
        // Screen width in pixels, handed to the adapter so it can size its cells.
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(point);

        // A selected product is first logged with sendEvent and then opened. sendEvent skips
        // products with missing fields, while openWebViewWithURL still opens any product with a
        // URL.
        mShopifyAdapter = new ShopifyAdapter(getActivity(), R.layout.list_item_shopify, mShopifyCells, appInfo == null ? null : appInfo.getAppearance(), point.x, new ShopifyAdapter.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(View view, ShopifyProduct shopifyProduct) {
                Log.d(TAG, "onSelectedItem");
                sendEvent(shopifyProduct);
                openWebViewWithURL(shopifyProduct);
            }
        });
        mShopifylistView.setAdapter(mShopifyAdapter);

        mShopifylistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows, firstVisibleItem + visibleItemCount is 0 + 0, which would equal
                // totalItemCount and fire a fetch during the first layout; this guard stops that.
                if(totalItemCount == 0){
                    return;
                }
                // After a failed fetch, scrolling to the end loads no pages until pull-to-refresh
                // or the complete button starts again from the first page (resetData).
                if(mNetworkError == true){
                    return;
                }
                // Fires when the last row, including the header, is visible, and keeps firing
                // while the user scrolls there. Duplicate requests are held back by the mLoading
                // check in getCollectionProducts/getStoreProducts.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    Log.d(TAG, "onScroll list end");
                    if(mHasNextPage == true){
                        getProducts();
                    }
                }
            }
        });

        // The fragment itself is the refresh listener, so a pull calls onRefresh. The spinner is
        // stopped by the fetch callback or its early exit.
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setupHeaderView(){
        // Inflated with no parent and added as a list header, so the sort form and hero pager
        // scroll with the products. The header also counts in totalItemCount in the scroll
        // listener.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.list_header_shopify, null);
        mCategoryTextView = headerView.findViewById(R.id.caategoryTextView);
        mSortFormLayout = headerView.findViewById(R.id.sortFormLayout);

        setupSortButton(headerView);
        setupSortSpinner(headerView);
        setupCategorySpinner(headerView);
        setupCompleteButton(headerView);
        setupHero(headerView);

        mShopifylistView.addHeaderView(headerView);
    }

    /**
     * Only toggles the sort form between GONE and VISIBLE; the complete button hides it again.
     */
    private void setupSortButton(View headerView){
        mSortButton = headerView.findViewById(R.id.sortButton);
        mSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSortFormLayout.getVisibility() == View.GONE){
                    mSortFormLayout.setVisibility(View.VISIBLE);
                }
                else{
                    mSortFormLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupSortSpinner(View headerView){
        // The order of these labels must match the case numbers in productSortKey and
        // productCollectionSortKey, since the spinner position is stored directly as mSortKey.
        String[] items = new String[]{
            getString(R.string.View_Shopify_FilterSortKey_Created),
            getString(R.string.View_Shopify_FilterSortKey_BestSelling),
            getString(R.string.View_Shopify_FilterSortKey_Price),
            getString(R.string.View_Shopify_FilterSortKey_Title)
        };
        
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_shopify, items);
        Spinner sortSpinner = headerView.findViewById(R.id.sortSpinner);

        sortSpinner.setAdapter(adapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen label onto the sort button so the current order shows while
                // the form is hidden.
                String text = (String) parent.getAdapter().getItem(position);
                mSortButton.setText(text);
                mSortKey = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupCategorySpinner(View headerView){
        // Shares mCategoryDropdownItems, so getCollections fills this spinner by changing that
        // list and notifying this adapter.
        mCategoryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_shopify, mCategoryDropdownItems);
        Spinner categorySpinner = headerView.findViewById(R.id.categorySpinner);

        categorySpinner.setAdapter(mCategoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and means all products. Other positions map one
                // back, for example position 3 to mShopifyCollections.get(2).
                if(position != 0){
                    String text = (String) parent.getAdapter().getItem(position);
                    mCategoryTextView.setText(text);
                    mCollectonId = mShopifyCollections.get(position - 1).getCollectionId();
                }
                else{
                    mCategoryTextView.setText("");
                    mCollectonId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupCompleteButton(View headerView){
        Button completeButton = headerView.findViewById(R.id.completeButton);
        // Applies the chosen sort and category: hides the form, clears the list and cursor, then
        // loads the first page with the current mSortKey and mCollectonId.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSortFormLayout.setVisibility(View.GONE);
                resetData();
                getProducts();
            }
        });
    }

    /**
     * The hero pager stays in its layout's default state unless app info holds at least one hero
     * section.
     */
    private void setupHero(View headerView){
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if(appInfo == null){
            return;
        }
        if(appInfo.getHeroProduct() == null){
            return;
        }
        if(appInfo.getHeroProduct().getSections() == null){
            return;
        }
        if(appInfo.getHeroProduct().getSections().size() == 0){
            return;
        }

        // heroSectionは ビューページャーが2つ以上あってもひとつしか使わない

        ShopifyHeroViewPager pager = headerView.findViewById(R.id.shopifyHeroViewPager);
        pager.setVisibility(View.VISIBLE);

        // タイマーの時間設定
        HeroSection heroSection = appInfo.getHeroProduct().getSections().get(0);
        // Gives the pager the section's timer interval and page count.
        pager.setup(heroSection.getInterval(), heroSection.getItems().size());

        // An offscreen limit equal to the item count keeps every hero page built.
        pager.setOffscreenPageLimit(heroSection.getItems().size());

        // 画像の高さを縦横比と画面幅から決める。
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        // The cast avoids integer division. For example, height 400 and width 800 give 0.5, so a
        // 1080-pixel-wide screen gives a 540-pixel pager.
        double scale = (double)heroSection.getHeight() / heroSection.getWidth();
        MainActivity mainActivity = MainActivity.getMainActivity();
        params.height = (int)Math.floor(mainActivity.getWindowManager().getDefaultDisplay().getWidth() * scale);
        pager.setLayoutParams(params);

        // The hero adapter is built on the main activity's fragment manager.
        ShopifyHeroAdapter adapter = new ShopifyHeroAdapter(mainActivity.getSupportFragmentManager());
        adapter.setHeroSection(heroSection);
        pager.setAdapter(adapter);

        PageControlView pageControlView = headerView.findViewById(R.id.pageControlView);
        pageControlView.setViewPager(pager);
        // Page dots are hidden for a single hero item, since there is nothing to page through.
        if(heroSection.getItems().size() == 1){
            pageControlView.setVisibility(View.GONE);
        }
        else{
            pageControlView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // リスト上部を引っ張った時に呼ばれる
        Log.d(TAG, "onRefresh");
        // Reset comes before the fetch, so the fetch starts at the first page and is not blocked
        // by an in-flight request.
        resetData();
        getProducts();
    }

    /**
     * Returns paging to its start. Clearing mLoading lets the next fetch start at once. Raising
     * mResetCount makes any request still in flight drop its result in its callback, so it neither
     * appends old rows nor clears the new request's loading flag.
     */
    private void resetData(){
        mShopifyCells.clear();
        mLastCursor = null;
        mNetworkError = false;
        mLoading = false;
        mResetCount++;
        // Shows the emptied list at once, before the new page arrives.
        mShopifyAdapter.notifyDataSetChanged();
    }

    /**
     * Loads up to 100 collections sorted by title for the category dropdown. Both lists are
     * cleared first, so a rebuilt view does not repeat entries. The placeholder is added before
     * the request, so it stays the only entry if the request fails, and collections past the first
     * 100 are not offered.
     */
    private void getCollections(){
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if(appInfo == null || appInfo.getShopify() == null){
            return;
        }
        Log.d(TAG, appInfo.getShopify().getShopDomain());
        Log.d(TAG, appInfo.getShopify().getCartUrl());

        mShopifyCollections.clear();
        mCategoryDropdownItems.clear();
        mCategoryDropdownItems.add("- - - - - - - - - - - - - - - -");

        final Application application = BaseApplication.getInstance();
        // Logs full request and response bodies.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
        GraphClient client = GraphClient.Companion.build(application, appInfo.getShopify().getShopDomain(), appInfo.getShopify().getApiKey(), config -> {
            config.setHttpClient(okHttpClient);
            File cacheDirectory = application.getCacheDir();
            config.httpCache(cacheDirectory, httpCacheConfig -> {
                // 10485760 bytes is 10 MiB of disk cache in the app cache directory. With
                // CACHE_FIRST, a cached response younger than 20 minutes is used instead of the
                // network.
                httpCacheConfig.setCacheMaxSizeBytes(10485760);
                httpCacheConfig.setDefaultCachePolicy(HttpCachePolicy.Default.CACHE_FIRST.expireAfter(20, TimeUnit.MINUTES));
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        QueryRootQuery query = Storefront.query(root -> root
                .collections(arg -> arg
                                .first(100)
                                .sortKey(CollectionSortKeys.TITLE),
                        conn -> conn
                                .edges(edge -> edge
                                        .node(node -> node.title())
                                )
                )
        );

        // Results are posted to the main looper, so the callback can touch adapters and views
        // directly.
        Handler handler = new Handler(Looper.getMainLooper());
        client.queryGraph(query).enqueue(handler, result -> {
            if (result instanceof GraphCallResult.Success) {
                Storefront.QueryRoot queryRoot = ((GraphCallResult.Success<Storefront.QueryRoot>) result).getResponse().getData();

                for (CollectionEdge collectionEdge : queryRoot.getCollections().getEdges()) {
                    Log.d(TAG, "id = " + collectionEdge.getNode().getId());
                    Log.d(TAG, "title = " + collectionEdge.getNode().getTitle());
                    ShopifyCollection shopifyCollection = new ShopifyCollection();
                    shopifyCollection.setCollectionId(collectionEdge.getNode().getId().toString());
                    shopifyCollection.setTitle(collectionEdge.getNode().getTitle());
                    // Adding to both lists in the same loop keeps dropdown position n matched to
                    // collection index n - 1.
                    mShopifyCollections.add(shopifyCollection);
                    mCategoryDropdownItems.add(collectionEdge.getNode().getTitle());
                }
                mCategoryAdapter.notifyDataSetChanged();
            }
            else{
                // Any result that is not a Success is treated as a Failure; the error is only
                // logged.
                Log.d(TAG, "Failure " + ((GraphCallResult.Failure) result).getError());
            }
            return Unit.INSTANCE;
        });
    }

    private void getProducts(){
        // For example, an empty id after picking the placeholder fetches store-wide products.
        if(mCollectonId.length() > 0){
            getCollectionProducts();
        }
        else{
            getStoreProducts();
        }
    }

    private void getCollectionProducts(){
        // Also holds back the repeated calls the scroll listener makes while the end of the list
        // stays visible.
        if(mLoading == true){
            return;
        }
        // Set before the app info check, so the early exit below must clear it again along with
        // the refresh spinner.
        mLoading = true;

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if(appInfo == null || appInfo.getShopify() == null){
            mLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        Log.d(TAG, appInfo.getShopify().getShopDomain());
        Log.d(TAG, appInfo.getShopify().getCartUrl());

        final Application application = BaseApplication.getInstance();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
        GraphClient client = GraphClient.Companion.build(application, appInfo.getShopify().getShopDomain(), appInfo.getShopify().getApiKey(), config -> {
            config.setHttpClient(okHttpClient);
            File cacheDirectory = application.getCacheDir();
            config.httpCache(cacheDirectory, httpCacheConfig -> {
                httpCacheConfig.setCacheMaxSizeBytes(10485760);
                httpCacheConfig.setDefaultCachePolicy(HttpCachePolicy.Default.CACHE_FIRST.expireAfter(20, TimeUnit.MINUTES));
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        // Sort key and reverse flag are taken once per request from the current mSortKey.
        ProductCollectionSortKeys productCollectionSortKey = productCollectionSortKey();
        boolean productCollectionReverseFlag = getReverseFlag();
        // Asks the node with the selected collection ID for one page of its products after
        // mLastCursor. Each product brings its title, store URL, min and max variant price with
        // currency, and its first image.
        QueryRootQuery query = Storefront.query(root -> root
                .node(new ID(mCollectonId), node -> node
                        .onCollection(collection -> collection
                                .products(args -> args
                                                .first(mProductLimit)
                                                .after(mLastCursor)
                                                .reverse(productCollectionReverseFlag)
                                                .sortKey(productCollectionSortKey),
                                        conn -> conn
                                                .pageInfo(pageInfo -> pageInfo.hasNextPage())
                                                .edges(edge -> edge
                                                        .cursor()
                                                        .node(productNode -> productNode
                                                                .title()
                                                                .onlineStoreUrl()
                                                                .priceRange(priceRange -> priceRange
                                                                        .maxVariantPrice(maxVariantPrice -> maxVariantPrice.amount().currencyCode())
                                                                        .minVariantPrice(minVariantPrice -> minVariantPrice.amount().currencyCode())
                                                                )
                                                                .images(arg -> arg.first(1), conn2 -> conn2
                                                                        .edges(edge2 -> edge2
                                                                                .node(image -> image.url())
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                        )
                )
        );

        Handler handler = new Handler(Looper.getMainLooper());
        // Products of this page only. They are converted first and then grouped into rows below.
        List<ShopifyProduct> shopifyProducts = new ArrayList<ShopifyProduct>();
        // Snapshot of the reset count for the stale-result check in the callback.
        final int resetCount = mResetCount;
        client.queryGraph(query).enqueue(handler, result -> {
            // A reset happened while this request was out. The result is dropped without touching
            // mLoading or the spinner, which now belong to the newer request.
            if (resetCount != mResetCount) {
                return Unit.INSTANCE;
            }
            mLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            if (result instanceof GraphCallResult.Success) {
                Storefront.QueryRoot queryRoot = ((GraphCallResult.Success<Storefront.QueryRoot>) result).getResponse().getData();

                // The node is read as a Collection because the query asked for it through
                // onCollection.
                Storefront.Collection collection = (Storefront.Collection) queryRoot.getNode();
                Storefront.PageInfo pageInfo = collection.getProducts().getPageInfo();
                Log.d(TAG, "hasNextPage " + pageInfo.getHasNextPage());
                mHasNextPage = pageInfo.getHasNextPage();
                for (Storefront.ProductEdge productEdge : collection.getProducts().getEdges()) {
                    Log.d(TAG, "cursor = " + productEdge.getCursor());
                    Log.d(TAG, "id = " + productEdge.getNode().getId());
                    Log.d(TAG, "title = " + productEdge.getNode().getTitle());
                    Log.d(TAG, "url = " + productEdge.getNode().getOnlineStoreUrl());
                    Log.d(TAG, "max amount = " + productEdge.getNode().getPriceRange().getMaxVariantPrice().getAmount());
                    Log.d(TAG, "currencyCode = " + productEdge.getNode().getPriceRange().getMaxVariantPrice().getCurrencyCode().toString());
                    Log.d(TAG, "min amount = " + productEdge.getNode().getPriceRange().getMinVariantPrice().getAmount());
                    Log.d(TAG, "currencyCode = " + productEdge.getNode().getPriceRange().getMinVariantPrice().getCurrencyCode().toString());
                    if(productEdge.getNode().getImages().getEdges().size() > 0){
                        Log.d(TAG, "imageUrl = " + productEdge.getNode().getImages().getEdges().get(0).getNode().getUrl());
                    }
                    Log.d(TAG, "--------------");

                    // Overwritten for each edge, so after the loop it holds the last edge's
                    // cursor. An empty page leaves it unchanged.
                    mLastCursor = productEdge.getCursor();

                    ShopifyProduct shopifyProduct = new ShopifyProduct();

                    shopifyProduct.setProductId(productEdge.getNode().getId().toString());
                    shopifyProduct.setTitle(productEdge.getNode().getTitle());
                    shopifyProduct.setOnlineStoreUrl(productEdge.getNode().getOnlineStoreUrl());
                    if(productEdge.getNode().getImages().getEdges().size() > 0){
                        shopifyProduct.setImageUrl(productEdge.getNode().getImages().getEdges().get(0).getNode().getUrl());
                    }
                    // Only the max price's currency is stored, for both amounts.
                    shopifyProduct.setPriceCurrencyCode(productEdge.getNode().getPriceRange().getMaxVariantPrice().getCurrencyCode().toString());
                    shopifyProduct.setPriceMaxAmount(productEdge.getNode().getPriceRange().getMaxVariantPrice().getAmount());
                    shopifyProduct.setPriceMinAmount(productEdge.getNode().getPriceRange().getMinVariantPrice().getAmount());
                    shopifyProducts.add(shopifyProduct);
                }

                // Example: 20 products with 3 columns give six full cells and one cell of 2, so 7
                // rows. A partial cell is never topped up by the next page, which starts a new
                // cell.
                ShopifyCell shopifyCell = null;
                for (ShopifyProduct shopifyProduct : shopifyProducts){
                    // 2列のときは2つ、3列のときは3つ、セルにShopifyProductを設定して追加。
                    if(shopifyCell == null){
                        shopifyCell = new ShopifyCell();
                    }
                    shopifyCell.addShopifyProduct(shopifyProduct);
                    if(shopifyCell.getShopifyProducts().size() >= shopifyProductlistNumberOfColumns){
                        mShopifyCells.add(shopifyCell);
                        shopifyCell = null;
                    }
                }
                if(shopifyCell != null){
                    mShopifyCells.add(shopifyCell);
                }
                mShopifyAdapter.notifyDataSetChanged();
            }
            else{
                Log.d(TAG, "Failure " + ((GraphCallResult.Failure) result).getError());
                // The rows already shown are kept, and the error flag stops scroll paging until a
                // reset.
                mNetworkError = true;
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Same flow as getCollectionProducts, but it queries products at the root across the whole
     * store and uses ProductSortKeys.
     */
    private void getStoreProducts(){
        if(mLoading == true){
            return;
        }
        mLoading = true;

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if(appInfo == null || appInfo.getShopify() == null){
            mLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        Log.d(TAG, appInfo.getShopify().getShopDomain());
        Log.d(TAG, appInfo.getShopify().getCartUrl());

        final Application application = BaseApplication.getInstance();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
        GraphClient client = GraphClient.Companion.build(application, appInfo.getShopify().getShopDomain(), appInfo.getShopify().getApiKey(), config -> {
            config.setHttpClient(okHttpClient);
            File cacheDirectory = application.getCacheDir();
            config.httpCache(cacheDirectory, httpCacheConfig -> {
                httpCacheConfig.setCacheMaxSizeBytes(10485760);
                httpCacheConfig.setDefaultCachePolicy(HttpCachePolicy.Default.CACHE_FIRST.expireAfter(20, TimeUnit.MINUTES));
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        // The store-wide sort enum uses CREATED_AT where the collection one uses CREATED.
        ProductSortKeys productSortKey = productSortKey();
        boolean reverseFlag = getReverseFlag();
        // Root products query with the same page size, cursor, sort and field selection as the
        // collection query.
        QueryRootQuery query = Storefront.query(root -> root
                .products(args -> args
                        .first(mProductLimit)
                        .after(mLastCursor)
                        .reverse(reverseFlag)
                        .sortKey(productSortKey),
                        conn -> conn
                                .pageInfo(pageInfo -> pageInfo.hasNextPage())
                                .edges(edge -> edge
                                        .cursor()
                                        .node(node -> node
                                                .title()
                                                .onlineStoreUrl()
                                                .priceRange(priceRange -> priceRange
                                                        .maxVariantPrice(maxVariantPrice -> maxVariantPrice.amount().currencyCode())
                                                        .minVariantPrice(minVariantPrice -> minVariantPrice.amount().currencyCode())
                                                )
                                                .images(arg -> arg.first(1), conn2 -> conn2
                                                        .edges(edge2 -> edge2
                                                                .node(image -> image.url())
                                                        )
                                                )
                                        )
                                )
                )
        );

        Handler handler = new Handler(Looper.getMainLooper());
        List<ShopifyProduct> shopifyProducts = new ArrayList<ShopifyProduct>();
        // Snapshot checked in the callback, as in getCollectionProducts.
        final int resetCount = mResetCount;
        client.queryGraph(query).enqueue(handler, result -> {
            // Stale result after resetData; dropped without changing shared state.
            if (resetCount != mResetCount) {
                return Unit.INSTANCE;
            }
            mLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            if (result instanceof GraphCallResult.Success) {
                // The store-wide query returns products at the root, not under a node as in
                // getCollectionProducts.
                Storefront.PageInfo pageInfo = ((GraphCallResult.Success<Storefront.QueryRoot>) result).getResponse().getData().getProducts().getPageInfo();
                Log.d(TAG, "hasNextPage " + pageInfo.getHasNextPage());
                mHasNextPage = pageInfo.getHasNextPage();
                for (Storefront.ProductEdge productEdge : ((GraphCallResult.Success<Storefront.QueryRoot>) result).getResponse().getData().getProducts().getEdges()) {
                    Log.d(TAG, "cursor = " + productEdge.getCursor());
                    Log.d(TAG, "id = " + productEdge.getNode().getId());
                    Log.d(TAG, "title = " + productEdge.getNode().getTitle());
                    Log.d(TAG, "url = " + productEdge.getNode().getOnlineStoreUrl());
                    Log.d(TAG, "max amount = " + productEdge.getNode().getPriceRange().getMaxVariantPrice().getAmount());
                    Log.d(TAG, "currencyCode = " + productEdge.getNode().getPriceRange().getMaxVariantPrice().getCurrencyCode().toString());
                    Log.d(TAG, "min amount = " + productEdge.getNode().getPriceRange().getMinVariantPrice().getAmount());
                    Log.d(TAG, "currencyCode = " + productEdge.getNode().getPriceRange().getMinVariantPrice().getCurrencyCode().toString());
                    if(productEdge.getNode().getImages().getEdges().size() > 0){
                        Log.d(TAG, "imageUrl = " + productEdge.getNode().getImages().getEdges().get(0).getNode().getUrl());
                    }
                    Log.d(TAG, "--------------");

                    // Ends as the cursor of the last edge; stays unchanged when the page is empty.
                    mLastCursor = productEdge.getCursor();

                    ShopifyProduct shopifyProduct = new ShopifyProduct();

                    shopifyProduct.setProductId(productEdge.getNode().getId().toString());
                    shopifyProduct.setTitle(productEdge.getNode().getTitle());
                    shopifyProduct.setOnlineStoreUrl(productEdge.getNode().getOnlineStoreUrl());
                    if(productEdge.getNode().getImages().getEdges().size() > 0){
                        shopifyProduct.setImageUrl(productEdge.getNode().getImages().getEdges().get(0).getNode().getUrl());
                    }
                    shopifyProduct.setPriceCurrencyCode(productEdge.getNode().getPriceRange().getMaxVariantPrice().getCurrencyCode().toString());
                    shopifyProduct.setPriceMaxAmount(productEdge.getNode().getPriceRange().getMaxVariantPrice().getAmount());
                    shopifyProduct.setPriceMinAmount(productEdge.getNode().getPriceRange().getMinVariantPrice().getAmount());
                    shopifyProducts.add(shopifyProduct);
                }

                // Groups this page into rows of shopifyProductlistNumberOfColumns; a final short
                // row is still added.
                ShopifyCell shopifyCell = null;
                for (ShopifyProduct shopifyProduct : shopifyProducts){
                    // 2列のときは2つ、3列のときは3つ、セルにShopifyProductを設定して追加。
                    if(shopifyCell == null){
                        shopifyCell = new ShopifyCell();
                    }
                    shopifyCell.addShopifyProduct(shopifyProduct);
                    if(shopifyCell.getShopifyProducts().size() >= shopifyProductlistNumberOfColumns){
                        mShopifyCells.add(shopifyCell);
                        shopifyCell = null;
                    }
                }
                if(shopifyCell != null){
                    mShopifyCells.add(shopifyCell);
                }
                mShopifyAdapter.notifyDataSetChanged();
            }
            else{
                Log.d(TAG, "Failure " + ((GraphCallResult.Failure) result).getError());
                // Stops scroll paging; existing rows stay.
                mNetworkError = true;
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Maps the spinner position to the collection sort enum; any value outside 0 to 3 falls back
     * to CREATED.
     */
    private ProductCollectionSortKeys productCollectionSortKey(){
        ProductCollectionSortKeys productCollectionSortKey;
        switch (mSortKey){
            case 0:
                productCollectionSortKey = ProductCollectionSortKeys.CREATED;
                break;
            case 1:
                productCollectionSortKey = ProductCollectionSortKeys.BEST_SELLING;
                break;
            case 2:
                productCollectionSortKey = ProductCollectionSortKeys.PRICE;
                break;
            case 3:
                productCollectionSortKey = ProductCollectionSortKeys.TITLE;
                break;
            default:
                productCollectionSortKey = ProductCollectionSortKeys.CREATED;
                break;
        }
        return productCollectionSortKey;
    }

    /**
     * Store-wide counterpart of productCollectionSortKey; out-of-range values fall back to
     * CREATED_AT.
     */
    private ProductSortKeys productSortKey(){
        ProductSortKeys productSortKey;
        switch (mSortKey){
            case 0:
                productSortKey = ProductSortKeys.CREATED_AT;
                break;
            case 1:
                productSortKey = ProductSortKeys.BEST_SELLING;
                break;
            case 2:
                productSortKey = ProductSortKeys.PRICE;
                break;
            case 3:
                productSortKey = ProductSortKeys.TITLE;
                break;
            default:
                productSortKey = ProductSortKeys.CREATED_AT;
                break;
        }
        return productSortKey;
    }

    /**
     * Only the creation sort is reversed, so the newest products come first. Best-selling, price
     * and title keep the API's own order.
     */
    private boolean getReverseFlag(){
        if(mSortKey == 0){
            return true;
        }
        return false;
    }

    /**
     * Logs a view-item event under the list name "shopify_tab" only when id, title, min price and
     * URL are all non-empty. Otherwise it returns silently and sends nothing.
     */
    private void sendEvent(ShopifyProduct shopifyProduct){
        if(shopifyProduct.getProductId() == null || shopifyProduct.getProductId().length() == 0){
            return;
        }
        if(shopifyProduct.getTitle() == null || shopifyProduct.getTitle().length() == 0){
            return;
        }
        if(shopifyProduct.getPriceMinAmount() == null || shopifyProduct.getPriceMinAmount().length() == 0){
            return;
        }
        if(shopifyProduct.getOnlineStoreUrl() == null || shopifyProduct.getOnlineStoreUrl().length() == 0){
            return;
        }
        FirebaseManager.logViewItemEventForShopifyProductWithListName("shopify_tab", shopifyProduct.getProductId(), shopifyProduct.getTitle(), shopifyProduct.getPriceMinAmount(), shopifyProduct.getOnlineStoreUrl());
    }

    /**
     * A product without a store URL does nothing. When the link manager opens the URL outside the
     * app it returns true and the in-app view is skipped.
     */
    private void openWebViewWithURL(ShopifyProduct shopifyProduct){
        // 商品を選択したときの処理
        if (shopifyProduct.getOnlineStoreUrl() == null || shopifyProduct.getOnlineStoreUrl().length() == 0){
            return;
        }
        if(ASLExternalBrowserLinkManager.openExternalBrowserIfNeeded(getActivity(), shopifyProduct.getOnlineStoreUrl())){
            return;
        }
        showWebView(shopifyProduct);
    }

    /**
     * Opens the product page in the app, with back, share and bookmark buttons on and the logo
     * hidden. The product id and thumbnail go along with it.
     */
    private void showWebView(ShopifyProduct shopifyProduct) {
        // WebActivityを使って開く
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", shopifyProduct.getTitle());
        intent.putExtra("url", shopifyProduct.getOnlineStoreUrl());
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", shopifyProduct.getProductId());
        intent.putExtra("thumbnail", shopifyProduct.getImageUrl());
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }

    /**
     * Opens the configured cart URL with share and bookmark hidden and the logo shown. It does
     * nothing when app info or its Shopify settings are missing.
     */
    private void cartImageButtonPressed(){
        Log.d(TAG, "cartImageButtonPressed");
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if(appInfo == null || appInfo.getShopify() == null){
            return;
        }

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", appInfo.getShopify().getCartUrl());
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("thumbnail", "");
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", false);
        intent.putExtra("bookmarkButtonVisibility", false);
        intent.putExtra("logoImageVisibility", true);
        startActivity(intent);
    }
}
