/*
 * Holds the appearance settings from the app configuration: a header image reference and display
 * options for the product list. The primitive boolean and int fields get Java defaults (false and
 * 0) when their keys are missing, while the two String fields stay null.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Appearance {
    /**
     * Stored as the raw string from JSON; no loading or checking happens here.
     */
    @SerializedName("app_header_image")
    @Expose
    private String appHeaderImage;
    /**
     * Kept as free text; the class does not limit it to a fixed set of values.
     */
    @SerializedName("shopify_productlist_thumbnail_form")
    @Expose
    private String shopifyProductlistThumbnailForm;
    @SerializedName("shopify_productlist_text_alignment")
    @Expose
    private String shopifyProductlistTextAlignment;
    /**
     * A primitive, so a missing key reads as false rather than null.
     */
    @SerializedName("shopify_productlist_thumbnail_rounded_corner")
    @Expose
    private boolean shopifyProductlistThumbnailRoundedCorner;
    /**
     * A missing key reads as 0 columns, and nothing here enforces a minimum. Code that divides a
     * width by this value must handle 0.
     */
    @SerializedName("shopify_productlist_number_of_columns")
    @Expose
    private int shopifyProductlistNumberOfColumns;
    /**
     * Like the other boolean options, a missing key means not shown.
     */
    @SerializedName("shopify_productlist_show_title")
    @Expose
    private boolean shopifyProductlistShowTitle;
    @SerializedName("shopify_productlist_show_price")
    @Expose
    private boolean shopifyProductlistShowPrice;

    public String getAppHeaderImage() {
        return appHeaderImage;
    }

    public void setAppHeaderImage(String appHeaderImage) {
        this.appHeaderImage = appHeaderImage;
    }

    public String getShopifyProductlistThumbnailForm() {
        return shopifyProductlistThumbnailForm;
    }

    public void setShopifyProductlistThumbnailForm(String shopifyProductlistThumbnailForm) {
        this.shopifyProductlistThumbnailForm = shopifyProductlistThumbnailForm;
    }

    public String getShopifyProductlistTextAlignment() {
        return shopifyProductlistTextAlignment;
    }

    public void setShopifyProductlistTextAlignment(String shopifyProductlistTextAlignment) {
        this.shopifyProductlistTextAlignment = shopifyProductlistTextAlignment;
    }

    /**
     * Boolean getters use the get prefix, not is, so callers look them up under these names.
     */
    public boolean getShopifyProductlistThumbnailRoundedCorner() {
        return shopifyProductlistThumbnailRoundedCorner;
    }

    public void setShopifyProductlistThumbnailRoundedCorner(boolean shopifyProductlistThumbnailRoundedCorner) {
        this.shopifyProductlistThumbnailRoundedCorner = shopifyProductlistThumbnailRoundedCorner;
    }

    public int getShopifyProductlistNumberOfColumns() {
        return shopifyProductlistNumberOfColumns;
    }

    public void setShopifyProductlistNumberOfColumns(int shopifyProductlistNumberOfColumns) {
        this.shopifyProductlistNumberOfColumns = shopifyProductlistNumberOfColumns;
    }

    public boolean getShopifyProductlistShowTitle() {
        return shopifyProductlistShowTitle;
    }

    public void setShopifyProductlistShowTitle(boolean shopifyProductlistShowTitle) {
        this.shopifyProductlistShowTitle = shopifyProductlistShowTitle;
    }

    public boolean getShopifyProductlistShowPrice() {
        return shopifyProductlistShowPrice;
    }

    public void setShopifyProductlistShowPrice(boolean shopifyProductlistShowPrice) {
        this.shopifyProductlistShowPrice = shopifyProductlistShowPrice;
    }
}
