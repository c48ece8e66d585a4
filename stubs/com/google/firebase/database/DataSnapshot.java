// Stand-in for the Firebase Realtime Database client (not served by any registry here): a copy of
// a node of the local tree at the time it was read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** A leaf's value, a Map copy for a node, or null when there is nothing here. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** A missing child is an empty snapshot whose value is null. */
    public DataSnapshot child(String key) {
        Object child = value instanceof Map ? ((Map) value).get(key) : null;
        return new DataSnapshot(key, child);
    }

    public boolean hasChild(String key) {
        return value instanceof Map && ((Map) value).containsKey(key);
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map) value).isEmpty();
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        // Keys sort as strings here ("10" before "9"); Firebase puts integer keys first, in
        // numeric order.
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
