package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A flow banner: the keys of a stock item, and a caption.
 */
public class PortalFlowItem extends PortalStockItem {
    @SerializedName("caption")
    @Expose
    private String caption;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
