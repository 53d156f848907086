/*
 * Sends Firebase Analytics events for the app's screens, taps and conversions. Every log method
 * starts from a fresh Bundle made by dictionaryForParameters, which puts in the instance UID from
 * ASLLocalDataManager. The method then adds its own string parameters and logs through the
 * FirebaseAnalytics object held by BaseApplication. View-item events are logged as
 * FirebaseAnalytics.Event.VIEW_ITEM. Conversion, tab and portal tap events use a custom name: an
 * ASLAppManager prefix followed directly by the caller's name. The class keeps no state between
 * calls, but BaseApplication.getInstance() must already return the application before any method
 * here runs.
 */
package it.teltarex.common.manager;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.teltarex.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirebaseManager {
    private static final String TAG = "_FirebaseManager";

    // MARK: - Track Events for Internal Campaign

    public static void logViewItemEventForPortalFlowItemWithTitle(String title, String url) {
        // The item name is the portal-timeline event name built from the title, not the bare
        // title. The empty start value makes start_date come out as an empty string, because
        // parsing "" throws and is caught.
        logViewItemEventWithKey("", FirebaseManager.portalFlowItemEventNameWithName(title), "screen_portal", "", url);
    }
    /**
     * Same as the flow-item method, except the item name takes the portal-button prefix.
     */
    public static void logViewItemEventForPortalStockItemWithTitle(String title, String url) {
        logViewItemEventWithKey("", FirebaseManager.portalStockItemEventNameWithName(title), "screen_portal", "", url);
    }
    /**
     * Logs only the URL under the hero-header category; the item name and start date stay empty.
     */
    public static void logViewItemEventForHeroHeaderWithURL(String url) {
        logViewItemEventWithKey("", "", "screen_article_heroheader", "", url);
    }
    public static void logViewItemEventForLinkWithTitle(String title, String url) {
        logViewItemEventWithKey("", title, "screen_link", "", url);
    }
    public static void logViewItemEventForInfoWithTitle(String title, String url) {
        logViewItemEventWithKey("", title, "screen_Info", "", url);
    }


    /**
     * Shared builder for the simpler view-item events, which send their URL under "url". The
     * bookmark, history and product methods below send theirs under "item_url". starteAt goes
     * through dateStringForFirebaseEventLogWithRFC3339String, so start_date is either a yyyy-MM-dd
     * string or empty.
     */
    public static void logViewItemEventWithKey(String itemId, String itemName, String itemCategory, String starteAt, String url) {
        FirebaseAnalytics defaultFirebaseAnalytics = BaseApplication.getInstance().getDefaultFirebaseAnalytics();
        Bundle bundle = dictionaryForParameters();

        bundle.putString("medium", "android_app");
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("item_category", itemCategory);
        bundle.putString("start_date", dateStringForFirebaseEventLogWithRFC3339String(starteAt));
        bundle.putString("url", url);

        defaultFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    }

    /**
     * Keeps only the calendar day of a timestamp with milliseconds and a numeric zone offset. Any
     * text that does not match the pattern makes parse throw ParseException, which is swallowed,
     * so the method returns "". Both formatters use the device's default time zone, so the printed
     * day follows that zone, not the offset in the input.
     */
    public static String dateStringForFirebaseEventLogWithRFC3339String(String string) {
        String result = "";
        try {
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSSZ");
            Date date = isoFormat.parse(string);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            result = dateFormat.format(date);

        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * A non-empty shopifyKey makes this a product view with that key as item_id; otherwise the
     * article key is used. shopifyKey itself must not be null, since its length is read.
     */
    public static void logViewItemEventForBookmarkWithArticleKey(String articleObjectKey, String shopifyKey, String title, String uiUrl) {
        FirebaseAnalytics defaultFirebaseAnalytics = BaseApplication.getInstance().getDefaultFirebaseAnalytics();
        Bundle bundle = dictionaryForParameters();

        bundle.putString("medium", "android_app");
        if(shopifyKey.length() > 0) {
            bundle.putString("content_type", "shopify_product");
            bundle.putString("item_id", shopifyKey);
        } else {
            bundle.putString("content_type", "article");
            bundle.putString("item_id", articleObjectKey);
        }
        bundle.putString("item_name", title);
        bundle.putString("item_category", "screen_bookmark");
        bundle.putString("item_url", uiUrl);

        defaultFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }
    /**
     * Same logic as the bookmark event, but the category is screen_history.
     */
    public static void logViewItemEventForHistoryWithArticleKey(String articleObjectKey, String shopifyKey, String title, String uiUrl) {
        FirebaseAnalytics defaultFirebaseAnalytics = BaseApplication.getInstance().getDefaultFirebaseAnalytics();
        Bundle bundle = dictionaryForParameters();

        bundle.putString("medium", "android_app");
        if(shopifyKey.length() > 0) {
            bundle.putString("content_type", "shopify_product");
            bundle.putString("item_id", shopifyKey);
        } else {
            bundle.putString("content_type", "article");
            bundle.putString("item_id", articleObjectKey);
        }
        bundle.putString("item_name", title);
        bundle.putString("item_category", "screen_history");
        bundle.putString("item_url", uiUrl);

        defaultFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * price is passed on as the caller's string, with no number formatting. content_type and
     * item_category are both fixed to the product value.
     */
    public static void logViewItemEventForShopifyProductWithListName(String listName, String productId, String title, String price, String url) {
        FirebaseAnalytics defaultFirebaseAnalytics = BaseApplication.getInstance().getDefaultFirebaseAnalytics();
        Bundle bundle = dictionaryForParameters();

        bundle.putString("medium", "android_app");
        bundle.putString("content_type", "shopify_product");
        bundle.putString("item_category", "shopify_product");
        bundle.putString("item_list_name", listName);
        bundle.putString("item_id", productId);
        bundle.putString("item_name", title);
        bundle.putString("price", price);
        bundle.putString("item_url", url);

        defaultFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }


    // MARK: - Track Oreore Counsversion

    public static void logConversionEventWithScreen(String screenName, String eventName, String url) {

        // The conversion prefix and eventName are joined with no separator, and a null eventName
        // is appended as the text "null".
        String eventKey = String.format("%s%s", ASLAppManager.getPrefixConversionString(), eventName);
        Bundle bundle = dictionaryForConversionWithScreen(screenName, url);
        BaseApplication.getInstance().getDefaultFirebaseAnalytics().logEvent(eventKey, bundle);

    }
    // MARK: - Track Tab Interaction

    public static void logTabEventWithEventName(String firebaseEvent) {
        // The bundle carries only the instance UID; the tab name lives entirely in the event name.
        String eventKey = tabEventNameWithName(firebaseEvent);
        Bundle bundle = dictionaryForParameters();
        BaseApplication.getInstance().getDefaultFirebaseAnalytics().logEvent(eventKey, bundle);
    }

    // MARK: - Track Taps On Portal Items

    public static void logPortalFlowItemEventWithScreen(String screenName, String title, String url) {
        // Flow and stock taps differ only in the prefix used for the event name; both send the
        // same portal parameters.
        String eventKey = portalFlowItemEventNameWithName(title);
        Bundle bundle = dictionaryForPortalWithScreen(screenName, url);
        BaseApplication.getInstance().getDefaultFirebaseAnalytics().logEvent(eventKey, bundle);
    }

    public static void logPortalStockItemEventWithScreen(String screenName, String title, String url) {
        String eventKey = portalStockItemEventNameWithName(title);
        Bundle bundle = dictionaryForPortalWithScreen(screenName, url);
        BaseApplication.getInstance().getDefaultFirebaseAnalytics().logEvent(eventKey, bundle);
    }

    /// ポータルの画面名を渡して
    public static Bundle dictionaryForPortalWithScreen(String screenName, String url) {
        // Starting from the shared base keeps instance_uid next to portal_screen and portal_url.
        Bundle portalParamDict = dictionaryForParameters();
        portalParamDict.putString("portal_screen", screenName);
        portalParamDict.putString("portal_url", url);
        return portalParamDict;
    }


    public static Bundle dictionaryForConversionWithScreen(String screenName, String url) {
        // Same layout as the portal bundle, but under cv_screen and cv_url.
        Bundle cvParamDict = dictionaryForParameters();
        cvParamDict.putString("cv_screen", screenName);
        cvParamDict.putString("cv_url", url);
        return cvParamDict;
    }

    public static Bundle dictionaryForParameters() {
        // A new Bundle each call lets callers add keys without affecting other events.
        Bundle bundle = new Bundle();
        bundle.putString("instance_uid", ASLLocalDataManager.readInstanceUid());
        return bundle;
    }

    public static String portalFlowItemEventNameWithName(String key) {
        // String.format with "%s%s" is plain concatenation: prefix then key.
        return String.format("%s%s", ASLAppManager.getPrefixPortalTimelineString(), key);
    }

    public static String tabEventNameWithName(String key) {
        return String.format("%s%s", ASLAppManager.getPrefixTabString(), key);
    }
    public static String portalStockItemEventNameWithName(String key) {
        return String.format("%s%s", ASLAppManager.getPrefixPortalButtonString(), key);
    }
}
