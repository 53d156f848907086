package it.teltarex.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.teltarex.R;

/**
 * Home tab: the article list (an ArticleFragment child) inside a pull-to-refresh.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "_HomeFragment";
    private static final String ARTICLE_FRAGMENT_TAG = "articleFragment";

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The direct child is a FrameLayout that never scrolls, so the pull is allowed only when
        // the article list is at its top.
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                View listView = parent.findViewById(R.id.articlelistView);
                return listView != null && listView.getVisibility() == View.VISIBLE && listView.canScrollVertically(-1);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child stays in the child fragment manager when this view is rebuilt, so it is added once.
        if (getChildFragmentManager().findFragmentByTag(ARTICLE_FRAGMENT_TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, ArticleFragment.newInstance(0, "?limit=45", "tab_articleList", false), ARTICLE_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        ArticleFragment articleFragment = (ArticleFragment) getChildFragmentManager().findFragmentByTag(ARTICLE_FRAGMENT_TAG);
        if (articleFragment == null || articleFragment.getView() == null) {
            endRefresh();
            return;
        }
        articleFragment.refresh();
    }

    /**
     * Called by the ArticleFragment when the reload it started has finished or failed.
     */
    public void endRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
