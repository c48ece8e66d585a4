// Stand-in for the Firebase Realtime Database client (not served by any registry here): a path in
// the local tree that can be written.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /** A path may hold '/', as in "users/id/token". */
    public DatabaseReference child(String path) {
        // No key check here; Firebase rejects . # $ [ ]
        return new DatabaseReference(database, FirebaseDatabase.join(this.path, path));
    }

    /**
     * Stores a String, Boolean, number, Map or bean (by its getters) here; null removes the node.
     * Listeners hear of it later, on the main looper.
     */
    public void setValue(Object value) {
        database.set(path, value);
    }
}
