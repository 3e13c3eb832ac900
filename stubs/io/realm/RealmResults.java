/*
 * Stand-in for Realm Java (io.realm.RealmResults): the realm package is served, but its native
 * core does not run on this host, so this is not the real library. Unlike the real live results,
 * this is a snapshot of the matching objects taken when the query ran; later deletions or
 * additions are not reflected in it.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Offers only indexed reads and size; real RealmResults also sorts, queries, and notifies.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
