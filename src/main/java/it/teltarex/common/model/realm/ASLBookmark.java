/*
 * Realm-stored bookmark made by one of three factories, each keyed by an article key, a shop
 * product id or a link. It is found, deleted and listed through ASLPageItem's shared store code.
 */
package it.teltarex.common.model.realm;

import java.util.List;

public class ASLBookmark extends ASLPageItem {

    /**
     * The factories only fill fields. None of them sets createAt, and nothing is stored until
     * addObject is called.
     */
    public static ASLBookmark bookmarkWithArticle(String articleKey, String title, String thumbnail) {
        ASLBookmark bookmark = new ASLBookmark();
        bookmark.setArticleKey(articleKey);
        bookmark.setTitle(title);
        bookmark.setThumbnail(thumbnail);
        return bookmark;
    }

    public static ASLBookmark bookmarkWithShopifyProduct(String productId, String title, String thumbnail) {
        ASLBookmark bookmark = new ASLBookmark();
        bookmark.setProductId(productId);
        bookmark.setTitle(title);
        bookmark.setThumbnail(thumbnail);
        return bookmark;
    }

    /**
     * With no article key or product id set, lookups fall back to matching the url through the
     * link field.
     */
    public static ASLBookmark bookmarkWithTitle(String title, String url, String thumbnail) {
        ASLBookmark bookmark = new ASLBookmark();
        bookmark.setTitle(title);
        bookmark.setLink(url);
        bookmark.setThumbnail(thumbnail);
        return bookmark;
    }

    public ASLBookmark getEquivalentBookmark() {
        return findEquivalent(ASLBookmark.class);
    }

    /**
     * Deletes the stored bookmark that matches this one's key, which need not be this instance.
     */
    public void deleteObject() {
        deleteEquivalent(ASLBookmark.class);
    }

    public static List<ASLBookmark> findAll() {
        return findAllByNewest(ASLBookmark.class);
    }
}
