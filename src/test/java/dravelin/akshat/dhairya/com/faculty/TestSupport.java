package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the app's MariaDB (as strings.xml names it) and waiting on the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    static Connection connect() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection(c.getString(R.string.MySql_DB_URL),
                c.getString(R.string.MySql_DB_User_Name), c.getString(R.string.MySql_DB_Password));
    }

    /** Runs one statement with its values as parameters. */
    static int sql(String statement, Object... params) throws Exception {
        try (Connection con = connect(); PreparedStatement ps = con.prepareStatement(statement)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            return ps.executeUpdate();
        }
    }

    /** The rows of a query, each a column-name-to-value map. */
    static List<Map<String, Object>> rows(String query, Object... params) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        try (Connection con = connect(); PreparedStatement ps = con.prepareStatement(query)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int c = 1; c <= md.getColumnCount(); c++) row.put(md.getColumnLabel(c), rs.getObject(c));
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** Runs the main looper (Firebase events, AsyncTask results) until the condition holds, for up to 30 s. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 30 s");
            Thread.sleep(20);
        }
    }

    /**
     * As on a device, puts the public Download folder inside the external storage that the app's
     * FileProvider serves, and clears the provider's static cache of roots resolved by an earlier test.
     */
    static void downloadsInExternalStorage() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs what is queued on the main looper, with a short pause for background work. */
    static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The body that a GET of link (a stored file's download URL) returns, or null when it is not found. */
    static String fetch(String link) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** What query holds now, read once through the database stand-in. */
    static DataSnapshot read(Query query) throws Exception {
        AtomicReference<DataSnapshot> got = new AtomicReference<>();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitUntil(() -> got.get() != null);
        return got.get();
    }
}
