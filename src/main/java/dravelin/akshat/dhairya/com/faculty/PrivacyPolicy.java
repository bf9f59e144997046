/*
 * Stores "Accepted" under "privacypolicy" in MyPrefsFile when the accept button is pressed, then
 * opens MainActivity. OTP starts this screen after a correct code.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class PrivacyPolicy extends AppCompatActivity {
    private static final String PREFS_NAME = "MyPrefsFile";
    Button acceptbtn1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        acceptbtn1 = (Button) findViewById(R.id.btnAcceptPrivacyPolicy);
        acceptbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("privacypolicy", "Accepted");
                // commit is synchronous, so the acceptance is saved before MainActivity starts.
                editor.commit();
                Intent i = new Intent(PrivacyPolicy.this, MainActivity.class);
                // The activity is not finished, so Back from MainActivity returns here.
                startActivity(i);
            }
        });
    }
}
