/*
 * Picks the first real screen from the login state saved in the shared preference file. A
 * "Verified" status leads to the main screen once the privacy policy is "Accepted", and to the
 * policy screen otherwise. The status LoginSignUp writes after mailing a code resumes code entry
 * with the saved email. Any other value, including the "not found" default on a first launch, goes
 * to the login screen. This activity sets no layout of its own.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LauncherMain extends AppCompatActivity {
    /**
     * Must match the file name LoginSignUp and MainActivity use, since all three read and write
     * the same saved values.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String getname = settings.getString("name", "not found");
        String getcontact = settings.getString("contact", "not found");
        String getkey = settings.getString("key", "not found");
        String getemail = settings.getString("email", "not found");
        String getstatus = settings.getString("status", "not found");
        String getotp = settings.getString("otp", "not found");
        String getpp=settings.getString("privacypolicy","not found");

        if (getstatus.equals("Verified")){

            if (getpp.equals("Accepted")){
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);}

            else {
                Intent i = new Intent(this, PrivacyPolicy.class);
                startActivity(i);
            }

        }

        else if (getstatus.equals("OTP sent but Not Verified")){
            Intent i = new Intent(this, OTP.class);
            // The OTP screen receives the saved email under the same extra key LoginSignUp uses
            // when it opens that screen.
            i.putExtra("KEY_email25", getemail);
            startActivity(i);
        }

        else {
            Intent i =new Intent(this,LoginSignUp.class);
            startActivity(i);
        }

    }
}
