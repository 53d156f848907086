/*
 * Analytics names: tab screen names, a fallback tab title, an int ad type code, event name
 * prefixes, and event parameter names and values. All are compile-time constants with literal
 * values. Several repeat the text of API constants without referring to them, so each copy changes
 * on its own.
 */
package it.teltarex.common.consts;

public class ASLTrackingConst {

    // Screen Name
    public static final String kASLEvent_ViewName_Tab_Unknown = "tab_Unknown";
    /**
     * Java's equals is case-sensitive, so "tab_Unknown" with its capital U and camel-case
     * "tab_articleList" must keep their exact case to match.
     */
    public static final String kASLEvent_ViewName_Tab_ArticleList = "tab_articleList";
    public static final String kASLEvent_ViewName_Tab_Search = "tab_search";
    public static final String kASLEvent_ViewName_Tab_Settings = "tab_settings";
    public static final String kASLEvent_ViewName_Tab_Web = "tab_web";
    public static final String kASLEvent_ViewName_Tab_Link = "tab_link";
    public static final String kASLEvent_ViewName_Tab_Shopify = "tab_shopify";

    // Tab Title
    public static final String kASLEvent_TabTitle_NoTitle = "no_title";

    // Ad Type
    public static final int ASLFirebaseManagerAdTypeNend = 0;

    // Firebase Event
    public static final String kASLFIREvent_Prefix_Tab = "_tab_";
    /**
     * The leading underscore is part of each prefix, including kASLFIREvent_Prefix_Tab above.
     * Joining a keyword gives, for example, "teltarex" + "_tab_" = "teltarex_tab_".
     */
    public static final String kASLFIREvent_Prefix_Portal_Button = "_portal_btn_";
    public static final String kASLFIREvent_Prefix_Portal_Timeline = "_portal_tl_";
    public static final String kASLFIREvent_Prefix_Conversion = "_cv_";
    /**
     * The default keyword takes a prefix like any other keyword: "teltarex" + "_cv_" gives
     * "teltarex_cv_".
     */
    public static final String kASLFIREvent_Prefix_Keyword_Default = "teltarex";

    public static final String kASLFIREvent_Medium = "android_app";
    public static final String kASLFIREvent_URL = "url";
    public static final String kASLFIREvent_Portal_URL = "portal_url";
    public static final String kASLFIREvent_Portal_Screen = "portal_screen";
    /**
     * The text "webview" is shared by the portal screen and conversion screen values, but as
     * separate constants.
     */
    public static final String kASLFIREvent_Portal_Screen_WebView = "webview";
    public static final String kASLFIREvent_Portal_Screen_SafariView = "safariview";
    public static final String kASLFIREvent_Portal_Screen_ExternalBrowser = "externalbrowser";
    public static final String kASLFIREvent_Conversion_URL = "cv_url";
    public static final String kASLFIREvent_Conversion_Screen = "cv_screen";
    public static final String kASLFIREvent_Conversion_Screen_WebView = "webview";

    public static final String kASLFIREvent_ContentType_Article = "article";

    public static final String kASLFIREvent_ItemURL = "item_url";
    public static final String kASLFIREvent_ViewItem_Category_History = "screen_history";
    public static final String kASLFIREvent_ViewItem_Category_Bookmark = "screen_bookmark";
    public static final String kASLFIREvent_ViewItem_Category_Portal = "screen_portal";
    public static final String kASLFIREvent_ViewItem_Category_Link = "screen_link";
    public static final String kASLFIREvent_ViewItem_Category_HeroHeader = "screen_article_heroheader";
    /**
     * "screen_Info" has a capital I, unlike the other category values, and case-sensitive
     * comparison treats it so.
     */
    public static final String kASLFIREvent_ViewItem_Category_Info = "screen_Info";

    /**
     * Parameter names for launch and review prompt counts; the class holds only the names, with no
     * counter values.
     */
    public static final String kASLFIREvent_LaunchCount = "launch_count";
    public static final String kASLFIREvent_ReviewPromptTriggerCount = "review_prompt_trigger_count";
    public static final String kASLFIREvent_ReviewPromptedCount = "review_prompted_count";

    public static final String kASLFIREvent_AdType = "ad_type";
    public static final String kASLFIREvent_AdViewItemTriggerCount = "ad_view_item_trigger_count";
    public static final String kASLFIREvent_Ad_ItsVideo_Close = "interstitial_video_close";
    public static final String kASLFIREvent_Ad_ItsVideo_Click = "interstitial_video_click";

    /**
     * Same text as the instance_uid query parameter name in the API constants, but defined as a
     * separate constant.
     */
    public static final String kASLFIREvent_InstanceUID = "instance_uid";


    public static final String kASLFIREvent_ItemListName_ShopifyTab = "shopify_tab";
    public static final String kASLFIREvent_ContentType_ShopifyProduct = "shopify_product";
    /**
     * The item category and the content type have the same text, so a change to one must be copied
     * by hand to keep them equal.
     */
    public static final String kASLFIREvent_ItemCtegory_ShopifyProduct = "shopify_product";

    public static final String kASLFIREvent_Survey_Yes = "survey_yes";
    public static final String kASLFIREvent_Survey_No = "survey_no";

    public static final String kASLFIREvent_ReviewRequest_Yes = "review_request_yes";
    public static final String kASLFIREvent_ReviewRequest_No = "review_request_no";
    public static final String kASLFIREvent_AlertResult = "alert_result";

    /**
     * Value names "url" and "view". The text "url" also matches the url event parameter name
     * above, as a separate constant.
     */
    public static final String kASLKARTE_ValueName_URL = "url";
    public static final String kASLKARTE_ValueName_View = "view";
}
