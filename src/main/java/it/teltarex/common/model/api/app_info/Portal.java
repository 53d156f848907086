/*
 * Gson model of the app info's portal object: a layout_type string, a flow part whose items carry
 * captions, and a stock part made of rows of items. Any key missing from the JSON leaves its field
 * null.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Portal {
    @SerializedName("layout_type")
    @Expose
    private String layoutType;
    @SerializedName("flow")
    @Expose
    private PortalFlow flow;
    @SerializedName("stock")
    @Expose
    private PortalStock stock;

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public PortalFlow getFlow() {
        return flow;
    }

    public void setFlow(PortalFlow flow) {
        this.flow = flow;
    }

    public PortalStock getStock() {
        return stock;
    }

    public void setStock(PortalStock stock) {
        this.stock = stock;
    }
}
