/*
 * Stand-in for Realm Java (io.realm.Sort): the realm package is served, but its native core does
 * not run on this host, so this is not the real library.
 */
package io.realm;

/**
 * Lacks the real enum's getValue() accessor.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
