// Stand-in for Realm: io.realm.Sort, the order that RealmQuery/RealmResults.sort takes.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
