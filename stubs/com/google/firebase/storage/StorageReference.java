// Local stand-in for the Firebase Storage service, used to run the app here.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A path to an object in the local storage folder. */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** path may hold several segments separated by '/'. */
    public StorageReference child(String childPath) {
        StringBuilder sb = new StringBuilder(path);
        for (String s : childPath.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return new StorageReference(sb.toString());
    }

    /** Copies the content of uri (file: or via the app's ContentResolver) to this object. */
    public UploadTask putFile(Uri uri) {
        // The copy runs on the calling thread and is finished before putFile returns, unlike
        // Firebase, which starts the upload in the background and returns the task at once.
        File target = file();
        try {
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
            long bytes = 0;
            InputStream in = open(uri);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; bytes += n) out.write(buf, 0, n);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return new UploadTask(new UploadTask.TaskSnapshot(bytes, FirebaseStorage.getInstance().downloadUrl(path)), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }

    private static InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) return new FileInputStream(uri.getPath());
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IOException("No application to read " + uri, e);
        }
        if (app == null) throw new IOException("No application to read " + uri);
        InputStream in = app.getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in;
    }

    /** Deletes the stored file; the task fails when there is none. */
    public Task<Void> delete() {
        File f = file();
        if (!path.isEmpty() && f.isFile() && f.delete()) return Tasks.forResult(null);
        // A missing object fails with FileNotFoundException here, where Firebase gives a
        // StorageException.
        return Tasks.forException(new FileNotFoundException("Object does not exist: " + path));
    }

    private File file() {
        return new File(FirebaseStorage.rootDir(), path);
    }
}
