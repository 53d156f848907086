package it.teltarex.link;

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
import it.teltarex.common.manager.ASLExternalBrowserLinkManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.MenuItem;
import it.teltarex.common.model.api.app_info.MenuSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Link tab. Lists the app info's menu.link sections: a title row for each section, then a row for
 * each of its items. A tapped item opens its link.
 */
public class LinkFragment extends Fragment {
    private static final String TAG = "_LinkFragment";

    private ListView mLinkListView;

    public static LinkFragment newInstance() {
        LinkFragment fragment = new LinkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);

        mLinkListView = view.findViewById(R.id.linkListView);
        mLinkListView.setAdapter(new LinkAdapter(getActivity(), makeRows()));
        mLinkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = parent.getItemAtPosition(position);
                if (row instanceof MenuItem) {
                    Log.d(TAG, "onItemClick");
                    openWebViewWithURL((MenuItem) row);
                }
            }
        });

        return view;
    }

    /**
     * Rows are section titles (String) and items (MenuItem), in app info order. A section without
     * a title gets no title row.
     */
    private List<Object> makeRows() {
        List<Object> rows = new ArrayList<>();
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null) return rows;
        if (appInfo.getMenu() == null) return rows;
        if (appInfo.getMenu().getLink() == null) return rows;
        if (appInfo.getMenu().getLink().getSections() == null) return rows;

        for (MenuSection section : appInfo.getMenu().getLink().getSections()) {
            if (section.getTitle() != null && section.getTitle().length() > 0) {
                rows.add(section.getTitle());
            }
            if (section.getItems() != null) {
                rows.addAll(section.getItems());
            }
        }
        return rows;
    }

    private void openWebViewWithURL(MenuItem item) {
        if (item.getLink() == null || item.getLink().length() == 0) {
            return;
        }
        FirebaseManager.logViewItemEventForLinkWithTitle(item.getTitle(), item.getLink());
        if (ASLExternalBrowserLinkManager.openExternalBrowserIfNeeded(getActivity(), item.getLink())) {
            return;
        }
        showWebView(item);
    }

    private void showWebView(MenuItem item) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", item.getTitle() != null ? item.getTitle() : "");
        intent.putExtra("url", item.getLink());
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("thumbnail", "");
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", false);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }

    /**
     * Title rows use the ArrayAdapter's own text row (list_header_section); item rows are built
     * from list_item_link_image.
     */
    static class LinkAdapter extends ArrayAdapter<Object> {
        private LayoutInflater mInflater;

        LinkAdapter(Context context, List<Object> rows) {
            super(context, R.layout.list_header_section, R.id.titleTextView, rows);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof MenuItem ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position) instanceof MenuItem;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (!(getItem(position) instanceof MenuItem)) {
                return super.getView(position, convertView, parent);
            }
            MenuItem item = (MenuItem) getItem(position);
            View v = convertView != null ? convertView : mInflater.inflate(R.layout.list_item_link_image, parent, false);
            TextView titleTextView = v.findViewById(R.id.titleTextView);
            ImageView imageView = v.findViewById(R.id.imageView);
            titleTextView.setText(item.getTitle());
            if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                Picasso.get().load(item.getImageUrl()).into(imageView);
            } else {
                Picasso.get().cancelRequest(imageView);
                imageView.setImageDrawable(null);
            }
            return v;
        }
    }
}
