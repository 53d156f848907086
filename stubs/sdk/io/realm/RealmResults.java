// Stand-in for Realm: io.realm.RealmResults, a query's matches as a List (a snapshot taken when
// the query ran).
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    RealmResults() {
    }
}
