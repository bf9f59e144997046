// Local stand-in for the Firebase Storage service, used to run the app here.
package com.google.firebase.storage;

/** Told how far an upload has got. */
public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
