// Stand-in for Realm: io.realm.Realm, the members that BaseApplication and the app's Realm models
// call. Objects live in memory (RealmStore, one per app files dir) for the process; writes
// outside executeTransaction throw IllegalStateException, and a transaction that throws is
// rolled back.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.List;

public final class Realm {
    private static RealmStore sDefaultStore;

    private final RealmStore mStore;
    private boolean mClosed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        mStore = store;
    }

    public static synchronized void init(Context context) {
        sDefaultStore = RealmStore.forPath(context.getFilesDir().getAbsolutePath());
    }

    public static synchronized Realm getDefaultInstance() {
        if (sDefaultStore == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance().");
        }
        // Each call returns a new instance, and close only marks that one instance closed, whereas
        // Realm keeps one reference-counted instance per thread.
        return new Realm(sDefaultStore);
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        mStore.beginTransaction();
        Map<Class<?>, List<RealmObject>> before = mStore.snapshot();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            // Only the set of stored objects is rolled back; field values changed on stored
            // objects during the transaction stay changed, unlike Realm.
            mStore.restore(before);
            throw e;
        } finally {
            mStore.endTransaction();
        }
    }

    /** Stores a copy of the object and returns the stored (managed) copy. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        mStore.checkInTransaction();
        if (object.mRealmStore == mStore) return object;
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) object.getClass();
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = constructor.newInstance();
            for (Field f : RealmStore.fields(clazz)) {
                f.set(copy, f.get(object));
            }
            mStore.add(copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(mStore, clazz);
    }

    public void close() {
        mClosed = true;
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }
}
