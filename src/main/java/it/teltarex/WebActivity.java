/*
 * Shows one web page in a WebView, framed by a toolbar and a footer with share and bookmark
 * buttons. onCreate reads the intent extras first, hands URLs that checkExternal flags to
 * ASLExternalBrowserLinkManager and finishes, and otherwise builds the toolbar, WebView, share and
 * bookmark buttons and records a history entry. WebViewClient callbacks then drive the progress
 * bar, refresh button, title and share URL. The WebChromeClient handles full-screen custom views
 * and file picking, and keeps the page's file callback in mFilePathCallback until onActivityResult
 * answers it. mTitle and mShareUrl start from the extras, are replaced as pages finish, and are
 * read by sharing, bookmarks and history.
 */
package it.teltarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import it.teltarex.common.CameraPermission;
import it.teltarex.common.manager.ASLAppManager;
import it.teltarex.common.manager.ASLConversionManager;
import it.teltarex.common.manager.ASLExternalBrowserLinkManager;
import it.teltarex.common.manager.ASLKarteManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.realm.ASLBookmark;
import it.teltarex.common.model.realm.ASLHistory;
import it.teltarex.util.ASLWebUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WebActivity extends Activity {
    private static final String TAG = "_WebActivity";

    /**
     * Starts as the "title" extra and is replaced in onPageFinished by the page title, or the app
     * name when that is empty; share text, bookmarks and history read whichever value is current.
     */
    private String mTitle;
    private String mUrl;
    private String mArticleKey;
    private String mProductId;
    private String mThumbnail;
    /**
     * Boxed Booleans filled by getBooleanExtra, so they are never null once setParameter has run;
     * only the back button defaults to shown.
     */
    private Boolean mBackButtonVisibility;
    private Boolean mShareButtonVisibility;
    private Boolean mBookmarkButtonVisibility;
    private Boolean mLogoImageVisibility;
    private Boolean mCloseButtnVisibility;
    /**
     * The URL actually loaded, i.e. mUrl after ASLWebUtil.addTeltarexFlagForURL; onPageFinished
     * compares against it so the first page shares the unflagged mUrl.
     */
    private String mFirstUrl;
    private String mShareUrl;

    private Toolbar mToolbar;
    private RelativeLayout mFooterRelativeLayout;
    private RelativeLayout mRootView;
    private ImageButton mBackButton;
    private TextView mToolbarTitleTextView;
    private ImageButton mWebRefreshButton;
    private ProgressBar mProgressBar;
    private CustomWebView mWebView;
    /**
     * Set by onReceivedError and cleared at each onPageStarted; while true, onPageFinished leaves
     * the WebView hidden.
     */
    private boolean mNetworkError;
    private ImageButton mShareImageButton;
    private ImageButton mNormalBookmarkImageButton;
    private ImageButton mSelectedBookmarkImageButton;
    /**
     * The single pending file-chooser callback; each one must be answered once, with URIs or null,
     * and is cleared after answering.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Content URI the camera app is asked to write to; returned to the page when the chooser
     * result carries no URI of its own.
     */
    private Uri mImageUri;
    private static final int REQUEST_PERMISSIONS = 1000;
    private static final int REQUEST_SELECT_FILE_CODE = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        mRootView = findViewById(R.id.rootView);

        // Sets the app-wide AppCompat default night mode to off before any view setup.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Must run before checkExternal, which reads mUrl.
        setParameter();
        if (checkExternal(mUrl)){
            ASLExternalBrowserLinkManager.showExternalWebView(this,mUrl);
            // Finishing and returning here skips all setup, so no view or WebView field is bound
            // in this case.
            finish();
            return;
        }
        // mFooterRelativeLayout, used by the scroll callback registered in setupWebView, is only
        // bound later in setupShareImageButton; that callback fires on scrolling, after onCreate
        // has finished.
        setupToolbar();
        setupProgressBar();
        setupWebView();
        setupShareImageButton();
        setupBookmarkImageButton();
        // Runs once per activity start with the intent's title, before any page title is known.
        addHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView's processing that onPause paused.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        // Hides the spinner of a load that may still be running; the refresh button keeps its
        // state.
        stopProgressBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FILE_CODE) {
            if (mFilePathCallback != null) {
                // Stays null on cancel, which tells the WebView that no file was chosen.
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    // parseResult returns null when the result holds no URI, as after a capture
                    // written to EXTRA_OUTPUT, so the prepared mImageUri is returned instead.
                    results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    // カメラで新しい写真を撮影した場合、saveしたパスのURIを返却
                    if (results == null) {
                        results = new Uri[]{mImageUri};
                    }
                    mFilePathCallback.onReceiveValue(results);
                } else {
                    // resultCodeがActivity.RESULT_CANCELEDの場合nullでコールバック
                    mFilePathCallback.onReceiveValue(null);
                }
                // Cleared so a later showFileChooser does not answer this already used callback.
                mFilePathCallback = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history; only with no history left does it close the
            // activity.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish(); // exit the activity when there is no history in the WebView
            }
        }
        // Returns false even after finish(), so the default key handling also runs for back and
        // for every other key.
        return false;
    }

    private void setParameter(){
        mTitle = getIntent().getStringExtra("title");
        // mShareUrl and mUrl both start as the "url" extra; mShareUrl is later moved to the
        // current page URL.
        mShareUrl = mUrl = getIntent().getStringExtra("url");
        mArticleKey = getIntent().getStringExtra("articleKey");
        mProductId = getIntent().getStringExtra("productId");
        mThumbnail = getIntent().getStringExtra("thumbnail");
        mBackButtonVisibility = getIntent().getBooleanExtra("backButtonVisibility",true);
        mShareButtonVisibility = getIntent().getBooleanExtra("shareButtonVisibility",false);
        mBookmarkButtonVisibility = getIntent().getBooleanExtra("bookmarkButtonVisibility",false);
        mLogoImageVisibility = getIntent().getBooleanExtra("logoImageVisibility",false);
        mCloseButtnVisibility = getIntent().getBooleanExtra("closeButtnVisibility",false);
    }

    private boolean checkExternal(String url){
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            return true;
        }
        else if (url.startsWith("https://play.google.com/store/apps")) {
            return true;
        }
        else if (
                url.startsWith("http://line.me") ||
                        url.startsWith("https://line.me") ||
                        url.startsWith("http://social-plugins.line.me") ||
                        url.startsWith("https://social-plugins.line.me") ||
                        url.startsWith("http://www.facebook.com") ||
                        url.startsWith("https://www.facebook.com") ||
                        url.startsWith("http://m.facebook.com") ||
                        url.startsWith("https://m.facebook.com") ||
                        url.startsWith("http://twitter.com/intent") ||
                        url.startsWith("https://twitter.com/intent") ||
                        url.startsWith("http://www.instagram.com") ||
                        url.startsWith("https://www.instagram.com") ||
                        url.startsWith("http://apps.apple.com/") ||
                        url.startsWith("https://apps.apple.com/")
        ) {
            return true;
        }
        return false;
    }

    // setupToolbar WebView setup toolbar
    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);

        mBackButton = findViewById(R.id.backButton);
        // A hidden back button becomes INVISIBLE, not GONE, so it still takes up its space in the
        // toolbar.
        if(mBackButtonVisibility) {
            if(mCloseButtnVisibility) {
                // Only the drawable changes; a click still runs backButtonPressed and finishes.
                mBackButton.setBackgroundResource(R.drawable.close_button);
            }
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backButtonPressed();
                }
            });
        }else{
            mBackButton.setVisibility(View.INVISIBLE);
        }

        mToolbarTitleTextView = findViewById(R.id.toolbarTitle);
        // An empty title falls back to the app name until the first page finishes.
        if(mTitle.length() > 0) { mToolbarTitleTextView.setText(mTitle); }
        else { mToolbarTitleTextView.setText(R.string.app_name); }

        if(mLogoImageVisibility) {
            // The logo replaces the title view, but onPageFinished still writes titles into the
            // hidden view.
            mToolbarTitleTextView.setVisibility(View.GONE);
            ImageView imageView = findViewById(R.id.headerLogoImageView);
            imageView.setVisibility(View.VISIBLE);
            AppInfo appInfo = ASLLocalDataManager.readAppInfo();
            // Each link of the chain is checked for null, so a missing header image leaves the
            // logo view empty; Picasso loads the image asynchronously.
            if(appInfo != null && appInfo.getAppearance() != null && appInfo.getAppearance().getAppHeaderImage() != null) {
                Picasso.get().load(appInfo.getAppearance().getAppHeaderImage()).into(imageView);
            }
        }

        mWebRefreshButton = findViewById(R.id.webRefreshButton);
        mWebRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {webRefreshButtonPressed();}
        });
    }

    //backButtonPressed Toolbar Back Button Pressed
    private void backButtonPressed(){
        Log.d(TAG,"backButtonPressed");
        // Unlike the hardware back key, this closes the activity without walking the WebView
        // history.
        finish();
    }

    //webRefreshButtonPressed Toolbar Refresh Button Pressed
    private void webRefreshButtonPressed(){
        // Reloads the current page, so a page that failed can be retried; onPageStarted then
        // disables the button until the load ends.
        mWebView.reload();
    }

    //setupProgressBar WebView setup progressbar
    private void setupProgressBar(){
        mProgressBar = findViewById(R.id.progressBar);
    }

    // setupWebView WebView setup webview
    private void setupWebView(){
        mWebView = findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed for the page scripts and for the javascript: URL that onScriptReady
        // loads.
        webSettings.setJavaScriptEnabled(true);
        // Together with wide-viewport mode, the page is first shown zoomed out to fit the screen
        // width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available without the on-screen zoom buttons.
        webSettings.setDisplayZoomControls(false);

        // The legacy sync manager is started alongside CookieManager; onPageFinished also calls
        // CookieManager.flush to persist cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeExpiredCookie();

        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These three settings need API 21, so they are applied only from Lollipop on.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        //setupWebChromeClient WebView setup webchromeclient
        setupWebChromeClient();

        //setupWebViewClient WebView setup webviewclient
        setupWebViewClient();

        //setOnScrollChangedCallback WebView setup hiding bars on scroll
        setOnScrollChangedCallback();

        // The app's own token is appended to the default user agent after a "/".
        String userAgent = mWebView.getSettings().getUserAgentString() + "/" + ASLAppManager.getUserAgentString();
        mWebView.getSettings().setUserAgentString(userAgent);

        mFirstUrl = ASLWebUtil.addTeltarexFlagForURL(mUrl);
        // Loading here starts the WebViewClient callbacks, so the toolbar and progress views must
        // already be bound.
        mWebView.loadUrl(mFirstUrl);
    }

    private void setupWebChromeClient () {
        mWebView.setWebChromeClient(new WebChromeClient() {
            // At the beginning, the variable has to be null
            View fullscreenView;

            //onShowCustomView WebView fullscreen
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Forces landscape and lays the custom view over the root layout; the callback
                // argument is not kept.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mRootView.addView(view);
                // Save the view in the reference
                fullscreenView = view;
            }

            //onHideCustomView WebView orientation protrait
            @Override
            public void onHideCustomView() {
                // Returns to portrait whatever the orientation was before the custom view.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                mRootView.removeView(fullscreenView);
                fullscreenView = null;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                showFileChooser(filePathCallback, fileChooserParams);
                // Returning true tells the WebView that the app now owns filePathCallback and will
                // answer it.
                return true;
            }
        });
    }

    private void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A still pending callback is answered with null first, so the WebView does not wait on it
        // forever.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;

        // When checkAndRequestPermissions returns false, this request is cancelled with null; the
        // page has to start the chooser again once permission is settled.
        if (!CameraPermission.checkAndRequestPermissions(this, REQUEST_PERMISSIONS)) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
            return;
        }

        // The chooser lists the apps that match the page's accept types, with the title "写真の選択".
        Intent intent = fileChooserParams.createIntent();
        Intent chooserIntent = Intent.createChooser(intent, "写真の選択");

        try {
            // 作成ファイル名
            mImageUri = createImageFile();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {takePictureIntent});
        } catch (IOException ex) {
            mImageUri = null;
        }
        startActivityForResult(chooserIntent, REQUEST_SELECT_FILE_CODE);
    }

    // 作成する画像の名前を時間から生成して被りをほぼなくす
    private Uri createImageFile() throws IOException {
        // App-specific external DCIM directory, so the file needs no shared-storage permission.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);

        // The name is the current time to the second, 15 characters plus ".jpg", so two captures
        // within the same second get the same name. Only the URI is built here; the camera app
        // writes the file.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String filename = String.format("%s.jpg", time);
        File destFile = new File(storageDir, filename);
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared with that authority, or getUriForFile fails.
        return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", destFile);
    }

    private void setupWebViewClient() {
        // WebViewClient allows you to handle onPageFinished and override Url loading.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading");
                Log.d(TAG, url);
                // true means the app handled the URL and the WebView does not load it.
                return shouldOverrideUrlLoadingCustom(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted");

                // Each new load starts out error-free; onReceivedError may set the flag again.
                mNetworkError = false;

                // Bundled asset pages skip the spinner, the refresh lock and the script injection
                // below.
                if (url.startsWith("file:///android_asset")){
                    return;
                }

                startProgressBar();
                disableWebRefreshButton();

                // The ASLKarteManager script is injected only when the karte_app_key string
                // resource is not empty.
                if(!getString(R.string.karte_app_key).equals("")){
                    ASLKarteManager.setUserSyncScript(view);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished " + url);

                // Persists the cookies gathered during this load.
                CookieManager.getInstance().flush();
                // Sends the push token to every finished page, not just the first.
                onScriptReady();

                if(!mNetworkError) {
                    mWebView.setVisibility(View.VISIBLE);
                }

                String title = view.getTitle();
                if(title.length() > 0) {
                    mTitle = title;
                }
                else {
                    mTitle = getString(R.string.app_name);
                }
                mToolbarTitleTextView.setText(mTitle);
                // On the first page the loaded URL carries the added flag, so the plain mUrl is
                // shared; any other finished URL, including redirects, is shared as is.
                if(url.equals(mFirstUrl)){
                    mShareUrl = mUrl;
                }else{
                    mShareUrl = url;
                }
                // Runs for every finished URL, with matching left to ASLConversionManager.
                ASLConversionManager.sendConversionEventIfURLMatchedWithURL(url);
                stopProgressBar();
                enableWebRefreshButton();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError");
                // Hides the WebView and re-enables refresh so the user can retry; the flag keeps a
                // following onPageFinished from showing the failed page again.
                mNetworkError = true;
                mWebView.setVisibility(View.GONE);
                stopProgressBar();
                enableWebRefreshButton();
            }
        });
    }

    private boolean shouldOverrideUrlLoadingCustom(WebView view, String url) {
        // checkExternal is applied first; only URLs it passes are then offered to
        // openExternalBrowserIfNeeded, and false lets the WebView load in place.
        if(checkExternal(url)){
            ASLExternalBrowserLinkManager.showExternalWebView(this,url);
            return true;
        }
        if(ASLExternalBrowserLinkManager.openExternalBrowserIfNeeded(this,url)){
            return true;
        }
        return false;
    }

    //setOnScrollChangedCallback WebView setup hiding toolbar and bottom bar on scroll
    private void setOnScrollChangedCallback(){
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if(appInfo == null) { return; }
        if(appInfo.getSettings() == null) { return; }
        // The null check must come before the comparison with false, because comparing a null
        // Boolean with false would unbox it and throw.
        if(appInfo.getSettings().getFunctionWebViewHideBarsWhenScrollEnabled() == null) { return; }
        if(appInfo.getSettings().getFunctionWebViewHideBarsWhenScrollEnabled() == false) { return; }

        mWebView.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback() {
            public void onScroll(int l, int t, int oldl, int oldt) {
                // t is the new vertical offset. At the top the bars are shown; e.g. from oldt 200
                // to t 280 (280 > 270) they hide, from oldt 280 to t 180 (180 + 90 < 280) they
                // show, and smaller moves leave them unchanged.
                if (t == 0) {
                    mToolbar.setVisibility(View.VISIBLE);
                    mFooterRelativeLayout.setVisibility(View.VISIBLE);
                }
                else if(t > oldt + 70){
                    mToolbar.setVisibility(View.GONE);
                    mFooterRelativeLayout.setVisibility(View.GONE);
                }
                else if(t + 90 < oldt){
                    mToolbar.setVisibility(View.VISIBLE);
                    mFooterRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //setupShareImageButton WebView setup Share and ShareButton
    private void setupShareImageButton(){
        // The footer is bound even when sharing is hidden, because the scroll callback toggles it.
        mFooterRelativeLayout = findViewById(R.id.footerRelativeLayout);
        mShareImageButton = findViewById(R.id.shareImageButton);
        if(!mShareButtonVisibility){
            mShareImageButton.setVisibility(View.GONE);
            return;
        }

        mShareImageButton.setVisibility(View.VISIBLE);
        mShareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareButtonPressed();
            }
        });
    }

    //shareButtonPressed Share Button Pressed
    private void shareButtonPressed(){
        Log.d(TAG,"shareButtonPressed");
        // The text is the current title, a newline and the current share URL.
        String postText = mTitle + "\n" + mShareUrl;
        String chooserTitle = this.getString(R.string.View_Article_Share);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, postText);
        PackageManager pm = this.getPackageManager();
        // Lists the activities that accept a plain-text ACTION_SEND; with none, a plain chooser is
        // shown instead.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo.isEmpty()) {
            startActivity(Intent.createChooser(intent, chooserTitle));
            return;
        }
        List<Intent> targetedIntents = new ArrayList<Intent>();
        // Sorts the targets by display label so the chooser order is stable.
        Collections.sort(resInfo, new ResolveInfo.DisplayNameComparator(getPackageManager()));
        for (ResolveInfo ri : resInfo) {
            // Each target gets its own copy of the base intent, so per-package extras do not leak
            // into the others.
            Intent targeted = new Intent(intent);
            String packageName = ri.activityInfo.packageName;

            switch (packageName) {
                // This package receives only the URL as text; the next case sets the same text as
                // the base intent.
                case "com.facebook.katana": {
                    targeted.putExtra(Intent.EXTRA_TEXT, mShareUrl);
                    break;
                }
                case "com.twitter.android": {
                    targeted.putExtra(Intent.EXTRA_TEXT, postText);
                    break;
                }
                default: {
                    break;
                }
            }
            // Makes the intent explicit for this one activity; LabeledIntent keeps the label and
            // icon the chooser shows.
            targeted.setClassName(packageName, ri.activityInfo.name);
            targetedIntents.add(new LabeledIntent(targeted, packageName, ri.loadLabel(pm), ri.icon));
        }
        // 전체 공유
        Intent chooserIntent = Intent.createChooser(targetedIntents.remove(targetedIntents.size() - 1), chooserTitle);
        // The last sorted target became the chooser's base intent, and the rest go in as initial
        // intents; with targets A, B and C, C is the base and A and B are extras.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new LabeledIntent[targetedIntents.size()]));
        startActivity(chooserIntent);
    }

    //setupBookmarkImageButton WebView setup Bookmark and BookmarkButton
    private void setupBookmarkImageButton(){
        mNormalBookmarkImageButton = findViewById(R.id.normalBookmarkImageButton);
        mSelectedBookmarkImageButton = findViewById(R.id.selectedBookmarkImageButton);
        // When disabled, both buttons are hidden and get no listeners.
        if(!mBookmarkButtonVisibility){
            mNormalBookmarkImageButton.setVisibility(View.GONE);
            mSelectedBookmarkImageButton.setVisibility(View.GONE);
            return;
        }

        mNormalBookmarkImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                normalBookmarkButtonPressed();
            }
        });

        mSelectedBookmarkImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedBookmarkButtonPressed();
            }
        });

        // The starting state comes from the stored bookmarks, through the same key rules as
        // bookmark().
        if(bookmarked()){
            mNormalBookmarkImageButton.setVisibility(View.GONE);
            mSelectedBookmarkImageButton.setVisibility(View.VISIBLE);
        }
        else{
            mNormalBookmarkImageButton.setVisibility(View.VISIBLE);
            mSelectedBookmarkImageButton.setVisibility(View.GONE);
        }
    }

    private boolean bookmarked(){
        // Builds a candidate bookmark and checks whether a stored equivalent exists.
        return bookmark().getEquivalentBookmark() != null;
    }
    private ASLBookmark bookmark(){
        ASLBookmark bookmark;
        // Key priority is article key, then product ID, then title with URL; e.g. an empty article
        // key and product ID "p1" take the product branch.
        if(mArticleKey != null && mArticleKey.length() > 0){
            bookmark = ASLBookmark.bookmarkWithArticle(mArticleKey,mTitle,mThumbnail);
        }else if(mProductId != null && mProductId.length() > 0){
            bookmark = ASLBookmark.bookmarkWithShopifyProduct(mProductId,mTitle,mThumbnail);
        }else{
            bookmark = ASLBookmark.bookmarkWithTitle(mTitle,mUrl,mThumbnail);
        }
        return bookmark;
    }

    //normalBookmarkButtonPressed Bookmark Button regist Pressed
    private void normalBookmarkButtonPressed(){
        Log.d(TAG,"normalBookmarkButtonPressed");
        Log.d(TAG,String.valueOf(mArticleKey));
        // Stores every field directly rather than through bookmark(), with the current title,
        // which may already be the page title.
        ASLBookmark bookmark = new ASLBookmark();
        bookmark.setArticleKey(mArticleKey);
        bookmark.setProductId(mProductId);
        bookmark.setTitle(mTitle);
        bookmark.setLink(mUrl);
        bookmark.setThumbnail(mThumbnail);
        bookmark.setCreateAt(getCurrentDate());
        bookmark.addObject();
        mNormalBookmarkImageButton.setVisibility(View.GONE);
        mSelectedBookmarkImageButton.setVisibility(View.VISIBLE);
    }

    private String getCurrentDate(){
        Date date = new Date();
        // Fourteen digits, year down to second, in the default locale.
        @SuppressLint("simpleDateFormat") SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return sdfNow.format(date);
    }

    //selectedBookmarkButtonPressed Bookmark Button release Pressed
    private void selectedBookmarkButtonPressed(){
        Log.d(TAG,"selectedBookmarkButtonPressed");
        // Looks up the stored match by the same key rules as bookmarked() and deletes it.
        ASLBookmark bookmark = bookmark().getEquivalentBookmark();
        bookmark.deleteObject();
        mNormalBookmarkImageButton.setVisibility(View.VISIBLE);
        mSelectedBookmarkImageButton.setVisibility(View.GONE);
    }

    private void addHistory() {
        // Only article or product pages are recorded.
        if(!checkHisotry()){
            return;
        }
        ASLHistory history = new ASLHistory();
        history.setArticleKey(mArticleKey);
        history.setProductId(mProductId);
        history.setTitle(mTitle);
        history.setLink(mUrl);
        history.setThumbnail(mThumbnail);
        history.setCreateAt(getCurrentDate());
        ASLHistory dbHistory = history.getEquivalentHistory();
        if(dbHistory != null){
            // Any equivalent stored entry is deleted before adding, so each item keeps one history
            // entry carrying the newest time.
            dbHistory.deleteObject();
        }
        history.addObject();
    }

    private boolean checkHisotry(){
        // True for a non-empty article key or product ID; null and empty count as missing.
        if(mArticleKey != null && mArticleKey.length() > 0){
            return true;
        }
        if(mProductId != null && mProductId.length() > 0){
            return true;
        }
        return false;
    }

    //startProgressBar WebView progressbar start
    private void startProgressBar(){
        // Indeterminate while visible, since no load percentage is tracked.
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    //stopProgressBar WebView progressbar stop
    private void stopProgressBar(){
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setIndeterminate(false);
    }

    //disableWebRefreshButton WebView setup refreshbutton disable
    private void disableWebRefreshButton(){
        mWebRefreshButton.setEnabled(false);
        // Half transparency shows the disabled state; the button also ignores clicks while
        // disabled.
        mWebRefreshButton.setAlpha(0.5f);
    }

    //enableWebRefreshButton WebView setup refreshbutton enable
    private void enableWebRefreshButton(){
        mWebRefreshButton.setEnabled(true);
        mWebRefreshButton.setAlpha(1.0f);
    }

    private void showAlert(String message) {
        // The dialog has the title "エラー" and a single OK button that only dismisses it.
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        alert.setTitle("エラー");
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.create();
        alert.show();
    }

    private void onScriptReady() {
        String fcmToken = ASLLocalDataManager.readPushToken();
        // Only a non-empty token is sent; it is passed as a single-quoted argument to the page
        // function setAPSLAppFCMInfo, which needs JavaScript enabled.
        if(fcmToken.length() > 0){
            String formatter = "javascript:setAPSLAppFCMInfo('%s');";
            String jsString = String.format(formatter,fcmToken);
            mWebView.loadUrl(jsString);
        }
    }

}
