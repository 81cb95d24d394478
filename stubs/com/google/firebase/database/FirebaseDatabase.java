// Stand-in for the Firebase Realtime Database client and server (neither can be had here): one tree
// of values in memory for the process; listeners are called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();
    private Object root;

    public static synchronized FirebaseDatabase getInstance() {
        // Firebase throws IllegalStateException here without an initialized default FirebaseApp;
        // this stub never does.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        // Drops empty keys, without Firebase's check that rejects ., #, $, [ and ].
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A copy of node with value at path; the maps already handed out in snapshots stay as they were. */
    private static Object with(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        Map<Object, Object> copy = node instanceof Map ? new HashMap<>((Map<?, ?>) node) : new HashMap<>();
        String key = path.get(0);
        Object child = with(copy.get(key), path.subList(1, path.size()), value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        listeners.put(listener, path);
        deliver(path, listener);
    }

    synchronized void write(List<String> path, Object value) {
        root = with(root, path, value);
        for (Map.Entry<ValueEventListener, List<String>> entry : listeners.entrySet()) {
            List<String> at = entry.getValue();
            int shared = Math.min(at.size(), path.size());
            if (at.subList(0, shared).equals(path.subList(0, shared))) {
                deliver(at, entry.getKey());
            }
        }
    }

    private void deliver(List<String> path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(at(root, path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
