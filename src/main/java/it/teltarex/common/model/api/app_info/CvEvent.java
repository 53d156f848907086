/*
 * Gson wrapper for the cv_event items list. ASLConversionManager treats a null list as having no
 * conversion rules.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CvEvent {
    @SerializedName("items")
    @Expose
    private List<CvEventItem> items;

    public List<CvEventItem> getItems() {
        return items;
    }

    public void setItems(List<CvEventItem> items) {
        this.items = items;
    }
}
