// Local stand-in for the Firebase Storage service, used to run the app here.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The result of putFile. The copy is already done when the task is made; each listener added
 * is called on the main looper with that outcome (progress and success, or failure).
 */
public class UploadTask {
    private final TaskSnapshot result;
    private final Exception error;

    UploadTask(TaskSnapshot result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public UploadTask addOnProgressListener(final OnProgressListener<? super TaskSnapshot> listener) {
        if (result != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(result);
                }
            });
        }
        return this;
    }

    public UploadTask addOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        return this;
    }

    public UploadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        if (result != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public UploadTask addOnFailureListener(final OnFailureListener listener) {
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error);
                }
            });
        }
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The state of a finished upload. */
    public static class TaskSnapshot {
        private final long bytes;
        private final Uri downloadUrl;

        TaskSnapshot(long bytes, Uri downloadUrl) {
            this.bytes = bytes;
            this.downloadUrl = downloadUrl;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }

        /** The http URL that serves the stored copy. */
        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
