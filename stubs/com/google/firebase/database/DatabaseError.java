/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): the data could not be read.
 */
package com.google.firebase.database;

public class DatabaseError {
}
