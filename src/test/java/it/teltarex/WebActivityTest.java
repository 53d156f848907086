/*
 * Robolectric tests for WebActivity. Each screen is either launched by AppRun from a deep link or
 * built directly by open(), which stores the stub app info before the activity is set up. The
 * tests then call the WebView's clients through its shadow, firing page-finished, URL-override and
 * file-chooser callbacks by hand. They check the toolbar, the bookmark and history stores, the
 * started intents, the loaded URLs and the logs. Settings that change behaviour are edited in a
 * fresh copy of the app info and passed to open() again, which saves it before the screen reads
 * it.
 */
package it.teltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.Logger;
import com.adjust.sdk.LogLevel;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.realm.ASLBookmark;
import it.teltarex.common.model.realm.ASLHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Pages are loaded with "teltarex=1" appended to the query, using "?" or "&" as the URL needs.
     * Shared, bookmarked and stored links keep the plain URL.
     */
    private static final String PAGES = "http://127.0.0.1:8089/pages/";

    private static JsonObject appInfo() throws Exception {
        // Reads the file relative to the working directory, so the tests must run from the module
        // root. Each call parses a fresh object, so a test can edit its copy without affecting
        // later calls.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/api/data/app_info.json")), "UTF-8")).getAsJsonObject();
    }

    // WebActivity as the screens open it, with the app info saved first.
    private static WebActivity open(JsonObject info, String url, String articleKey, String productId) {
        // Saved before the activity is built because the screen reads its settings, such as the
        // scroll-hiding bars and the external-link browser, while it sets up.
        ASLLocalDataManager.saveAppInfo(info.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", "")
                .putExtra("url", url).putExtra("articleKey", articleKey).putExtra("productId", productId)
                .putExtra("shareButtonVisibility", true).putExtra("bookmarkButtonVisibility", true);
        // setup() runs the activity through create, start and resume, so the WebView and its
        // clients exist when a test reads them.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebActivity news() throws Exception {
        return open(appInfo(), PAGES + "news.html", "", "");
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static WebViewClient client(Activity activity) {
        // Tests call this client's callbacks directly; nothing is fetched, so only the URLs and
        // intents the screen produces are checked.
        return shadowOf(web(activity)).getWebViewClient();
    }

    @Test
    public void deepLinkLoadsThePageWithTheFlagAndTheAppUserAgent() throws Exception {
        // The deep-link launch goes through AppRun with its stub server brought up first.
        AppRun.server(false);
        Activity screen = AppRun.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("teltarex://open?url=" + Uri.encode(PAGES + "news.html?a=1"))));

        assertTrue(screen instanceof WebActivity);
        // The link's encoded url parameter is decoded and loaded; because it already has "?a=1",
        // the flag is joined with "&".
        assertEquals(PAGES + "news.html?a=1&teltarex=1", shadowOf(web(screen)).getLastLoadedUrl());
        // ASLManagerTest shows the default agent string "TeltaRex"; the screen appends it after a
        // slash to the WebView's own agent.
        assertTrue(web(screen).getSettings().getUserAgentString().endsWith("/TeltaRex"));
    }

    @Test
    public void titleFollowsThePageAndShareOffersItWithTheUnflaggedUrl() throws Exception {
        WebActivity activity = news();
        // Supplies a fixed title, because onPageFinished copies the title of the view it is given
        // into the toolbar.
        WebView page = new WebView(activity) {
            @Override
            public String getTitle() {
                return "News";
            }
        };
        client(activity).onPageFinished(page, PAGES + "news.html?teltarex=1");
        assertEquals("News", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        // Calling onPageFinished loads nothing new, so the last URL is still the flagged one
        // loaded at setup.
        assertEquals(PAGES + "news.html?teltarex=1", shadowOf(web(activity)).getLastLoadedUrl());

        activity.findViewById(R.id.shareImageButton).performClick();
        // Share starts a chooser whose EXTRA_INTENT is the send intent. Its text is the title, a
        // newline and the URL with the teltarex flag removed.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("News\n" + PAGES + "news.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refreshReloadsThePage() throws Exception {
        WebActivity activity = news();
        activity.findViewById(R.id.webRefreshButton).performClick();
        assertEquals(1, shadowOf(web(activity)).getReloadInvocations());
    }

    @Test
    public void bookmarkIsStoredKeptSetAndRemovedOnASecondTap() throws Exception {
        WebActivity first = news();
        first.findViewById(R.id.normalBookmarkImageButton).performClick();
        assertEquals(View.GONE, visibility(first, R.id.normalBookmarkImageButton));
        assertEquals(View.VISIBLE, visibility(first, R.id.selectedBookmarkImageButton));
        // The bookmark is stored under the plain link, not the flagged URL.
        assertEquals(PAGES + "news.html", ASLBookmark.findAll().get(0).getLink());

        // A second screen on the same page reads the stored bookmark while it opens and shows the
        // selected button straight away.
        WebActivity again = news();
        assertEquals(View.VISIBLE, visibility(again, R.id.selectedBookmarkImageButton));
        again.findViewById(R.id.selectedBookmarkImageButton).performClick();
        assertEquals(View.VISIBLE, visibility(again, R.id.normalBookmarkImageButton));
        assertTrue(ASLBookmark.findAll().isEmpty());
    }

    @Test
    public void openedArticlesAndProductsLandInTheHistoryOnceNewestFirst() throws Exception {
        // Trace: a1 is added, then p1, giving p1, a1. The plain news page has neither key nor
        // product and is not recorded. Reopening a1 moves it to the front instead of adding it
        // twice, giving a1, p1.
        open(appInfo(), PAGES + "article.html?key=a1", "a1", "");
        open(appInfo(), PAGES + "product1.html", "", "p1");
        news();
        open(appInfo(), PAGES + "article.html?key=a1", "a1", "");

        List<ASLHistory> history = ASLHistory.findAll();
        assertEquals(2, history.size());
        assertEquals("a1", history.get(0).getArticleKey());
        assertEquals("p1", history.get(1).getProductId());
    }

    @Test
    public void equivalentEntryHasTheArticleKeyElseProductIdElseLink() {
        // Two stored entries: article a1 with link "a", and product p1 with link "p".
        history("a1", null, "a").addObject();
        history(null, "p1", "p").addObject();
        assertEquals("a1", history("a1", null, "b").getEquivalentHistory().getArticleKey());
        // A set article key is the only thing compared; the stored link "a" is ignored and no
        // match is found.
        assertNull(history("a2", null, "a").getEquivalentHistory());
        // An empty key counts as absent, so the lookup falls through to the product id.
        assertEquals("p1", history("", "p1", "b").getEquivalentHistory().getProductId());
        assertNull(history(null, "p2", "p").getEquivalentHistory());
        // With neither key nor product set, the link "a" finds the a1 entry.
        assertEquals("a1", history(null, null, "a").getEquivalentHistory().getArticleKey());
        assertNull(history(null, null, null).getEquivalentHistory());
        // Bookmarks are looked up in their own store, so the history entry for a1 is not an
        // equivalent here.
        assertNull(ASLBookmark.bookmarkWithArticle("a1", "", null).getEquivalentBookmark());
    }

    /**
     * Builds an unsaved entry for lookups; only addObject() stores it.
     */
    private static ASLHistory history(String articleKey, String productId, String link) {
        ASLHistory history = new ASLHistory();
        history.setArticleKey(articleKey);
        history.setProductId(productId);
        history.setLink(link);
        return history;
    }

    @Test
    public void barsHideOnScrollingDownAndComeBackAtTheTopWhenSet() throws Exception {
        WebActivity activity = news();
        // Scrolling down 300 px fires the WebView's scroll listener, which hides both the toolbar
        // and the footer.
        web(activity).scrollTo(0, 300);
        assertEquals(View.GONE, visibility(activity, R.id.toolbar));
        assertEquals(View.GONE, visibility(activity, R.id.footerRelativeLayout));
        web(activity).scrollTo(0, 0);
        assertEquals(View.VISIBLE, visibility(activity, R.id.toolbar));
        assertEquals(View.VISIBLE, visibility(activity, R.id.footerRelativeLayout));

        JsonObject info = appInfo();
        // With this setting off, the same scroll leaves the bars in place.
        info.getAsJsonObject("settings").addProperty("function_webview_hide_bars_when_scroll_enabled", false);
        WebActivity unset = open(info, PAGES + "news.html", "", "");
        web(unset).scrollTo(0, 300);
        assertEquals(View.VISIBLE, visibility(unset, R.id.toolbar));
    }

    @Test
    public void storeSocialAndOtherSchemeLinksGoOut() throws Exception {
        WebActivity activity = news();
        // Store and social links and non-http schemes are overridden (true) and handed out as
        // ACTION_VIEW with the same URL.
        for (String url : new String[]{"https://play.google.com/store/apps/details?id=x",
                "https://twitter.com/intent/tweet?text=x", "mailto:a@example.com"}) {
            assertTrue(client(activity).shouldOverrideUrlLoading(web(activity), url));
            Intent out = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(url, out.getDataString());
        }
        // An ordinary page link returns false, so the WebView loads it itself and no activity
        // starts.
        assertFalse(client(activity).shouldOverrideUrlLoading(web(activity), PAGES + "help.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Opened on such a link, the screen sends it out and closes without loading it.
        AppRun.server(false);
        // A deep link carrying a mailto URL.
        Activity mail = AppRun.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("teltarex://open?url=" + Uri.encode("mailto:a@example.com"))));
        assertTrue(mail instanceof WebActivity && mail.isFinishing());
        assertEquals("mailto:a@example.com", shadowOf(mail).getNextStartedActivity().getDataString());
        assertNull(shadowOf(web(mail)).getLastLoadedUrl());
    }

    @Test
    public void exLinkMatchLeavesTheAppAsItsSettingsSay() throws Exception {
        // This URL matches an ex_link entry in the stub app info.
        String url = PAGES + "external.html?x=1";
        WebActivity activity = news();
        assertTrue(client(activity).shouldOverrideUrlLoading(web(activity), url));
        // By default a match first asks in a dialog, and starts nothing until the positive button
        // is tapped; idling the main looper runs the start that button posts.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());

        JsonObject info = appInfo();
        // With chrome_custom_tabs the match opens at once as a custom tab, which carries the
        // session extra.
        info.getAsJsonObject("ex_link").addProperty("webbrowser_android", "chrome_custom_tabs");
        WebActivity tabs = open(info, PAGES + "news.html", "", "");
        assertTrue(client(tabs).shouldOverrideUrlLoading(web(tabs), url));
        Intent tab = shadowOf(tabs).getNextStartedActivity();
        assertEquals(url, tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // With internal the URL is not overridden, and the WebView loads it.
        info.getAsJsonObject("ex_link").addProperty("webbrowser_android", "internal");
        WebActivity internal = open(info, PAGES + "news.html", "", "");
        assertFalse(client(internal).shouldOverrideUrlLoading(web(internal), url));
    }

    @Test
    public void cvEventMatchLogsTheConversionWhenThePageFinishes() throws Exception {
        // The app's production config silences and locks Adjust's log; it is opened to read what Adjust reports.
        Field locked = Logger.class.getDeclaredField("logLevelLocked");
        // Flags the logger as unlocked so that setLogLevel below is applied.
        locked.setAccessible(true);
        locked.set(AdjustFactory.getLogger(), false);
        AdjustFactory.getLogger().setLogLevel(LogLevel.VERBOSE, false);
        WebActivity activity = open(appInfo(), PAGES + "cart.html", "", "");
        client(activity).onPageFinished(web(activity), PAGES + "cart.html?teltarex=1");
        // Only the thanks page leads to a conversion: exactly two lines are expected, and the
        // first is for that page.
        client(activity).onPageFinished(web(activity), PAGES + "thanks.html?order=1");

        // Collects the conversion manager's lines and Adjust's event lines.
        Supplier<List<String>> calls = () -> ShadowLog.getLogs().stream()
                .filter(log -> log.tag.equals("_ASLConversionManager") || log.msg.contains("(event"))
                .map(log -> log.msg).collect(Collectors.toList());
        // Polls the log until both lines appear, for at most 5000 ms, because the Adjust line need
        // not be written during the callback itself.
        assertTrue(AppRun.idleUntil(() -> calls.get().size() == 2, 5000));
        assertEquals("conversion purchase " + PAGES + "thanks.html?order=1", calls.get().get(0));
        // The package number varies between runs, so only its digits are matched.
        assertTrue(calls.get().get(1), calls.get().get(1).matches("Added package \\d+ \\(event'abc123'\\)"));
    }

    @Test
    public void storedPushTokenReachesThePage() throws Exception {
        ASLLocalDataManager.savePushToken("token1");
        WebActivity activity = news();
        client(activity).onPageFinished(web(activity), PAGES + "news.html?teltarex=1");
        // When a page finishes, the stored push token is passed to the page as a javascript: URL.
        assertEquals("javascript:setAPSLAppFCMInfo('token1');", shadowOf(web(activity)).getLastLoadedUrl());
    }

    @Test
    public void fileChooserAsksForTheCameraAndAnswersNullWhenRefused() throws Exception {
        WebActivity activity = news();
        WebChromeClient chrome = shadowOf(web(activity)).getWebChromeClient();
        // Starts non-null, so the null assert proves the callback ran and answered null.
        Uri[][] answer = {{Uri.EMPTY}};
        // Without the camera permission, the chooser answers null at once and requests CAMERA.
        chrome.onShowFileChooser(web(activity), uris -> answer[0] = uris, null);
        assertNull(answer[0]);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(web(activity), uris -> answer[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
        // Once the permission is granted, a chooser is started for a result. Its first initial
        // intent is the camera capture, whose output URI comes from the app's FileProvider.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("it.teltarex.fileprovider", photo.getAuthority());
    }

    @Test
    public void dismissedInAppMessageWithAUrlOpensIt() throws Exception {
        AppRun.server(false);
        AppRun.launch(AppRun.launcherIntent());
        // Dismissing an in-app message whose data holds a url opens that url in WebActivity.
        FirebaseInAppMessaging.getInstance().dismiss(new InAppMessage(Collections.singletonMap("url", PAGES + "news.html")));
        // Takes the next screen started, allowing up to 1500 ms.
        Activity web = AppRun.startNext(1500);
        assertTrue(web instanceof WebActivity);
        assertEquals(PAGES + "news.html?teltarex=1", shadowOf(web(web)).getLastLoadedUrl());
    }
}
