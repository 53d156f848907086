// Stand-in for Realm: io.realm.RealmQuery, from Realm.where(Class): equalTo on a String field,
// then findFirst, findAll or sort (by a field's value). Conditions are checked against the store
// when the query runs.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final RealmStore mStore;
    private final Class<E> mClass;
    private final List<Field> mFields = new ArrayList<>();
    private final List<String> mValues = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        mStore = store;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Only a direct field name is accepted; Realm also takes dotted paths through linked
        // objects, which throw IllegalArgumentException here.
        Field field = RealmStore.field(mClass, fieldName);
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String.");
        }
        mFields.add(field);
        mValues.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : mStore.objectsOf(mClass)) {
            boolean matches = true;
            for (int i = 0; i < mFields.size() && matches; i++) {
                matches = Objects.equals(mValues.get(i), RealmStore.value(object, mFields.get(i)));
            }
            if (matches) results.add(object);
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /** The matches sorted by the field's value (nulls first when ascending); ties keep store order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Field field = RealmStore.field(mClass, fieldName);
        Comparator<E> comparator = (a, b) -> {
            Object x = RealmStore.value(a, field);
            Object y = RealmStore.value(b, field);
            if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
            if (x instanceof Comparable) return ((Comparable) x).compareTo(y);
            return String.valueOf(x).compareTo(String.valueOf(y));
        };
        RealmResults<E> results = findAll();
        results.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        return results;
    }
}
