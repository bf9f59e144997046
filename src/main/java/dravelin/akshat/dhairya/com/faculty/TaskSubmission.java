/*
 * Runs a two-stage submit. The click handler checks five inputs, stores their text in fields and
 * starts InsertResultToMySql. Its doInBackground writes one taskdetails row over JDBC; its
 * onPostExecute, only on success, inserts or updates the local row through DBManager and closes
 * the screen. Task details such as type, chapter, time allotted, total questions, keys and dates
 * come from intent extras the caller must supply, while the user's name and key come from
 * MyPrefsFile. The success field is the only signal passed from the background step to
 * onPostExecute.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A student submits a task that is not a test: time taken, questions attempted, solved and left as
 * doubts, and a remark. The result goes to MySQL taskdetails with the same keys as
 * TaskSubmissionTestQuiz, and to the local TASK_Details row that the callers check for "already
 * submitted" and "view result". Solved questions stand for the marks, so the class list orders by
 * them.
 */
public class TaskSubmission extends AppCompatActivity {
    public Button SubmitTaskbutton5;
    private DBManager dbManager;
    public EditText TimeTakenSubmit5, AttemptedQuestionSubmit5, CorrectQuestionSubmit5, WrongQuestionSubmit5, TaskRemarkSubmit5;
    public TextView TaskTypeSubmit5, ChapterNameSubmit5, TimeAllottedSubmit5, TotalQuestionSubmit5;
    /**
     * Set in the click handler and read later by InsertResultToMySql, so they hold the values as
     * they were when Submit was pressed.
     */
    private String TimeTakenSubmit7, Attempted7, Solved7, Doubts7, TaskRemarkSubmit6, Name2, userKey2, strDate, FinalMarks;
    private static final String PREFS_NAME = "MyPrefsFile";
    private String DB_URL, USER, PASS;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible there.
     */
    private boolean success = false;
    private int Solved1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_submission);
        // Connection settings come from string resources and are read before any submit can run.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        creatingLayouts();
    }

    public void creatingLayouts() {
        TaskTypeSubmit5 = (TextView) findViewById(R.id.TaskTypeSubmission);
        TaskTypeSubmit5.setText(getIntent().getStringExtra("Task_Type"));
        ChapterNameSubmit5 = (TextView) findViewById(R.id.TaskChapterSubmit);
        ChapterNameSubmit5.setText(getIntent().getStringExtra("Chapter_Name"));
        TimeAllottedSubmit5 = (TextView) findViewById(R.id.TaskTimeAllottedSubmit);
        // Missing extras show as text, for example "null Min."; with Time_Allotted "30" the label
        // reads "30 Min.".
        TimeAllottedSubmit5.setText(getIntent().getStringExtra("Time_Allotted") + " Min.");
        TotalQuestionSubmit5 = (TextView) findViewById(R.id.TaskTotalQueSubmit);
        TotalQuestionSubmit5.setText(getIntent().getStringExtra("Total_Questions") + " Que");
        TimeTakenSubmit5 = (EditText) findViewById(R.id.TaskTimeTakenSubmitET);
        AttemptedQuestionSubmit5 = (EditText) findViewById(R.id.TaskAttemptedSubmitET);
        CorrectQuestionSubmit5 = (EditText) findViewById(R.id.TaskSolvedSubmitET);
        WrongQuestionSubmit5 = (EditText) findViewById(R.id.TaskDoubtsSubmitET);
        TaskRemarkSubmit5 = (EditText) findViewById(R.id.TaskSubmitRemark);
        SubmitTaskbutton5 = (Button) findViewById(R.id.btnSubmitTask);
    }

    public void btnAddOnClickTaskSubmit(View view) {
        TimeTakenSubmit7 = TimeTakenSubmit5.getText().toString().trim();
        Attempted7 = AttemptedQuestionSubmit5.getText().toString().trim();
        Solved7 = CorrectQuestionSubmit5.getText().toString().trim();
        Doubts7 = WrongQuestionSubmit5.getText().toString().trim();
        TaskRemarkSubmit6 = TaskRemarkSubmit5.getText().toString().trim();
        // Checks run in field order. The first empty field gets a toast and focus, and nothing is
        // sent.
        if (TextUtils.isEmpty(TimeTakenSubmit7)) {
            Toast.makeText(getApplicationContext(), "Please enter time taken", Toast.LENGTH_SHORT).show();
            TimeTakenSubmit5.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(Attempted7)) {
            Toast.makeText(getApplicationContext(), "Please enter number of questions attempted", Toast.LENGTH_SHORT).show();
            AttemptedQuestionSubmit5.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(Solved7)) {
            Toast.makeText(getApplicationContext(), "Please enter number of questions solved", Toast.LENGTH_SHORT).show();
            CorrectQuestionSubmit5.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(Doubts7)) {
            Toast.makeText(getApplicationContext(), "Please enter number of doubts", Toast.LENGTH_SHORT).show();
            WrongQuestionSubmit5.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(TaskRemarkSubmit6)) {
            Toast.makeText(getApplicationContext(), "Please enter remark", Toast.LENGTH_SHORT).show();
            TaskRemarkSubmit5.requestFocus();
            return;
        }
        SharedPreferences sharedpreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Name and key fall back to "not found" if they are not stored, and those values are then
        // written as they are.
        Name2 = sharedpreferences.getString("name", "not found");
        userKey2 = sharedpreferences.getString("key", "not found");
        // The pattern gives the day, short month name and 12-hour time with an AM/PM marker, with
        // no year.
        strDate = new SimpleDateFormat("dd-MMM,hh:mm a").format(new Date());
        // Solved7 must be an integer string here, because Integer.valueOf throws on anything else.
        Solved1 = Integer.valueOf(Solved7);
        // Marks are kept as text; for example, Solved "7" with Total_Questions "10" gives "7/10".
        FinalMarks = Solved7 + "/" + getIntent().getStringExtra("Total_Questions");
        // The button is disabled while the task runs, so a second press cannot start another
        // insert. Only the failure path enables it again.
        SubmitTaskbutton5.setEnabled(false);
        SubmitTaskbutton5.setText("Submitting, Wait ....");
        new InsertResultToMySql().execute("");
    }

    private class InsertResultToMySql extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        /**
         * Returned unchanged when the connection is null, and replaced by the stack trace text
         * when an exception is thrown.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(TaskSubmission.this, "Submitting ......",
                    "Please Wait... while your result is submitted", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL driver class so DriverManager can find a driver for DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                // A null connection ends in the failure branch without an exception.
                if (conn == null) {
                    success = false;
                } else {
                    String TaskKey = getIntent().getStringExtra("Task_Key");
                    String GroupKey = getIntent().getStringExtra("Group_Key");
                    // Twenty-four columns match twenty-four placeholders by position, so adding a
                    // column needs a column name, a ? and a set call at the next index. If the row
                    // collides with an existing unique key, no new row is written and the stored
                    // values stay. Only NoOfTimesSubmittedByError goes up by one, and the submit
                    // still counts as a success.
                    PreparedStatement stmt = conn.prepareStatement("INSERT INTO taskdetails (tasktype,chaptername,  timeallotted,  timetaken, totalquestions,  attemptedquestions,  submissionremark,submittedon,taskkey,groupkey,studentkey,taskkeygroupkey,studentkeygroupkey,  studentkeytaskkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions, totalmarks,studentkeygroupkeytaskkey ,marksobtained,maxmarks) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE NoOfTimesSubmittedByError=NoOfTimesSubmittedByError+1");
                    stmt.setString(1, getIntent().getStringExtra("Task_Type"));
                    stmt.setString(2, getIntent().getStringExtra("Chapter_Name"));
                    stmt.setString(3, getIntent().getStringExtra("Time_Allotted"));
                    stmt.setString(4, TimeTakenSubmit7);
                    stmt.setString(5, getIntent().getStringExtra("Total_Questions"));
                    stmt.setString(6, Attempted7);
                    stmt.setString(7, TaskRemarkSubmit6);
                    stmt.setString(8, strDate);
                    stmt.setString(9, TaskKey);
                    stmt.setString(10, GroupKey);
                    stmt.setString(11, userKey2);
                    // Compound keys are plain concatenations with no separator; for example,
                    // TaskKey "t1" and GroupKey "g1" give "t1g1".
                    stmt.setString(12, TaskKey + GroupKey);
                    stmt.setString(13, userKey2 + GroupKey);
                    stmt.setString(14, userKey2 + TaskKey);
                    stmt.setString(15, getIntent().getStringExtra("Task_GivenOn"));
                    stmt.setString(16, getIntent().getStringExtra("Task_DueOn"));
                    stmt.setString(17, Name2);
                    stmt.setString(18, Doubts7);
                    stmt.setString(19, FinalMarks);
                    stmt.setString(20, Solved7);
                    // This is the only numeric parameter: the solved count as an int. Parameter 19
                    // holds the "7/10" text and parameter 23 holds the solved count as text.
                    stmt.setInt(21, Solved1);
                    stmt.setString(22, userKey2 + GroupKey + TaskKey);
                    stmt.setString(23, Solved7);
                    stmt.setString(24, getIntent().getStringExtra("Total_Questions"));
                    stmt.execute();
                    // Set only after execute returns without throwing, so any SQL error leaves
                    // success false.
                    success = true;
                    stmt.close();
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                // The full stack trace becomes the task's result text.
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
                // Uses the same concatenation as parameter 12, so the local row is keyed like
                // taskkeygroupkey in MySQL.
                String TaskKeyGroupKey = getIntent().getStringExtra("Task_Key") + getIntent().getStringExtra("Group_Key");
                dbManager = new DBManager(TaskSubmission.this);
                dbManager.open();
                // Zero means there is no local row yet, so it inserts; otherwise it updates,
                // keeping one local row per task and group.
                if (dbManager.CheckIfLOcalTaskDetailsExists(TaskKeyGroupKey) == 0) {
                    dbManager.insertlocaltask(getIntent().getStringExtra("Time_Allotted"), TimeTakenSubmit7, getIntent().getStringExtra("Total_Questions"), Attempted7, strDate, TaskKeyGroupKey, getIntent().getStringExtra("Task_GivenOn"), getIntent().getStringExtra("Task_DueOn"), Name2, Doubts7, FinalMarks, Solved7, Solved7);
                } else {
                    dbManager.UPDATELocaltask(getIntent().getStringExtra("Time_Allotted"), TimeTakenSubmit7, getIntent().getStringExtra("Total_Questions"), Attempted7, strDate, TaskKeyGroupKey, getIntent().getStringExtra("Task_GivenOn"), getIntent().getStringExtra("Task_DueOn"), Name2, Doubts7, FinalMarks, Solved7, Solved7);
                }
                dbManager.close();
                Toast.makeText(TaskSubmission.this, "Task Submission Successful !", Toast.LENGTH_LONG).show();
                // Closes the screen and returns to whatever started it.
                finish();
            } else {
                Toast.makeText(TaskSubmission.this, "Task Submission Failed, Try Again later", Toast.LENGTH_LONG).show();
                // Re-enables the button so the user can retry with the same inputs.
                SubmitTaskbutton5.setEnabled(true);
                SubmitTaskbutton5.setText("Submit");
            }
        }
    }
}
