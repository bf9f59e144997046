// Local stand-in for the Firebase Realtime Database service, used to run the app here.
package com.google.firebase.database;

/** Receives the whole value of a location or query. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
