// Local stand-in for the Firebase Realtime Database service, used to run the app here.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One in-process JSON-like tree shared by every reference. Writes apply at once; listener
 * events are posted to the main looper after the write, each with a copy of the data taken
 * when the write (or the registration) happened.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Object lock = new Object();
    private Object root;
    private final List<Registration> registrations = new ArrayList<Registration>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    Task<Void> write(List<String> path, Object data) {
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (lock) {
            root = Values.put(root, path, 0, data);
            for (Registration r : registrations) {
                if (related(r.query.path, path)) r.update(events);
            }
        }
        post(events);
        return Tasks.forResult(null);
    }

    void listen(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (lock) {
            Registration r = new Registration(query, value, child);
            r.update(events);
            if (!once) registrations.add(r);
        }
        post(events);
    }

    /** Drops the registrations of listener; events already posted still run. */
    void unlisten(ChildEventListener listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).childListener == listener) registrations.remove(i);
            }
        }
    }

    /** True when a write at one path can change what a listener at the other path sees. */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static void post(List<Runnable> events) {
        if (events.isEmpty()) return;
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable r : events) main.post(r);
    }

    /** A listener with the data it last reported. */
    private final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        boolean reported;
        Object last;
        TreeMap<String, Object> lastChildren = Values.newNode();

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /** Called under the lock: compares with the last report and queues the events. */
        void update(List<Runnable> events) {
            final Object now = Values.copy(query.view(root));
            final String key = query.key();
            if (valueListener != null) {
                if (reported && (now == null ? last == null : now.equals(last))) return;
                reported = true;
                last = now;
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        valueListener.onDataChange(new DataSnapshot(key, now));
                    }
                });
                return;
            }
            @SuppressWarnings("unchecked")
            TreeMap<String, Object> children = now instanceof Map ? (TreeMap<String, Object>) now : Values.newNode();
            for (Map.Entry<String, Object> e : lastChildren.entrySet()) {
                if (!children.containsKey(e.getKey())) {
                    final DataSnapshot gone = new DataSnapshot(e.getKey(), e.getValue());
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(gone);
                        }
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : children.entrySet()) {
                Object before = lastChildren.get(e.getKey());
                if (before == null || !before.equals(e.getValue())) {
                    final boolean added = before == null;
                    final DataSnapshot snap = new DataSnapshot(e.getKey(), e.getValue());
                    final String prev = previous;
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            if (added) childListener.onChildAdded(snap, prev);
                            else childListener.onChildChanged(snap, prev);
                        }
                    });
                }
                previous = e.getKey();
            }
            lastChildren = children;
        }
    }
}
