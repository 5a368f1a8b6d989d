/*
 * Stand-in for Firebase Realtime Database, a server that is not here: its data is a JSON tree, as the
 * database's JSON export has it, read from the file that the system property firebase.database names.
 */
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }
}
