package it.teltarex.common.model.shopify;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the shop list: the products shown side by side in it.
 */
public class ShopifyCell {

    private List<ShopifyProduct> shopifyProducts = new ArrayList<ShopifyProduct>();

    public List<ShopifyProduct> getShopifyProducts() {
        return shopifyProducts;
    }

    public void addShopifyProduct(ShopifyProduct shopifyProduct) {
        shopifyProducts.add(shopifyProduct);
    }
}
