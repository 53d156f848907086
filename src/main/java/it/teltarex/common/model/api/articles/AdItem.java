package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An ad slot: the list index it goes to and the kind of ad.
 */
public class AdItem {

    @SerializedName("index")
    @Expose
    private int index;
    @SerializedName("type")
    @Expose
    private String type;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
