// Stand-in for Firebase Realtime Database: a failed read, which the in-process tree never reports.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
