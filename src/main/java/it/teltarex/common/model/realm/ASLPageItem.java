/*
 * Realm base for stored pages: fields for an article key, product id, title, link, thumbnail and
 * creation stamp, plus helpers to add, find, delete and list. Subclasses pass their own class to
 * each helper, so each one queries only its own records. Every helper opens the default Realm
 * itself. addObject and deleteEquivalent close it after their transaction, while findEquivalent
 * and findAllByNewest return results from an instance they do not close.
 */
package it.teltarex.common.model.realm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;

import java.util.Collections;
import java.util.List;

/**
 * Fields and store code shared by ASLBookmark and ASLHistory. createAt is "yyyyMMddHHmmss", so
 * its text order is its time order.
 */
public abstract class ASLPageItem extends RealmObject {
    private String articleKey;
    private String productId;
    private String title;
    private String link;
    private String thumbnail;
    private String createAt;

    public String getArticleKey() {
        return articleKey;
    }

    public void setArticleKey(String articleKey) {
        this.articleKey = articleKey;
    }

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void addObject() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // copyToRealm stores a managed copy, and this object stays unmanaged. Setters
                // called on it later do not change the stored row.
                transactionRealm.copyToRealm(ASLPageItem.this);
            }
        });
        realm.close();
    }

    protected <T extends ASLPageItem> void deleteEquivalent(final Class<T> itemClass) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                // The lookup runs on the transaction's Realm so the object it finds can be deleted
                // within the same write transaction.
                T stored = findEquivalent(transactionRealm, itemClass);
                // With no match, nothing is deleted and no error is raised.
                if (stored != null) {
                    stored.deleteFromRealm();
                }
            }
        });
        realm.close();
    }

    protected <T extends ASLPageItem> T findEquivalent(Class<T> itemClass) {
        // The result belongs to the default Realm opened here, which this method does not close.
        return findEquivalent(Realm.getDefaultInstance(), itemClass);
    }

    // The stored entry with the same article key when this has one, else with the same product id
    // when this has one, else with the same link; null when none.
    private <T extends ASLPageItem> T findEquivalent(Realm realm, Class<T> itemClass) {
        // Priority example: an item with article key "a1" and link "x" is matched only by "a1". A
        // stored row with link "x" and a different key is not found.
        if (isFilled(getArticleKey())) {
            return realm.where(itemClass).equalTo("articleKey", getArticleKey()).findFirst();
        }
        if (isFilled(getProductId())) {
            return realm.where(itemClass).equalTo("productId", getProductId()).findFirst();
        }
        if (isFilled(getLink())) {
            return realm.where(itemClass).equalTo("link", getLink()).findFirst();
        }
        // When the article key, product id and link are all null or empty, no query is made.
        return null;
    }

    // Newest first; of entries stored within the same second, the later one first.
    protected static <T extends ASLPageItem> List<T> findAllByNewest(Class<T> itemClass) {
        List<T> items = Realm.getDefaultInstance().where(itemClass).sort("createAt", Sort.ASCENDING);
        Collections.reverse(items);
        return items;
    }

    /**
     * Null and the empty string both count as not set.
     */
    private static boolean isFilled(String string) {
        return string != null && string.length() > 0;
    }
}
