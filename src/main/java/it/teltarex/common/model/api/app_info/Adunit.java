/*
 * Gson model for one ad unit with three string fields. A key missing from the JSON leaves its
 * field null.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Adunit {
    /**
     * The Java field name differs from the JSON key, so SerializedName is what links them during
     * parsing.
     */
    @SerializedName("adunit_type")
    @Expose
    private String adUnitType;
    @SerializedName("adunit_platform")
    @Expose
    private String adunitPlatform;
    @SerializedName("adunit_id")
    @Expose
    private String adunitId;

    public String getAdUnitType() {
        return adUnitType;
    }

    public void setAdUnitType(String adUnitType) {
        this.adUnitType = adUnitType;
    }

    public String getAdunitPlatform() {
        return adunitPlatform;
    }

    public void setAdunitPlatform(String adunitPlatform) {
        this.adunitPlatform = adunitPlatform;
    }

    public String getAdunitId() {
        return adunitId;
    }

    public void setAdunitId(String adunitId) {
        this.adunitId = adunitId;
    }
}
