/*
 * Builds the link tab's list from the locally stored app info and opens items when they are
 * tapped. onCreateView has makeRows flatten the menu sections into a mixed list of title strings
 * and MenuItem rows. That list goes to a SectionListAdapter, whose overrides read a MenuItem's
 * title and image, and a click listener reacts only to MenuItem rows. A tap goes through
 * openWebViewWithURL. It logs the event, lets ASLExternalBrowserLinkManager take the link when it
 * chooses to, and otherwise starts WebActivity.
 */
package it.teltarex.link;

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
        // The rows are built once, here. A later change to the stored app info shows only when the
        // view is created again.
        mLinkListView.setAdapter(new SectionListAdapter(getActivity(), makeRows()) {
            @Override
            protected String getEntryTitle(Object entry) {
                // The non-String rows from makeRows are all MenuItem objects, so this cast holds
                // for item rows.
                return ((MenuItem) entry).getTitle();
            }

            @Override
            protected String getEntryImageUrl(Object entry) {
                return ((MenuItem) entry).getImageUrl();
            }
        });
        mLinkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = parent.getItemAtPosition(position);
                // Title rows are Strings, so taps on them are ignored.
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
        // Any missing level along the menu.link.sections path returns an empty list instead of
        // failing.
        if (appInfo == null) return rows;
        if (appInfo.getMenu() == null) return rows;
        if (appInfo.getMenu().getLink() == null) return rows;
        if (appInfo.getMenu().getLink().getSections() == null) return rows;

        for (MenuSection section : appInfo.getMenu().getLink().getSections()) {
            // Example: sections [{title "News", 2 items}, {title "", 1 item}] give the rows
            // "News", item, item, item, which is four rows.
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
        // With a null or empty link, nothing is logged and nothing is opened.
        if (item.getLink() == null || item.getLink().length() == 0) {
            return;
        }
        // Logging happens before the browser check, so taps that end in an external browser are
        // logged too.
        FirebaseManager.logViewItemEventForLinkWithTitle(item.getTitle(), item.getLink());
        // A true result means the link went to an external browser, so the in-app page is skipped.
        if (ASLExternalBrowserLinkManager.openExternalBrowserIfNeeded(getActivity(), item.getLink())) {
            return;
        }
        showWebView(item);
    }

    private void showWebView(MenuItem item) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // A null title is sent as an empty string. The article key, product id and thumbnail
        // extras are sent as empty strings rather than left out, and the bookmark button is
        // hidden.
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
}
