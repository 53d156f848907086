/*
 * Gson model for one hero section: an interval, a size, and its items in JSON order.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeroSection {
    /**
     * Integer rather than int, so a missing interval key stays null and callers can tell it apart
     * from an explicit 0.
     */
    @SerializedName("interval")
    @Expose
    private Integer interval;
    /**
     * Primitive int, so a missing width or height key parses as 0. Code that divides by either one
     * must handle 0.
     */
    @SerializedName("width")
    @Expose
    private int width;
    @SerializedName("height")
    @Expose
    private int height;
    @SerializedName("items")
    @Expose
    private List<HeroSectionItem> items;

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<HeroSectionItem> getItems() {
        return items;
    }

    public void setItems(List<HeroSectionItem> items) {
        this.items = items;
    }
}
