/*
 * Scores a student's locally stored answer sheet for one quiz task, sends the result to a remote
 * MySQL table, and then mirrors it into a local SQLite record. Answer rows are keyed by the
 * Group_Key and Task_Key intent extras joined in that order. onCreate reads the connection
 * settings and builds the list, which updateAdapter fills from DBManager.fetch. Submitting goes
 * through two confirmation dialogs: the first validates the inputs and computes counts and marks
 * into fields, and the second starts InsertResultToMySql. That task reads those fields in the
 * background, then writes the local record and closes the screen. Changing the OMR deletes the
 * stored sheet and finishes the activity.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskSubmissionTestQuiz extends AppCompatActivity {
    public Button SubmitTaskbutton5;
    private DBManager dbManager;
    public EditText EditForBatch5, EditMessage5, TaskRemarkSubmit5,CorrectQuestionSubmit5,AttemptedQuestionSubmit5;
    public TextView TimeTakenSubmit5;
    public TextView TaskTypeSubmit5, ChapterNameSubmit5, TimeAllottedSubmit5,TotalQuestionSubmit5, GroupKey;
    private TextView AttachmentBrowser1;
    private String TimeTakenSubmit7, TaskRemarkSubmit6, details1,Name2,userKey2,updatedans1,challengestatus1,challengecount1;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    public static final String TAG = "FIREBASE";
    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private SQLiteDatabase database;
    private LinearLayoutManager mLayoutManager;
    private static final int PICKFILE_RESULT_CODE = 1;
    public String extension;
    private String groupkeytaskkey,groupkeytaskkeyqn,qn1,given1;
    public ProgressBar AnswersheetLoader,myProgressBar;
    public static TextView textViewEmptyView;
    private static final String PREFS_NAME = "MyPrefsFile";
    public TaskSubmissionTestQuizUserAdapter myAdapter;
    public RecyclerView recyclerListView;
    Button sendbutton5;
    /**
     * Attempted and correct counts from the scoring pass, kept in fields so InsertResultToMySql
     * can read them after the confirmation dialog has closed.
     */
    private int finalAttemtedQue,finalCQA;
    /**
     * DB_URL, USER and PASS are set in onCreate; strDate, MO, FinalMarks and WQ are set by the
     * scoring step and must be filled before InsertResultToMySql runs.
     */
    private String strDate,DB_URL,MO,USER,PASS,FinalMarks,CorrectAnsToUpdateResult,WQ;
    /**
     * Written by doInBackground and read by onPostExecute to choose between the local save and the
     * failure message.
     */
    private boolean success = false;
    /**
     * Opened in the background step; it is closed in onPostExecute only on the success path.
     */
    private Connection conn;
    /**
     * MO1 holds net marks (correct marks minus negative marks) and TM holds the sum of every
     * question's marks.
     */
    private Integer MO1,TM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_submission_test_quiz);
        // Connection settings come from string resources and are read once here, before any
        // submission can start the background task that uses them.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Must run after setContentView, because it looks up views in that layout.
        creatingLayouts();
    }

    public void creatingLayouts() {
        TaskTypeSubmit5 = (TextView) findViewById(R.id.TaskTypeSubmissionTQ);
        TaskTypeSubmit5.setText(getIntent().getStringExtra("Task_Type"));
        ChapterNameSubmit5 = (TextView) findViewById(R.id.TaskChapterSubmitTQ);
        ChapterNameSubmit5.setText(getIntent().getStringExtra("Chapter_Name"));
        TimeAllottedSubmit5 = (TextView) findViewById(R.id.TaskTimeTakenSubmitTQ);
        TimeAllottedSubmit5.setText(getIntent().getStringExtra("Time_Allotted") + " Min.");
        TimeTakenSubmit5 = (EditText) findViewById(R.id.TaskTimeTakenSubmitETTQ);
        TaskRemarkSubmit5 = (EditText) findViewById(R.id.TaskSubmitRemarkTQ);
        SubmitTaskbutton5 = (Button) findViewById(R.id.btnSubmitTaskTQ);
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListTSTQ);
        // The fixed-size hint lets the RecyclerView skip re-measuring itself when the adapter's
        // contents change.
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        AnswersheetLoader = (ProgressBar) findViewById(R.id.progressBaranswerkeyloader);
        // The adapter is attached before updateAdapter runs, so setData has a list to feed.
        myAdapter = new TaskSubmissionTestQuizUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        updateAdapter();
    }

    public void ChangeOMROnClickTaskSubmitTQ(View view) {
        final DBManager db = new DBManager(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskSubmissionTestQuiz.this);
        builder.setTitle("Confirm Change OMR ?");
        builder.setMessage("Are you sure that you want to Change this OMR ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                db.open();
                // Same group-then-task key that updateAdapter and the scoring loop use with fetch,
                // so the delete targets the sheet shown on screen.
                String OMRid = getIntent().getStringExtra("Group_Key") + getIntent().getStringExtra("Task_Key");
                // Delete returns a row count; the activity closes only when at least one answer
                // row was removed.
                if (db.Delete(OMRid) > 0) {
                    Toast.makeText(getApplicationContext(), "Deleting Answersheet .....", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to Change OMR", Toast.LENGTH_LONG).show();
                }
                // The database is closed whichever branch ran.
                db.close();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Validates the time taken and the remark before asking for confirmation; a value that is
     * empty after trimming stops here with a toast and focus on that field.
     */
    public void btnAddOnClickTaskSubmitTQ(View view) {
        // Kept in a field because onPostExecute later uses this instance to write the local task
        // record.
        dbManager = new DBManager(this);
        TimeTakenSubmit7 = TimeTakenSubmit5.getText().toString().trim();
        TaskRemarkSubmit6 = TaskRemarkSubmit5.getText().toString().trim();
        if (TextUtils.isEmpty(TimeTakenSubmit7)) {
            Toast.makeText(getApplicationContext(), "Please enter time taken", Toast.LENGTH_SHORT).show();
            TimeTakenSubmit5.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(TaskRemarkSubmit6)) {
            Toast.makeText(getApplicationContext(), "Please enter confidence level ", Toast.LENGTH_SHORT).show();
            TaskRemarkSubmit5.requestFocus();
            return;
        }
        final DBManager db = new DBManager(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskSubmissionTestQuiz.this);
        builder.setTitle("Confirm Test Submission ?");
        builder.setMessage("Are you sure that you want to submit Answers to this test?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Disabling the button blocks a second submission while the dialogs and the
                // background task are pending; only the second dialog's NO or a failed upload
                // enables it again.
                TimeTakenSubmit5.setFreezesText(true);
                TaskRemarkSubmit5.setFreezesText(true);
                SubmitTaskbutton5.setEnabled(false);
                SubmitTaskbutton5.setText("Submitting Answers, Wait ....");
                Date now = new Date();
                // The pattern gives the day, short month name and 12-hour time with an AM/PM
                // marker, with no year.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM,hh:mm a");
                strDate = formatter.format(now);
                // Student name and key fall back to "not found" when they are missing from the
                // preferences.
                SharedPreferences sharedpreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                Name2 = sharedpreferences.getString("name", "not found");
                userKey2 = sharedpreferences.getString("key", "not found");
                db.open();
                int TotalScore = 0,AttemptedQuestions=0,CorrectQuestions=0,WrongQuestions=0;
                int MarksCH = 0,WrongMarks=0,CorrectMarks=0;
                // In this loop, cursor columns 3 to 6 are the correct answer, question marks,
                // negative marks and the student's answer.
                Cursor cursor1 = db.fetch(getIntent().getStringExtra("Group_Key")+getIntent().getStringExtra("Task_Key"));
                cursor1.moveToPosition(-1);
                while (cursor1.moveToNext()) {
                    String CorrectAnswer = cursor1.getString(3);
                    String QuestionMarks = cursor1.getString(4);
                    String QuestionNegative = cursor1.getString(5);
                    String YourAnswer = cursor1.getString(6);

                    // every question adds its full marks to the total; "na" answers are not counted as attempted
                    if (CorrectAnswer.equals(YourAnswer)) {
                        MarksCH = Integer.valueOf(QuestionMarks);
                        CorrectQuestions = CorrectQuestions + 1;
                        CorrectMarks = CorrectMarks + Integer.valueOf(QuestionMarks);
                        AttemptedQuestions = AttemptedQuestions + 1;
                    } else if(YourAnswer.equals("na")) {
                        MarksCH = Integer.valueOf(QuestionMarks);
                    }
                    else {
                        MarksCH = Integer.valueOf(QuestionMarks);
                        WrongQuestions = WrongQuestions+1;
                        WrongMarks = WrongMarks + Integer.valueOf(QuestionNegative);
                        AttemptedQuestions = AttemptedQuestions + 1;
                    }
                    TotalScore = TotalScore + MarksCH;
                }
                db.close();
                TM = TotalScore;
                WQ = String.valueOf(WrongQuestions);
                // Example: 3 correct at 4 marks, 2 wrong at 1 negative and 1 "na" at 4 marks give
                // CorrectMarks 12, WrongMarks 2, MO1 10 and TM 24, so FinalMarks becomes "10/24".
                MO1 = CorrectMarks - WrongMarks;
                MO = String.valueOf(MO1);
                FinalMarks = MO+ "/" + String.valueOf(TM);
                AlertDialog.Builder builder = new AlertDialog.Builder(TaskSubmissionTestQuiz.this);
                builder.setTitle("Verify Attempted Questions!");
                // Shows the attempted count so the student can confirm it before anything is sent.
                builder.setMessage("You have attempted "+AttemptedQuestions+ " Questions, is it correct ?");
                finalAttemtedQue = AttemptedQuestions;
                finalCQA = CorrectQuestions;
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The argument is ignored; doInBackground reads all of its inputs from the
                        // activity's fields and intent.
                        new TaskSubmissionTestQuiz.InsertResultToMySql().execute("");
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restores the button so the student can change answers and submit again.
                        SubmitTaskbutton5.setEnabled(true);
                        SubmitTaskbutton5.setVisibility(View.VISIBLE);
                        SubmitTaskbutton5.setText("Submit");
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Rebuilds the whole list from the SQLite rows for the current group-then-task key, mapping
     * cursor columns 1 to 8 and 11 and passing null for two constructor arguments.
     */
    public void updateAdapter() {
        List<TaskSubmissionTestQuizCreateQueMessage1> list = new ArrayList<>();
        DBManager db=new DBManager(this);
        db.open();
        list.clear();
        String OMRid = getIntent().getStringExtra("Group_Key")+getIntent().getStringExtra("Task_Key");
        // Saved for doInBackground, which prefixes it with the student key to build the combined
        // key.
        groupkeytaskkey = getIntent().getStringExtra("Group_Key")+getIntent().getStringExtra("Task_Key");
        Cursor cursor = db.fetch(OMRid);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String GroupTaskKey = cursor.getString(1);
            String QuestionNumber = cursor.getString(2);
            String CorrectAnswer = cursor.getString(3);
            String QuestionMarks = cursor.getString(4);
            String QuestionNegative = cursor.getString(5);
            String YourAnswer = cursor.getString(6);
            String QuestionKey = cursor.getString(7);
            String Challenged = cursor.getString(8);
            int ReviewedCount = cursor.getInt(11);
            list.add(new TaskSubmissionTestQuizCreateQueMessage1(GroupTaskKey, QuestionNumber, CorrectAnswer, QuestionMarks, QuestionNegative, YourAnswer, QuestionKey, Challenged, null, null, ReviewedCount));
        }
        displayUsers(list);
        myAdapter.notifyDataSetChanged();
        db.close();
    }

    /**
     * Hides the loader and shows the list once the data is handed to the adapter.
     */
    public void displayUsers(List<TaskSubmissionTestQuizCreateQueMessage1> userArray) {
        recyclerListView.setVisibility(View.VISIBLE);
        AnswersheetLoader.setVisibility(View.GONE);
        myAdapter.setData(userArray);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * onPreExecute shows a non-cancelable progress dialog on the UI thread, doInBackground does
     * the JDBC insert off the main thread, and onPostExecute goes back to the UI thread to save
     * locally or report failure.
     */
    private class InsertResultToMySql extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;
        /**
         * Returned unchanged when no exception occurs; on failure it is replaced by the
         * exception's stack trace text.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        @Override
        protected void onPreExecute()
        {
            progress = ProgressDialog.show(TaskSubmissionTestQuiz.this, "Submitting ......",
                    "Please Wait... while your result is submitted", true);
        }
        @Override
        protected String doInBackground(String... strings)
        {
            try {
                // Loading the driver class lets DriverManager find a driver for the MySQL URL.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    String Submissiontime = TimeTakenSubmit5.getText().toString().trim();
                    String StudentRemark = TaskRemarkSubmit5.getText().toString().trim();
                    // Joined task key first and then group key, the reverse of groupkeytaskkey;
                    // onPostExecute uses this same task-then-group order for the local record.
                    String GroupTasKey = getIntent().getStringExtra("Task_Key") + getIntent().getStringExtra("Group_Key");
                    String StudentKeyGroupKey = userKey2 + getIntent().getStringExtra("Group_Key");
                    String StudentKeyTaskKey = userKey2 + getIntent().getStringExtra("Task_Key");
                    String StudentKeyGroupKeyTaskKey = userKey2 + groupkeytaskkey;
                    // When the row collides with an existing unique key, the stored result is not
                    // overwritten; only its NoOfTimesSubmittedByError counter goes up by one.
                    PreparedStatement stmt = conn.prepareStatement("INSERT INTO taskdetails (tasktype,chaptername,  timeallotted,  timetaken, totalquestions,  attemptedquestions,  submissionremark,submittedon,taskkey,groupkey,studentkey,taskkeygroupkey,studentkeygroupkey,  studentkeytaskkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions, totalmarks,studentkeygroupkeytaskkey ,marksobtained,maxmarks) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE NoOfTimesSubmittedByError=NoOfTimesSubmittedByError+1");
                    stmt.setString(1, String.valueOf(getIntent().getStringExtra("Task_Type")));
                    stmt.setString(2, String.valueOf(getIntent().getStringExtra("Chapter_Name")));
                    stmt.setString(3, String.valueOf(getIntent().getStringExtra("Time_Allotted")));
                    // Uses the time-taken value captured during validation, not a fresh read of
                    // the field.
                    stmt.setString(4, TimeTakenSubmit7);
                    stmt.setString(5, String.valueOf(getIntent().getStringExtra("Total_Questions")));
                    stmt.setString(6, String.valueOf(finalAttemtedQue));
                    stmt.setString(7, StudentRemark);
                    stmt.setString(8, strDate);
                    stmt.setString(9, String.valueOf(getIntent().getStringExtra("Task_Key")));
                    stmt.setString(10, String.valueOf(getIntent().getStringExtra("Group_Key")));
                    stmt.setString(11, userKey2);
                    stmt.setString(12, GroupTasKey);
                    stmt.setString(13, StudentKeyGroupKey);
                    stmt.setString(14, StudentKeyTaskKey);
                    stmt.setString(15, String.valueOf(getIntent().getStringExtra("Task_GivenOn")));
                    stmt.setString(16, String.valueOf(getIntent().getStringExtra("Task_DueOn")));
                    stmt.setString(17, Name2);
                    stmt.setString(18, WQ);
                    stmt.setString(19, FinalMarks);
                    stmt.setString(20, String.valueOf(finalCQA));
                    // Column 21 gets net marks as an int, column 23 gets the same value as text
                    // and column 24 gets the total.
                    stmt.setInt(21, MO1);
                    stmt.setString(22, StudentKeyGroupKeyTaskKey);
                    stmt.setString(23, MO);
                    stmt.setString(24, String.valueOf(TM));
                    stmt.execute();
                    // Set only after execute returns without throwing, so any exception leaves
                    // success false.
                    success = true;
                    stmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                // The full stack trace replaces the default message.
                msg = writer.toString();
                success = false;
            }
            return msg;
        }
        @Override
        protected void onPostExecute(String msg) {
            // Dismissed before either branch, so the dialog closes on success and on failure
            // alike.
            progress.dismiss();
            if (success) {
                try
                {
                    conn.close();
                    dbManager.open();

                    // Looks up the local record by the task-then-group key: a count of 0 inserts a
                    // new row, any other count updates the existing one.
                    if(dbManager.CheckIfLOcalTaskDetailsExists(getIntent().getStringExtra("Task_Key") + getIntent().getStringExtra("Group_Key"))==0)
                    {
                        dbManager.insertlocaltask(getIntent().getStringExtra("Time_Allotted"), TimeTakenSubmit7, getIntent().getStringExtra("Total_Questions"),String.valueOf(finalAttemtedQue), strDate,getIntent().getStringExtra("Task_Key") +getIntent().getStringExtra("Group_Key"),getIntent().getStringExtra("Task_GivenOn"), getIntent().getStringExtra("Task_DueOn"),Name2, WQ,FinalMarks,String.valueOf(finalCQA),MO);
                    }
                    else {
                        // The update returns the number of affected rows, and that count decides
                        // which toast is shown.
                        long rowsUpdated = dbManager.UPDATELocaltask(getIntent().getStringExtra("Time_Allotted"), TimeTakenSubmit7, getIntent().getStringExtra("Total_Questions"), String.valueOf(finalAttemtedQue), strDate, getIntent().getStringExtra("Task_Key") + getIntent().getStringExtra("Group_Key"), getIntent().getStringExtra("Task_GivenOn"), getIntent().getStringExtra("Task_DueOn"), Name2, WQ, FinalMarks, String.valueOf(finalCQA), MO);
                        if (rowsUpdated > 0) {
                            Toast.makeText(TaskSubmissionTestQuiz.this, "Result Updated", Toast.LENGTH_SHORT).show();
                            } else {
                            Toast.makeText(TaskSubmissionTestQuiz.this, "Unable to update ", Toast.LENGTH_SHORT).show();
                            }
                        }
                        dbManager.close();
                        SubmitTaskbutton5.setEnabled(true);
                        // On success the button is hidden and the screen closes.
                        SubmitTaskbutton5.setVisibility(View.GONE);
                        finish();
                    }
                    catch (Exception ex)
                    {

                    }
            }
            else {
                // On failure the button is enabled again with its original label so the student
                // can retry.
                Toast.makeText(TaskSubmissionTestQuiz.this, "Task Submission Failed, Try Again later", Toast.LENGTH_LONG).show();
                SubmitTaskbutton5.setEnabled(true);
                SubmitTaskbutton5.setText("Submit");
            }

        }
    }
}
