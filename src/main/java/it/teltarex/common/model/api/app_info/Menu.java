/*
 * Gson model of the app info's menu object. Its only key, link, holds the sections that
 * LinkFragment lists.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Menu {
    @SerializedName("link")
    @Expose
    private MenuLink link;

    public MenuLink getLink() {
        return link;
    }

    public void setLink(MenuLink link) {
        this.link = link;
    }
}
