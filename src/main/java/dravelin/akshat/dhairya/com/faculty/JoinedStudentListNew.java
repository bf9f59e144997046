/*
 * Shows a faculty member the students who joined one group and drives that group's attendance,
 * joining status and projects. onCreate reads MySQL connection settings and builds the screen
 * through creatingLayouts, which attaches a Firebase child listener that fills listUsers and the
 * adapter. It then starts a background lookup of today's OtpAttendance row, whose values decide
 * which attendance controls appear. Each MySQL write runs in its own AsyncTask that reads shared
 * activity fields (strDate, Groupkey1, the OTP fields, the adapter's userListAttendance) and
 * reports through the shared success flag. The listener added in updateAdapter is removed in
 * onDestroy.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Expects the intent extras Name_group and Key_group, plus an optional Current_JoiningStatus; a
 * missing status is shown and handled as open.
 */
public class JoinedStudentListNew extends AppCompatActivity {

    public static final String TAG = "FIREBASE";
    /**
     * Static field assigned in creatingLayouts, so each new instance overwrites it with the
     * empty-state view of its own layout.
     */
    public static TextView textViewEmptyView;

    public RecyclerView recyclerListView;
    public JoinedStudentListNewUserAdapter myAdapter;
    private LinearLayoutManager mLayoutManager;

    public TextView GroupName, GroupKey;
    public TextView GroupCreatorMobile;

    public TextView JoiningStatus;
    public Button JoinStatusChangebtn;
    /**
     * Holds "close", "open" or null from the intent; both the label setup and the toggle treat
     * every value other than "close" as open.
     */
    public String CurrectJoiningStatus;

    private TextView AttachmentBrowser1;
    public Button btnAttandance;
    public Button btnAttandanceCreateOTP;
    public Button btnDeactivateOTP;
    public TextView DisplayOTP5;
    public Button btnAttandanceReview;
    public Button btnCreateProject5;
    public TextView CreateProjectHeader5;
    public EditText EnterProjectDetails5;
    public EditText EditForBatch5;
    public EditText EditMessage5;
    private String GroupName1;
    private String Groupkey1;
    /**
     * Filled from today's OtpAttendance row by CheckOtpOrManualAttendanceExistOrNot and left null
     * when no row matches; ActivateDeactivateOtpAttendance later rewrites OtpStatus1 after a
     * successful update.
     */
    private String ManualAttendance1, Otp1, OtpStatus1;
    /**
     * These three are set together in DeactivateOTPAttendance just before
     * ActivateDeactivateOtpAttendance starts: the progress text, the target status written to
     * MySQL, and the label of the next action.
     */
    private String OtpAttendanceAction5;
    private String ActionAfterthis;
    private String NewStatus5;
    /**
     * Built in CreateProject as the first four characters of the task text (or fewer if it is
     * shorter), then the date, then the time; a task "Lab report" gives "Lab " followed by the two
     * formatted strings.
     */
    private String ProjectID5;
    private String TaskDetails5;

    public TextView ListofStudentsHeader;

    /**
     * Used by every MySQL task as the Date value; its pattern depends on which method set it last:
     * E,dd-MMM-yyyy from creatingLayouts and GenerateOtpAttendance, dd-MMM-yyyy from
     * CreateProject.
     */
    public String strDate;
    public String strTime;

    public String extension;

    /**
     * Collects every child delivered by the Firebase listener, is kept sorted by joinee name, and
     * is passed to the adapter as its data.
     */
    private List<JoinedStudentListMessageNew> listUsers = new ArrayList<>();

    private Uri uri = null;
    private static final int PICKFILE_RESULT_CODE = 1;

    private FirebaseDatabase ref;
    private FirebaseDatabase firebaseDatabase;

    /**
     * Root of the Firebase Realtime Database, used both for the joining-status writes and for the
     * roster query.
     */
    DatabaseReference databaseReference;

    private StorageReference storageRefrence = null;
    /**
     * The query and its listener are kept as fields so onDestroy can detach the listener from the
     * same query it was added to.
     */
    private Query joinedQuery;
    private ChildEventListener joinedListener;

    /**
     * MySQL JDBC settings read from string resources in onCreate; each AsyncTask opens and closes
     * its own connection with them.
     */
    private String DB_URL;
    private String USER;
    private String PASS;
    /**
     * Written in a task's doInBackground and read in that task's onPostExecute to choose between
     * the failure and success branches.
     */
    private boolean success = false;

    private ProgressBar ProgressbarJSLN;
    public ProgressBar CrtateClassLoader2;
    public ProgressBar myProgressBar;

    /**
     * Loads the layout and the connection settings, then builds the views before starting the
     * lookup task, because that task reads Groupkey1 and strDate, which creatingLayouts sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_joined_student_list_new);

        //Database Credentials
        DB_URL = this.getString(R.string.MySql_DB_URL);
        USER = this.getString(R.string.MySql_DB_User_Name);
        PASS = this.getString(R.string.MySql_DB_Password);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        //initialize Firebase Realtime Database
        databaseReference = FirebaseDatabase.getInstance().getReference();

        creatingLayouts();

        // Runs off the main thread; its onPostExecute hides or shows the manual and OTP buttons
        // depending on what was recorded for today.
        new CheckOtpOrManualAttendanceExistOrNot().execute("");


    }

    /**
     * Copies the intent extras into views and fields, sets the joining-status label and toggle,
     * wires the RecyclerView and starts the roster listener; every view lookup is by id in the
     * layout set in onCreate, so it must run after setContentView.
     */
    public void creatingLayouts()
    {
        // The patterns below give a weekday abbreviation, a comma and day-month-year for the date,
        // and a 12-hour time with an AM/PM marker; the date string is the Date key matched in
        // OtpAttendance.
        Date date= new Date();

        //getting ATTENDANCEDATE
        SimpleDateFormat s = new SimpleDateFormat("E,dd-MMM-yyyy");
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a");

        //Setting ATTENDANCEDATE and TIME
        strDate = s.format(date);
        strTime = time.format(date);

        ProgressbarJSLN = (ProgressBar)findViewById(R.id.progressBarJSLN);
        GroupName=(TextView) findViewById(R.id.GSLclasssbatch);
        GroupName.setText(getIntent().getStringExtra("Name_group"));
        // GroupName1 and the GroupName view hold the same extra; the project code and dialogs use
        // the String field, the review screen uses the view text.
        GroupName1=getIntent().getStringExtra("Name_group");
        ListofStudentsHeader=(TextView) findViewById(R.id.JSLGroupListHeader);
        btnAttandance=(Button) findViewById(R.id.btnAttendance);
        btnAttandanceReview=(Button) findViewById(R.id.btnAttendanceReview);
        btnAttandanceCreateOTP=(Button) findViewById(R.id.btnAttendanceCreateOTP);
        DisplayOTP5=(TextView) findViewById(R.id.DisplayOTP);
        btnDeactivateOTP=(Button) findViewById(R.id.btnDeactivateOTP);
        CreateProjectHeader5=(TextView) findViewById(R.id.CreateProjectHeader);
        EnterProjectDetails5=(EditText) findViewById(R.id.EnterProjectDetails);
        btnCreateProject5=(Button) findViewById(R.id.btnCreateProject);
        GroupKey=(TextView) findViewById(R.id.JSLBatchClassKey);
        GroupKey.setText(getIntent().getStringExtra("Key_group"));
        // Groupkey1 feeds the MySQL queries, while the GroupKey view text feeds the Firebase query
        // and some inserts; both come from the Key_group extra.
        Groupkey1=getIntent().getStringExtra("Key_group");

        JoiningStatus=(TextView) findViewById(R.id.JSLGroupJoiningStatus1);
        JoinStatusChangebtn=(Button) findViewById(R.id.btnChangeJoinStatus);

        //Set Current Joining Status
        String CurrectJoiningStatusIntent = getIntent().getStringExtra("Current_JoiningStatus");
        CurrectJoiningStatus=CurrectJoiningStatusIntent;

        // A null status takes the same branch as "open": the button offers Close and the label
        // reads Opened.
        if (CurrectJoiningStatusIntent==null)
        {
            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.downloadattachment));
            JoinStatusChangebtn.setText("Close");
            JoiningStatus.setTextColor(getResources().getColor(R.color.openattachment));
            JoiningStatus.setText("Opened");
        }
        else
        {
            if (CurrectJoiningStatus.equals("close"))
            {
                JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.openattachment));
                JoinStatusChangebtn.setText("Open");
                JoiningStatus.setTextColor(getResources().getColor(R.color.downloadattachment));
                JoiningStatus.setText("Closed");

            }
            else
            {
                JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.downloadattachment));
                JoinStatusChangebtn.setText("Close");
                JoiningStatus.setTextColor(getResources().getColor(R.color.openattachment));
                JoiningStatus.setText("Opened");
            }
        }

        // Confirms with a dialog before writing; the new value is computed from
        // CurrectJoiningStatus at click time, so repeated clicks alternate between open and close.
        JoinStatusChangebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String NewStatus;
                // The constant is on the left of equals so that a null status counts as not closed
                // and the proposed value becomes "close".
                if ("close".equals(CurrectJoiningStatus))
                {
                    NewStatus="open";
                }
                else
                {
                    NewStatus="close";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(JoinedStudentListNew.this);
                builder.setTitle("Confirmation" + "  ?");
                builder.setMessage("Do you want to Change Joining Status for This Group from "+ CurrectJoiningStatus+" to "+NewStatus);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        JoinStatusChangebtn.setText("Wait ....");
                        JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.black));

                        String PushKey=getIntent().getStringExtra("Key_group");

                        // The Firebase write has no completion listener, so the button, the label
                        // and CurrectJoiningStatus change at once without waiting for the server
                        // to confirm.
                        if (!"close".equals(CurrectJoiningStatus))
                        {
                            // Writes the status under CreatedGroups, in the child named by the
                            // group key, field joiningstatus.
                            databaseReference.child("CreatedGroups").child(PushKey).child("joiningstatus").setValue("close");
                            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.openattachment));
                            JoinStatusChangebtn.setText("Open");
                            JoiningStatus.setTextColor(getResources().getColor(R.color.downloadattachment));
                            JoiningStatus.setText("Closed");
                            CurrectJoiningStatus="close";
                        }
                        else
                        {
                            databaseReference.child("CreatedGroups").child(PushKey).child("joiningstatus").setValue("open");
                            JoiningStatus.setTextColor(getResources().getColor(R.color.openattachment));
                            JoiningStatus.setText("Opened");

                            //Change Button Style
                            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.downloadattachment));
                            JoinStatusChangebtn.setText("Close");
                            CurrectJoiningStatus="open";
                        }

                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(JoinedStudentListNew.this,"Action Cancelled", Toast.LENGTH_SHORT).show();
                        // Do nothing
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });


        // RecyclerView setup: a fixed-size list with a vertical LinearLayoutManager and an adapter
        // that holds a reference to this activity.
        textViewEmptyView = (TextView) findViewById(R.id.JSLSelecttvEmptyView2);
        recyclerListView = (RecyclerView) findViewById(R.id.JSLRecyclerList);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new JoinedStudentListNewUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        // Called last so the Firebase query reads GroupKey only after its text has been set from
        // the intent.
        updateAdapter();
    }

    /**
     * Pushes the record under joinedgroups with a generated key, then calls updateAdapter, which
     * builds a fresh query and listener and stores them in joinedQuery and joinedListener.
     */
    public void updateDatabase(JoinedStudentListMessage joinedstudentlistmessage) {

        databaseReference.child("joinedgroups").push().setValue(joinedstudentlistmessage);
        updateAdapter();
    }

    /**
     * Queries joinedgroupsforteachers for children whose groupkey equals the trimmed GroupKey
     * text; Firebase calls onChildAdded once for each existing match and again for each match
     * added later.
     */
    public void updateAdapter()
    {
        // Listen for the students who joined this group, until onDestroy
        joinedQuery = databaseReference.child("joinedgroupsforteachers").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim());
        joinedListener = joinedQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // getValue maps the snapshot onto JoinedStudentListMessageNew; nothing checks for
                // duplicates, so a child delivered twice appears twice.
                listUsers.add(dataSnapshot.getValue(JoinedStudentListMessageNew.class));

                // The whole list is re-sorted on every addition; String.compareTo is
                // case-sensitive, so "Zed" sorts before "adam", and a null joinee name would throw
                // inside the comparator.
                Collections.sort(listUsers, new Comparator<JoinedStudentListMessageNew>() {
                    @Override
                    public int compare(JoinedStudentListMessageNew s1, JoinedStudentListMessageNew s2) {

                        return s1.getJoineename().compareTo(s2.getJoineename());

                    }
                });

                displayUsers(listUsers);
                myAdapter.notifyDataSetChanged();
            }

            // Changes, removals and moves are ignored, so while the activity lives the list only
            // grows and edits made elsewhere are not reflected.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Called when the server refuses or cancels the query; only a toast is shown and
                // the progress bar stays visible.
                Toast.makeText(getApplicationContext(),"Cancelled", Toast.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * Displays users, hides progress UI and relevant views
     * @param listUsers List of users to be displayed
     */
    public void displayUsers(List<JoinedStudentListMessageNew> listUsers){
        // Hides the empty view and the progress bar when the first student arrives; this method is
        // called only from onChildAdded, so with no matching students the empty state and progress
        // bar stay on screen.
        textViewEmptyView.setVisibility(View.GONE);
        ProgressbarJSLN.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(listUsers);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Destroys the activity
     */
    @Override
    protected void onDestroy() {

        // Detaches the roster listener before the activity is torn down, so no later onChildAdded
        // touches this screen's views or list.
        joinedQuery.removeEventListener(joinedListener);
        super.onDestroy();


    }

    /**
     * Asks for confirmation, then runs SubmitAttendanceLoop, which writes each student's
     * attendance value as stored in the adapter's list.
     */
    public void SubmitAttendance(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(JoinedStudentListNew.this);
        builder.setTitle("Confirmation" + "  ?");
        builder.setMessage("Submit Attendance ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //CallingAsyncTask
                new SubmitAttendanceLoop().execute("");

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(JoinedStudentListNew.this,"Action Cancelled", Toast.LENGTH_SHORT).show();
                // Do nothing
                dialog.cancel();
            }
        });

        builder.show();

    }

    public void ReviewAttendance(View view) {

        // Hands the group name and key to AttendanceReview as the CharSequence text of the views
        // rather than the String fields.
        Intent intent1=new Intent(JoinedStudentListNew.this,AttendanceReview.class).putExtra("Name_group", GroupName.getText());
        intent1.putExtra("groupkey", GroupKey.getText());
        startActivity(intent1);

    }

    /**
     * On confirmation refreshes strDate and strTime to the current moment with the same patterns
     * as creatingLayouts, so the OtpAttendance row and the Attendance rows share the Date value
     * the startup check will later match.
     */
    public void GenerateOtpAttendance(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(JoinedStudentListNew.this);
        builder.setTitle("Confirmation" + "  ?");
        builder.setMessage("Do you want to Activate OTP Attendance?\nKeep in mind that Manual attendance will not be available after this, but you can update attendance by REVIEW ATTENDANCE");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //Getting DateTime
                SimpleDateFormat s = new SimpleDateFormat("E,dd-MMM-yyyy");
                SimpleDateFormat time = new SimpleDateFormat("hh:mm a");

                Date date = new Date();

                //setting Attendance Date and Time
                strDate = s.format(date);
                strTime = time.format(date);

                new InsertOtpAttendance().execute("");
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(JoinedStudentListNew.this,"Action Cancelled", Toast.LENGTH_SHORT).show();
                // Do nothing
                dialog.cancel();
            }
        });

        builder.show();

    }

    /**
     * Flips the OTP session between open and closed; OtpStatus1 must already hold the value read
     * at startup or set by the last toggle, because equals is called on it directly.
     */
    public void DeactivateOTPAttendance(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(JoinedStudentListNew.this);
        builder.setTitle("Confirmation" + "  ?");
        builder.setMessage("Do you want to Change status of " + " OTP Attendance by Student?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Date date = new Date();
                // Every status other than "open" is treated as closed, so confirming reopens it.
                if(OtpStatus1.equals("open"))
                {
                    OtpAttendanceAction5 = "Closing ....";
                    NewStatus5="close";
                    ActionAfterthis="Activate";
                }
                else
                {
                    OtpAttendanceAction5 = "Opening ....";
                    NewStatus5="open";
                    ActionAfterthis="Deactivate";
                }

                new ActivateDeactivateOtpAttendance().execute("");

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(JoinedStudentListNew.this," Action Cancelled", Toast.LENGTH_SHORT).show();
                // Do nothing
                dialog.cancel();
            }
        });

        builder.show();

    }

    /**
     * Updates the status column of today's OtpAttendance row for this group, then mirrors the new
     * status in the toggle button and the OTP label.
     */
    private class ActivateDeactivateOtpAttendance extends AsyncTask<String,String,String> {

        ProgressDialog progress;
        /**
         * Default return value used when no exception occurs; replaced by the stack trace text on
         * failure; onPostExecute does not read the returned string.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress= ProgressDialog.show(JoinedStudentListNew.this, "Wait ......", OtpAttendanceAction5+" OTP Attendance", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Loading the driver class lets DriverManager resolve the MySQL JDBC URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {

                    // Matches on groupkey and strDate, so only a row whose Date was written with
                    // the same pattern as the current strDate is updated.
                    PreparedStatement stmt1 = con.prepareStatement("UPDATE OtpAttendance SET status=? WHERE groupkey=? AND Date=?");
                    stmt1.setString(1, NewStatus5);
                    stmt1.setString(2, Groupkey1);
                    stmt1.setString(3, strDate);
                    // The update count is not checked, so a statement that matches no row still
                    // leads to success and the UI shows the new status.
                    stmt1.execute();

                    success = true;
                    stmt1.close();
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                msg = sw.toString();
                success = false;
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String s) {

            progress.dismiss();
            if (!success) {
                Toast.makeText(JoinedStudentListNew.this,"Unable to update,  OTP Attendance status to "+OtpAttendanceAction5+" , Please try again", Toast.LENGTH_LONG).show();
            }
            else {

                Toast.makeText(JoinedStudentListNew.this,"Successfull, OTP Attendance is "+NewStatus5+" now", Toast.LENGTH_SHORT).show();

                // On success the button offers the opposite action and the label shows the stored
                // OTP with its state; OtpStatus1 is updated so the next toggle starts from the new
                // value.
                if(NewStatus5.equals("open"))
                {
                    btnDeactivateOTP.setText("Deactivate OTP Attendance");
                    btnDeactivateOTP.setTextColor(getResources().getColor(R.color.Red));
                    DisplayOTP5.setText("OTP: "+Otp1+" (Active)");
                    DisplayOTP5.setTextColor(getResources().getColor(R.color.Green));
                    OtpStatus1="open";
                }
                else
                {
                    btnDeactivateOTP.setText("Activate OTP Attendance");
                    btnDeactivateOTP.setTextColor(getResources().getColor(R.color.Green));
                    DisplayOTP5.setText("OTP: "+Otp1+" (Inactive)");
                    DisplayOTP5.setTextColor(getResources().getColor(R.color.Red));
                    OtpStatus1="close";
                }


            }
        }

    }

    /**
     * The task text is trimmed before the check, so empty or whitespace-only input only shows a
     * toast and never opens the dialog.
     */
    public void CreateProject(View view) {

        TaskDetails5 = EnterProjectDetails5.getText().toString().trim();

        if(TextUtils.isEmpty(TaskDetails5))
        {
            Toast.makeText(this.getApplicationContext(), "Please enter Project Details", Toast.LENGTH_SHORT).show();
        }
        else
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(JoinedStudentListNew.this);
            builder.setTitle("Confirmation" + "  ?");
            builder.setMessage("Do you want to Create Project for Batch " + GroupName1 + " ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    //getting DATE and TIME
                    Date date= new Date();
                    // These patterns differ from creatingLayouts: no weekday in the date, and hh
                    // is the 12-hour hour with no AM/PM marker, so 10:30 and 22:30 both format as
                    // 10:30.
                    SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy");
                    SimpleDateFormat time = new SimpleDateFormat("hh:mm");

                    //Setting DATE and TIME
                    strDate = s.format(date);
                    strTime = time.format(date);

                    // The button stays disabled while the task runs; onPostExecute enables it
                    // again on both failure and success.
                    btnCreateProject5.setEnabled(false);

                    //Generating Project ID
                    int idPrefixLength = 4;
                    String inputString = TaskDetails5;
                    // Math.min keeps substring in range for short text: "QA" yields "QA", while
                    // "Lab report" yields "Lab ".
                    String PART1 = inputString.substring(0, Math.min(inputString.length(), idPrefixLength));
                    ProjectID5=PART1+strDate+strTime;

                    new CreateProjectForThisBatch().execute("");

                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(JoinedStudentListNew.this," Action Cancelled", Toast.LENGTH_SHORT).show();
                    // Do nothing
                    dialog.cancel();
                }
            });

            builder.show();

        }

    }

    /**
     * Inserts one ProjectList row for the project, then one ProjectDetails row for each student
     * currently in the adapter's userListAttendance, all carrying ProjectID5 and TaskDetails5.
     */
    private class CreateProjectForThisBatch extends AsyncTask<String,String,String> {

        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress= ProgressDialog.show(JoinedStudentListNew.this, "Wait ......", "Creating Project for Batch " +GroupName1+ " ......", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                // Both statements are prepared once; the ProjectDetails statement is reused in the
                // loop with fresh parameters on each pass.
                PreparedStatement stmt = con.prepareStatement("INSERT INTO ProjectDetails (groupkeystudentkey,date,groupkey,projectid, taskdetails,studentname,studentkey) VALUES( ?, ?, ?, ?, ?, ?, ?);");
                PreparedStatement stmt1 = con.prepareStatement("INSERT INTO ProjectList (groupkey,date,taskdetails,ProjectId) VALUES( ?, ?, ?, ?); ");
                if (con == null) {
                    success = false;
                } else {

                    stmt1.setString(1, Groupkey1);
                    stmt1.setString(2, strDate);
                    stmt1.setString(3, TaskDetails5);
                    stmt1.setString(4, ProjectID5);
                    stmt1.execute();

                    // Rows go in one by one with no transaction, so an exception partway through
                    // leaves the ProjectList row and the earlier students' rows in place while
                    // reporting failure.
                    for(int i = 0; myAdapter.userListAttendance.size() > i; i++)
                    {
                        JoinedStudentListMessageNew temp =  myAdapter.userListAttendance.get(i);

                        // Every field is trimmed, so a student entry with any of these values null
                        // throws and stops the remaining inserts.
                        String groupkeyjoineekey = temp.getGroupkeyjoineekey().trim();
                        String personname = temp.getJoineename().trim();
                        String personkey = temp.getJoinedbykey().trim();
                        String groupname = temp.getGroupname().trim();
                        String groupkey = temp.getGroupkey().trim();

                        stmt.setString(1, groupkeyjoineekey);
                        stmt.setString(2, strDate);
                        stmt.setString(3, groupkey);
                        stmt.setString(4, ProjectID5);
                        stmt.setString(5, TaskDetails5);
                        stmt.setString(6, personname);
                        stmt.setString(7, personkey);
                        stmt.execute();
                    }

                    success = true;
                    stmt.close();
                    stmt1.close();
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                msg = sw.toString();
                success = false;
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String s) {

            progress.dismiss();
            if (!success) {
                Toast.makeText(JoinedStudentListNew.this,"Create Project Failed, Try Again later",Toast.LENGTH_LONG).show();
                btnCreateProject5.setEnabled(true);
            }
            else {

                try{
                    Toast.makeText(JoinedStudentListNew.this,"Created Project Successfully ! ",Toast.LENGTH_SHORT).show();
                    btnCreateProject5.setEnabled(true);
                    // Clears the project text after success so the next project starts from an
                    // empty field.
                    EnterProjectDetails5.setText(null);
                }
                catch (Exception e)
                {

                }

            }
        }

    }

    /**
     * Opens an OTP attendance session: inserts today's OtpAttendance row with the OTP, status open
     * and ManualAttendance no, then an Attendance row for each listed student.
     */
    private class InsertOtpAttendance extends AsyncTask<String,String,String> {

        ProgressDialog progress;
        Random rand = new SecureRandom();
        /**
         * The OTP is drawn once, when the task object is built; nextInt(9999) returns 0 to 9998,
         * so otp ranges from 1000 to 10998 and can have five digits.
         */
        int otp = rand.nextInt(9999)+1000;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress= ProgressDialog.show(JoinedStudentListNew.this, "Wait ......", "Activating OTP " + " Attendance ......", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                PreparedStatement stmt = con.prepareStatement("INSERT INTO Attendance (groupkeystudentkey,Date,studentname, studentkey, groupname, groupkey,attendancestatus) VALUES( ?, ?, ?, ?, ?, ?, ?);");
                PreparedStatement stmt1 = con.prepareStatement("INSERT INTO OtpAttendance (groupkey,Date,OTP,status,ManualAttendance) VALUES( ?, ?, ?,'open','no');");
                if (con == null) {
                    success = false;
                } else {

                    // Uses the trimmed GroupKey text, which holds the same Key_group extra as
                    // Groupkey1, and the strDate set when the dialog was confirmed.
                    stmt1.setString(1, GroupKey.getText().toString().trim());
                    stmt1.setString(2, strDate);
                    stmt1.setString(3, String.valueOf(otp));
                    stmt1.execute();

                    for(int i = 0; myAdapter.userListAttendance.size() > i; i++)
                    {
                        JoinedStudentListMessageNew temp =  myAdapter.userListAttendance.get(i);

                        String groupkeyjoineekey = temp.getGroupkeyjoineekey().trim();
                        String personname = temp.getJoineename().trim();
                        String personkey = temp.getJoinedbykey().trim();
                        String groupname = temp.getGroupname().trim();
                        String groupkey = temp.getGroupkey().trim();
                        // Every student is first recorded with attendance "A".
                        String attendance = "A";

                        stmt.setString(1, groupkeyjoineekey);
                        stmt.setString(2, strDate);
                        stmt.setString(3, personname);
                        stmt.setString(4, personkey);
                        stmt.setString(5, groupname);
                        stmt.setString(6, groupkey);
                        stmt.setString(7, attendance);
                        stmt.execute();
                    }

                    success = true;
                    stmt.close();
                    stmt1.close();
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                msg = sw.toString();
                success = false;
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String s) {

            progress.dismiss();
            if (!success) {
                Toast.makeText(JoinedStudentListNew.this,"Attendance Submission Failed, Try Again later",Toast.LENGTH_LONG).show();
            }
            else {

                try{
                    Toast.makeText(JoinedStudentListNew.this,"Attendance Submission Successfully ! ",Toast.LENGTH_SHORT).show();
                    // On success the OTP is shown on the create button's text and the manual
                    // button is hidden; the OTP label and the toggle button are set up only by the
                    // startup check on a later visit.
                    btnAttandanceCreateOTP.setText("OTP: " + otp);
                    btnAttandance.setVisibility(View.GONE);
                }
                catch (Exception e)
                {

                }

            }
        }

    }

    /**
     * Records manual attendance: an OtpAttendance row with only ManualAttendance set to yes, then
     * one Attendance row per student with the attendance value held in that student's entry.
     */
    private class SubmitAttendanceLoop extends AsyncTask<String,String,String> {

        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress= ProgressDialog.show(JoinedStudentListNew.this, "Wait ......", "Submitting Attendance ......", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                PreparedStatement stmt = con.prepareStatement("INSERT INTO Attendance (groupkeystudentkey,Date,studentname, studentkey, groupname, groupkey,attendancestatus) VALUES( ?, ?, ?, ?, ?, ?, ?);");
                // ManualAttendance yes is the marker the startup check reads to hide both the
                // manual and OTP buttons for the same group and Date.
                PreparedStatement stmt1 = con.prepareStatement("INSERT INTO OtpAttendance (groupkey,Date,ManualAttendance) VALUES( ?, ?,'yes');");
                if (con == null) {
                    success = false;
                } else {

                    stmt1.setString(1, GroupKey.getText().toString().trim());
                    stmt1.setString(2, strDate);
                    stmt1.execute();

                    for(int i = 0; myAdapter.userListAttendance.size() > i; i++)
                    {
                        JoinedStudentListMessageNew temp =  myAdapter.userListAttendance.get(i);

                        // The attendance value is read from the entry in the adapter's list; a
                        // null value throws on trim and stops the remaining inserts, with earlier
                        // rows already written.
                        String attendance = temp.getAttendance().trim();
                        String groupkeyjoineekey = temp.getGroupkeyjoineekey().trim();
                        String personname = temp.getJoineename().trim();
                        String personkey = temp.getJoinedbykey().trim();
                        String groupname = temp.getGroupname().trim();
                        String groupkey = temp.getGroupkey().trim();

                        stmt.setString(1, groupkeyjoineekey);
                        stmt.setString(2, strDate);
                        stmt.setString(3, personname);
                        stmt.setString(4, personkey);
                        stmt.setString(5, groupname);
                        stmt.setString(6, groupkey);
                        stmt.setString(7, attendance);
                        stmt.execute();
                    }

                    success = true;
                    stmt1.close();
                    stmt.close();
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                msg = sw.toString();
                success = false;
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String s) {

            progress.dismiss();
            if (!success) {
                Toast.makeText(JoinedStudentListNew.this,"Attendance Submission Failed, Try Again later",Toast.LENGTH_LONG).show();
            }
            else {

                try{
                    Toast.makeText(JoinedStudentListNew.this,"Attendance Submission Successfully ! ",Toast.LENGTH_SHORT).show();
                    // Closes the screen after success; opening it again runs the startup check,
                    // which hides both attendance buttons because ManualAttendance is now yes.
                    finish();
                }
                catch (Exception e)
                {

                }

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_joined_student_list_new, menu);
        return true;
    }

    /**
     * Three separate checks on the item id; an id matches at most one of them, and every call
     * falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_Update_StudentList_for_Academic_Interaction) {

            AlertDialog.Builder builder = new AlertDialog.Builder(JoinedStudentListNew.this);
            builder.setTitle("Confirmation" + "  ?");
            builder.setMessage("Do you want to update List of Student in Academic Interaction ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Runs UpdateAcademicInteractionList only after the faculty member confirms.
                    new UpdateAcademicInteractionList().execute("");

                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(JoinedStudentListNew.this,"Action Cancelled", Toast.LENGTH_SHORT).show();
                    // Do nothing
                    dialog.cancel();
                }
            });

            builder.show();

        }

        if (id == R.id.action_Create_Project) {

            // Switches the screen into project mode by hiding the roster and all attendance
            // controls and showing the project form; no code in this activity switches back.
            recyclerListView.setVisibility(View.INVISIBLE);
            btnAttandanceReview.setVisibility(View.INVISIBLE);
            btnAttandance.setVisibility(View.INVISIBLE);
            btnAttandanceCreateOTP.setVisibility(View.INVISIBLE);
            DisplayOTP5.setVisibility(View.INVISIBLE);
            btnDeactivateOTP.setVisibility(View.INVISIBLE);
            ListofStudentsHeader.setVisibility(View.INVISIBLE);

            CreateProjectHeader5.setVisibility(View.VISIBLE);
            EnterProjectDetails5.setVisibility(View.VISIBLE);
            btnCreateProject5.setVisibility(View.VISIBLE);

        }

        if (id == R.id.action_Open_Project_List){

            // Passes the String fields for name and key to ProjectList, while the toast uses the
            // name as shown in the view.
            Intent intent1=new Intent(JoinedStudentListNew.this,ProjectList.class).putExtra("Name_group", GroupName1);
            intent1.putExtra("groupkey", Groupkey1);
            startActivity(intent1);

            Toast.makeText(this,"Opening Project List for Batch/Class " + GroupName.getText(), Toast.LENGTH_LONG).show();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes one row per student in the adapter's list into joinedListAndAcademicInteractionCount,
     * keyed by the student's group-and-joinee key.
     */
    private class UpdateAcademicInteractionList extends AsyncTask<String,String,String> {

        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress= ProgressDialog.show(JoinedStudentListNew.this, "Wait ......", "Updating Academic Interaction List ......", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                // When an insert hits an existing key, the row's NoOfJoinAttempt is incremented
                // instead, so running this twice for the same student raises the count by one
                // rather than failing.
                PreparedStatement stmt = con.prepareStatement("INSERT INTO joinedListAndAcademicInteractionCount (groupkeystudentkey,studentname,groupkey) VALUES( ?, ?, ?) ON DUPLICATE KEY UPDATE NoOfJoinAttempt=NoOfJoinAttempt+1;");
                if (con == null) {
                    success = false;
                } else {

                    // The insert for each student runs on its own, so an exception midway keeps
                    // the rows already written and reports failure.
                    for(int i = 0; myAdapter.userListAttendance.size() > i; i++)
                    {
                        JoinedStudentListMessageNew temp =  myAdapter.userListAttendance.get(i);

                        String groupkeyjoineekey = temp.getGroupkeyjoineekey().trim();
                        String personname = temp.getJoineename().trim();
                        String groupkey = temp.getGroupkey().trim();

                        stmt.setString(1, groupkeyjoineekey);
                        stmt.setString(2, personname);
                        stmt.setString(3, groupkey);
                        stmt.execute();
                    }

                    success = true;
                    stmt.close();
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                msg = sw.toString();
                success = false;
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String s) {

            progress.dismiss();
            if (!success) {
                Toast.makeText(JoinedStudentListNew.this,"List Updation Failed, Try Again later",Toast.LENGTH_LONG).show();
            }
            else {

                try{
                    Toast.makeText(JoinedStudentListNew.this,"List Updation Successfull! ",Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {

                }

            }
        }

    }

    /**
     * Startup lookup of today's OtpAttendance row for this group; the values it reads decide which
     * attendance controls appear.
     */
    private class CheckOtpOrManualAttendanceExistOrNot extends AsyncTask<String,String,String> {

        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress= ProgressDialog.show(JoinedStudentListNew.this, "Please Wait " + "......", "Loading " +".....", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {


                    // The Date must equal strDate exactly as creatingLayouts formatted it, weekday
                    // included, for a row to match.
                    String query = "SELECT * FROM OtpAttendance WHERE groupkey=? AND Date=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, Groupkey1);
                    stmt.setString(2, strDate);
                    ResultSet rs = stmt.executeQuery();

                    // JDBC executeQuery returns a ResultSet rather than null, so with no matching
                    // row the loop runs zero times, the three fields stay null and success is
                    // still set true.
                    if (rs != null)
                    {
                        // keep the values of the last matching row
                        while (rs.next()) {
                            try {

                                ManualAttendance1 = rs.getString("ManualAttendance");
                                OtpStatus1 = rs.getString("status");
                                Otp1 = rs.getString("OTP");

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // msg reads "Found" even when no row matched; onPostExecute relies on the
                        // fields, not on msg.
                        msg="Found";
                        success=true;
                        stmt.close();
                        rs.close();
                        con.close();
                    }

                    else{
                        msg = "No Data found!";
                        success = false;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));

                msg = sw.toString();
                success = false;
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String s) {

            progress.dismiss();
            // On failure nothing is shown beyond dismissing the dialog, and the buttons keep their
            // layout defaults.
            if (success) {

                try{
                    // With no row, ManualAttendance1 is null, equals throws, and the empty catch
                    // leaves the default buttons; "yes" hides both attendance buttons, "no" shows
                    // the OTP label and toggle, and any other value changes nothing.
                    if (ManualAttendance1.equals("yes")) {
                        btnAttandance.setEnabled(false);
                        btnAttandance.setVisibility(View.GONE);
                        btnAttandanceCreateOTP.setVisibility(View.GONE);
                    } else if (ManualAttendance1.equals("no")) {
                        btnAttandanceCreateOTP.setVisibility(View.GONE);
                        DisplayOTP5.setVisibility(View.VISIBLE);
                        btnAttandance.setVisibility(View.GONE);
                        btnDeactivateOTP.setVisibility(View.VISIBLE);

                        // Any status other than "open" is shown as inactive, with the button
                        // offering to activate it.
                        if(OtpStatus1.equals("open"))
                        {
                            btnDeactivateOTP.setText("Deactivate OTP Attendance");
                            btnDeactivateOTP.setTextColor(getResources().getColor(R.color.Red));
                            DisplayOTP5.setText("OTP: "+Otp1+" (Active)");
                            DisplayOTP5.setTextColor(getResources().getColor(R.color.Green));
                        }
                        else
                        {
                            btnDeactivateOTP.setText("Activate OTP Attendance");
                            btnDeactivateOTP.setTextColor(getResources().getColor(R.color.Green));
                            DisplayOTP5.setText("OTP: "+Otp1+" (Inactive)");
                            DisplayOTP5.setTextColor(getResources().getColor(R.color.Red));
                        }

                    }

                }
                catch (Exception e)
                {

                }

            }
        }

    }

}
