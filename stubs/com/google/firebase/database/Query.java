// Stand-in for the Firebase Realtime Database client (not served by any registry here): a place in
// the local tree, with the orderByChild/equalTo/limitToFirst filters the app uses.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final String path;
    String orderBy;
    String equalTo;
    int limit = -1;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.equalTo = equalTo;
        query.limit = limit;
        return query;
    }

    public Query orderByChild(String key) {
        Query query = copy();
        query.orderBy = key;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.equalTo = value;
        return query;
    }

    public Query limitToFirst(int limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /** The whole tree is kept locally, so there is nothing more to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Calls onDataChange on the main looper with the current data, and again after each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    /** The listener hears of this place no more. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    DataSnapshot snapshot() {
        String[] keys = FirebaseDatabase.split(path);
        String key = keys.length == 0 ? null : keys[keys.length - 1];
        Object node = FirebaseDatabase.copy(database.get(path));
        if (equalTo == null && limit < 0) return new DataSnapshot(key, node);
        if (!(node instanceof Map)) return new DataSnapshot(key, null);
        // Results stay in key order; Firebase would order them by their orderByChild value.
        TreeMap<String, Object> result = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            if (limit >= 0 && result.size() >= limit) break;
            if (equalTo != null) {
                Object child = entry.getValue() instanceof Map ? ((Map) entry.getValue()).get(orderBy) : null;
                // Any value matches by its text here; Firebase's equalTo(String) matches only
                // string values.
                if (child == null || !equalTo.equals(child.toString())) continue;
            }
            result.put(entry.getKey(), entry.getValue());
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }
}
