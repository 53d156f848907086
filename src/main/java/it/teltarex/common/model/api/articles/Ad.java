/*
 * Gson model of the ad part of the articles answer: the list of ad slots, each with a list index
 * and a type.
 */
package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ad {

    @SerializedName("items")
    @Expose
    private List<AdItem> items;

    public List<AdItem> getItems() {
        return items;
    }

    public void setItems(List<AdItem> items) {
        this.items = items;
    }
}
