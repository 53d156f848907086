/*
 * Realm-stored history entry. It uses the same shared store code as bookmarks, but its queries and
 * deletions touch only ASLHistory records.
 */
package it.teltarex.common.model.realm;

import java.util.List;

public class ASLHistory extends ASLPageItem {

    public ASLHistory getEquivalentHistory() {
        return findEquivalent(ASLHistory.class);
    }

    public void deleteObject() {
        deleteEquivalent(ASLHistory.class);
    }

    public static List<ASLHistory> findAll() {
        return findAllByNewest(ASLHistory.class);
    }
}
