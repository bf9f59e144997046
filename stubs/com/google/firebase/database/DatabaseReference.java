// Local stand-in for the Firebase Realtime Database service, used to run the app here.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A location in the shared in-process tree. */
public class DatabaseReference extends Query {
    private static long lastPushMillis;
    private static int pushCounter;

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    /** path may hold several segments separated by '/'. */
    public DatabaseReference child(String path) {
        List<String> p = new ArrayList<String>(this.path);
        p.addAll(Values.split(path));
        return new DatabaseReference(p);
    }

    /** A child with a new key; keys of later pushes sort after earlier ones. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushMillis) {
            lastPushMillis = now;
            pushCounter = 0;
        } else if (++pushCounter > 999999) {
            lastPushMillis++;
            pushCounter = 0;
        }
        return String.format(Locale.ROOT, "-%013d%06d", lastPushMillis, pushCounter);
    }

    public String getKey() {
        return key();
    }

    /** Stores value here (null removes it); the task is already complete. */
    public Task<Void> setValue(Object value) {
        return FirebaseDatabase.getInstance().write(path, Values.toData(value));
    }

    public Task<Void> removeValue() {
        return FirebaseDatabase.getInstance().write(path, null);
    }
}
