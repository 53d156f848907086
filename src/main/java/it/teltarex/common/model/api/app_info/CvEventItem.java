/*
 * One conversion rule: the URL-matching keys inherited from URLMatchingItem, plus an event name
 * and an optional Adjust token.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CvEventItem extends URLMatchingItem {
    @SerializedName("cv_name")
    @Expose
    private String cvName;
    /**
     * When this is null or empty, ASLConversionManager logs only the conversion event and sends no
     * Adjust event.
     */
    @SerializedName("adjust_token")
    @Expose
    private String adjustToken;

    public String getCvName() {
        return cvName;
    }

    public void setCvName(String cvName) {
        this.cvName = cvName;
    }

    public String getAdjustToken() {
        return adjustToken;
    }

    public void setAdjustToken(String adjustToken) {
        this.adjustToken = adjustToken;
    }
}
