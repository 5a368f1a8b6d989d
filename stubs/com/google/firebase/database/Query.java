/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): the children of a place in the data tree,
 * in key order or ordered by one child's value. It keeps each listener until it is removed, as the server
 * would go on calling it.
 */
package com.google.firebase.database;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Query {

    private static final List<ValueEventListener> listeners = new CopyOnWriteArrayList<>();

    final List<String> path;
    private final String orderBy;

    Query(List<String> path, String orderBy) {
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String key) {
        return new Query(path, key);
    }

    /** Hands the data as it is now to the listener, and keeps it until it is removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Object value;
        try {
            String file = System.getProperty("firebase.database");
            value = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            listener.onCancelled(new DatabaseError());
            return listener;
        }
        listeners.add(listener);
        String key = null;
        for (String name : path) {
            key = name;
            value = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
        }
        // Called before this returns, unlike Firebase, which delivers data later on the main
        // thread.
        listener.onDataChange(new DataSnapshot(key, value, orderBy));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /** How many listeners are added and not yet removed. */
    public static int listening() {
        return listeners.size();
    }
}
