/*
 * Gson model of one menu section: an optional title and its items. LinkFragment gives the title
 * its own row only when it is non-empty.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuSection {
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * May be null, and then the section adds no item rows.
     */
    @SerializedName("items")
    @Expose
    private List<MenuItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
    }
}
