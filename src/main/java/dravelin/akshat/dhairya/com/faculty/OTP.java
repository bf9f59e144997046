/*
 * Compares the code the user types with the one kept under "otp" in the MyPrefsFile preferences.
 * On a match it stores "Verified" under "status" and opens PrivacyPolicy; otherwise it shows a
 * toast and stays. The email in the prompt comes from the KEY_email25 intent extra, so whatever
 * starts this screen must supply it or the label ends in "null".
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class OTP extends AppCompatActivity {
    private static final String PREFS_NAME = "MyPrefsFile";
    EditText EnterOTP;
    Button verifybtn1;
    TextView EmailOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        EmailOTP = (TextView) findViewById(R.id.OTPEmailTV);
        EnterOTP = (EditText) findViewById(R.id.EnterOTPET);
        verifybtn1 = (Button) findViewById(R.id.btnVerifyOTP);
        EmailOTP.setText("Enter the OTP sent to your email ID: " + getIntent().getStringExtra("KEY_email25"));

        verifybtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                String getotp = settings.getString("otp", "not found");

                // Only surrounding spaces are trimmed; the comparison itself is exact and
                // case-sensitive.
                if (EnterOTP.getText().toString().trim().equals(getotp)) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("status", "Verified");
                    // commit writes synchronously, so the status is stored before the next screen
                    // opens.
                    editor.commit();
                    Toast.makeText(OTP.this, "OTP Verified", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(OTP.this, PrivacyPolicy.class);
                    // There is no finish call, so OTP stays on the back stack.
                    startActivity(i);
                } else {
                    Toast.makeText(OTP.this, "Wrong OTP, check the OTP sent to your email ID", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
