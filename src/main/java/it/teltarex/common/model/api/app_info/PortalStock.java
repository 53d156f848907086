/*
 * Gson model of the portal's stock part: a background colour string, an item_spacing_type string
 * and a list of rows. Each row carries its own item size and items.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortalStock {
    @SerializedName("background_color")
    @Expose
    private String backgroundColor;
    @SerializedName("item_spacing_type")
    @Expose
    private String itemSpacingType;
    /**
     * Rows keep the order of the JSON array. The list is null when the key is missing.
     */
    @SerializedName("rows")
    @Expose
    private List<PortalStockRow> rows;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getItemSpacingType() {
        return itemSpacingType;
    }

    public void setItemSpacingType(String itemSpacingType) {
        this.itemSpacingType = itemSpacingType;
    }

    public List<PortalStockRow> getRows() {
        return rows;
    }

    public void setRows(List<PortalStockRow> rows) {
        this.rows = rows;
    }
}
