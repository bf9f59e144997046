/*
 * Runs a sign-up screen that collects an email, mobile number and name, and registers them under
 * "userslogins" in Firebase Realtime Database. The email is filled in from the launching intent
 * and locked. A button click validates the fields, then runs a one-time query for the mobile
 * number. When no record has that number, it pushes a new record and opens LoginSignUp with the
 * email. The databaseReference field and the button's enabled state are shared between the click
 * handler and the query callbacks.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Intent;
import android.os.Bundle;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class signup extends AppCompatActivity {
    /**
     * Root reference, reset on each accepted click; the query callback reads it to build the write
     * path.
     */
    DatabaseReference databaseReference;
    private EditText email1,mobile1,name1 ,EnterLoginEmail21;
    private Button signupbtn1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        email1=findViewById(R.id.emailsignup);
        mobile1=findViewById(R.id.Mobilesignup);
        name1=findViewById(R.id.Namesignup);
        signupbtn1=findViewById(R.id.btnSignUp);
        EnterLoginEmail21=findViewById(R.id.EnterLoginEmailET);

        Intent intent = getIntent();
        String LoginEmail = intent.getStringExtra("KEY_email21");
        // The field is disabled, so the email comes only from this extra; if the extra is absent
        // the first validation branch stops every click.
        email1.setText(LoginEmail);
        email1.setEnabled(false);

        signupbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name ,email2,mobile2;
                // The email is lowercased and trimmed, the mobile only trimmed, so the length
                // check counts characters: " 9876543210 " becomes 10 characters and passes.
                email2=email1.getText().toString().toLowerCase().trim();
                mobile2=mobile1.getText().toString().trim();
                name=capitalize(name1.getText().toString().trim());

                // Checks run in order and the first failure shows a toast and returns, leaving the
                // button enabled.
                if(TextUtils.isEmpty(email2)|| email2==null){
                    Toast.makeText(getApplicationContext(),"Please enter Email ID on which OTP will be sent",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mobile2)|| mobile2==null){
                    Toast.makeText(getApplicationContext(),"Please your mobile number ",Toast.LENGTH_SHORT).show();
                }else if(mobile2.length()!=10) {
                    Toast.makeText(getApplicationContext(),"Enter a 10 Digit Mobile Number",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(name)|| name==null) {
                    Toast.makeText(getApplicationContext(),"Please Name of user ",Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button stops a second tap from starting another lookup, and
                    // pushing another record, before this one returns.
                    signupbtn1.setEnabled(false);
                    signupbtn1.setText("Wait ......");
                    databaseReference = FirebaseDatabase.getInstance().getReference();
                    // Matches children whose "mobile" equals the trimmed input; the single-value
                    // listener reads once and then detaches.
                    Query query = databaseReference.child("userslogins").orderByChild("mobile").equalTo(mobile2);
                    query.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Any existing child with this mobile means it is taken; the button is
                            // restored so another number can be tried.
                            if (dataSnapshot.exists() && dataSnapshot!=null) {
                                Toast.makeText(getApplicationContext(),"Mobile No. " +mobile2+ ", already registered with us, Enter new mobile number",Toast.LENGTH_SHORT).show();
                                signupbtn1.setEnabled(true);
                                signupbtn1.setText("Sign Up");
                            } else {
                                DatabaseReference userlogin = databaseReference.child("userslogins");
                                // push() creates a new unique child key; the three setValue calls
                                // are separate writes, and the toast and navigation below do not
                                // wait for them.
                                DatabaseReference userloginPush = userlogin.push();
                                userloginPush.child("email").setValue(email2);
                                userloginPush.child("mobile").setValue(mobile2);
                                userloginPush.child("name").setValue(name);

                                Toast.makeText(getApplicationContext(),"Data uploaded",Toast.LENGTH_SHORT).show();
                                // On this path the button stays disabled, since the screen hands
                                // off to LoginSignUp.
                                email1.setText(null);
                                mobile1.setText(null);
                                name1.setText(null);

                                // Passes the lowercased email under a different key than the one
                                // read on entry.
                                Intent intent = new Intent(signup.this,LoginSignUp.class).putExtra("KEY_email22",email2);
                                startActivity(intent);
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Restoring the button lets the user retry after the read is rejected.
                            Toast.makeText(getApplicationContext(),"Cancelled",Toast.LENGTH_SHORT).show();
                            signupbtn1.setEnabled(true);
                            signupbtn1.setText("Sign Up");
                        }
                    });
                }
            }
        });
    }
    /**
     * Title-cases each run of ASCII letters and copies all other characters unchanged: "jOHN
     * o'neil" gives "John", "O", "Neil", so "John O'Neil"; empty input returns "".
     */
    private String capitalize(String text) {
        StringBuffer stringBuffer = new StringBuffer();
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find())
            matcher.appendReplacement(
                    stringBuffer,
                    matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase()
            );
        return matcher.appendTail(stringBuffer).toString();
    }
}
