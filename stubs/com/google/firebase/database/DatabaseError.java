// Local stand-in for the Firebase Realtime Database service, used to run the app here.
package com.google.firebase.database;

/** The argument type of onCancelled. The local tree never cancels a listener, so none is made. */
public class DatabaseError {
    private DatabaseError() {
    }
}
