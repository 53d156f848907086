/*
 * Gson model of the portal's flow part: a background colour string and a list of flow items. Each
 * flow item has the stock item keys and also a caption.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortalFlow {
    @SerializedName("background_color")
    @Expose
    private String backgroundColor;
    @SerializedName("items")
    @Expose
    private List<PortalFlowItem> items;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<PortalFlowItem> getItems() {
        return items;
    }

    public void setItems(List<PortalFlowItem> items) {
        this.items = items;
    }
}
