/*
 * String constants for a client of a JSON web API: a default user agent, values for an app URL
 * parameter, relative request paths, query parameter names, HTTP header names with their fixed
 * values, a push topic, the keys and allowed values of the app info JSON, and ad type values.
 * Nothing here is computed, and the class holds no state. Every field is a public static final
 * String with a literal value. Two paths are format patterns with one %s slot that must be filled
 * before use, and the other strings contain no placeholder.
 */
package it.teltarex.common.consts;

/**
 * Each field is a compile-time constant, so Java copies its text into every class that reads it.
 * After changing a value, recompile those classes too, or they keep the old text.
 */
public class ASLAPIConst {

    // Web
    public static final String kASLAPI_Web_UserAgent_Default = "TeltaRex";
    /**
     * The app parameter value is the text "1", not an int, so it goes into a query string without
     * conversion. Its default is all lowercase, unlike the mixed-case default user agent above.
     */
    public static final String kASLAPI_Web_URLParam_App_Value = "1";
    public static final String kASLAPI_Web_URLParam_App_Default = "teltarex";

    // Path
    public static final String kASLAPI_Path_Instance = "instances/%s";
    /**
     * Fill the %s with String.format: an instance id of "abc" gives "instances/abc/device_token",
     * and the plain instance path gives "instances/abc". Neither path starts with a slash, so each
     * is relative to the base URL it is joined with.
     */
    public static final String kASLAPI_Path_Instance_DeviceToken = "instances/%s/device_token";
    /**
     * These two paths have no placeholder, so they need no String.format call.
     */
    public static final String kASLAPI_Path_AppInfo = "app_info";
    public static final String kASLAPI_Path_Articles = "articles";

    // QueryParam
    public static final String kASLAPI_QueryParam_Instances_IDFV = "idfv";
    /**
     * Query parameter names for the instance paths. The instance_uid text is repeated as a
     * separate constant among the tracking constants, so renaming one leaves the other unchanged.
     */
    public static final String kASLAPI_QueryParam_Instances_IDFA = "idfa";
    public static final String kASLAPI_QueryParam_Instances_InstanceUID = "instance_uid";

    /**
     * Query parameter names for the articles path. Only the names are fixed; the class sets no
     * default cursor, search word or limit.
     */
    public static final String kASLAPI_QueryParam_Articles_Cursor = "cursor";
    public static final String kASLAPI_QueryParam_Articles_FreeWord = "free_word";
    public static final String kASLAPI_QueryParam_Articles_Limit = "limit";

    // HTTPHeader
    public static final String kASLAPI_HTTPHeader_Accept = "Accept";

    /**
     * This header takes the gzip constant under REST API as its value, and the Accept and
     * Content-Type headers both take application/json.
     */
    public static final String kASLAPI_HTTPHeader_AcceptEncoding = "Accept-Encoding";

    /**
     * Under the HTTP standard, header names are case-insensitive, so a server reads "content-type"
     * the same as the spelling here.
     */
    public static final String kASLAPI_HTTPHeader_ContentType = "Content-Type";

    /**
     * Custom headers share the X-Teltarex- prefix. A hyphen dropped or moved yields a different
     * header name.
     */
    public static final String kASLAPI_HTTPHeader_DeviceType = "X-Teltarex-Device-Type";

    public static final String kASLAPI_HTTPHeader_Machine_Type = "X-Teltarex-Machine-Type";

    public static final String kASLAPI_HTTPHeader_DeviceName = "X-Teltarex-Device-Name";
    public static final String kASLAPI_HTTPHeader_OSVersion = "X-Teltarex-OS-Version";
    /**
     * The identifier sent in this header has the same name as the instance_uid query parameter,
     * but the two are separate constants and each must be changed on its own.
     */
    public static final String kASLAPI_HTTPHeader_InstanceUID = "X-Teltarex-Instance-UID";
    /**
     * Only the header name is fixed here; the class sets no time format or unit for its value.
     */
    public static final String kASLAPI_HTTPHeader_Timestamp = "X-Teltarex-Timestamp";

    public static final String kASLAPI_HTTPHeader_AppID = "X-Teltarex-App-ID";
    public static final String kASLAPI_HTTPHeader_AppVersion = "X-Teltarex-App-Version";
    public static final String kASLAPI_HTTPHeader_AppSession = "X-Teltarex-App-Session";
    public static final String kASLAPI_HTTPHeader_ConfigID = "X-Teltarex-Config-ID";
    public static final String kASLAPI_HTTPHeader_ConfigVersion = "X-Teltarex-Config-Version";
    public static final String kASLAPI_HTTPHeader_SDKVersion = "X-Teltarex-SDK-Version";
    public static final String kASLAPI_HTTPHeader_Locale = "X-Teltarex-Locale";

    /**
     * Of the custom headers, only the device type gets a value in this class: the "android"
     * constant under REST API. No value for the signature or for any other custom header is
     * defined here.
     */
    public static final String kASLAPI_HTTPHeader_Signature = "X-Teltarex-Signature";

    // Topic
    public static final String kASLAPI_Push_Topics_All = "/topics/all";



    // JSON - Common
    public static final String kASLAPI_JSON_Common_URLMatching_IncludeQuery = "include_query";
    /**
     * Keys of a URL-matching object in the JSON; the four Value constants below are the
     * matching_type values defined here.
     */
    public static final String kASLAPI_JSON_Common_URLMatching_MatchingType = "matching_type";
    public static final String kASLAPI_JSON_Common_URLMatching_URLPrefix = "url_prefix";
    public static final String kASLAPI_JSON_Common_URLMatching_URLSuffix = "url_suffix";
    public static final String kASLAPI_JSON_Common_URLMatching_URLRegEx = "url_regex";
    /**
     * Three of these values are spelled exactly like the key constants above. For example,
     * "url_prefix" is both a key and a matching type, so only the constant names tell a key from a
     * value. The fourth value, "url_prefix_suffix", has no key of its own.
     */
    public static final String kASLAPI_Value_Common_URLMatching_MatchingType_URLPrefixSuffix = "url_prefix_suffix";
    public static final String kASLAPI_Value_Common_URLMatching_MatchingType_URLPrefix = "url_prefix";
    public static final String kASLAPI_Value_Common_URLMatching_MatchingType_URLSuffix = "url_suffix";
    public static final String kASLAPI_Value_Common_URLMatching_MatchingType_URLRegEx = "url_regex";
    /**
     * Browser type values, without a platform suffix. The keys named WebBrowser further down all
     * use the text "webbrowser_android".
     */
    public static final String kASLAPI_JSON_Common_WebBrowserType_Internal = "internal";
    public static final String kASLAPI_JSON_Common_WebBrowserType_External = "external";
    public static final String kASLAPI_JSON_Common_WebBrowserType_ChromeCustomTabs = "chrome_custom_tabs";

    // AppInfo
    public static final String kASLAPI_JSON_AppInfo_App = "app";
    /**
     * The key "type" has the same text as the tab type key further down, so one string serves in
     * both JSON objects.
     */
    public static final String kASLAPI_JSON_AppInfo_App_Type = "type";
    public static final String kASLAPI_JSON_AppInfo_App_Type_Teltarex = "teltarex";
    public static final String kASLAPI_JSON_AppInfo_App_Type_EbisuMobile = "ebisumobile";
    public static final String kASLAPI_JSON_AppInfo_App_Keyword = "keyword";
    public static final String kASLAPI_JSON_AppInfo_App_UserAgent = "useragent";

    /**
     * Ad unit keys and values: one ad unit type value, banner_articlelist_bottom, and two platform
     * values, android and ios.
     */
    public static final String kASLAPI_JSON_AppInfo_AdMob = "admob";
    public static final String kASLAPI_JSON_AppInfo_AdUnits = "adunits";
    public static final String kASLAPI_JSON_AppInfo_AdUnitType = "adunit_type";
    public static final String kASLAPI_JSON_AppInfo_AdUnitType_Banner_Articlelist_Bottom = "banner_articlelist_bottom";
    public static final String kASLAPI_JSON_AppInfo_AdUnitPlatform = "adunit_platform";
    /**
     * The platform text "android" equals the device type header value under REST API, but the two
     * are separate constants.
     */
    public static final String kASLAPI_JSON_AppInfo_AdUnitPlatform_android = "android";
    public static final String kASLAPI_JSON_AppInfo_AdUnitPlatform_iOS = "ios";
    public static final String kASLAPI_JSON_AppInfo_AdUnitID = "adunit_id";

    /**
     * Keys of the channeltalk section. Its button position takes none, left or right, and three
     * adjust_token keys follow.
     */
    public static final String kASLAPI_JSON_AppInfo_ChannelTalk = "channeltalk";
    public static final String kASLAPI_JSON_AppInfo_ChannelTalk_PluginKey = "plugin_key";
    public static final String kASLAPI_JSON_AppInfo_ChannelTalk_ButtonPosition = "button_position";
    public static final String kASLAPI_JSON_AppInfo_ChannelTalk_ButtonPositionNone = "none";
    /**
     * The text "left" also appears as a text alignment value further down. The constants are
     * separate, so either can change without the other.
     */
    public static final String kASLAPI_JSON_AppInfo_ChannelTalk_ButtonPositionLeft = "left";
    public static final String kASLAPI_JSON_AppInfo_ChannelTalk_ButtonPositionRight = "right";
    public static final String kASLAPI_JSON_AppInfo_ChannelTalk_Adjust_Token_ChatCreated = "adjust_token_chat_created";
    public static final String kASLAPI_JSON_AppInfo_ChannelTalk_Adjust_Token_PopupDataReceived = "adjust_token_popup_data_received";
    public static final String kASLAPI_JSON_AppInfo_ChannelTalk_Adjust_Token_URLClicked = "adjust_token_url_clicked";

    /**
     * Hero keys "hero" and "hero_product" sit at the top level of the app info keys, beside app
     * and appearance.
     */
    public static final String kASLAPI_JSON_AppInfo_HeroHeader = "hero";
    public static final String kASLAPI_JSON_AppInfo_HeroHeader_ProductList = "hero_product";

    /**
     * Appearance keys. The thumbnail form takes circle or square, and the text alignment takes
     * center or left; no right value is defined.
     */
    public static final String kASLAPI_JSON_AppInfo_Appearance = "appearance";
    public static final String kASLAPI_JSON_AppInfo_Appearance_App_HeaderImage = "app_header_image";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_Show_Title = "shopify_productlist_show_title";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_Show_Price = "shopify_productlist_show_price";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_ThumbnailForm = "shopify_productlist_thumbnail_form";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_ThumbnailForm_Circle = "circle";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_ThumbnailForm_Square = "square";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_Thumbnail_RoundedCorner = "shopify_productlist_thumbnail_rounded_corner";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_TextAlignment = "shopify_productlist_text_alignment";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_TextAlignment_Center = "center";
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_TextAlignment_Left = "left";
    /**
     * Only the key for the column count is given; the class sets no default or range for the
     * number.
     */
    public static final String kASLAPI_JSON_AppInfo_Appearance_Shopify_ProductList_NumberOfColumns = "shopify_productlist_number_of_columns";

    /**
     * Tab keys and tab type values. The key for a tab's link and the link tab type value are both
     * "link", and the portal and channeltalk type values match the top-level section keys of the
     * same text.
     */
    public static final String kASLAPI_JSON_AppInfo_Tab = "tab";
    public static final String kASLAPI_JSON_AppInfo_Tab_EventName = "event_name";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabType = "type";
    /**
     * The tab popup key carries an _android suffix, like the webbrowser_android keys, while the
     * other tab keys carry none.
     */
    public static final String kASLAPI_JSON_AppInfo_Tab_TabPop = "tabpop_android";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeHome = "home";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeSearch = "search";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeSettings = "settings";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeLink = "link";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypePortal = "portal";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeChannelTalk = "channeltalk";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeWeb = "web";
    public static final String kASLAPI_JSON_AppInfo_Tab_TabTypeShopify = "shopify";
    public static final String kASLAPI_JSON_AppInfo_Tab_Title = "title";
    public static final String kASLAPI_JSON_AppInfo_Tab_Icon = "icon";
    public static final String kASLAPI_JSON_AppInfo_Tab_IconImageNormal = "icon_image_normal";
    public static final String kASLAPI_JSON_AppInfo_Tab_IconImageSelected = "icon_image_selected";
    public static final String kASLAPI_JSON_AppInfo_Tab_Link = "link";
    /**
     * The text "items" is also used for the flow, stock, external link and conversion event lists,
     * each through its own constant.
     */
    public static final String kASLAPI_JSON_AppInfo_Tab_Items = "items";
    public static final String kASLAPI_JSON_AppInfo_Tab_ChannelTalkShowButton = "channeltalk_show_button";

    /**
     * Keys inside the speech_bubble object. Colors, shape, width and contents type are given only
     * as key names, with no allowed values defined.
     */
    public static final String kASLAPI_JSON_AppInfo_TabPop_SpeechBubble = "speech_bubble";
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_ImageURL = "image_url";
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_Text = "text";
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_ContentsType = "contents_type";
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_WidthType = "width_type";
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_ShapeType = "shape_type";
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_TintColor = "tint_color";
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_TextColor = "text_color";
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_BorderColor = "border_color";
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_EndOnSelected = "end_on_selected";
    /**
     * The class sets no unit for timeout_duration.
     */
    public static final String kASLAPI_JSON_AppInfo_TabPop_SB_TimeoutDuration = "timeout_duration";

    /**
     * Portal layout values. "flow" and "stock" are spelled like the section keys further down, and
     * the two mixed values join those words in either order.
     */
    public static final String kASLAPI_JSON_AppInfo_Portal = "portal";
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType = "layout_type";
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType_Flow = "flow";
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType_Stock = "stock";
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType_StockFlow = "stockflow";
    public static final String kASLAPI_JSON_AppInfo_Portal_LayoutType_FlowStock = "flowstock";

    /**
     * Flow section keys. The keys name, media_url, link and webbrowser_android repeat in the stock
     * section with the same text.
     */
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow = "flow";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Height = "height";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Width = "width";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_BackgroundColor = "background_color";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Items = "items";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Name = "name";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_MediaURL = "media_url";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Link = "link";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_Caption = "caption";
    public static final String kASLAPI_JSON_AppInfo_Portal_Flow_WebBrowser = "webbrowser_android";

    public static final String kASLAPI_JSON_AppInfo_Portal_Stock = "stock";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_BackgroundColor = "background_color";
    /**
     * The four spacing values none, narrow, middle and wide are listed before the
     * item_spacing_type key they go with.
     */
    public static final String kASLAPI_JSON_AppInfo_Portal_ItemSpacingType_None = "none";
    public static final String kASLAPI_JSON_AppInfo_Portal_ItemSpacingType_Narrow = "narrow";
    public static final String kASLAPI_JSON_AppInfo_Portal_ItemSpacingType_Middle = "middle";
    public static final String kASLAPI_JSON_AppInfo_Portal_ItemSpacingType_Wide = "wide";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_ItemSpacingType = "item_spacing_type";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_ItemWidth = "item_width";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_ItemHeight = "item_height";
    /**
     * The class sets only the key for the stock row count, with no default or limit.
     */
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_Rows = "rows";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_Items = "items";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_Name = "name";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_MediaURL = "media_url";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_Link = "link";
    public static final String kASLAPI_JSON_AppInfo_Portal_Stock_WebBrowser = "webbrowser_android";

    /**
     * External link keys: the section key "ex_link", its items list, a dialog_enabled flag and the
     * browser key.
     */
    public static final String kASLAPI_JSON_AppInfo_ExternalBrowserLink = "ex_link";
    public static final String kASLAPI_JSON_AppInfo_ExternalBrowserLink_Items = "items";
    public static final String kASLAPI_JSON_AppInfo_ExternalBrowserLink_DialogEnabled = "dialog_enabled";
    public static final String kASLAPI_JSON_AppInfo_ExternalBrowserLink_WebBrowser = "webbrowser_android";

    /**
     * Conversion event keys start with "cv_" and have no leading underscore, unlike the "_cv_"
     * event prefix among the tracking constants.
     */
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent = "cv_event";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_Name = "cv_name";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_Items = "items";
    public static final String kASLAPI_JSON_AppInfo_ConversionEvent_Adjust_Token = "adjust_token";

    /**
     * Setting keys are spelled as full snake_case phrases. Only the key names are given, with no
     * default value for either setting.
     */
    public static final String kASLAPI_JSON_AppInfo_Settings_Function_Foreground_PushNotification_Disabled = "function_foreground_pushnotification_disabled";
    public static final String kASLAPI_JSON_AppInfo_Settings_Function_WebView_Hide_Bars_When_Scroll_Enabled = "function_webview_hide_bars_when_scroll_enabled";

    // REST API
    public static final String kASLAPI_Value_HTTPHeader_DeviceType = "android";
    /**
     * Once gzip is requested through Accept-Encoding, a server may send a gzip-compressed body,
     * which the HTTP standard marks with a Content-Encoding header.
     */
    public static final String kASLAPI_Value_HTTPHeader_Accept = "application/json";
    public static final String kASLAPI_Value_HTTPHeader_AcceptEncoding = "gzip";
    public static final String kASLAPI_Value_HTTPHeader_ContentType = "application/json";

    // Ad Type
    public static final String kASLAPI_Value_Ad_Type_Nend_LargeWide = "nend_largewide";
    /**
     * Ad type values share one prefix and differ only in the suffix after it.
     */
    public static final String kASLAPI_Value_Ad_Type_Nend_Carousel = "nend_carousel";

    // In-App Messaging
    public static final String kASLAPI_InAppMessaging_AppData_URL = "url";
}
