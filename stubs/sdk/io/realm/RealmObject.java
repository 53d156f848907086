// Stand-in for Realm: io.realm.RealmObject, the base class of the app's stored models. An object
// is managed once Realm.copyToRealm has stored a copy of it; only a managed object can be deleted,
// and only inside a write transaction.
package io.realm;

public abstract class RealmObject {
    // The store that holds this object; null while unmanaged or once deleted.
    RealmStore mRealmStore;

    public final void deleteFromRealm() {
        if (mRealmStore == null) {
            throw new IllegalStateException("Object is not managed by Realm or has been deleted.");
        }
        mRealmStore.delete(this);
    }
}
