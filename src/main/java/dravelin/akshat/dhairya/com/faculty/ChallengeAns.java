package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * A student challenges one question of a graded test. The challenge is stored in MySQL challanged
 * (read by ChallengeAnsReview and ChallengeAddressedList), its Challangedcount row is created or set
 * back to 'pending', the question is counted in testanswerkey, and the local answer sheet row is
 * marked challenged so the OMR row shows "View Status".
 */
public class ChallengeAns extends AppCompatActivity {
    private static final String PREFS_NAME = "MyPrefsFile";
    public TextView QN2, YourAns2, CorrectAns2, MarkingScheme2, YouGotMarks2, Result2;
    public EditText SuggestedAns5, Explanation5;
    public Button ChallengeButton5;
    private String groupkeytaskkeyqn, SuggestedAns6, Explanation6, Name2;
    private String DB_URL, USER, PASS;
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_ans);
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        creatingLayouts();
    }

    public void creatingLayouts() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        Name2 = settings.getString("name", "not found");
        groupkeytaskkeyqn = getIntent().getStringExtra("groupkeytaskkeyqn_1");
        String yourans = getIntent().getStringExtra("yourAns_1");
        String correctansis = getIntent().getStringExtra("correctansis_1");

        QN2 = (TextView) findViewById(R.id.QuenoCA);
        QN2.setText("Q.N. " + getIntent().getStringExtra("qn_1"));
        YourAns2 = (TextView) findViewById(R.id.youransCA);
        CorrectAns2 = (TextView) findViewById(R.id.CorrectAnsCA);
        CorrectAns2.setText(correctansis);
        MarkingScheme2 = (TextView) findViewById(R.id.MarkingSchemeCA);
        MarkingScheme2.setText("+" + getIntent().getStringExtra("CorrectMarks_1") + "/-" + getIntent().getStringExtra("Wrongmarks_1"));
        Result2 = (TextView) findViewById(R.id.ResultCA);
        YouGotMarks2 = (TextView) findViewById(R.id.MarksGivenCA);
        if (correctansis.equals(yourans)) {
            Result2.setText("Correct");
            YourAns2.setText(yourans);
            YouGotMarks2.setText("+" + getIntent().getStringExtra("CorrectMarks_1"));
        } else if (yourans.equals("na")) {
            Result2.setText("Unattempted");
            YourAns2.setText("--");
            YouGotMarks2.setText("0");
        } else {
            Result2.setText("Wrong");
            YourAns2.setText(yourans);
            YouGotMarks2.setText("-" + getIntent().getStringExtra("Wrongmarks_1"));
        }
        SuggestedAns5 = (EditText) findViewById(R.id.ChellangeEnterCorrectAnsET);
        Explanation5 = (EditText) findViewById(R.id.detailsChellangeET);
        ChallengeButton5 = (Button) findViewById(R.id.btnChallenge);
    }

    public void btnAddOnClickChallenge(View view) {
        SuggestedAns6 = SuggestedAns5.getText().toString().trim();
        Explanation6 = Explanation5.getText().toString().trim();
        if (TextUtils.isEmpty(SuggestedAns6)) {
            Toast.makeText(getApplicationContext(), "Please enter the answer you suggest", Toast.LENGTH_SHORT).show();
            SuggestedAns5.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(Explanation6)) {
            Toast.makeText(getApplicationContext(), "Please explain your challenge", Toast.LENGTH_SHORT).show();
            Explanation5.requestFocus();
            return;
        }
        ChallengeButton5.setEnabled(false);
        ChallengeButton5.setText("Submitting Challenge, Wait ....");
        new InsertChallengeToMySql().execute("");
    }

    private class InsertChallengeToMySql extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ChallengeAns.this, "Submitting Challenge ......", "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    PreparedStatement stmt = conn.prepareStatement("INSERT INTO challanged (groupkeytaskkeyqn,suggestedans,explanation,challengedby) VALUES(?,?,?,?)");
                    stmt.setString(1, groupkeytaskkeyqn);
                    stmt.setString(2, SuggestedAns6);
                    stmt.setString(3, Explanation6);
                    stmt.setString(4, Name2);
                    stmt.execute();
                    stmt.close();
                    stmt = conn.prepareStatement("INSERT INTO Challangedcount (groupkeytaskkeyqn,qn,challengestatus) VALUES(?,?,'pending') ON DUPLICATE KEY UPDATE challengestatus='pending'");
                    stmt.setString(1, groupkeytaskkeyqn);
                    stmt.setString(2, getIntent().getStringExtra("qn_1"));
                    stmt.execute();
                    stmt.close();
                    stmt = conn.prepareStatement("UPDATE testanswerkey SET challangednos=challangednos+1, challenged=1 WHERE groupkeytaskkeyqn=?");
                    stmt.setString(1, groupkeytaskkeyqn);
                    stmt.execute();
                    stmt.close();
                    conn.close();
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            if (success) {
                DBManager dbManager = new DBManager(ChallengeAns.this);
                dbManager.open();
                dbManager.UPDATEChallengeStatus(groupkeytaskkeyqn, SuggestedAns6, Explanation6);
                dbManager.close();
                Toast.makeText(ChallengeAns.this, "Challenge submitted, your teacher will review it", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(ChallengeAns.this, "Challenge Failed, Try Again later", Toast.LENGTH_LONG).show();
                ChallengeButton5.setEnabled(true);
                ChallengeButton5.setText("Challenge");
            }
        }
    }
}
