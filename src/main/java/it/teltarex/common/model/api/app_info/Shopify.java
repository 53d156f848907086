/*
 * Holds the shop connection settings from the app configuration, decoded by Gson.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Shopify {

    @SerializedName("shop_domain")
    @Expose
    private String shopDomain;
    @SerializedName("api_key")
    @Expose
    private String apiKey;
    @SerializedName("cart_url")
    @Expose
    private String cartUrl;


    /**
     * Unlike the other getters, this one turns a missing domain into an empty string, so callers
     * can compare or join it without a null check.
     */
    public String getShopDomain() {
        return shopDomain == null ? "" : shopDomain;
    }

    public void setShopDomain(String shopDomain) {
        this.shopDomain = shopDomain;
    }

    /**
     * May return null when api_key is absent.
     */
    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getCartUrl() {
        return cartUrl;
    }

    public void setCartUrl(String cartUrl) {
        this.cartUrl = cartUrl;
    }
}
