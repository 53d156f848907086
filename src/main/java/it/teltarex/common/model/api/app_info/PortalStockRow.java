/*
 * Gson model of one stock row: the width and height given for each of its items, and the items
 * themselves.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortalStockRow {
    /**
     * Both sizes are int, so a key absent from the JSON reads as 0 rather than null.
     */
    @SerializedName("item_width")
    @Expose
    private int itemWidth;
    @SerializedName("item_height")
    @Expose
    private int itemHeight;
    @SerializedName("items")
    @Expose
    private List<PortalStockItem> items;

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public List<PortalStockItem> getItems() {
        return items;
    }

    public void setItems(List<PortalStockItem> items) {
        this.items = items;
    }
}
