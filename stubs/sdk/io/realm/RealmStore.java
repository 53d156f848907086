// Stand-in for Realm: the in-memory store behind Realm (not a Realm class). One store per app
// files dir, kept for the process, like the default file a store keeps there. Objects are held
// per class in the order stored; fields are read by reflection on declared fields.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RealmStore {
    private static final Map<String, RealmStore> sStores = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> mObjects = new HashMap<>();
    private Thread mTransactionThread;

    static synchronized RealmStore forPath(String path) {
        return sStores.computeIfAbsent(path, p -> new RealmStore());
    }

    synchronized void beginTransaction() {
        // A transaction open on any thread makes this throw at once, whereas Realm makes a second
        // thread wait for the write lock.
        if (mTransactionThread != null) {
            throw new IllegalStateException("A write transaction is already in progress.");
        }
        mTransactionThread = Thread.currentThread();
    }

    synchronized void endTransaction() {
        mTransactionThread = null;
    }

    synchronized void checkInTransaction() {
        if (mTransactionThread != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    synchronized Map<Class<?>, List<RealmObject>> snapshot() {
        Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
        mObjects.forEach((c, list) -> copy.put(c, new ArrayList<>(list)));
        return copy;
    }

    synchronized void restore(Map<Class<?>, List<RealmObject>> snapshot) {
        mObjects.values().forEach(list -> list.forEach(o -> o.mRealmStore = null));
        mObjects.clear();
        mObjects.putAll(snapshot);
        mObjects.values().forEach(list -> list.forEach(o -> o.mRealmStore = this));
    }

    synchronized void add(RealmObject object) {
        checkInTransaction();
        mObjects.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
        object.mRealmStore = this;
    }

    synchronized void delete(RealmObject object) {
        checkInTransaction();
        List<RealmObject> list = mObjects.get(object.getClass());
        if (list != null) list.removeIf(o -> o == object);
        object.mRealmStore = null;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        return new ArrayList<>((List<E>) (List<?>) mObjects.getOrDefault(clazz, new ArrayList<>()));
    }

    /** The stored fields of a model class and its superclasses below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Transient and @Ignore fields are still stored, copied and queried here, whereas
                // Realm leaves them out.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object value(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
