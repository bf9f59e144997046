// Local stand-in for the Firebase Realtime Database service, used to run the app here.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A location, optionally narrowed by orderByChild(key).equalTo(value) to the children whose
 * value at key, in string form, equals value. Without equalTo, orderByChild keeps every child
 * (in key order).
 */
public class Query {
    final List<String> path;
    final String orderBy;
    final String equalTo;

    Query(List<String> path, String orderBy, String equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String childPath) {
        return new Query(path, childPath, null);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().unlisten(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    boolean isQuery() {
        return orderBy != null;
    }

    /** The data this query sees in the tree (not copied); for a query, a node of the matches. */
    @SuppressWarnings("unchecked")
    Object view(Object root) {
        Object node = Values.get(root, path);
        if (!isQuery()) return node;
        if (!(node instanceof Map)) return null;
        List<String> childPath = Values.split(orderBy);
        TreeMap<String, Object> out = Values.newNode();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            Object v = Values.get(e.getValue(), childPath);
            if (equalTo == null || (v != null && !(v instanceof Map) && equalTo.equals(v.toString()))) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out.isEmpty() ? null : out;
    }
}
