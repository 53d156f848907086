/*
 * Gson model of the app info's pages object, which holds only the maintenance_url string.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pages {
    @SerializedName("maintenance_url")
    @Expose
    private String maintenanceUrl;

    public String getMaintenanceUrl() {
        return maintenanceUrl;
    }

    public void setMaintenanceUrl(String maintenanceUrl) {
        this.maintenanceUrl = maintenanceUrl;
    }
}
