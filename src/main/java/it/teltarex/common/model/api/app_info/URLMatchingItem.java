/*
 * Gson model of a URL-matching rule: a matching_type string, prefix, suffix and regular-expression
 * strings, and an include_query flag.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * URL-matching keys shared by cv_event and ex_link items. matchingType is one of the
 * ASLAPIConst kASLAPI_Value_Common_URLMatching_MatchingType_* values.
 */
public class URLMatchingItem {
    @SerializedName("matching_type")
    @Expose
    private String matchingType;
    @SerializedName("url_prefix")
    @Expose
    private String urlPrefix;
    @SerializedName("url_suffix")
    @Expose
    private String urlSuffix;
    /**
     * Kept as text. Nothing here compiles it, so an invalid pattern passes parsing unnoticed.
     */
    @SerializedName("url_regex")
    @Expose
    private String urlRegex;
    /**
     * A primitive boolean, so a missing key reads as false.
     */
    @SerializedName("include_query")
    @Expose
    private boolean includeQuery;

    public String getMatchingType() {
        return matchingType;
    }

    public void setMatchingType(String matchingType) {
        this.matchingType = matchingType;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getUrlSuffix() {
        return urlSuffix;
    }

    public void setUrlSuffix(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }

    public String getUrlRegex() {
        return urlRegex;
    }

    public void setUrlRegex(String urlRegex) {
        this.urlRegex = urlRegex;
    }

    public boolean getIncludeQuery() {
        return includeQuery;
    }

    public void setIncludeQuery(boolean includeQuery) {
        this.includeQuery = includeQuery;
    }
}
