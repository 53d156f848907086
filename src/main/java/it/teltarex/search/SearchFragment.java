/*
 * Hosts a search box and, in a child container, an ArticleFragment created with "?limit=45" and
 * "tab_search". Submitting text normalizes it in search() and passes the words to that child's
 * search method; typing alone runs nothing. The child is found by its tag both when it is added
 * and when searching, so the one restored after recreation is reused rather than duplicated.
 */
package it.teltarex.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import it.teltarex.R;
import it.teltarex.home.ArticleFragment;

/**
 * Search tab: a search box above an ArticleFragment that stays empty until words are submitted.
 */
public class SearchFragment extends Fragment {
    private static final String TAG = "_SearchFragment";
    /**
     * The tag under which the child ArticleFragment is added and looked up; onViewCreated and
     * search must use the same one.
     */
    private static final String ARTICLE_FRAGMENT_TAG = "articleFragment";

    private SearchView mSearchView;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SearchFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mSearchView = view.findViewById(R.id.searchView);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Focus leaves the search box once the query is sent. Returning true marks the
                // submit as handled.
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling, so no
                // search runs while typing.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this check a recreated view would stack a second ArticleFragment over the one
        // the child manager restores under the same tag.
        if (getChildFragmentManager().findFragmentByTag(ARTICLE_FRAGMENT_TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, ArticleFragment.newInstance(0, "?limit=45", "tab_search", true), ARTICLE_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Full-width spaces count as spaces. A box of spaces only searches nothing.
     */
    private void search(String query) {
        if (query == null) {
            return;
        }
        String words = query.replace("　", " ").trim();
        Log.d(TAG, "words = " + words);
        if (words.length() == 0) {
            return;
        }
        ArticleFragment articleFragment = (ArticleFragment) getChildFragmentManager().findFragmentByTag(ARTICLE_FRAGMENT_TAG);
        // Nothing is searched while the child has no view yet, for example before its add
        // transaction has run.
        if (articleFragment == null || articleFragment.getView() == null) {
            return;
        }
        articleFragment.search(words);
    }
}
