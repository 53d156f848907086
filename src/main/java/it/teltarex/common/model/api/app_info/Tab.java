/*
 * Gson model of the app info's tab object: the ordered list of tab items, which is null when the
 * key is missing.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tab {
    @SerializedName("items")
    @Expose
    private List<TabItem> items;

    public List<TabItem> getItems() {
        return items;
    }

    public void setItems(List<TabItem> items) {
        this.items = items;
    }
}
