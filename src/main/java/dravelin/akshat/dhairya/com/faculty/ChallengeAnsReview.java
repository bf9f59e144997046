/*
 * Shows one question of a submitted task next to the challenges students raised against it, and
 * refreshes the student's score once the review of that question is resolved. onCreate fills the
 * views from Intent extras, then starts SyncData, which loads the challenge list from MySQL into a
 * RecyclerView, and CheckChallengeReviewStatus, which reads the question's review row. When that
 * row has a resolved status and its review count differs from the count passed in the Intent,
 * UpdateAfterChallenge rewrites the stored answer key locally and recomputes the task's marks from
 * the local database. It then writes the marks to the MySQL taskdetails row and to the local task
 * summary. The background tasks pass results to each other through activity fields such as
 * success, challengestatus1 and ReviewCount1.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChallengeAnsReview extends AppCompatActivity {
    DatabaseReference databaseReference;
    private Connection conn;
    Statement st;
    private DBManager dbManager;
    private String strDate;
    private String userKey2;
    private String Name2;
    private TextView UpdateMyResultbtn;
    private LinearLayoutManager mLayoutManager;
    /**
     * Shared outcome flag: each background task sets it in doInBackground, and its onPostExecute
     * reads it to decide whether to touch the UI.
     */
    private boolean success = false;
    public TextView QN2;
    public TextView YourAns2;
    public TextView CorrectAns2;
    public TextView MarkingScheme2;
    public TextView YouGotMarks2;
    public TextView CorrectAnsET;
    public TextView ChallengeDetails;
    public TextView ReviewStatus;
    public TextView ReviewDetails;
    public TextView Result2;
    /**
     * Key of the single question under review, used to filter both the challenge rows and the
     * review-status row; groupkeytaskkey identifies the whole task.
     */
    private String groupkeytaskkeyqn;
    /**
     * Filled by SyncData on the background thread and handed to an adapter only in its
     * onPostExecute.
     */
    private ArrayList<ChallengeAddressedQNMessage> itemArrayList;
    private MyAppAdapter myAppAdapter;
    private String DB_URL;
    private String USER;
    private String PASS;
    /**
     * Copied from the last matching review row read by CheckChallengeReviewStatus; if no row
     * matches, they keep their earlier values.
     */
    private String details1,qn1,updatedans1,challengestatus1;
    /**
     * ReviewCount1 is the review count read from the server and ReviewCountLocal1 the count passed
     * in the Intent; a mismatch triggers the recalculation.
     */
    private int ReviewCount1,ReviewCountLocal1;
    private String given1;
    public ChallengedAddressedQNUserAdapter myAdapter;
    public RecyclerView recyclerListView;
    /**
     * Results of UpdateAfterChallenge are kept as fields so that its onPostExecute can reuse them
     * for the toast and the local task summary.
     */
    private String CorrectAnsToUpdateResult,groupkeytaskkey,TimeTakenSubmit7,WQ,TaskRemarkSubmit6,MO,FinalMarks;
    private Integer TM;
    private Integer MO1;
    private int finalAttemtedQue;

    private static final String PREFS_NAME ="MyPrefsFile" ;
    private String challengecount1;
    private int finalCQA;

/**
 * The credentials are read before the tasks start because both background tasks open their own
 * JDBC connections with them. creatingLayouts must also run first, since the tasks read
 * groupkeytaskkeyqn and write into views that it binds.
 */
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_ans_review);
        DB_URL=getString(R.string.MySql_DB_URL);
        USER=getString(R.string.MySql_DB_User_Name);
        PASS=getString(R.string.MySql_DB_Password);
        databaseReference = FirebaseDatabase.getInstance().getReference();

        creatingLayouts();

        // SyncData fills the challenge list, while CheckChallengeReviewStatus separately reads the
        // review row and may chain UpdateAfterChallenge.
        new SyncData().execute("");
        new CheckChallengeReviewStatus().execute("");


        }

    /**
     * Binds every view and fills it from Intent extras; the extras yourAns_1 and correctansis_1
     * must be present, because comparing them decides the Result label, the colors and the marks
     * shown.
     */
    public void creatingLayouts()
    {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        Name2 = settings.getString("name", "not found");
        userKey2= settings.getString("key","not found");

        // The extra must be a decimal string; Integer.valueOf throws NumberFormatException for a
        // missing or non-numeric value, which aborts onCreate.
        ReviewCountLocal1=Integer.valueOf(getIntent().getStringExtra("Local_Reviewed_Count"));

        UpdateMyResultbtn=(TextView)findViewById(R.id.UpdateMyResult);



        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);

       groupkeytaskkeyqn=getIntent().getStringExtra("groupkeytaskkeyqn_1");
       groupkeytaskkey=getIntent().getStringExtra("groupkeytaskkey");

        // A ChallengedAddressedQNUserAdapter is attached at once so the list has an adapter before
        // data arrives; SyncData later replaces it with MyAppAdapter.
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        itemArrayList = new ArrayList<ChallengeAddressedQNMessage>();


        QN2=(TextView)findViewById(R.id.QuenoTSTQ1);
        QN2.setText(getIntent().getStringExtra("qn_1"));
        YourAns2=(TextView)findViewById(R.id.youransTSTQ1);
        String yourans=getIntent().getStringExtra("yourAns_1");
        CorrectAns2=(TextView)findViewById(R.id.CorrectAns1);
        CorrectAns2.setText(getIntent().getStringExtra("correctansis_1"));
        String correctansis=getIntent().getStringExtra("correctansis_1");
        Result2=(TextView)findViewById(R.id.Result1);
        // Order matters: a match is checked before "na", so when both the key and the answer are
        // "na" the question shows as Correct. Key "B" with answer "C" gives Wrong.
        if(correctansis.equals(yourans))
        {
            Result2.setText("Correct");
            Result2.setTextColor(getResources().getColor(R.color.openattachment));
        }
        else if (yourans.equals("na"))
        {
            Result2.setText("Unattempted");
            Result2.setTextColor(getResources().getColor(R.color.black));
            Result2.setTextSize(10);
        }
        else
        {
            Result2.setText("Wrong");
            Result2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
        }
        MarkingScheme2=(TextView)findViewById(R.id.MarkingScheme1);
        // With extras "4" and "1" this shows "+4/-1".
        MarkingScheme2.setText("+"+getIntent().getStringExtra("CorrectMarks_1")+"/-"+getIntent().getStringExtra("Wrongmarks_1"));
        YouGotMarks2=(TextView)findViewById(R.id.MarksGiven1);
        // Same three-way split as above, now for marks: a correct answer shows "+" plus
        // CorrectMarks_1, an unattempted one shows "0" and "--" as the answer, and a wrong one
        // shows "-" plus Wrongmarks_1.
        if(correctansis.equals(yourans))
        {
            QN2.setTextColor(getResources().getColor(R.color.openattachment));
            YouGotMarks2.setText("+"+getIntent().getStringExtra("CorrectMarks_1"));
            YouGotMarks2.setTextColor(getResources().getColor(R.color.openattachment));
            YourAns2.setText(yourans);
            YourAns2.setTextColor(getResources().getColor(R.color.openattachment));
        }
        else if (yourans.equals("na"))
        {
            QN2.setTextColor(getResources().getColor(R.color.black));
            YouGotMarks2.setText("0");
            YouGotMarks2.setTextColor(getResources().getColor(R.color.black));
            YourAns2.setText("--");
            YourAns2.setTextColor(getResources().getColor(R.color.black));
        }
        else
        {
            QN2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
            YouGotMarks2.setText("-"+getIntent().getStringExtra("Wrongmarks_1"));
            YouGotMarks2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
            YourAns2.setText(yourans);
            YourAns2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
        }
        // These two only display the challenge as it was submitted; ReviewStatus and ReviewDetails
        // stay empty until CheckChallengeReviewStatus finds a status other than pending.
        CorrectAnsET=(TextView)findViewById(R.id.ChellangeEnterCorrectAnsET);
        CorrectAnsET.setText(getIntent().getStringExtra("Chg_Suggested_Ans"));
        ChallengeDetails=(TextView)findViewById(R.id.detailsChellange);
        ChallengeDetails.setText(getIntent().getStringExtra("Chg_Details"));
        ReviewStatus=(TextView)findViewById(R.id.ReviewStaus);
        ReviewDetails=(TextView)findViewById(R.id.detailsofReview);

    }



    /**
     * Reads the review row for this question from the Challangedcount table, and in onPostExecute
     * decides whether the student's result needs recalculating.
     */
    private class CheckChallengeReviewStatus extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // The indeterminate dialog is dismissed in onPostExecute whether or not the query
            // succeeded.
            progress = ProgressDialog.show(ChallengeAnsReview.this, "Please Wait ......",
                    "Checking for Challenge reviewed status .....", true);

        }


        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class by name so that DriverManager can return a
                // connection for DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                //checking if connection is there or not
                Connection connection = DriverManager.getConnection(DB_URL,USER,PASS);
                if (connection == null) {
                    success = false;
                } else {

                    String query = "SELECT * FROM Challangedcount WHERE groupkeytaskkeyqn=?" ;
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, groupkeytaskkeyqn);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {

                        // Each row overwrites the same fields, so if several rows share the key,
                        // the last one returned wins.
                        while (rs.next()) {
                            try {
                                challengestatus1 = rs.getString("challengestatus");
                                details1=rs.getString("details");
                                updatedans1=rs.getString("updatedans");
                                qn1=rs.getString("qn");
                                ReviewCount1=rs.getInt("reviewedcount");

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        msg = "Found";
                        success = true;
                        stmt.close();
                        rs.close();
                        connection.close();

                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a connection or SQL error, turns the full stack trace into
                // the returned message and leaves success false, so onPostExecute changes nothing.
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
                try {

                    // A pending challenge leaves the review views blank; a rejected one shows its
                    // status and details but never recalculates marks.
                    if(challengestatus1.equals("pending"))
                    {

                    }
                    else if (challengestatus1.equals("Challenge Rejected"))
                    {
                        ReviewStatus.setText(challengestatus1);
                        ReviewDetails.setText(details1);

                    }

                    else {



                        // Any other status counts as a resolution and is shown with its details.
                        ReviewStatus.setText(challengestatus1);
                        ReviewDetails.setText(details1);

                        // A local count of 1 with a server count of 1 means the stored result
                        // already reflects the latest review. A local count of 1 with a server
                        // count of 2 starts UpdateAfterChallenge.
                        if (ReviewCountLocal1 == ReviewCount1) {
                            Toast.makeText(ChallengeAnsReview.this,
                                    "your result is UpToDate as per last review from teacher/institute", Toast.LENGTH_LONG).show();
                        } else {

                            new UpdateAfterChallenge().execute("");
                        }

                    }

                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Applies a resolved challenge: it rewrites this question's answer key in the local database,
     * recomputes the whole task's score from the local rows, then pushes the totals to MySQL and
     * to the local task summary.
     */
    private class UpdateAfterChallenge extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ChallengeAnsReview.this, "Updating Result ......", "Please Wait...", true);

        }


        @Override
        protected String doInBackground(String... strings) {
            try
            {
                // This task is started only for a resolved status, so only the last branch matters
                // here; the first two leave CorrectAnsToUpdateResult untouched.
                if(challengestatus1.equals("pending"))
                {

                }
                else if(challengestatus1.equals("Challenge Rejected"))
                {

                }
                else
                {
                    // A "Bonous Question" status stores the marker "Bonus" as the answer key,
                    // which the scoring loop below rewards whatever the answer; any other resolved
                    // status stores the updated answer from the review row.
                    if(challengestatus1.equals("Bonous Question"))
                    {
                        CorrectAnsToUpdateResult="Bonus";

                    }

                    else {

                        CorrectAnsToUpdateResult = updatedans1;

                    }
                }
                try {
                    dbManager = new DBManager(ChallengeAnsReview.this);
                    dbManager.open();

                   // Updates this question's row using the Intent's question key, the new key and
                   // the server review count.
                   long rowsUpdated= dbManager.UPDATERresultAfterChallengeReviewed(getIntent().getStringExtra("groupkeytaskkeyqn_1"),CorrectAnsToUpdateResult,ReviewCount1);
                    if (rowsUpdated > 0)
                    {
                        // dbManager is closed only after a successful update; onPostExecute
                        // reopens it before using it again.
                        dbManager.close();

                    }

                }
                catch (Exception e){

                }


                // Reached even when the local update failed, because that failure is swallowed;
                // the recalculation then uses whatever keys are stored locally.
                Class.forName("com.mysql.jdbc.Driver");
                //checking if connection is there or not
                conn = DriverManager.getConnection(DB_URL,USER,PASS);
                if (conn == null) {
                    success = false;
                } else {


                    // The taskdetails row is keyed by the student key followed by the task key,
                    // joined without a separator.
                    String studentkeytaksKey = userKey2 + groupkeytaskkey;

                    DBManager db1 = new DBManager(ChallengeAnsReview.this);
                    int correctMarks = 0, totalMarks = 0;
                    int wrongquestion =0,attemptedQuestion =0;
                    int correctAnswer =0;
                    int wrongMarks=0 ,markOBtained;
                    Date date = new Date();
                    // The submission time is formatted as day, short month name, then 12-hour time
                    // with an AM/PM marker.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MMM,hh:mm a");
                    strDate = format.format(date);

                    db1.open();
                    // Cursor columns 3 to 6 are read as answer key, marks for a correct answer,
                    // penalty for a wrong one, and the student's answer. The marks are parsed with
                    // Integer.valueOf, so a non-numeric value aborts the update through the outer
                    // catch.
                    Cursor c = db1.fetch(groupkeytaskkey);
                    // Positioning before the first row lets the while loop start at row 0.
                    c.moveToPosition(-1);
                    while (c.moveToNext()) {

                        String key = c.getString(3);
                        String correctmarks = c.getString(4);
                        String wrongmarks = c.getString(5);
                        String yourans = c.getString(6);


                        // A "Bonus" key awards the correct marks whatever the answer and does not
                        // count as attempted. A match counts as attempted and correct and adds
                        // marks. "na" adds only to the maximum. Anything else counts as attempted
                        // and wrong and adds the penalty. Every branch adds the correct marks to
                        // the maximum.
                        if(key.equals("Bonus"))
                        {
                            totalMarks = totalMarks+Integer.valueOf(correctmarks);
                            correctMarks=correctMarks+Integer.valueOf(correctmarks);
                        }

                        else if (key.equals(yourans)) {
                            attemptedQuestion=attemptedQuestion+1;
                            correctAnswer=correctAnswer+1;
                            correctMarks = correctMarks + Integer.valueOf(correctmarks);
                            totalMarks = totalMarks + Integer.valueOf(correctmarks);
                        }
                        else if (yourans.equals("na"))
                        {
                            totalMarks = totalMarks + Integer.valueOf(correctmarks);

                        }

                        else {

                            attemptedQuestion=attemptedQuestion+1;
                            wrongquestion=wrongquestion+1;
                            wrongMarks=wrongMarks+Integer.valueOf(wrongmarks);
                            totalMarks = totalMarks + Integer.valueOf(correctmarks);
                        }

                    }
                    db1.close();
                    WQ = String.valueOf(wrongquestion);


                    // Rows worth 4 each (a Bonus, a correct answer, and a wrong answer with
                    // penalty 1) give correctMarks 8, wrongMarks 1 and totalMarks 12. FinalMarks
                    // is then "7/12", with 2 attempted, 1 correct and 1 wrong.
                    markOBtained=(correctMarks - wrongMarks);
                    FinalMarks=String.valueOf(markOBtained)+"/"+totalMarks;
                    finalAttemtedQue=attemptedQuestion;
                    finalCQA=correctAnswer;

                    // Sets attemptedquestions, submittedon, wrongque, marks (the "7/12" style
                    // string), correctquestions, totalmarks and marksobtained (both the net
                    // score), and maxmarks (the summed maximum) for the one student-task row.
                    PreparedStatement update = conn.prepareStatement("UPDATE taskdetails SET attemptedquestions=?,submittedon=?,wrongque=?,marks=?,correctquestions=?,"+
                            " totalmarks=?,"+"marksobtained=?, maxmarks=? WHERE studentkeygroupkeytaskkey= ?");
                    // st keeps the statement so it can be closed after execution.
                    st = update;
                    update.setString(1, String.valueOf(finalAttemtedQue));
                    update.setString(2, strDate);
                    update.setString(3, WQ);
                    update.setString(4, FinalMarks);
                    update.setString(5, String.valueOf(finalCQA));
                    update.setInt(6, markOBtained);
                    update.setString(7, String.valueOf(markOBtained));
                    update.setString(8, String.valueOf(totalMarks));
                    update.setString(9, studentkeytaksKey);
                    update.execute();

                    success = true;
                    st.close();
                    conn.close();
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

        /**
         * Runs only on success: it reports the new marks, then inserts or updates the local task
         * summary keyed by Task_Key followed by Group_Key. It inserts when
         * CheckIfLOcalTaskDetailsExists returns 0 and updates otherwise.
         */
        @Override
        protected void onPostExecute(String msg) {

            progress.dismiss();
            if (success) {
                try {

                    Toast.makeText(ChallengeAnsReview.this, "Task Submission Successful !" +
                            "\n\nYour Marks : "+FinalMarks+"\n\n" +
                            " click on View Submission to see result",Toast.LENGTH_LONG).show();


                    dbManager.open();
                    if (dbManager.CheckIfLOcalTaskDetailsExists(getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key")) == 0) {
                        dbManager.insertlocaltask(getIntent().getStringExtra("Time_Allotted"), getIntent().getStringExtra("Time_Taken"),
                                getIntent().getStringExtra("Total_Questions"), String.valueOf(finalAttemtedQue), strDate,
                                getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key"),
                                getIntent().getStringExtra("Task_GivenOn"), getIntent().getStringExtra("Task_DueOn"), Name2, WQ,
                                FinalMarks, String.valueOf(finalCQA), MO);

                    }
                    else {

                        long rowsUpdated = dbManager.UPDATELocaltask(getIntent().getStringExtra("Time_Allotted"),
                                getIntent().getStringExtra("Time_Taken"), getIntent().getStringExtra("Total_Questions"),
                                String.valueOf(finalAttemtedQue), strDate,
                                getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key"),
                                getIntent().getStringExtra("Task_GivenOn"), getIntent().getStringExtra("Task_DueOn"),
                                Name2, WQ, FinalMarks, String.valueOf(finalCQA), MO);
                        if (rowsUpdated > 0) {
                            Toast.makeText(ChallengeAnsReview.this, "Result Updated", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(ChallengeAnsReview.this, "Unable to update ", Toast.LENGTH_SHORT).show();

                        }

                    }

                    dbManager.close();
                    // Once the result has been refreshed, the update control is hidden.
                    UpdateMyResultbtn.setEnabled(true);

                    UpdateMyResultbtn.setVisibility(View.GONE);


                } catch (Exception ex) {

                }
            }
        }
    }


    /**
     * Binds each challenge raised against the question to one list row, numbering the rows from 1.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
    public Context context;
    private List<ChallengeAddressedQNMessage> values;

    public MyAppAdapter(ArrayList<ChallengeAddressedQNMessage> myDataset, ChallengeAnsReview activity) {
        values = myDataset;
        context = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_challenge_addressed_qn, parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row text is set on every bind and cleared when there is no suggested answer, because
        // recycled views would otherwise keep the previous row's text.
        final ChallengeAddressedQNMessage cqa = values.get(position);
        // Position 0 shows as "1. ".
        String positionStr = Integer.toString(position+1);
        holder.SN.setText(positionStr+". ");

        holder.QN.setText("- By : "+cqa.getChallengedby());
        if(cqa.getSuggestedans()!=null) {
            holder.SuggestedAns.setText("Suggested Ans: " + cqa.getSuggestedans());
            holder.Explanation.setText(cqa.getExplanation());
        }
        else
        {
            holder.SuggestedAns.setText(null);
            holder.Explanation.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
    public View layout;

    public TextView Explanation;
    public TextView SN,QN,SuggestedAns;

    public ViewHolder(View v) {
        super(v);
        layout = v;

        SN = (TextView) itemView.findViewById(R.id.snCAQN);
        QN = (TextView) itemView.findViewById(R.id.snQnCAQN);
        SuggestedAns = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
        Explanation= (TextView) itemView.findViewById(R.id.explanationCAQN);

    }
}

}


    /**
     * Loads every challenge raised against this question from the challanged table into
     * itemArrayList, then swaps the list's adapter to MyAppAdapter on the UI thread.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ChallengeAnsReview.this, "Loading List ......",
                    "Loading list of questions challenged by students ! Please Wait...", true);

        }


        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                //checking if connection is there or not
                Connection connection = DriverManager.getConnection(DB_URL,USER,PASS);
                if (connection == null) {
                    success = false;
                } else {

                    String query = "SELECT * FROM challanged WHERE groupkeytaskkeyqn=?" ;
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, groupkeytaskkeyqn);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {

                        while (rs.next()) {
                            try {
                                // A row that fails to convert is logged and skipped, so the rest
                                // of the list still loads.
                                itemArrayList.add(new ChallengeAddressedQNMessage(rs.getString("groupkeytaskkeyqn"),rs.getString("suggestedans"),rs.getString("explanation"),
                                        rs.getString("challengedby")));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        msg = "Found";
                        success = true;

                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                    connection.close();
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
                try {
                    // The adapter is built only after the background loop finishes, so the list is
                    // not read while it is still being filled.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ChallengeAnsReview.this);
                    recyclerListView.setAdapter(myAppAdapter);

                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Appends the message under the taskdetails node; push() makes a new unique child key on every
     * call, so repeated calls add entries instead of overwriting.
     */
    public void updateDatabase(ViewTaskSpecificDetailsMessage viewTaskSpecificDetailsMessage) {

        databaseReference.child("taskdetails").push().setValue(viewTaskSpecificDetailsMessage);


    }
}
