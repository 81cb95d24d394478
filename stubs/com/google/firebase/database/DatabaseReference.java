// Stand-in for the Firebase Realtime Database client (not served here): a path in FirebaseDatabase's tree.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Calls the listener with this path's snapshot now and after every write at, above or below it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Stands in for the database console: writes the value (a String, a Map or null) at this path. */
    public void setValue(Object value) {
        // Returns nothing, where Firebase returns a Task to await the write.
        database.write(path, value);
    }
}
