package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the article display and feature switches from the app configuration. Every field is a
 * boxed Boolean, so a missing key stays null instead of becoming false. Callers that unbox a
 * getter result without a null check throw NullPointerException when the key is absent.
 */
public class Settings {

    /**
     * The three article_show keys decide whether each piece of article metadata is shown.
     */
    @SerializedName("article_show_site_name")
    @Expose
    private Boolean articleShowSiteName;
    @SerializedName("article_show_author")
    @Expose
    private Boolean articleShowAuthor;
    @SerializedName("article_show_pub_date")
    @Expose
    private Boolean articleShowPubDate;
    /**
     * This key and the foreground-push key are phrased as disabled flags, while the webtab and
     * webview keys are enabled flags. The same true value therefore means opposite things across
     * them.
     */
    @SerializedName("function_bookmark_history_disabled")
    @Expose
    private Boolean functionBookmarkHistoryDisabled;
    @SerializedName("function_webtab_tap_to_home_enabled")
    @Expose
    private Boolean functionWebtabTapToHomeEnabled;
    /**
     * The field spells WebView with a capital V, although the key is lower-case; Gson matches by
     * the annotation, not the field name.
     */
    @SerializedName("function_webview_hide_bars_when_scroll_enabled")
    @Expose
    private Boolean functionWebViewHideBarsWhenScrollEnabled;
    @SerializedName("function_foreground_pushnotification_disabled")
    @Expose
    private Boolean functionForegroundPushnotificationDisabled;


    public Boolean getArticleShowSiteName() {
        return articleShowSiteName;
    }

    public void setArticleShowSiteName(Boolean articleShowSiteName) {
        this.articleShowSiteName = articleShowSiteName;
    }

    public Boolean getArticleShowAuthor() {
        return articleShowAuthor;
    }

    public void setArticleShowAuthor(Boolean articleShowAuthor) {
        this.articleShowAuthor = articleShowAuthor;
    }

    public Boolean getArticleShowPubDate() {
        return articleShowPubDate;
    }

    public void setArticleShowPubDate(Boolean articleShowPubDate) {
        this.articleShowPubDate = articleShowPubDate;
    }

    /**
     * Returns null, not false, when the key was absent.
     */
    public Boolean getFunctionBookmarkHistoryDisabled() {
        return functionBookmarkHistoryDisabled;
    }

    public void setFunctionBookmarkHistoryDisabled(Boolean functionBookmarkHistoryDisabled) {
        this.functionBookmarkHistoryDisabled = functionBookmarkHistoryDisabled;
    }

    public Boolean getFunctionWebtabTapToHomeEnabled() {
        return functionWebtabTapToHomeEnabled;
    }

    public void setFunctionWebtabTapToHomeEnabled(Boolean functionWebtabTapToHomeEnabled) {
        this.functionWebtabTapToHomeEnabled = functionWebtabTapToHomeEnabled;
    }

    public Boolean getFunctionWebViewHideBarsWhenScrollEnabled() {
        return functionWebViewHideBarsWhenScrollEnabled;
    }

    public void setFunctionWebViewHideBarsWhenScrollEnabled(Boolean functionWebViewHideBarsWhenScrollEnabled) {
        this.functionWebViewHideBarsWhenScrollEnabled = functionWebViewHideBarsWhenScrollEnabled;
    }

    public Boolean getFunctionForegroundPushnotificationDisabled() {
        return functionForegroundPushnotificationDisabled;
    }

    public void setFunctionForegroundPushnotificationDisabled(Boolean functionForegroundPushnotificationDisabled) {
        this.functionForegroundPushnotificationDisabled = functionForegroundPushnotificationDisabled;
    }
}
