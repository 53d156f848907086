/*
 * Shows one hero banner image and opens its link on tap. newInstance copies the link, media type
 * and media URL of a HeroSectionItem into the arguments, and onCreate restores them. onCreateView
 * loads the image with Picasso, scaled to fill the view and center-cropped. A tap first logs an
 * analytics event for the link, then either lets the external-browser manager handle it or starts
 * WebActivity; with a null or empty link, a tap does nothing.
 */
package it.teltarex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.ASLExternalBrowserLinkManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.HeroSectionItem;

public class HeroFragment extends Fragment {
    private static final String TAG = "_HeroFragment";

    private static final String LINK = "link";
    private static final String MEDIA_TYPE = "mediaType";
    private static final String MEDIA_URL = "mediaUrl";

    private String mLink;
    private String mMediaType;
    private String mMediaUrl;

    /**
     * Only strings from the item are stored, so the fragment can be re-created from its arguments
     * alone.
     */
    public static HeroFragment newInstance(HeroSectionItem heroSectionItem) {
        HeroFragment heroFragment = new HeroFragment();
        Bundle args = new Bundle();
        args.putString(LINK, heroSectionItem.getLink());
        args.putString(MEDIA_TYPE, heroSectionItem.getMediaType());
        args.putString(MEDIA_URL, heroSectionItem.getMediaUrl());
        heroFragment.setArguments(args);
        return heroFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLink = getArguments().getString(LINK);
            mMediaType = getArguments().getString(MEDIA_TYPE);
            mMediaUrl = getArguments().getString(MEDIA_URL);
        }
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hero, container, false);

        ImageView imageView = view.findViewById(R.id.imageView);
        Picasso.get().load(mMediaUrl).fit().centerCrop().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent();
                openWebViewWithURL();
            }
        });

        return view;
    }

    private void sendEvent() {
        if (mLink == null || mLink.length() == 0) {
            return;
        }
        FirebaseManager.logViewItemEventForHeroHeaderWithURL(mLink);
    }

    private void openWebViewWithURL() {
        if (mLink == null || mLink.length() == 0) {
            return;
        }
        // A true result means the link manager opened the link itself, so the in-app web view is
        // skipped.
        if (ASLExternalBrowserLinkManager.openExternalBrowserIfNeeded(getActivity(), mLink)) {
            return;
        }
        showWebView();
    }

    /**
     * Unlike article rows, the web view opens with an empty title and article key, no thumbnail,
     * and the bookmark button hidden.
     */
    private void showWebView() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", mLink);
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", false);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }
}
