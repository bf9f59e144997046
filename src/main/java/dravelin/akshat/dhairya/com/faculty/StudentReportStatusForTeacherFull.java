/*
 * Shows a group's study-hour reporting history, read from a MySQL table over JDBC, and lets a
 * student add a new report to it. onCreate reads the connection settings from string resources,
 * builds the views through creatingLayouts, fills the spinner and starts SyncData. SyncData
 * queries the rows for the intent's group key into itemArrayList and hands that list to a new
 * MyAppAdapter on the UI thread. The submit handler checks the form and copies the values, a
 * timestamp and the stored student name into fields. SubmitReport then inserts a row from those
 * fields and closes the activity on success. Both background tasks report through the shared
 * success flag, which each onPostExecute reads.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudentReportStatusForTeacherFull extends AppCompatActivity {

    public static final String TAG="FIREBASE";

    private StorageReference storageRefrence=null;
    private Uri uri=null;
    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private static final String PREFS_NAME = "MyPrefsFile";
    public String StudentName2;

    private String groupkeytaskkeyqn;

    private String DisplayCode5,SelectReportingType6,EnterReporting6,GroupKey5;
    private TextView AttachmentBrowser1;

    private LinearLayoutManager mLayoutManager;

    public static TextView textViewEmptyView;
    public RecyclerView recyclerListView;

    public ChallengedAddressedQNUserAdapter myAdapter;
    private MyAppAdapter myAppAdapter;
    private Spinner SelectReportingType5;
    private ProgressBar Progressbar5;
    public ProgressBar myProgressBar;
    public EditText EditForBatch5,EnterReporting5,ChallengedAddressedListDetails,EditMessage,NewAnswerDetails,ChapterName,NewAnswer;
    public TextView QnGivenAns,GroupKey,GroupName;
    public Button btnAccept,btnReject,btnBonus,btnSubmitReporting5;
    Button sendbutton5;
    public TextView headerStudentName5;
    public String GroupKeyStudentKey5;
    public String PreviousChallengeAddressDetails;
    public String extension;
    String challengestatus1,details1,updatedans1;

    /**
     * Shared by SyncData and SubmitReport: doInBackground writes it on the worker thread and
     * onPostExecute reads it on the UI thread to choose its branch.
     */
    private boolean success=false;

    /**
     * Set by btnAddOnClickSubmitReporting just before SubmitReport starts, and bound as the Date
     * column of the inserted row.
     */
    private String strDate;

    /**
     * Created empty in creatingLayouts and only appended to by SyncData, so each new activity
     * instance starts from an empty history.
     */
    private ArrayList<StudentReportStatusMessage> itemArrayList;

    /**
     * Read once in onCreate and then used by both background tasks to open their own connections.
     */
    private String DB_URL, USER, PASS;

    private int ReviewedCountLocal;
    private static final int PICKFILE_RESULT_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_report_status);

        // These must be read before either task starts, because both doInBackground methods
        // connect with these fields.
        DB_URL   = getString(R.string.MySql_DB_URL);
        USER     = getString(R.string.MySql_DB_User_Name);
        PASS     = getString(R.string.MySql_DB_Password);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase. getInstance().getReference();


        // Has to run before SyncData starts. It reads GroupKey5, which the query binds, and
        // creates itemArrayList, which the task fills.
        creatingLayouts();

        // The first entry is a prompt. btnAddOnClickSubmitReporting rejects a submit by matching
        // this exact text, so a change here needs the same change there.
        String[] ReportingTypeList = new String[]{
                "Select Reporting Type",
                "Weekly Study Hours",
                "Daily Study Hours"
        };


        // Same view id as SelectReportingType5, so the submit handler reads the selection from the
        // spinner filled here.
        Spinner spinner = (Spinner) findViewById(R.id.SpinnerReportStatus);
        ArrayAdapter <String> adapter = new ArrayAdapter <String>(this,

                android.R.layout.simple_spinner_item,ReportingTypeList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        // Loads the history once for each activity creation; doInBackground ignores the argument.
        new SyncData().execute("");




    }

    public void creatingLayouts(){

        // Expected to be set in the intent, since equals is called on it below. Any value other
        // than "Student" hides every input control, leaving a read-only history.
        DisplayCode5=getIntent().getStringExtra("Display_Code");

        SelectReportingType5 =(Spinner) findViewById(R.id.SpinnerReportStatus);
        TextView newans5=(TextView)findViewById(R.id.newAnswerCAQN1);
        EnterReporting5=(EditText)findViewById(R.id.EnterReporting);
        TextView newdetailsca5=(TextView)findViewById(R.id.newDetailsCAQN1);

        // GroupKey5 filters the history query, and both keys are written into each inserted report
        // row.
        GroupKeyStudentKey5=getIntent().getStringExtra("groupkeystudentkey");
        GroupKey5=getIntent().getStringExtra("groupkey");

        headerStudentName5=(TextView)findViewById(R.id.headerStudentName);
        btnSubmitReporting5=(Button) findViewById(R.id.btnSubmitReporting);


        if(!DisplayCode5.equals("Student")){
            SelectReportingType5.setVisibility(View.GONE);
            newans5.setVisibility(View.GONE);
            EnterReporting5.setVisibility(View.GONE);
            newdetailsca5.setVisibility(View.GONE);
            btnSubmitReporting5.setVisibility(View.GONE);
        }


        recyclerListView=(RecyclerView)findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);

        mLayoutManager=new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // With reverse layout, adapter position 0 is drawn at the bottom, so rows stack upward in
        // the order the query returns them.
        mLayoutManager.setReverseLayout(true);
        // Placeholder adapter; SyncData replaces it with a MyAppAdapter once the query succeeds.
        myAdapter=new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        itemArrayList=new ArrayList<StudentReportStatusMessage>();


    }

    /**
     * Checks the form, copies its values into the fields SubmitReport binds, then starts the
     * insert. SubmitReport reads those fields after this method returns, so they must all be set
     * before execute.
     */
    public  void btnAddOnClickSubmitReporting(View view){

        SelectReportingType6=SelectReportingType5.getSelectedItem().toString().trim();
        EnterReporting6 =EnterReporting5.getText().toString().trim();

        // Compared by text against the prompt entry, so submitting with the prompt still selected
        // only shows a toast.
        if (SelectReportingType6.equals("Select Reporting Type")) {
            Toast.makeText(getApplicationContext(), "Please select Reporting Type from list", Toast.LENGTH_SHORT).show();
            SelectReportingType5 .requestFocus();
            return;
        }
        // Trimmed before the check, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(EnterReporting5.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "Please give details of "+SelectReportingType6, Toast.LENGTH_SHORT).show();
            EnterReporting5.requestFocus();
            return;
        }

        // Disabled so that a second tap cannot start another insert while one is running. Only the
        // failure branch of SubmitReport turns it back on.
        btnSubmitReporting5.setEnabled(false);
        btnSubmitReporting5.setText("Submitting .....");
        Date date=new Date();
        // Stored as text: weekday name, day, month abbreviation, year, then 12-hour time with
        // AM/PM, separated by commas.
        strDate=new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a").format(date);


        SharedPreferences sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to the literal "not found" when no name was saved, and that text is what gets
        // inserted as studentname.
        StudentName2 = sp.getString("name", "not found");

        new SubmitReport().execute("");
    }


    /**
     * Renders the history rows. It keeps the list it is given by reference, so it shows exactly
     * what SyncData put in itemArrayList.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        private ArrayList<StudentReportStatusMessage> values;
        public Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView SN,ReportingType,Explanation,ReportDate;

            public View layout;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN = (TextView) itemView.findViewById(R.id.snCAQN);
                ReportingType = (TextView) itemView.findViewById(R.id.snQnCAQN);
                ReportDate = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                Explanation = (TextView) itemView.findViewById(R.id.explanationCAQN);
            }
        }

        public MyAppAdapter(ArrayList<StudentReportStatusMessage> myDataset, StudentReportStatusForTeacherFull context) {
            values = myDataset;
            this.context=context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_student_report_status, parent, false);
            return new MyAppAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder,int position) {

            final StudentReportStatusMessage user = values.get(position);
            // One-based serial: position 0 is shown as "1. ". Because of the reverse layout, that
            // row sits at the bottom.
            final  String pos=Integer.toString(position+1);

            viewHolder.SN.setText(pos+". ");

            // Weekly reports are drawn bold in the download-attachment color, and every other type
            // is drawn with the text only.
            if (user.getReportingType().equals("Weekly Study Hours")) {
                viewHolder.ReportingType.setTextColor(getResources().getColor(R.color.downloadattachment));
                viewHolder.ReportingType.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.ReportingType.setText(user.getReportingType());
            }
            else{
                viewHolder.ReportingType.setText(user.getReportingType());

            }

            viewHolder.ReportDate.setText(user.getDate());
            // Shown as "name : details", for example "Asha : 12 hours".
            viewHolder.Explanation.setText(user.getStudentname()+" : "+user.getDetails());

        }

        @Override
        public int getItemCount() {
            return values.size();
        }

    }




    /**
     * Loads every report row for GroupKey5 into itemArrayList under a blocking progress dialog,
     * then installs the list adapter when the load succeeded.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged when the connection is null, and replaced by "Found" or a stack trace
         * otherwise.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(StudentReportStatusForTeacherFull.this, "Loading Reporting History ......",
                    "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings)  // Connect to the database, write query and add items to array list
        {
            try {
                // Loads the MySQL JDBC driver class so that DriverManager can resolve the jdbc URL
                // in DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);//Connection
                if (con == null) {
                    success = false;
                }
                else {
                    // Parameterized on groupkey, with no ORDER BY, so rows arrive in whatever
                    // order the server returns them.
                    String query = "SELECT * FROM StudentReportingStatus WHERE groupkey=?";

                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, GroupKey5);
                    ResultSet rs = stmt.executeQuery();


                    if (rs != null) // if resultset not null, I add items to itemArrayList using class created
                    {


                        while (rs.next()) {
                            // A row that fails to map is logged and skipped, and the remaining
                            // rows are still read.
                            try {
                                itemArrayList.add(new StudentReportStatusMessage(
                                        rs.getString("groupkeystudentkey"),
                                        rs.getString("Date"),
                                        rs.getString("ReportingType"),
                                        rs.getString("Details"),
                                        rs.getInt("ID"),
                                        rs.getString("groupkey"),
                                        rs.getString("studentname")

                                ));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        // Set to success even when no row matched, so an empty group still gets a
                        // fresh, empty adapter.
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

            } catch (Exception e) {
                e.printStackTrace();
                // Copies the full stack trace text into msg, which becomes the task result.
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }

            return msg;
        }


        @Override
        protected void onPostExecute(String msg) {
            // Dismissed before the branch, so the dialog closes on failure as well as on success.
            progress.dismiss();

            // On failure the placeholder adapter stays and no message is shown.
            if (success) {
                try {
                    // Wraps the same itemArrayList the background loop filled. Any exception while
                    // swapping adapters or hiding the empty view is ignored.
                    myAppAdapter = new MyAppAdapter(itemArrayList, StudentReportStatusForTeacherFull.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    textViewEmptyView.setVisibility(View.GONE);

                } catch (Exception ex) {

                }
            }
        }
    }



    /**
     * Inserts one report row built from the fields set by btnAddOnClickSubmitReporting, then
     * either closes the activity or restores the submit button.
     */
    private class SubmitReport extends AsyncTask<String, String, String>
    {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(StudentReportStatusForTeacherFull.this, "Reporting  ......",
                    "Sending Status .... Wait ..", true);
        }
        @Override
        protected String doInBackground(String... strings)  // Connect to the database and insert the new report
        {

            try{
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);

                if (con == null) {
                    success = false;
                }
                else {

                    // The ID column is not supplied. The six placeholders are bound in this order
                    // from GroupKeyStudentKey5, strDate, SelectReportingType6, EnterReporting6,
                    // GroupKey5 and StudentName2.
                    PreparedStatement stmt = con.prepareStatement("INSERT INTO StudentReportingStatus(groupkeystudentkey,Date,ReportingType, Details, groupkey, studentname) VALUES(?, ?, ?, ?, ?, ?)");
                    stmt.setString(1, GroupKeyStudentKey5);
                    stmt.setString(2, strDate);
                    stmt.setString(3, SelectReportingType6);
                    stmt.setString(4, EnterReporting6);
                    stmt.setString(5, GroupKey5);
                    stmt.setString(6, StudentName2);
                    stmt.execute();


                    // Reached only after execute returns without throwing, so any SQL error falls
                    // into the catch and leaves success false.
                    success = true;
                    stmt.close();
                    con.close();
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

            // Restores the button's label and enabled state so the user can retry with the same
            // form contents.
            if(success == false){
                Toast.makeText(StudentReportStatusForTeacherFull.this, "Reporting Failed, Try Again later", Toast.LENGTH_LONG).show();
                btnSubmitReporting5.setEnabled(true);
                btnSubmitReporting5.setText(R.string.report_submit);

            }

            else {

                try {
                    Toast.makeText(StudentReportStatusForTeacherFull.this, "Reporting Successfully, Wait .... ", Toast.LENGTH_SHORT).show();

                    // Closes the activity after a successful insert; this screen does not reload
                    // the history itself.
                    StudentReportStatusForTeacherFull.this.finish();

                } catch (Exception ex) {

                }
            }
        }
    }
}
