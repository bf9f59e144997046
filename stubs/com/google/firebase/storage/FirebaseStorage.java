// Local stand-in for the Firebase Storage service, used to run the app here.
package com.google.firebase.storage;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stores objects as files in a local folder: the system property "firebase.storage.dir" if
 * set, else "firebase-storage" in java.io.tmpdir. An object's path is its reference path.
 * On first use it serves that folder over HTTP on this machine, on the port that the system
 * property "firebase.storage.port" names (default: any free port); an object's download URL
 * is http://localhost:<port>/<object path>.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private final HttpServer server;

    private FirebaseStorage() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("firebase.storage.port", 0)), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File f = new File(rootDir(), exchange.getRequestURI().getPath());
                if (f.isFile()) {
                    exchange.sendResponseHeaders(200, f.length());
                    OutputStream out = exchange.getResponseBody();
                    Files.copy(f.toPath(), out);
                    out.close();
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Takes a download URL back to its reference. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        if (!uri.equals(downloadUrl(path))) throw new IllegalArgumentException("Not a stored object URL: " + url);
        return new StorageReference(path);
    }

    Uri downloadUrl(String path) {
        return new Uri.Builder().scheme("http").encodedAuthority("localhost:" + server.getAddress().getPort())
                .path(path).build();
    }

    static File rootDir() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}
