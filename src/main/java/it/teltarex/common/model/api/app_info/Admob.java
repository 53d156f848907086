/*
 * Gson model for the admob object. Its adunits array becomes a list of Adunit, which is null when
 * the key is missing.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Admob {
    @SerializedName("adunits")
    @Expose
    private List<Adunit> adunits;

    public List<Adunit> getAdunits() {
        return adunits;
    }

    public void setAdunits(List<Adunit> adunits) {
        this.adunits = adunits;
    }
}
