/*
 * Shows one student's attendance history for a group, and lets a student mark today's attendance
 * with an OTP and explain absences. onCreate reads MySQL credentials from string resources and
 * builds the views from the intent extras. It then runs SyncData, which loads every Attendance row
 * for the student key into itemArrayList and attaches MyAppAdapter to show them. The OTP button
 * goes through a confirmation dialog to CheckOtpOpenOrNot, which reads today's OtpAttendance row
 * for the group and starts UpdateAttendanceByOTP only when manual attendance was not taken, the
 * status is open and the code matches. Each background task writes the shared success flag, which
 * its own onPostExecute reads, and the adapter hands the typed explanation, row index and date to
 * UpdateExplanation through activity fields.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendanceStudentView extends AppCompatActivity {


    private ProgressBar Progressbar5;

    public EditText EditMessage;
    public EditText EditForBatch5;

    public EditText ChapterName;
    public EditText EnterOTP5;        // OTP typed by the student
    public EditText EnterReporting5;
    Button sendbutton5;

    DatabaseReference databaseReference;        //for firebase


    /**
     * Key of this student within the group, taken from the "groupkeystudentkey" extra; every
     * Attendance query and update in this class filters on it.
     */
    public String GroupKeyStudentKey5;

    public TextView header;//group name
    public TextView headerStudentName5;//student name

    public TextView GroupName;

    public TextView GroupKey;

    public String extension;

    public RecyclerView recyclerListView;//list of attendance records
    public EditText NewAnswer;
    public EditText ChallengedAddressedListDetails;
    /**
     * MySQL connection settings, loaded from string resources in onCreate and used by every
     * background task to open its own connection.
     */
    private String DB_URL;
    private String USER;
    private String PASS;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    /**
     * Result flag shared by all four background tasks: each sets it in doInBackground and its
     * onPostExecute branches on it, so it holds whatever the last task to write it stored.
     */
    private boolean success = false;
    /**
     * Rows loaded by SyncData; MyAppAdapter is given this same list object, so setting an
     * explanation on an element changes what the adapter binds next time.
     */
    private ArrayList<AttendanceStudentViewMessage> itemArrayList;
    private MyAppAdapter myAppAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Adapter attached in creatingLayouts so the list has one before data loads; SyncData replaces
     * it with MyAppAdapter on success.
     */
    public ChallengedAddressedQNUserAdapter myAdapter;
    public static final String TAG = "FIREBASE";
    private FirebaseDatabase firebaseDatabase;
    public ProgressBar myProgressBar;

    /**
     * Date of the row whose explanation is being sent; together with ExplanationByStudent and
     * updatedItemIndex, it is set by the submit click just before UpdateExplanation starts, and
     * that task reads all three.
     */
    private String AttendanceDate5;
    private String ExplanationByStudent;
    private String EnterReporting6;
    private String SelectReportingType6;
    private int updatedItemIndex;
    public static TextView textViewEmptyView;
    private Spinner SelectReportingType5;
    public Button btnSubmitReporting5;
    /**
     * Today's date and time as text, fixed once in creatingLayouts; strDate selects today's rows
     * in the OTP check and the OTP update, so those match only rows whose Date text uses exactly
     * the same pattern.
     */
    private String strDate;
    private String strTime;
    private String Groupkey1;
    /**
     * Columns read from today's OtpAttendance row by CheckOtpOpenOrNot; ManualAttendance1 stays
     * null when no row was read, and that task's onPostExecute treats null as no OTP for today.
     */
    private String ManualAttendance1;
    private String OtpStatus1;
    private String Otp1;

private String groupkeytaskkeyqn;
    String challengestatus1;
    String details1;
    public String PreviousChallengeAddressDetails;
    public String StudentName2;
    /**
     * OTP typed by the student, trimmed, compared with Otp1 only after the confirmation dialog and
     * the database lookup.
     */
    private String OTP5;
    /**
     * Role from the "Display_Code" extra; only the exact value "Student" keeps OTP entry visible,
     * shows the explanation prompt and enables the row tap toggle.
     */
    private String DisplayCode5;
    private String GroupKey5;
    String updatedans1;
private int ReviewedCountLocal;

    private static final String PREFS_NAME = "MyPrefsFile";
    private static final int PICKFILE_RESULT_CODE = 1;
    private TextView AttachmentBrowser1;
    public TextView QnGivenAns;
    public EditText NewAnswerDetails;
    public Button btnAccept;
    public Button btnBonus;
    public Button btnReject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_student_view);       // view that is to be used

        DB_URL = getString(R.string.MySql_DB_URL);//getting from string.xml all DB details
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();    //intialising firebase storage
        storageRefrence = firebaseStorage.getReference();

      databaseReference = FirebaseDatabase.getInstance().getReference();
//call function to add all items views and get data from previous intent(activity)
        creatingLayouts();
        // Runs after creatingLayouts because SyncData adds to itemArrayList and, when done, uses
        // the RecyclerView and layout manager created there.
        new SyncData().execute("");




    }

    /**
     * Reads the intent extras, looks up the views and sets up the RecyclerView; it must run before
     * SyncData, which fills the list created at its end.
     */
    public void creatingLayouts()
    {
        Date date= new Date() ;             //to get date
        // Pattern gives the short weekday, a comma, a two-digit day, the short month name and a
        // four-digit year in the default locale; this text is the Date value compared in the OTP
        // lookup and update.
        SimpleDateFormat df = new SimpleDateFormat("E,dd-MMM-yyyy");    //to format as per requirement
        SimpleDateFormat df1 = new SimpleDateFormat("hh:mm a");      //hh for 12 hours formate
        strDate = df.format(date);                               //getting the date in required formate
        strTime = df1.format(date);                               //getting the time in required formate
        // Must be present: it is compared with "Student" right below and again on every row bind
        // and row tap.
        DisplayCode5 = getIntent().getStringExtra("Display_Code");
TextView cancel = (TextView) findViewById(R.id.newAnswerCAQN1);
        EnterOTP5 = (EditText) findViewById(R.id.EnterOTP);
        TextView submitanswer = (TextView) findViewById(R.id.newDetailsCAQN1);
        GroupKeyStudentKey5 = getIntent().getStringExtra("groupkeystudentkey");
        GroupKey5 = getIntent().getStringExtra("groupkey");
        // Copy of the group key used by the OTP lookup query.
        Groupkey1= GroupKey5;
        header = (TextView) findViewById(R.id.GroupName1vj);             //reference to the group name
        headerStudentName5 = (TextView) findViewById(R.id.headerStudentName);     //reference to the student name
        btnSubmitReporting5 = (Button) findViewById(R.id.btnSubmitReporting);
//non-students only view the record, so OTP entry is hidden
        if (!DisplayCode5.equals("Student"))
        {
            header.setVisibility(View.GONE);
            EnterOTP5.setVisibility(View.GONE);
            btnSubmitReporting5.setVisibility(View.GONE);
            headerStudentName5.setText(getIntent().getStringExtra("Name_Student"));       //show the student's name
        }

        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        //reference to the recyclerview

        recyclerListView.setHasFixedSize(true);

        // Kept in a field so SyncData can switch it to reverse layout once data arrives.
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);

        mLayoutManager.setSmoothScrollbarEnabled(true);

        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        // Created empty here and filled by SyncData on its background thread before any adapter
        // holds it.
        itemArrayList = new ArrayList<>();
    }

    /**
     * Click handler taking the clicked view; an empty or whitespace-only OTP stops here with a
     * toast, otherwise a YES/NO dialog decides whether CheckOtpOpenOrNot runs.
     */
    public void btnAddOnClickSubmitOtpAttendance(View view)
    {
        OTP5 = EnterOTP5.getText().toString().trim();      //to extract the text from the edittext (trim used to remove leading and trailing whitespace)
        if (TextUtils.isEmpty(OTP5)) {              //if the edittext is empty
            Toast.makeText(getApplicationContext(), "Please enter a valid OTP", Toast.LENGTH_SHORT).show();         // display message
            return;                                                                 //come out of the method
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceStudentView.this);
            builder.setTitle("Confirmation  ?");
            builder.setMessage("Do you want to submit  OTP Attendance?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The typed OTP is compared only later, in CheckOtpOpenOrNot.onPostExecute,
                    // after the server row has been read.
                    new CheckOtpOpenOrNot().execute("");
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Toast.makeText(AttendanceStudentView.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    /**
     * Writes the student's explanation for one absence date to the Attendance row matched by
     * student key and date, and on success updates the matching in-memory record.
     */
    private class UpdateExplanation extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;
        /**
         * Default result text, replaced by the stack trace on failure; onPostExecute does not use
         * it and branches on success alone.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            // Indeterminate dialog that blocks input until onPostExecute dismisses it, whatever
            // the outcome.
            progress = ProgressDialog.show(AttendanceStudentView.this, "Wait ......","Submitting Explanation  of Absenteeism.........",true);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try {
                // Loads the MySQL JDBC driver class so DriverManager can find a driver for DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Change below query according to your own database.
                    String query = "UPDATE Attendance SET explanation=? WHERE groupkeystudentkey=? AND Date=?";
                    // Placeholders bind the explanation, student key and date in that order, so
                    // quotes in the typed text are sent as data.
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, ExplanationByStudent);
                    stmt.setString(2, GroupKeyStudentKey5);
                    stmt.setString(3, AttendanceDate5);
                    stmt.execute();
                    // Set once execute returns without throwing; the count of changed rows is not
                    // read, so a date with no matching row still counts as success.
                    success = true;
                    stmt.close();
                    con.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                //keep the whole stack trace as the result message
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg)
        {
            progress.dismiss();
            if (success == false)
            {
                Toast.makeText(AttendanceStudentView.this, "Unable to update,  TRY Again later", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // updatedItemIndex is the adapter position captured at click time; changing that
                // record makes a later bind of the row show the new text instead of the prompt.
                itemArrayList.get(updatedItemIndex).setExplanation(ExplanationByStudent);
                Toast.makeText(AttendanceStudentView.this, "Explanation submitted, Successfully !", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Binds each AttendanceStudentViewMessage to a row showing serial number, date, present or
     * absent status, backup state and explanation; for students the row also holds the input and
     * button used to send an explanation.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder>
    {

        /**
         * Same list object the activity passes in, so changes made through itemArrayList show on
         * the next bind.
         */
        private ArrayList<AttendanceStudentViewMessage> values;
        public Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View layout;

            public EditText AbsenteeExplanation5;
            public TextView btnSubmitexplanation5;
            public TextView Explanation;
            public TextView BackUpStatusOnAbsenteeism;
            public TextView SN;
            public TextView AttendanceStatus;
            public TextView AttendanceDate;

            public ViewHolder(View v) {
                super(v);
                layout = v;

                SN = (TextView) itemView.findViewById(R.id.snCAQN);
                AttendanceStatus = (TextView) itemView.findViewById(R.id.snQnCAQN);
                AttendanceDate = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                Explanation = (TextView) itemView.findViewById(R.id.explanationCAQN);
                AbsenteeExplanation5 = (EditText) itemView.findViewById(R.id.AbsenteeExplanation);
                btnSubmitexplanation5 = (TextView) itemView.findViewById(R.id.btnSubmitexplanation);
                BackUpStatusOnAbsenteeism = (TextView) itemView.findViewById(R.id.BackupStatusOnAbsenteeism);


            }
        }


        public MyAppAdapter(ArrayList<AttendanceStudentViewMessage> myDataset, AttendanceStudentView context) {
            values = myDataset;
            this.context = context;
        }


        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // attachToRoot is false because the RecyclerView adds the row to itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_attendance_student_view, parent, false);

            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Final so the click listeners below read the record of this binding.
            final AttendanceStudentViewMessage user = values.get(position);

            // Numbering starts at one: position 0 shows "1. ".
            holder.SN.setText(Integer.toString(position+1) + ". ");
            // a recycled row drops what the previous binding showed
            holder.Explanation.setVisibility(View.VISIBLE);
            holder.Explanation.clearAnimation();
            // Input and submit button start hidden on every bind; only a row tap shows them.
            holder.AbsenteeExplanation5.setVisibility(View.GONE);
            holder.btnSubmitexplanation5.setVisibility(View.GONE);
            // Only the exact status "A" counts as absent; any other value, including "P", is shown
            // as present.
            if(user.getAttendancestatus().equals("A"))
            {
                holder.AttendanceStatus.setTextColor(getResources().getColor(R.color.Red));
                holder.AttendanceDate.setTextColor(getResources().getColor(R.color.Red));
                holder.SN.setTextColor(getResources().getColor(R.color.Red));
                holder.AttendanceStatus.setTypeface(Typeface.DEFAULT_BOLD);

                holder.AttendanceStatus.setText("Absent");
                   holder.BackUpStatusOnAbsenteeism.setVisibility(View.VISIBLE);

                // Any backup value other than "no" is shown as completed.
                if(user.getBackUp().equals("no"))
                {
                    holder.BackUpStatusOnAbsenteeism.setText("Backup Reporting: Pending...");
                    holder.BackUpStatusOnAbsenteeism.setTextColor(getResources().getColor(R.color.Red));
                }
                else
                {
                    holder.BackUpStatusOnAbsenteeism.setText("Backup : Completed");
                    holder.BackUpStatusOnAbsenteeism.setTextColor(getResources().getColor(R.color.Green));
                }



                // "NA" marks an absence with no explanation yet: students get a blinking prompt to
                // tap, other roles a pending note.
                if(user.getExplanation().equals("NA"))
                {

                    if(DisplayCode5.equals("Student"))
                    {
                        holder.Explanation.setText("Click here to Submit Explanation");
                        holder.Explanation.setTextColor(getResources().getColor(R.color.Violet));
                        // blinking prompt
                        Animation mAnimation = new AlphaAnimation(0, 1);
                        // Fades from invisible to visible over 800 ms, then reverses, repeating
                        // until clearAnimation runs on a later bind of this view.
                        mAnimation.setDuration(800);
                        mAnimation.setStartOffset(20);
                        mAnimation.setRepeatMode(Animation.REVERSE);
                        mAnimation.setRepeatCount(Animation.INFINITE);
                        holder.Explanation.startAnimation(mAnimation);                    }
                    else
                    {
                        holder.Explanation.setText("Explanation Pending ...... ?");
                    }
                }
                else
                {
                    holder.Explanation.setTextColor(getResources().getColor(R.color.Blue));
                    holder.Explanation.setText(user.getExplanation());

                }
            }
            else                      //for present students
            {
                holder.AttendanceStatus.setTextColor(getResources().getColor(R.color.Green));
                holder.AttendanceDate.setTextColor(getResources().getColor(R.color.Green));
                holder.SN.setTextColor(getResources().getColor(R.color.Green));
                holder.AttendanceStatus.setText("Present");
                // Present rows clear any explanation text left from a recycled absent row.
                holder.Explanation.setText("");
                holder.BackUpStatusOnAbsenteeism.setVisibility(View.GONE);
            }

            holder.AttendanceDate.setText(user.getDate());

            // A tap toggles the explanation input only for students on absent rows with no
            // explanation; on any other row it does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(DisplayCode5.equals("Student"))
                    {
                        if (user.getAttendancestatus().equals("A") && user.getExplanation().equals("NA"))
                        {
                            // toggle the explanation input
                            if (holder.AbsenteeExplanation5.getVisibility() == View.GONE)
                            {
                                holder.AbsenteeExplanation5.setVisibility(View.VISIBLE);
                                holder.btnSubmitexplanation5.setVisibility(View.VISIBLE);
                            } else {
                                holder.AbsenteeExplanation5.setVisibility(View.GONE);
                                holder.btnSubmitexplanation5.setVisibility(View.GONE);

                            }
                        }
                    }
                }
            });

            holder.btnSubmitexplanation5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0)
                {
                    // Copies the trimmed text, this row's position and its date into activity
                    // fields that UpdateExplanation reads, so these assignments must come before
                    // execute; an empty text is sent as an empty explanation.
                    ExplanationByStudent = holder.AbsenteeExplanation5.getText().toString().trim();      //to extract the text from the edittext (trim used to remove leading and trailing whitespace)
                    updatedItemIndex = position;
                    AttendanceDate5 = user.getDate();
                    new UpdateExplanation().execute("");
                    holder.AbsenteeExplanation5.setVisibility(View.GONE);
                    holder.btnSubmitexplanation5.setVisibility(View.GONE);
                    // The explanation stays hidden until the row is bound again, when it shows the
                    // saved text if the update succeeded or the prompt again if it failed.
                    holder.Explanation.setVisibility(View.GONE);

                }
            });


        }


        @Override
        public int getItemCount()
        {
            return values.size();
        }
    }

    /**
     * Loads every Attendance row for this student key into itemArrayList, then hands the list to
     * MyAppAdapter and attaches it.
     */
    private class SyncData extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(AttendanceStudentView.this, "Please Wait ......","Loading Attendance History",true);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Change below query according to your own database.
                    String query = "SELECT groupkeystudentkey,Date,attendancestatus,explanation,BackUp FROM Attendance WHERE groupkeystudentkey='"+GroupKeyStudentKey5+"'";
                    // The student key is written into the SQL text between quotes, so rows are
                    // selected whose key equals it exactly.
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    if (rs != null) {
                        while (rs.next()){
                            try {
                                // Each row becomes one message in result order; a row that fails
                                // to load is skipped after its stack trace is printed, and the
                                // loop goes on with the rest.
                                itemArrayList.add(new AttendanceStudentViewMessage(rs.getString("groupkeystudentkey"),rs.getString("Date"),rs.getString("attendancestatus"), rs.getString("explanation"),rs.getString("BackUp")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Success is set even when the student has no rows, which leaves an empty
                        // list and an empty adapter.
                        msg = "Found";
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                    con.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                //keep the whole stack trace as the result message
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }
        @Override
        protected void onPostExecute(String msg)
        {
            progress.dismiss();
            if (success)
            {
                try {
                    // The adapter is attached only here, after the background thread has finished
                    // adding to itemArrayList.
                    myAppAdapter = new MyAppAdapter(itemArrayList, AttendanceStudentView.this);   // for displaying data on listView
                    recyclerListView.setAdapter(myAppAdapter);
                    // Reverse layout puts position 0 at the bottom, so the last loaded row appears
                    // first and the numbers count down from the top.
                    mLayoutManager.setReverseLayout(true);

                    mLayoutManager.setStackFromEnd(true);
                    textViewEmptyView.setVisibility(View.GONE);

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Marks this student present ('P') on today's row, matched by student key and strDate; it is
     * started only after CheckOtpOpenOrNot has accepted the OTP.
     */
    private class UpdateAttendanceByOTP extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(AttendanceStudentView.this, "Wait ......","Sending Attendance .....",true);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Change below query according to your own database.
                    String query = "UPDATE Attendance SET attendancestatus='P' WHERE groupkeystudentkey='"+GroupKeyStudentKey5+"' AND Date='"+strDate+"'";
                    // Changes only an existing row whose Date text equals strDate exactly, in the
                    // pattern set in creatingLayouts.
                    Statement stmt = con.createStatement();
                    stmt.execute(query);
                    // As in UpdateExplanation, success means the statement ran, not that a row
                    // changed.
                    success = true;
                    stmt.close();
                    con.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                //keep the whole stack trace as the result message
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg)
        {
            progress.dismiss();
            if (success == false)
            {
                Toast.makeText(AttendanceStudentView.this, "Unable to update,  OTP Attendance, Please try again", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(AttendanceStudentView.this, "Successfully Updated, OTP Attendance! ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads today's OtpAttendance row for the group; onPostExecute then decides whether the typed
     * OTP may mark attendance.
     */
    private class CheckOtpOpenOrNot extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(AttendanceStudentView.this, "Please Wait ......","Checking whether OTP attendance is open or not",true);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Change below query according to your own database.
                    String query = "SELECT * FROM OtpAttendance WHERE groupkey='"+Groupkey1+"' AND Date='"+strDate+"'";
                    // Matches rows by the group key and today's formatted date.
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    if (rs != null) {
                        // If several rows match, the loop leaves the values of the last one in the
                        // three fields.
                        while (rs.next()){
                            try {
                                ManualAttendance1=rs.getString("ManualAttendance");
                                OtpStatus1=rs.getString("status");
                                Otp1=rs.getString("OTP");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Found and success are set even when no row matched; onPostExecute tells
                        // that case apart by ManualAttendance1 being null.
                        msg = "Found";
                        success = true;
                        stmt.close();
                        rs.close();
                        con.close();
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                //keep the whole stack trace as the result message
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }
        @Override
        protected void onPostExecute(String msg)
        {
            progress.dismiss();
            // Stops here on a failed query, or when ManualAttendance1 is null because no row was
            // read for today.
            if (success == false || ManualAttendance1 == null)
            {
                Toast.makeText(AttendanceStudentView.this, "OTP does not exist ( or Not yet generated) for yor batch for Today", Toast.LENGTH_SHORT).show();
            }
            else
            {
                try
                {
                    // Checks run in this order: manual attendance blocks OTP entry outright, then
                    // the status must be exactly "open", then the OTP must match. For example,
                    // "no", "open" and an Otp1 equal to the trimmed input start
                    // UpdateAttendanceByOTP; status "closed" gives the closed message whatever OTP
                    // was typed.
                    if(ManualAttendance1.equals("yes"))
                    {
                        Toast.makeText(AttendanceStudentView.this, "OTP Attendance  not possible\nAs Manual Attendance is Taken for this Date for your BATCH/CLASS", Toast.LENGTH_LONG).show();

                    }
                    else if (OtpStatus1.equals("open")) {
                        // Exact, case-sensitive comparison of the stored OTP with the trimmed
                        // input.
                        if (Otp1.equals(OTP5))

                        {
                            new UpdateAttendanceByOTP().execute("");

                        }
                        else
                        {
                            Toast.makeText(AttendanceStudentView.this, "Wrong OTP, Please check and Try again", Toast.LENGTH_SHORT).show();

                        }

                    }
                    else
                    {
                        Toast.makeText(AttendanceStudentView.this, "Sorry, OTP attendance is Closed now, Please Contact Your Teacher", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                }
            }
        }
    }

    }
