/*
 * Logs a user in by email and starts code verification. The button handler normalizes and checks
 * the address, then queries the "userslogins" node of the Firebase database for a record with that
 * email. On a match it saves the user's details, an unverified status and the generated code to
 * the shared preference file, mails the code and opens the OTP screen. With no match it opens
 * sign-up with the typed address. The input and button are disabled while a check runs, and the
 * no-match, cancel and bad-input branches each turn both back on.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class LoginSignUp extends AppCompatActivity {
    private String email,name2,mobile2,email2;
    private Button loginbtn1;
    private EditText EnterLoginEmail;
    private String EnterLoginEmail2;
    private String DB_URL;
    private String USER;
    private String PASS,strDate,strTime;
    private static final String PREFS_NAME = "MyPrefsFile";
    private boolean success=false;
    Random rand = new SecureRandom();
    /**
     * Drawn once per activity instance, so every login attempt on this screen uses the same code.
     * nextInt(999999) yields 0 to 999998, so the code ranges from 100000 to 1099998.
     */
    int  code = rand.nextInt(999999) + 100000;
    DatabaseReference databaseReference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_up);

        DB_URL=getString(R.string.MySql_DB_URL);
        USER= getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        Date date = new Date();
        // The first pattern gives an abbreviated day name, day, abbreviated month and year; the
        // second gives 12-hour time with an AM/PM marker.
        SimpleDateFormat format=new SimpleDateFormat("E,dd-MMM-yyyy");
        SimpleDateFormat format2=new SimpleDateFormat("hh:mm a");
        strDate = (format.format(date));
        strTime= (format2.format(date));
        EnterLoginEmail = (EditText) findViewById(R.id.EnterLoginEmailET);
        loginbtn1= (Button) findViewById(R.id.btnLogin);
        Intent message=getIntent();
        // When no email was passed under "KEY_email22", getStringExtra returns null and the field
        // shows empty.
        String msg=message.getStringExtra("KEY_email22");
        EnterLoginEmail.setText(msg);

        loginbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                EnterLoginEmail2=EnterLoginEmail.getText().toString().toLowerCase().trim();
                // Disabling the field and button blocks a second tap while the database read is
                // pending; the read's callbacks run later on the main thread.
                EnterLoginEmail.setEnabled(false);
                loginbtn1.setEnabled(false);

                loginbtn1.setText("Wait .....");

                // An empty or blank entry (empty after trimming) skips the network entirely and
                // only shows a prompt.
                if (!TextUtils.isEmpty(EnterLoginEmail2) && EnterLoginEmail2 != null) {

                    if (EnterLoginEmail2.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-z]+")) {

                        databaseReference= FirebaseDatabase.getInstance().getReference();
                        // orderByChild with equalTo returns every child of "userslogins" whose
                        // email field equals the input, read once, with the listener not kept
                        // afterwards.
                        databaseReference.child("userslogins").orderByChild("email")
                                .equalTo(EnterLoginEmail2).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists() && dataSnapshot!= null) {

                                    // Runs once per matching record; if two records share the
                                    // email, each pass overwrites the saved values, mails again
                                    // and opens another OTP screen.
                                    for (DataSnapshot datas : dataSnapshot.getChildren()){

                                        String getkey=datas.getKey();
                                        String getemail=datas.child("email").getValue(String.class);
                                        String getmobile=datas.child("mobile").getValue(String.class);
                                        String getname=datas.child("name").getValue(String.class);


                                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.putString("name",getname);
                                        editor.putString("contact",getmobile);
                                        editor.putString("key",getkey);
                                        editor.putString("email",getemail);
                                        // LauncherMain reads this status to resume code entry
                                        // after a restart. Resetting privacypolicy means that once
                                        // the status becomes "Verified", LauncherMain sends the
                                        // user to the policy screen instead of the main screen.
                                        editor.putString("status","OTP sent but Not Verified");
                                        editor.putString("privacypolicy","Not Accepted");
                                        // The mailed code and the saved code come from the same
                                        // field, so they are always equal.
                                        editor.putString("otp", String.valueOf(code));

                                        // commit writes synchronously, which matters because
                                        // sendEmail reads name, contact and email back from this
                                        // same file on the next line.
                                        editor.commit();
                                        sendEmail();

                                        Toast.makeText(LoginSignUp.this, "sending OTP  to your email ID: "+EnterLoginEmail2, Toast.LENGTH_SHORT).show();

                                        Intent i = new Intent(LoginSignUp.this, OTP.class);
                                        i.putExtra("KEY_email25", EnterLoginEmail2);
                                        startActivity(i);
                                        loginbtn1.setEnabled(true);
                                        loginbtn1.setText("LOGIN");
                                    }

                                } else {
                                    Toast.makeText(LoginSignUp.this, "No user found Redirecting to signup/registration page" + EnterLoginEmail2, Toast.LENGTH_SHORT).show();
                                    // The typed address is forwarded under "KEY_email21" so the
                                    // sign-up screen can reuse it.
                                    Intent i = new Intent(LoginSignUp.this, signup.class);
                                    i.putExtra("KEY_email21", EnterLoginEmail2);
                                    startActivity(i);
                                    loginbtn1.setEnabled(true);
                                    EnterLoginEmail.setEnabled(true);

                                    loginbtn1.setText("Login");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read restores the controls, so the user can retry.
                                Toast.makeText(LoginSignUp.this, "Cancelled", Toast.LENGTH_SHORT).show();
                                loginbtn1.setEnabled(true);
                                EnterLoginEmail.setEnabled(true);

                                loginbtn1.setText("Login");
                            }
                        });

                    } else {
                        Toast.makeText(getApplicationContext(), "Email address in wrong format", Toast.LENGTH_SHORT).show();
                        loginbtn1.setEnabled(true);
                        EnterLoginEmail.setEnabled(true);

                        loginbtn1.setText("Login");
                    }
                }
                else {
                    Toast.makeText(LoginSignUp.this, "Enter a email id", Toast.LENGTH_SHORT).show();
                    loginbtn1.setEnabled(true);
                    EnterLoginEmail.setEnabled(true);

                    loginbtn1.setText("Login");
                }




            }
        });

    }

    /**
     * Reads back the details just saved and builds a subject and body that both carry the code. It
     * then hands the same recipient, subject and body to two senders: the web-service call on a
     * new thread, and SendMail.
     */
    private void sendEmail() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        email2 = settings.getString("email", "not found");
        mobile2 = settings.getString("contact", "not found");
        name2 = settings.getString("name", "not found");

        String mailSubject="OTP is: "+code;
        String mailBody="Dear Mr./Ms. "+name2+"\n\nCongratulations and Welcome to My Faculty.\n\nYour OTP is: "+code+"\n\nYour mobile number  is: "+mobile2+"\n\nPlease note that by verifying this OTP you agree with all policies/Terms and Conditions of MY FACULTY (Northwind Tutoring Group) and all laws applicable in INDIA as wel as in your country.\n\nThanks\nTeam MyFaculty";

        // Copied into a final local so the background thread's anonymous class can capture the
        // address as it was when the mail was built.
        final String receiverEmail=EnterLoginEmail2;
        // the web service may take its full timeouts: it is called on its own thread, not the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendEmail("https://mail.example/Mail.php?",receiverEmail,mailSubject,mailBody,"My Faculty");
            }
        }).start();


        SendMail sendMail = new SendMail(this, EnterLoginEmail2, mailSubject, mailBody);
///Executing sendmail to send email
        sendMail.execute();

    }

    /**
     * Puts all parameters into the query string and issues a POST with no body, blocking for up to
     * 20 seconds to connect and 20 to read. That is why the caller runs it on its own thread. Only
     * spaces and newlines are encoded: subject "OTP is: 123456" becomes "OTP%20is:%20123456",
     * while other characters such as & or # in the body pass unchanged.
     */
    void sendEmail(String url, String receiverEmail, String mailSubject, String mailBody,String appName){

        StringBuilder result = new StringBuilder();
        String URLs = url + ("receiverEmail=" + receiverEmail + "&mailSubject=" + mailSubject + "&mailBody=" + mailBody+ "&appName=" + appName);
        URLs=URLs.replace(" ","%20");
        // Newlines become %20 as well, so the line breaks in the body arrive as spaces.
        URLs = URLs.replace("\n","%20");

        HttpURLConnection urlConnection = null;
        URL url1 = null;

        // no thread policy limits the request on the thread that runs it
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            url1 = new URL(URLs);
            urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // getResponseCode sends the request and waits for the status. The matching stream is
            // only opened and nothing is read or returned, so a failing status is not reported to
            // the caller. IOExceptions are printed and otherwise ignored.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                urlConnection.getInputStream();
            } else {
                urlConnection.getErrorStream();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * The empty override makes Back do nothing, keeping the user on this screen until a login path
     * moves them on.
     */
    @Override
    public void onBackPressed() {

    }

}
