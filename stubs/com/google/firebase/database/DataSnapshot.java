// Local stand-in for the Firebase Realtime Database service, used to run the app here.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An immutable copy of the data at a location (or of a query's matching children). */
public class DataSnapshot {
    private final String key;
    private final Object data;

    /** data must be a private deep copy; it is never changed afterwards. */
    DataSnapshot(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getKey() {
        return key;
    }

    /** String, Long, Double, Boolean, a Map for a node, or null when there is no data. */
    public Object getValue() {
        return Values.copy(data);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.fromData(data, valueType);
    }

    public DataSnapshot child(String path) {
        List<String> segments = Values.split(path);
        String childKey = segments.isEmpty() ? key : segments.get(segments.size() - 1);
        return new DataSnapshot(childKey, Values.get(data, segments));
    }

    /** The children in key order. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<DataSnapshot>();
        if (data instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) data).entrySet()) {
                out.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return out;
    }
}
