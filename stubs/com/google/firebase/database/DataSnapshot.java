// Stand-in for the Firebase Realtime Database client (not served here): the value at a path when read.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.at(value, FirebaseDatabase.split(path)));
    }

    /** The value, or null where the path holds none. */
    public <T> T getValue(Class<T> type) {
        // Only casts, where Firebase maps a Map onto type's fields.
        return type.cast(value);
    }
}
