package it.teltarex.web;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import it.teltarex.R;
import it.teltarex.common.manager.ASLAppManager;
import it.teltarex.common.manager.ASLExternalBrowserLinkManager;
import it.teltarex.util.ASLWebUtil;

/**
 * Web tab. Shows the tab's link, flagged and with the app's user agent as WebActivity does.
 * MainActivity hands it the back key (onKeyDown) and the re-tap of its selected icon
 * (goToBackHome).
 */
public class WebFragment extends Fragment {
    private static final String TAG = "_WebFragment";

    private static final String LINK = "link";

    private String mLink;
    private String mFirstUrl;
    private WebView mWebView;

    public static WebFragment newInstance(String link) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(LINK, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLink = getArguments().getString(LINK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);

        mWebView = view.findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String userAgent = webSettings.getUserAgentString() + "/" + ASLAppManager.getUserAgentString();
        webSettings.setUserAgentString(userAgent);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading " + url);
                return ASLExternalBrowserLinkManager.openExternalBrowserIfNeeded(getActivity(), url);
            }
        });

        // A web tab without a link stays blank.
        if (mLink != null && mLink.length() > 0) {
            mFirstUrl = ASLWebUtil.addTeltarexFlagForURL(mLink);
            mWebView.loadUrl(mFirstUrl);
        }

        return view;
    }

    /**
     * Back key from MainActivity: one step back in the page history, if there is one.
     */
    public void onKeyDown() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * Loads the tab's own link again.
     */
    public void goToBackHome() {
        if (mWebView == null || mFirstUrl == null) return;
        mWebView.loadUrl(mFirstUrl);
    }
}
