/*
 * Stand-in for Firebase Realtime Database (see FirebaseDatabase): the value at one place in the data tree.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(name, value instanceof JSONObject ? ((JSONObject) value).opt(name) : null, null);
    }

    /** The children by the query's order: by the ordering child's value (missing, numbers, strings), then by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                children.add(child(keys.next()));
            }
        }
        children.sort((a, b) -> {
            Object x = orderBy == null ? null : a.child(orderBy).value;
            Object y = orderBy == null ? null : b.child(orderBy).value;
            int order = Integer.compare(rank(x), rank(y));
            if (order == 0 && x instanceof Number) {
                order = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            } else if (order == 0 && x instanceof String) {
                order = ((String) x).compareTo((String) y);
            }
            // Ties fall back to plain string order of the keys, so "10" sorts before "9"; Firebase
            // puts keys that parse as 32-bit integers first, in numeric order.
            return order != 0 ? order : a.key.compareTo(b.key);
        });
        return children;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Number ? 1 : value instanceof String ? 2 : 3;
    }

    public Object getValue() {
        return value;
    }

    /** The children as an object of the class, through its no-argument constructor and its setters. */
    public <T> T getValue(Class<T> type) {
        try {
            T model = type.getConstructor().newInstance();
            for (DataSnapshot field : getChildren()) {
                for (Method setter : type.getMethods()) {
                    if (setter.getName().equalsIgnoreCase("set" + field.key) && setter.getParameterCount() == 1) {
                        // Every value is passed as its String form, whatever the setter takes;
                        // Firebase converts each value to the property's own type.
                        setter.invoke(model, String.valueOf(field.value));
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert to " + type.getName(), e);
        }
    }
}
