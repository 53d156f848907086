/*
 * Gson model of one entry in a menu section: the title and image its row shows, and the link
 * opened when the row is tapped.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuItem {
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * When this is null or empty, a tap in LinkFragment does nothing and logs nothing.
     */
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
