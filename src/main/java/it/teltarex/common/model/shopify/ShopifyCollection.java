/*
 * Plain holder of a shop collection's id and title, both strings set through setters. Nothing here
 * checks or parses the id.
 */
package it.teltarex.common.model.shopify;

/**
 * A shop collection as the category dropdown lists it.
 */
public class ShopifyCollection {

    private String collectionId;
    private String title;

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
