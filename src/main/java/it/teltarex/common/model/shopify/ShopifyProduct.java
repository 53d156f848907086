/*
 * Plain holder of one shop product for the list: id, title, store URL, image URL, and a price
 * range given as a currency code with minimum and maximum amounts. Every field is a string that
 * starts null until its setter is called.
 */
package it.teltarex.common.model.shopify;

/**
 * A shop product as the list shows it. Amounts are kept as the shop sends them.
 */
public class ShopifyProduct {

    private String productId;
    private String title;
    private String onlineStoreUrl;
    private String imageUrl;
    private String priceCurrencyCode;
    /**
     * Amounts stay as text, so string order is not number order. For example, "9.50" sorts after
     * "10.00", so parse the amounts before ordering or doing arithmetic.
     */
    private String priceMaxAmount;
    private String priceMinAmount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOnlineStoreUrl() {
        return onlineStoreUrl;
    }

    public void setOnlineStoreUrl(String onlineStoreUrl) {
        this.onlineStoreUrl = onlineStoreUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceMaxAmount() {
        return priceMaxAmount;
    }

    public void setPriceMaxAmount(String priceMaxAmount) {
        this.priceMaxAmount = priceMaxAmount;
    }

    public String getPriceMinAmount() {
        return priceMinAmount;
    }

    public void setPriceMinAmount(String priceMinAmount) {
        this.priceMinAmount = priceMinAmount;
    }
}
