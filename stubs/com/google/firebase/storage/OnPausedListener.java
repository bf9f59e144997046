// Local stand-in for the Firebase Storage service, used to run the app here.
package com.google.firebase.storage;

/** Told when an upload pauses. Local uploads never pause. */
public interface OnPausedListener<T> {
    void onPaused(T snapshot);
}
