/*
 * Gson model of menu.link, the ordered list of sections. When the key is missing the list is null,
 * and LinkFragment then shows no rows.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuLink {
    @SerializedName("sections")
    @Expose
    private List<MenuSection> sections;

    public List<MenuSection> getSections() {
        return sections;
    }

    public void setSections(List<MenuSection> sections) {
        this.sections = sections;
    }
}
