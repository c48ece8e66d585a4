// Stand-in for the Firebase Realtime Database client (not served by any registry here): a small
// local realtime database, one tree of values kept in memory for the app process.
package com.google.firebase.database;

import android.app.AppGlobals;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private static Application owner;

    // Inner nodes are TreeMaps (children in key order), leaves are String, Boolean, Long or Double.
    final TreeMap<String, Object> root = new TreeMap<>();
    final List<Registration> registrations = new ArrayList<>();

    /**
     * The database belongs to the app process: a new Application (a new process, or a new test)
     * gets a new, empty database.
     */
    public static synchronized FirebaseDatabase getInstance() {
        // Data lives only in memory here and is lost with the process; Firebase keeps it on the
        // server.
        Application app = AppGlobals.getInitialApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseDatabase();
            owner = app;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The node at path, or null when there is none. */
    Object get(String path) {
        Object node = root;
        for (String key : split(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map) node).get(key);
        }
        return node == root && root.isEmpty() ? null : node;
    }

    void set(String path, Object value) {
        Object data = toData(value);
        String[] keys = split(path);
        if (keys.length == 0) {
            root.clear();
            if (data instanceof Map) root.putAll((Map<String, Object>) data);
        } else {
            // Walk down, making the missing nodes on the way
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                parents.add(node);
                Object next = node.get(keys[i]);
                if (!(next instanceof TreeMap)) {
                    if (data == null) return; // nothing there to remove
                    next = new TreeMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (TreeMap<String, Object>) next;
            }
            if (data == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], data);
            // Empty nodes do not exist: drop the parents that were left empty
            for (int i = keys.length - 2; i >= 0 && node.isEmpty(); i--) {
                node = parents.get(i);
                node.remove(keys[i]);
            }
        }
        for (Registration registration : registrations) {
            if (related(path, registration.query.path)) schedule(registration);
        }
    }

    void addListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration();
        registration.query = query;
        registration.listener = listener;
        registrations.add(registration);
        schedule(registration);
    }

    void removeListener(Query query, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(query.path)) it.remove();
        }
    }

    /** Delivers the listener's snapshot later on the main looper, once for a burst of changes. */
    private void schedule(final Registration registration) {
        if (registration.pending) return;
        registration.pending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registration.pending = false;
                if (!registrations.contains(registration)) return; // removed meanwhile
                DataSnapshot snapshot = registration.query.snapshot();
                Object value = snapshot.getValue();
                if (registration.given && equal(value, registration.last)) return;
                registration.given = true;
                registration.last = value;
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    static class Registration {
        Query query;
        ValueEventListener listener;
        boolean pending;
        boolean given;
        Object last;
    }

    static String[] split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.length() > 0) keys.add(key);
        }
        return keys.toArray(new String[0]);
    }

    static String join(String path, String child) {
        String joined = path;
        for (String key : split(child)) {
            joined = joined.length() == 0 ? key : joined + "/" + key;
        }
        return joined;
    }

    /** True when one path is at or below the other. */
    private static boolean related(String a, String b) {
        return a.length() == 0 || b.length() == 0 || a.equals(b)
                || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A copy of a node: maps are copied all the way down. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            map.put(entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    /** Turns a written value into tree data; null (or an empty node) means no node. */
    private static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
                return ((Number) value).longValue();
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) return (long) d;
            return d;
        }
        // A List or array is read as a bean here, not stored as indexed children as Firebase does.
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object data = toData(entry.getValue());
                if (data != null) map.put(String.valueOf(entry.getKey()), data);
            }
        } else {
            // A bean: each public getX() gives the child "x"
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                        && !name.equals("getClass")) {
                    try {
                        Object data = toData(method.invoke(value));
                        if (data != null)
                            map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), data);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }
}
