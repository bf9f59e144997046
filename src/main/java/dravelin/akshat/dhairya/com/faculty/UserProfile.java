/*
 * Shows the profile fields stored in the "MyPrefsFile" shared preferences, one TextView each, in a
 * read-only screen. If no name was ever saved, every field shows its own placeholder text instead.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

public class UserProfile extends AppCompatActivity {

    /**
     * Must be the same preferences file name that the profile is saved under, or every field shows
     * its placeholder.
     */
    private static final String PREFS_NAME = "MyPrefsFile";


    private TextView showName;
    private TextView showContact;
    private TextView showKey;
    private TextView showEmail;
    private TextView showActivationStatus;
    private TextView showOTP;


    private Button saveName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        showName = (TextView) findViewById(R.id.Name1);
        showContact =  (TextView) findViewById(R.id.ContactNo1);
        showKey = (TextView) findViewById(R.id.Key1);
        showEmail = (TextView) findViewById(R.id.Email1);
        showActivationStatus = (TextView) findViewById(R.id.UserStatus1);
        showOTP = (TextView) findViewById(R.id.otp1);


        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A saved "name" is taken to mean the profile was stored. Any other key missing from the
        // file falls back to "not found".
        if (settings.contains("name"))
        {
            // A field missing from an otherwise saved profile shows "not found" on its own, while
            // the other fields still show their stored values.
            String name = settings.getString("name", "not found");
            String contact = settings.getString("contact", "not found");
            String key = settings.getString("key", "not found");
            String email = settings.getString("email", "not found");
            String status = settings.getString("status", "not found");
            String otp = settings.getString("otp", "not found");

            showName.setText(name);
            showContact.setText(contact);
            showKey.setText(key);
            showEmail.setText(email);
            showActivationStatus.setText(status);
            showOTP.setText(otp);
        }
        else
        {
            // Each field gets its own placeholder, so the screen shows which profile values are
            // missing.
            showName.setText("No Name Data Found");
            showContact.setText("No Contact Data Found");
            showKey.setText("No key Data Found");
            showEmail.setText("No Email Data Found");
            showActivationStatus.setText("No Status Data Found");
            showOTP.setText("No OTP Data Found");

        }
    }}
