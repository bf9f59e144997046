// Local stand-in for the Firebase Storage service, used to run the app here.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/**
 * Stores objects as files in a local folder: the system property "firebase.storage.dir" if
 * set, else "firebase-storage" in java.io.tmpdir. An object's path is its reference path.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Takes a download URL (the file: URI of a stored copy) back to its reference. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String prefix = rootDir().getAbsolutePath() + File.separator;
        String file = uri.getPath() == null ? "" : new File(uri.getPath()).getAbsolutePath();
        if (!"file".equals(uri.getScheme()) || !file.startsWith(prefix)) {
            throw new IllegalArgumentException("Not a stored object URL: " + url);
        }
        return new StorageReference(file.substring(prefix.length()));
    }

    static File rootDir() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}
