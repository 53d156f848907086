package it.teltarex.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.realm.ASLBookmark;
import it.teltarex.common.model.realm.ASLHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings tab. Lists the bookmarks, then the history, each newest first, unless app info turns
 * the bookmark and history function off. A tapped entry opens in WebActivity.
 */
public class SettingsFragment extends Fragment {
    private static final String TAG = "_SettingsFragment";

    private ListView mSettingsListView;
    private SettingsAdapter mSettingsAdapter;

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
        mSettingsAdapter = new SettingsAdapter(getActivity(), new ArrayList<Object>());
        mSettingsListView.setAdapter(mSettingsAdapter);
        mSettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = parent.getItemAtPosition(position);
                if (row instanceof ASLBookmark) {
                    Log.d(TAG, "onItemClick bookmark");
                    ASLBookmark bookmark = (ASLBookmark) row;
                    FirebaseManager.logViewItemEventForBookmarkWithArticleKey(emptyIfNull(bookmark.getArticleKey()), emptyIfNull(bookmark.getProductId()), bookmark.getTitle(), bookmark.getLink());
                    showWebView(bookmark.getTitle(), bookmark.getLink(), bookmark.getArticleKey(), bookmark.getProductId(), bookmark.getThumbnail());
                } else if (row instanceof ASLHistory) {
                    Log.d(TAG, "onItemClick history");
                    ASLHistory history = (ASLHistory) row;
                    FirebaseManager.logViewItemEventForHistoryWithArticleKey(emptyIfNull(history.getArticleKey()), emptyIfNull(history.getProductId()), history.getTitle(), history.getLink());
                    showWebView(history.getTitle(), history.getLink(), history.getArticleKey(), history.getProductId(), history.getThumbnail());
                }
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
        if (appInfo != null && appInfo.getSettings() != null && Boolean.TRUE.equals(appInfo.getSettings().getFunctionBookmarkHistoryDisabled())) {
            return rows;
        }

        List<ASLBookmark> bookmarks = ASLBookmark.findAll();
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

    private String emptyIfNull(String string) {
        return string != null ? string : "";
    }

    /**
     * The key, product id, title and link let WebActivity show whether the page is bookmarked.
     */
    private void showWebView(String title, String link, String articleKey, String productId, String thumbnail) {
        if (link == null || link.length() == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", emptyIfNull(title));
        intent.putExtra("url", link);
        intent.putExtra("articleKey", emptyIfNull(articleKey));
        intent.putExtra("productId", emptyIfNull(productId));
        intent.putExtra("thumbnail", emptyIfNull(thumbnail));
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }

    /**
     * Title rows use the ArrayAdapter's own text row (list_header_section); entries are built from
     * list_item_link_image with their thumbnail and title.
     */
    static class SettingsAdapter extends ArrayAdapter<Object> {
        private LayoutInflater mInflater;

        SettingsAdapter(Context context, List<Object> rows) {
            super(context, R.layout.list_header_section, R.id.titleTextView, rows);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof String ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return !(getItem(position) instanceof String);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Object row = getItem(position);
            if (row instanceof String) {
                return super.getView(position, convertView, parent);
            }
            String title;
            String thumbnail;
            if (row instanceof ASLBookmark) {
                title = ((ASLBookmark) row).getTitle();
                thumbnail = ((ASLBookmark) row).getThumbnail();
            } else {
                title = ((ASLHistory) row).getTitle();
                thumbnail = ((ASLHistory) row).getThumbnail();
            }
            View v = convertView != null ? convertView : mInflater.inflate(R.layout.list_item_link_image, parent, false);
            TextView titleTextView = v.findViewById(R.id.titleTextView);
            ImageView imageView = v.findViewById(R.id.imageView);
            titleTextView.setText(title);
            if (thumbnail != null && thumbnail.length() > 0) {
                Picasso.get().load(thumbnail).into(imageView);
            } else {
                Picasso.get().cancelRequest(imageView);
                imageView.setImageDrawable(null);
            }
            return v;
        }
    }
}
