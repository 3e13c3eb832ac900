/*
 * Stand-in for Realm Java (io.realm.RealmObject): the realm package is served, but its native core
 * does not run on this host, so this is not the real library. An object belongs to the in-memory
 * store it was added to by Realm.createObject or Realm.copyToRealm.
 */
package io.realm;

import java.util.List;

public abstract class RealmObject {

    List<RealmObject> store;

    public void deleteFromRealm() {
        List<RealmObject> s = store;
        if (s == null) {
            throw new IllegalStateException("Object is not in a Realm, or was already deleted.");
        }
        // This works outside a transaction, whereas the real method throws IllegalStateException
        // there.
        synchronized (s) {
            s.remove(this);
        }
        store = null;
    }
}
