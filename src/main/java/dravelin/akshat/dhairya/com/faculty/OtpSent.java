/*
 * Reads the email, OTP and status entries of MyPrefsFile once, in onCreate, and writes each into
 * its own label, falling back to "not found" when a key is missing. Changes made later by other
 * screens appear only when this activity is created again.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** Shows the OTP record that the app keeps in MyPrefsFile. */
public class OtpSent extends AppCompatActivity {
    private static final String PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_sent);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        ((TextView) findViewById(R.id.OtpSentEmail)).setText("Email ID: " + settings.getString("email", "not found"));
        ((TextView) findViewById(R.id.OtpSentOtp)).setText("OTP: " + settings.getString("otp", "not found"));
        ((TextView) findViewById(R.id.OtpSentStatus)).setText("Status: " + settings.getString("status", "not found"));
    }
}
