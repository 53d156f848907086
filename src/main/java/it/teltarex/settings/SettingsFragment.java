/*
 * Shows the stored bookmarks and history in a sectioned list. onCreateView builds a
 * SectionListAdapter whose overrides read titles and thumbnails by casting entries to ASLPageItem.
 * onResume refills that adapter from makeRows, which checks app info and reads both stored lists.
 * A tap logs a view-item event chosen by the entry's kind, then opens the entry's link in
 * WebActivity with the bookmark button shown.
 */
package it.teltarex.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.SectionListAdapter;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.realm.ASLBookmark;
import it.teltarex.common.model.realm.ASLHistory;
import it.teltarex.common.model.realm.ASLPageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings tab. Lists the bookmarks, then the history, each newest first, unless app info turns
 * the bookmark and history function off. A tapped entry opens in WebActivity.
 */
public class SettingsFragment extends Fragment {
    private static final String TAG = "_SettingsFragment";

    private ListView mSettingsListView;
    /**
     * Created in onCreateView and refilled in onResume, which runs after the view exists in the
     * fragment lifecycle.
     */
    private SectionListAdapter mSettingsAdapter;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        mSettingsListView = view.findViewById(R.id.settingsListView);
        // Starts empty; its rows come only from onResume.
        mSettingsAdapter = new SectionListAdapter(getActivity(), new ArrayList<Object>()) {
            @Override
            protected String getEntryTitle(Object entry) {
                return ((ASLPageItem) entry).getTitle();
            }

            @Override
            protected String getEntryImageUrl(Object entry) {
                return ((ASLPageItem) entry).getThumbnail();
            }
        };
        mSettingsListView.setAdapter(mSettingsAdapter);
        mSettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row that is not an ASLBookmark is logged as history.
                Object row = parent.getItemAtPosition(position);
                ASLPageItem item = (ASLPageItem) row;
                if (row instanceof ASLBookmark) {
                    Log.d(TAG, "onItemClick bookmark");
                    // A null article key or product id is sent as "", while the title and link are
                    // passed unchanged.
                    FirebaseManager.logViewItemEventForBookmarkWithArticleKey(emptyIfNull(item.getArticleKey()), emptyIfNull(item.getProductId()), item.getTitle(), item.getLink());
                } else {
                    Log.d(TAG, "onItemClick history");
                    FirebaseManager.logViewItemEventForHistoryWithArticleKey(emptyIfNull(item.getArticleKey()), emptyIfNull(item.getProductId()), item.getTitle(), item.getLink());
                }
                // Logging has already happened here, so an entry with an empty link is still
                // logged even though showWebView then opens nothing.
                showWebView(item);
            }
        });

        return view;
    }

    /**
     * The lists are read again on every resume, so an entry added in WebActivity shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clearing and adding all rows rebuilds the list, so entries deleted elsewhere also
        // disappear on return.
        mSettingsAdapter.clear();
        mSettingsAdapter.addAll(makeRows());
    }

    /**
     * Rows are section titles (String), bookmarks and history entries. A section without entries
     * gets no title row.
     */
    private List<Object> makeRows() {
        List<Object> rows = new ArrayList<>();
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        // Only an explicit TRUE turns the lists off. Missing app info, missing settings or a null
        // flag leave them shown. When off, the empty result leaves the list blank.
        if (appInfo != null && appInfo.getSettings() != null && Boolean.TRUE.equals(appInfo.getSettings().getFunctionBookmarkHistoryDisabled())) {
            return rows;
        }

        List<ASLBookmark> bookmarks = ASLBookmark.findAll();
        // With no bookmarks and three history entries, the rows are four: the history title, then
        // the three entries.
        if (bookmarks.size() > 0) {
            rows.add(getString(R.string.View_Settings_Bookmark));
            rows.addAll(bookmarks);
        }

        List<ASLHistory> histories = ASLHistory.findAll();
        if (histories.size() > 0) {
            rows.add(getString(R.string.View_Settings_History));
            rows.addAll(histories);
        }
        return rows;
    }

    /**
     * Keeps null out of the intent extras and the logged values.
     */
    private String emptyIfNull(String string) {
        return string != null ? string : "";
    }

    /**
     * The key, product id, title and link let WebActivity show whether the page is bookmarked.
     */
    private void showWebView(ASLPageItem item) {
        // An entry without a link starts no activity.
        if (item.getLink() == null || item.getLink().length() == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", emptyIfNull(item.getTitle()));
        intent.putExtra("url", item.getLink());
        intent.putExtra("articleKey", emptyIfNull(item.getArticleKey()));
        intent.putExtra("productId", emptyIfNull(item.getProductId()));
        intent.putExtra("thumbnail", emptyIfNull(item.getThumbnail()));
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        // The bookmark button is shown here, unlike for portal links, so the page can be
        // bookmarked or unbookmarked from WebActivity.
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }
}
