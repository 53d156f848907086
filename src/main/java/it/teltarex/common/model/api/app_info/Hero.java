/*
 * Gson wrapper for hero sections, kept in JSON array order; the list is null when the sections key
 * is missing.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Hero {
    @SerializedName("sections")
    @Expose
    private List<HeroSection> sections;

    public List<HeroSection> getSections() {
        return sections;
    }

    public void setSections(List<HeroSection> sections) {
        this.sections = sections;
    }
}
