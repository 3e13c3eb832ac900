/*
 * Stand-in for Realm Java (io.realm.RealmConfiguration): the realm package is served, but its
 * native core does not run on this host, so this is not the real library. The name picks the
 * in-memory store the Realm stand-in uses.
 */
package io.realm;

public class RealmConfiguration {

    final String name;
    /**
     * Kept but never read, whereas the real Realm compares it with the stored schema and asks for
     * a migration when they differ.
     */
    final long schemaVersion;

    private RealmConfiguration(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    public static class Builder {

        private String name = "default.realm";
        private long schemaVersion = 0;

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name, schemaVersion);
        }
    }
}
