/*
 * Stand-in for Realm Java (io.realm.Realm): the realm package is served, but its native core does
 * not run on this host, so this is not the real library. It keeps an in-memory store per
 * configuration name for the life of the process. Writes go straight to that store, so
 * beginTransaction/commitTransaction only bracket them and nothing is rolled back on failure.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, List<RealmObject>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final List<RealmObject> store;

    private Realm(RealmConfiguration configuration) {
        synchronized (stores) {
            List<RealmObject> s = stores.get(configuration.name);
            if (s == null) {
                s = new ArrayList<>();
                stores.put(configuration.name, s);
            }
            store = s;
        }
    }

    /** Sets the default configuration ("default.realm") unless one is already set. */
    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        // Changes are visible in the store as soon as they are made; nothing to open.
    }

    public void commitTransaction() {
        // Changes were already applied to the store; nothing to write out.
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * Runs the transaction at once on the calling thread, then posts onSuccess, or onError with
     * the thrown exception, to the calling thread's Looper.
     */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Handler handler = new Handler(Looper.myLooper());
        try {
            executeTransaction(transaction);
        } catch (final Throwable error) {
            if (onError != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError.onError(error);
                    }
                });
            }
            return;
        }
        if (onSuccess != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess.onSuccess();
                }
            });
        }
    }

    /** Makes a new object through its no-argument constructor and adds it to the store. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
        return copyToRealm(object);
    }

    /** Adds the object itself (not a copy) to the store and returns it. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // The argument itself becomes the stored object and nothing checks for a transaction,
        // whereas the real Realm returns a new managed copy and leaves the passed object
        // unmanaged.
        synchronized (store) {
            if (object.store != store) {
                store.add(object);
                object.store = store;
            }
        }
        return object;
    }

    public void deleteAll() {
        synchronized (store) {
            for (RealmObject object : store) {
                object.store = null;
            }
            store.clear();
        }
    }

    public void close() {
        // The store stays for the life of the process; an instance holds nothing to release.
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
