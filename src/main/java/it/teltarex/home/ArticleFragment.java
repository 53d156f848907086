/*
 * Shows one page of the article list. The fragment is built from a position, an API query, a
 * category and a search flag. It reads app settings, fetches articles from the /articles endpoint
 * with OkHttp and turns each response into ArticleCell rows for ArticleAdapter. Paging is cursor
 * based: scrolling to the end of the list requests the next page with the last cursor, until the
 * server returns an empty cursor. The scroll listener, refresh, search and the response handlers
 * share mLoading, mResetCount and mRefresh, so only one request runs at a time and stale answers
 * are dropped. Tapping a row logs an analytics event and opens the link in an external browser or
 * in WebActivity.
 */
package it.teltarex.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import it.teltarex.MainThreadCallback;
import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.consts.ASLConst;
import it.teltarex.common.manager.ASLAPIManager;
import it.teltarex.common.manager.ASLExternalBrowserLinkManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.Adunit;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.HeroSection;
import it.teltarex.common.model.api.app_info.HeroSectionItem;
import it.teltarex.common.model.api.articles.AdItem;
import it.teltarex.common.model.api.articles.ArticleItem;
import it.teltarex.common.model.api.articles.Articles;
import it.teltarex.common.model.article.ArticleCell;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ArticleFragment extends Fragment {
    private static final String TAG = "_ArticleFragment";

    private static final String POSITION = "position";
    private static final String API_QUERY = "apiQuery";
    private static final String CATEGORY = "category";
    private static final String SEARCH = "search";

    /**
     * Position among the parent's pages. Hero cells are added only on position 0, and only outside
     * search.
     */
    private int mPosition;
    private String mApiQuery;
    private String mCategory;
    /**
     * When true, the list starts empty and loads only after search() builds a query.
     */
    private Boolean mSearch;
    private AdView mAdView;
    private ListView mArticlelistView;
    private ArticleAdapter mArticleAdapter;
    private View mArticleListFooterView;
    /**
     * The adapter shares this list. Because it is a field, it survives view re-creation, so a
     * rebuilt view reuses the pages already loaded instead of fetching again.
     */
    private List<ArticleCell> mArticleCells = new ArrayList<>();
    /**
     * Cursor for the next page. It is empty both before the first page and after the last one, and
     * onScroll pages only when it is non-empty.
     */
    private String mNextCursor = "";
    private boolean mLoading = false;
    /**
     * Set by refresh(). The next response handler clears it and ends the parent's refresh
     * indicator.
     */
    private boolean mRefresh = false;
    /**
     * Set by a failed request or an unparsable body, and cleared only by a successful parse. While
     * it is set, scrolling to the end no longer requests pages.
     */
    private boolean mNetworkError = false;
    private TextView mMessageTextView;
    /**
     * Banner ad unit id. When it is empty no AdView is created, and the scroll listener checks it
     * before touching mAdView, which is null then.
     */
    private String mAdunitId = "";
    /**
     * Counts resetData calls. A request answers only while the count it started under holds, so a
     * reset drops the request that it overtook.
     */
    private int mResetCount = 0;

    /**
     * The arguments go into a Bundle so the framework can restore them when it re-creates the
     * fragment; onCreate reads them back.
     */
    public static ArticleFragment newInstance(int position, String apiQuery, String category, Boolean search) {
        ArticleFragment articleFragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putString(API_QUERY, apiQuery);
        args.putString(CATEGORY, category);
        args.putBoolean(SEARCH, search);
        articleFragment.setArguments(args);
        return articleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(POSITION);
            mApiQuery = getArguments().getString(API_QUERY);
            mCategory = getArguments().getString(CATEGORY);
            mSearch = getArguments().getBoolean(SEARCH);
        }
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView:" + mCategory);
        View view = inflater.inflate(R.layout.fragment_article, container, false);

        mArticlelistView = view.findViewById(R.id.articlelistView);
        mMessageTextView = view.findViewById(R.id.messageTextView);

        // Site name, author and date stay hidden when no app info or settings are stored.
        Boolean articleShowSiteName = false;
        Boolean articleShowAuthor = false;
        Boolean articleShowPubDate = false;
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo != null && appInfo.getSettings() != null) {
            articleShowSiteName = appInfo.getSettings().getArticleShowSiteName();
            articleShowAuthor = appInfo.getSettings().getArticleShowAuthor();
            articleShowPubDate = appInfo.getSettings().getArticleShowPubDate();
        }

        // Must run before the scroll listener and the ad block below, because both read mAdunitId.
        setupAdunitId(appInfo);

        mArticleAdapter = new ArticleAdapter(getActivity(), mArticleCells, articleShowSiteName, articleShowAuthor, articleShowPubDate, new ArticleAdapter.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(View view, ArticleItem articleItem) {
                Log.d(TAG, "onSelectedItem");
                sendEvent(articleItem);
                openWebViewWithURL(articleItem);
            }
        });

        mArticlelistView.setAdapter(mArticleAdapter);
        mArticlelistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the bottom banner while the list moves and shows it again once scrolling
                // stops.
                if (!mAdunitId.equals("")) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        mAdView.setVisibility(View.VISIBLE);
                    } else {
                        mAdView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0) {
                    return;
                }
                if (mNetworkError) {
                    return;
                }
                // True when the last visible row is the last row, e.g. first 10 plus 5 visible
                // equals a total of 15. It holds on every scroll callback at the end, and the
                // mLoading check in getArticles stops repeated requests.
                if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    Log.d(TAG, "onScroll list end");
                    if (!mNextCursor.equals("")) {
                        getArticles();
                    }
                }
            }
        });

        setUpListFooter();

        // A search page stays empty until search() is called. A normal page fetches only when it
        // has no cells yet, so a re-created view keeps its earlier pages.
        if (!mSearch) {
            if (mArticleCells.size() == 0) {
                getArticles();
            }
        }

        // The banner is added in code, pinned to the bottom of the RelativeLayout, and loaded with
        // a default AdRequest.
        if (!mAdunitId.equals("")) {
            mAdView = new AdView(getActivity());
            mAdView.setAdUnitId(mAdunitId);
            mAdView.setAdSize(AdSize.BANNER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mAdView.setLayoutParams(layoutParams);
            RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
            relativeLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        return view;
    }

    private void setupAdunitId(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }

        if (appInfo.getAdmob() == null) {
            return;
        }

        // Takes the first ad unit of type banner_articlelist_bottom for the android platform that
        // has a non-null id. Without a match, mAdunitId stays empty and no banner is shown.
        for (Adunit adunit : appInfo.getAdmob().getAdunits()) {
            if (adunit.getAdUnitType().equals("banner_articlelist_bottom")) {
                if (adunit.getAdunitPlatform().equals("android")) {
                    if (adunit.getAdunitId() != null) {
                        mAdunitId = adunit.getAdunitId();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The footer is the loading indicator. It is visible during a request and INVISIBLE otherwise,
     * so it keeps its space at the end of the list.
     */
    private void setUpListFooter() {
        mArticleListFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_article, null);
        mArticlelistView.addFooterView(mArticleListFooterView);
        mArticleListFooterView.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the pages and the cursor so the next getArticles starts from the first page. Clearing
     * mLoading lets that call go out at once, and bumping the counter makes any pending request
     * discard its answer. mNetworkError is not changed here.
     */
    private void resetData() {
        mArticleCells.clear();
        mNextCursor = "";
        mLoading = false;
        mResetCount++;
        mArticleAdapter.setArticleCells(mArticleCells);
        mArticleAdapter.notifyDataSetChanged();
    }

    private void getArticles() {
        if (mLoading) {
            return;
        }

        Log.d(TAG, "[API] GET /articles start");
        // Set before the request is sent, and cleared in the response handlers or by resetData,
        // after which a search starts over. This keeps overlapping scroll and refresh calls from
        // sending a second request.
        mLoading = true;
        mArticleListFooterView.setVisibility(View.VISIBLE);
        mMessageTextView.setVisibility(View.GONE);

        URL url = null;
        try {
            // mApiQuery is expected to start with '?', so the cursor joins as one more parameter.
            // For example, a search first page requests .../articles?limit=45&free_word=x&cursor=.
            url = new URL(getString(R.string.ASLInfo_API_URL) + "/articles" + mApiQuery + "&cursor=" + mNextCursor);
            Log.d(TAG, url.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        Request request = ASLAPIManager.makeGetRequest(url, getResources());
        OkHttpClient client = new OkHttpClient();
        // Captured so the handlers can compare it with mResetCount when the answer arrives.
        final int resetCount = mResetCount;
        client.newCall(request).enqueue(new MainThreadCallback() {
            @Override
            public void onError(Exception exception) {
                // Dropped when a reset overtook the request or the fragment is gone.
                if (resetCount != mResetCount || !isAdded()) return;
                Log.d(TAG, "[API] GET /articles failure");
                Log.d(TAG, String.valueOf(exception.getMessage()));
                getArticlesError();
            }

            @Override
            public void onSuccess(String body) {
                // Same stale-answer and detached check as in onError, so no view is touched after
                // a reset or once the fragment has left its activity.
                if (resetCount != mResetCount || !isAdded()) return;
                Log.d(TAG, "[API] GET /articles success");
                Log.d(TAG, body);
                getArticlesSuccess(body);
            }
        });
    }

    /**
     * Rows already loaded stay visible after a failed page; the error message replaces the list
     * only when nothing has loaded.
     */
    private void getArticlesError() {
        mLoading = false;
        mNetworkError = true;
        mArticleListFooterView.setVisibility(View.INVISIBLE);
        if (mRefresh) {
            mRefresh = false;
            // The cast requires the parent to be a HomeFragment. refresh() is the only place that
            // sets mRefresh.
            HomeFragment homeFragment = (HomeFragment) getParentFragment();
            homeFragment.endRefresh();
        }
        if (mArticleCells.size() == 0) {
            mArticlelistView.setVisibility(View.GONE);
            mMessageTextView.setText(R.string.View_Articles_Error);
            mMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    private void getArticlesSuccess(String body) {
        mLoading = false;
        if (mRefresh) {
            mRefresh = false;
            HomeFragment homeFragment = (HomeFragment) getParentFragment();
            homeFragment.endRefresh();
        }
        mArticleListFooterView.setVisibility(View.INVISIBLE);
        mArticlelistView.setVisibility(View.VISIBLE);
        Articles articles = null;
        // A body that Gson cannot parse is handled like a failed request. Here, though, the list
        // is hidden and the error shown even when earlier pages are loaded.
        try {
            articles = new Gson().fromJson(
                    body,
                    Articles.class
            );
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
            mNetworkError = true;
            mArticlelistView.setVisibility(View.GONE);
            mMessageTextView.setText(R.string.View_Articles_Error);
            mMessageTextView.setVisibility(View.VISIBLE);
            return;
        }
        mNetworkError = false;

        // A missing or empty cursor ends paging. A page with no items shows the no-data message
        // but still goes through makeArticleCells, which may add hero cells.
        mNextCursor = (articles != null && articles.getArticle() != null) ? articles.getArticle().getCursor() : "";
        if (articles == null || articles.getArticle() == null || articles.getArticle().getItems() == null || articles.getArticle().getItems().size() == 0) {
            mMessageTextView.setText(R.string.View_Articles_NoData);
            mMessageTextView.setVisibility(View.VISIBLE);
        }

        makeArticleCells(articles);
    }

    private void makeArticleCells(Articles articles) {
        setupHero();

        // The layout comes from a string resource, and any value other than Wide, List or Grid
        // falls back to the thumbnail-based Auto layout. Each builder appends to mArticleCells, so
        // pages accumulate.
        switch (getString(R.string.ASLInfo_App_ArticleLayoutType)) {
            case "Wide":
                makeArticleCellsWide(articles);
                break;
            case "List":
                makeArticleCellsList(articles);
                break;
            case "Grid":
                makeArticleCellsGrid(articles);
                break;
            default:
                makeArticleCellsAuto(articles);
                break;
        }

        mArticleAdapter.setArticleCells(mArticleCells);
        mArticleAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one hero cell per configured section ahead of the first page's articles. This method
     * runs for every page, so the empty-list check keeps later pages from adding the hero cells
     * again.
     */
    private void setupHero() {
        if (mSearch) {
            return;
        }

        if (mPosition != 0) {
            return;
        }

        if (mArticleCells.size() != 0) {
            return;
        }

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null) {
            return;
        }

        if (appInfo.getHero() == null) {
            return;
        }

        if (appInfo.getHero().getSections() == null) {
            return;
        }

        for (HeroSection section : appInfo.getHero().getSections()) {
            ArticleCell articleCell = new ArticleCell();
            articleCell.setType(ASLConst.kASL_App_ArticleLayoutType_Hero);
            articleCell.setHeroSection(section);
            mArticleCells.add(articleCell);
            Log.d(TAG, "height = " + section.getHeight());
            Log.d(TAG, "width = " + section.getWidth());
            Log.d(TAG, "interval = " + section.getInterval());

            for (HeroSectionItem item : section.getItems()) {
                Log.d(TAG, "media type = " + item.getMediaType());
                Log.d(TAG, "link = " + item.getLink());
                Log.d(TAG, "media url = " + item.getMediaUrl());
            }
        }
    }

    /**
     * One Wide cell per item, appended after the existing cells.
     */
    private void makeArticleCellsWide(Articles articles) {
        if (articles == null || articles.getArticle() == null || articles.getArticle().getItems() == null) return;
        for (ArticleItem articleItem : articles.getArticle().getItems()) {
            ArticleCell articleCell = new ArticleCell();
            articleCell.setType(ASLConst.kASL_App_ArticleLayoutType_Wide);
            articleCell.addArticleItem(articleItem);
            mArticleCells.add(articleCell);
        }
    }

    /**
     * One List cell per item, appended after the existing cells.
     */
    private void makeArticleCellsList(Articles articles) {
        if (articles == null || articles.getArticle() == null || articles.getArticle().getItems() == null) return;
        for (ArticleItem articleItem : articles.getArticle().getItems()) {
            ArticleCell articleCell = new ArticleCell();
            articleCell.setType(ASLConst.kASL_App_ArticleLayoutType_List);
            articleCell.addArticleItem(articleItem);
            mArticleCells.add(articleCell);
        }
    }

    /**
     * On the first page, the first item gets its own cell of the type the Wide layout uses. The
     * rest are paired two per cell, and an odd last item stays alone in a List cell. Example: 6
     * items give [0], [1,2], [3,4], [5]. A pending unpaired item is never carried into the next
     * page, and later pages start pairing from their first item.
     */
    private void makeArticleCellsGrid(Articles articles) {
        if (articles == null || articles.getArticle() == null || articles.getArticle().getItems() == null) return;
        int index = 0;
        ArticleCell tmpArticleCell = null;
        for (ArticleItem articleItem : articles.getArticle().getItems()) {
            // True only when no hero cells were added first, so on position 0 with hero sections
            // the first item is paired like the rest.
            if (index == 0 && mArticleCells.size() == 0) {
                ArticleCell articleCell = new ArticleCell();
                articleCell.setType(ASLConst.kASL_App_ArticleLayoutType_Wide);
                articleCell.addArticleItem(articleItem);
                mArticleCells.add(articleCell);
                tmpArticleCell = null;
            } else {
                // First half of a pair: a List cell held back until a second item arrives.
                if (tmpArticleCell == null) {
                    tmpArticleCell = new ArticleCell();
                    tmpArticleCell.setType(ASLConst.kASL_App_ArticleLayoutType_List);
                    tmpArticleCell.addArticleItem(articleItem);
                } else {
                    tmpArticleCell.setType(ASLConst.kASL_App_ArticleLayoutType_Grid);
                    tmpArticleCell.addArticleItem(articleItem);
                    mArticleCells.add(tmpArticleCell);
                    tmpArticleCell = null;
                }
            }
            index++;
        }
        if (tmpArticleCell != null) {
            mArticleCells.add(tmpArticleCell);
        }
    }

    /**
     * Chooses cell types from thumbnails. Items with a thumbnail pair into Grid cells, while an
     * item without one always gets its own List cell and closes any open pair. Example after hero
     * cells, where A, B, D, E and F have thumbnails and C has none: Wide[A], List[B], List[C],
     * Grid[D,E], List[F].
     */
    private void makeArticleCellsAuto(Articles articles) {
        if (articles == null) {
            return;
        }

        if (articles.getArticle() == null) {
            return;
        }

        if (articles.getArticle().getItems() == null) {
            return;
        }

        int index = 0;
        ArticleCell tmpArticleCell = null;
        for (ArticleItem articleItem : articles.getArticle().getItems()) {
            // The first page follows nothing but the hero cells.
            if (index == 0 && (mArticleCells.size() == 0 || mArticleCells.get(mArticleCells.size() - 1).getType() == ASLConst.kASL_App_ArticleLayoutType_Hero)) {
                // wide, or list when there is no thumbnail
                ArticleCell articleCell = new ArticleCell();
                if (articleItem.getThumbnail() != null && !articleItem.getThumbnail().equals("")) {
                    articleCell.setType(ASLConst.kASL_App_ArticleLayoutType_Wide);
                } else {
                    articleCell.setType(ASLConst.kASL_App_ArticleLayoutType_List);
                }
                articleCell.addArticleItem(articleItem);
                mArticleCells.add(articleCell);
                tmpArticleCell = null;
            } else {
                if (tmpArticleCell == null) {
                    // list, kept open for pairing when it has a thumbnail
                    tmpArticleCell = new ArticleCell();
                    tmpArticleCell.setType(ASLConst.kASL_App_ArticleLayoutType_List);
                    tmpArticleCell.addArticleItem(articleItem);
                    if (articleItem.getThumbnail() == null || articleItem.getThumbnail().equals("")) {
                        mArticleCells.add(tmpArticleCell);
                        tmpArticleCell = null;
                    }
                } else {
                    if (articleItem.getThumbnail() != null && !articleItem.getThumbnail().equals("")) {
                        // half
                        tmpArticleCell.setType(ASLConst.kASL_App_ArticleLayoutType_Grid);
                        tmpArticleCell.addArticleItem(articleItem);
                        mArticleCells.add(tmpArticleCell);
                    } else {
                        // list
                        mArticleCells.add(tmpArticleCell);
                        ArticleCell articleCell = new ArticleCell();
                        articleCell.setType(ASLConst.kASL_App_ArticleLayoutType_List);
                        articleCell.addArticleItem(articleItem);
                        mArticleCells.add(articleCell);
                    }
                    tmpArticleCell = null;
                }
            }
            index++;
        }
        // A trailing unpaired item that has a thumbnail is added alone as a List cell; it is not
        // carried into the next page.
        if (tmpArticleCell != null) {
            mArticleCells.add(tmpArticleCell);
        }
    }

    private String getAdType(Articles articles, int index) {
        for (AdItem adItem : articles.getAd().getItems()) {
            if (index == adItem.getIndex()) {
                return adItem.getType();
            }
        }
        return null;
    }

    /**
     * Logs an analytics view event with the key, title, category, date and link, but only when
     * both the title and the link are non-empty.
     */
    private void sendEvent(ArticleItem articleItem) {
        if (articleItem.getTitle() == null || articleItem.getTitle().length() == 0) {
            return;
        }
        if (articleItem.getLink() == null || articleItem.getLink().length() == 0) {
            return;
        }
        FirebaseManager.logViewItemEventWithKey(articleItem.getKey(), articleItem.getTitle(), mCategory, articleItem.getPubDate(), articleItem.getLink());
    }

    private void openWebViewWithURL(ArticleItem articleItem) {
        if (articleItem.getLink() == null || articleItem.getLink().length() == 0) {
            return;
        }
        // A true result means the link manager handled the link itself, so the in-app web view is
        // skipped.
        if (ASLExternalBrowserLinkManager.openExternalBrowserIfNeeded(getActivity(), articleItem.getLink())) {
            return;
        }
        showWebView(articleItem);
    }

    /**
     * WebActivity gets the article's title, link, key and thumbnail, with the back, share and
     * bookmark buttons shown and the logo hidden; productId is passed empty.
     */
    private void showWebView(ArticleItem articleItem) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", articleItem.getTitle());
        intent.putExtra("url", articleItem.getLink());
        intent.putExtra("articleKey", articleItem.getKey());
        intent.putExtra("productId", "");
        intent.putExtra("thumbnail", articleItem.getThumbnail());
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }

    public void search(String searchWord) {
        Log.d(TAG, "searchWord = " + searchWord);
        resetData();
        mApiQuery = "?limit=45";
        String[] words = searchWord.replace("　", " ").split(" ");
        for (String word : words) {
            mApiQuery += "&free_word=" + Uri.encode(word);
        }
        Log.d(TAG, "mApiQuery = " + mApiQuery);
        getArticles();
    }

    /**
     * While a request is in flight, only mRefresh is set: that request's handler ends the parent's
     * refresh indicator, and no reset happens. Otherwise the list is cleared and the first page is
     * fetched.
     */
    public void refresh() {
        Log.d(TAG, "refresh!!!!");
        mRefresh = true;
        if (mLoading) {
            return;
        }
        resetData();
        getArticles();
    }
}
