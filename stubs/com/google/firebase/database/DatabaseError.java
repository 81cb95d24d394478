// Stand-in for the Firebase Realtime Database client (not served here): the in-memory tree never
// refuses a read, so nothing creates one.
package com.google.firebase.database;

public class DatabaseError {
    public RuntimeException toException() {
        // No message, unlike Firebase's DatabaseException.
        return new RuntimeException();
    }
}
