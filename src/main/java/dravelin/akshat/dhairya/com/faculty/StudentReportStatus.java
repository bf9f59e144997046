/*
 * Shows a student's study-hours reporting history and, when opened in student mode, lets the
 * student add a new entry. onCreate reads MySQL connection settings from string resources, binds
 * the views through creatingLayouts, fills the reporting-type spinner and starts SyncData.
 * SyncData loads the rows for the intent's group/student key on a background thread and hands them
 * to MyAppAdapter for display. Submitting starts in btnAddOnClickSubmitReporting, which validates
 * the input and, after a YES confirmation, stores the date and saved name in fields that
 * SubmitReport then inserts before closing the screen. Both background tasks report their outcome
 * through the shared success field.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

public class StudentReportStatus extends AppCompatActivity {

    private static final int PICKFILE_RESULT_CODE = 1;
    private static final String PREFS_NAME = "MyPrefsFile";
    public String extension;
    private String DisplayCode5;
    private Spinner SelectReportingType5;
    public EditText NewAnswer;
    public EditText NewAnswerDetails;
    public EditText EnterReporting5;
    public EditText ChallengedAddressedListDetails;
    public RecyclerView recyclerListView;
    public TextView GroupName;
    public TextView GroupKey;
    public TextView QnGivenAns;
    public EditText ChapterName;
    private String SelectReportingType6;
    private String EnterReporting6;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    private ProgressBar Progressbar5;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<StudentReportStatusMessage> itemArrayList;
    private MyAppAdapter myAppAdapter;
    public ChallengedAddressedQNUserAdapter myAdapter;
    private FirebaseDatabase firebaseDatabase;
    public Button btnReject;
    public Button btnAccept;
    public ProgressBar myProgressBar;
    public String PreviousChallengeAddressDetails;
    public String StudentName2;
    String challengestatus1;
    String updatedans1;
    String details1;
    public Button btnBonus;
    public EditText EditMessage;
    public EditText EditForBatch5;
    public Button btnSubmitReporting5;
    public TextView headerStudentName5;
    private String groupkeytaskkeyqn;
    private String GroupKey5;
    private String strDate;
    public String GroupKeyStudentKey5;
    DatabaseReference databaseReference;
    private int ReviewedCountLocal;
    /**
     * Written by doInBackground of whichever task is running and read in its onPostExecute;
     * SyncData and SubmitReport share this one flag.
     */
    private boolean success = false;
    public static TextView textViewEmptyView;

    //SQL CREDENTIALS
    private String DB_URL;
    private String USER;
    private String PASS;
    private TextView AttachmentBrowser1;

    Button sendbutton5;

    public static final String TAG = "FIREBASE";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_report_status);
        //SQL DATABASE Credentials
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        creatingLayouts();
        // The first entry is a placeholder. btnAddOnClickSubmitReporting rejects a submission
        // while it is selected, so its text must match the string checked there exactly.
        String[] ReportingTypeList = {	"Select Reporting Type",
                "Weekly Study Hours",
                "Daily Study Hours"

        }; Spinner SpinnerReportStatus = (Spinner) findViewById(R.id.SpinnerReportStatus);
        ArrayAdapter<String> SpinnerReportingAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ReportingTypeList);
        SpinnerReportingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerReportStatus.setAdapter(SpinnerReportingAdapter);
        // Runs after creatingLayouts so that itemArrayList and recyclerListView exist before the
        // task fills and shows them.
        new SyncData().execute("");
    }
    /**
     * Reads the intent extras and binds the views. The "Display_Code" extra must be present
     * because equals is called on it directly. Any value other than "Student" hides the submission
     * controls and puts the "Name_Student" extra in the header, which leaves a read-only history
     * view.
     */
    public void creatingLayouts()
    {
        DisplayCode5=getIntent().getStringExtra("Display_Code");
        SelectReportingType5 = (Spinner)findViewById(R.id.SpinnerReportStatus);
        TextView newAnswerCAQN1 = (TextView)findViewById(R.id.newAnswerCAQN1);
        EnterReporting5 = (EditText)findViewById(R.id.EnterReporting);
        TextView newDetailsCAQN1 = (TextView) findViewById(R.id.newDetailsCAQN1);
        GroupKeyStudentKey5 = getIntent().getStringExtra("groupkeystudentkey");
        GroupKey5 = getIntent().getStringExtra("groupkey");
        headerStudentName5 = (TextView)findViewById(R.id.headerStudentName);
        btnSubmitReporting5= (Button)findViewById(R.id.btnSubmitReporting);
        if (!DisplayCode5.equals("Student")){
            SelectReportingType5.setVisibility(View.GONE);
            newAnswerCAQN1.setVisibility(View.GONE);
            EnterReporting5.setVisibility(View.GONE);
            newDetailsCAQN1.setVisibility(View.GONE);
            btnSubmitReporting5.setVisibility(View.GONE);
            String StudentNameFaculty5 = getIntent().getStringExtra("Name_Student");
            headerStudentName5.setText(StudentNameFaculty5);
        }
        recyclerListView = (RecyclerView)findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // A placeholder adapter is attached first; SyncData swaps in MyAppAdapter once the rows
        // have loaded.
        myAdapter = new ChallengedAddressedQNUserAdapter(StudentReportStatus.this);
        recyclerListView.setAdapter(myAdapter);
        // Starts empty and is appended to by SyncData's background thread.
        itemArrayList= new ArrayList<StudentReportStatusMessage>();

    }

    /**
     * Checks the input in a fixed order: placeholder type first, then empty details. Only input
     * that passes both opens the confirmation dialog. For example, choosing "Daily Study Hours"
     * with blank text shows "Please give details of Daily Study Hours" and focuses the text box.
     */
    public void btnAddOnClickSubmitReporting(View v) {

        // Kept in fields because SubmitReport reads them later, off the UI thread.
        SelectReportingType6 = SelectReportingType5.getSelectedItem().toString().trim();
        EnterReporting6 = EnterReporting5.getText().toString().trim();
        if (SelectReportingType6.equals("Select Reporting Type"))
        {
            Toast.makeText(getApplicationContext(), "Please select Reporting Type from list", Toast.LENGTH_SHORT).show();
            SelectReportingType5.requestFocus();
        }
        else if (TextUtils.isEmpty(EnterReporting5.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "Please give details of "+SelectReportingType6, Toast.LENGTH_SHORT).show();
            EnterReporting5.requestFocus();
        }

        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirmation  ?");
            builder.setMessage("Submit Interaction status ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Disabling the button before the task starts blocks a second insert from
                    // repeated taps. SubmitReport enables it again only on failure.
                    btnSubmitReporting5.setEnabled(false);
                    btnSubmitReporting5.setText("Submitting .....");
                    Date DateTime =new Date();
                    // Produces comma-separated text: short weekday, two-digit day, short month
                    // name, four-digit year, then 12-hour time with an AM/PM marker. It is stored
                    // as plain text in the Date column.
                    SimpleDateFormat DateTimeFormat = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a");
                    // format the current datetime
                    strDate = DateTimeFormat.format(DateTime);
                    SharedPreferences customSharedPreference = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    // If nothing was saved under "name", the literal "not found" is inserted as
                    // the student name.
                    StudentName2 = customSharedPreference.getString("name", "not found");
                    new SubmitReport().execute("");
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(StudentReportStatus.this, "Action Cancelled", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    }

    // loads the reporting history of this student
    private class SyncData extends AsyncTask<String, String, String>
    {
        /**
         * Returned unchanged when the connection is null; on exception it is replaced with the
         * stack trace text. onPostExecute decides by success, not by this text.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(StudentReportStatus.this, "Loading Reporting History ......",
                    "Please Wait...", true);
        }
        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                // Loads the MySQL JDBC driver class so DriverManager can resolve DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER,PASS);

                if (con == null)
                {
                    success = false;
                }
                else
                {
                    String query ="SELECT * FROM StudentReportingStatus WHERE groupkeystudentkey=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, GroupKeyStudentKey5);
                    ResultSet rs = stmt.executeQuery();
                    // Any non-null result set counts as success, including one with zero rows, so
                    // an empty history still replaces the placeholder adapter.
                    if (rs != null)
                    {
                        while (rs.next())
                        {
                            // Each row is converted inside its own try, so a row that fails to
                            // read is logged and skipped while the rest still load.
                            try {
                                itemArrayList.add(new StudentReportStatusMessage(rs.getString("groupkeystudentkey"), rs.getString("Date"), rs.getString("ReportingType"),
                                        rs.getString("Details"),rs.getInt("ID"),rs.getString("groupkey"), rs.getString("studentname")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        msg = "Found";
                        success = true;
                    }
                    else
                    {
                        msg = "No Data found!";
                        success = false;
                    }
                    // The statement, result set and connection are closed only on this path; an
                    // exception above skips straight to the catch.
                    stmt.close();
                    rs.close();
                    con.close();
                }
            } catch (Exception e)
            {
                // With success false, onPostExecute leaves the placeholder adapter in place and
                // shows nothing to the user.
                e.printStackTrace();
                StringWriter errore = new StringWriter();
                e.printStackTrace(new PrintWriter(errore));
                msg = errore.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            // Runs on the UI thread, so the adapter swap is safe to do here. Any exception from
            // the swap or from hiding the empty view is caught and ignored.
            if (success)
            {
                try {
                    // The adapter keeps a reference to the same itemArrayList that SyncData
                    // filled; it is not copied.
                    myAppAdapter = new MyAppAdapter(itemArrayList, StudentReportStatus.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        }
    }
    /**
     * Binds each StudentReportStatusMessage to one row inflated from
     * singleitem_student_report_status. Row order is the order in which the query returned the
     * rows.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder>
    {
        private ArrayList<StudentReportStatusMessage> values;
        public Context context;

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView SN;
            public TextView ReportingType;
            public TextView ReportDate;
            public TextView Explanation;
            public View layout;

            public ViewHolder(View v)
            {
                super(v);
                   // Holds the row's root view. The four text fields are then looked up inside
                   // itemView, which is the same view v passed to super.
                   layout = v;
                SN = (TextView)itemView.findViewById(R.id.snCAQN);
                ReportingType = (TextView) itemView.findViewById(R.id.snQnCAQN);
                ReportDate = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                Explanation = (TextView) itemView.findViewById(R.id.explanationCAQN);
            }
        }
        public MyAppAdapter(ArrayList<StudentReportStatusMessage> myDataSet, StudentReportStatus context)
        {
            values = myDataSet;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.singleitem_student_report_status,parent,false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            StudentReportStatusMessage currentStudent = values.get(position);
            // Numbering starts at 1, so position 0 shows "1. ".
            holder.SN.setText(Integer.toString(position + 1) + ". ");
            // Only "Weekly Study Hours" entries get the colour and bold typeface; every other type
            // sets just the text.
            if(currentStudent.getReportingType().equals("Weekly Study Hours"))
            {
                holder.ReportingType.setTextColor(getResources().getColor(R.color.downloadattachment));
                holder.ReportingType.setTypeface(Typeface.DEFAULT_BOLD);
                holder.ReportingType.setText(currentStudent.getReportingType());
            }
            else
            {
                holder.ReportingType.setText(currentStudent.getReportingType());
            }
            holder.ReportDate.setText(currentStudent.getDate());
            holder.Explanation.setText(currentStudent.getDetails());

        }
        @Override
        public int getItemCount()
        {
            return values.size();
        }

    }

    // submits a new reporting entry
    private class SubmitReport extends AsyncTask<String, String, String>
    {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(StudentReportStatus.this, "Reporting  ......","Sending Status .... Wait ..", true);
        }
        @Override
        protected String doInBackground(String... strings){
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER,PASS);
                if (con == null)
                {
                    success = false;
                }
                else
                {
                    // The parameter indexes follow the column list: 1 key pair, 2 formatted date,
                    // 3 type, 4 details, 5 group key, 6 student name. ID is not supplied.
                    PreparedStatement stmt = con.prepareStatement("INSERT INTO StudentReportingStatus(groupkeystudentkey,Date,ReportingType, Details, groupkey, studentname) VALUES" +
                            "( ?, ?, ?, ?, ?, ?);");
                    stmt.setString(1, GroupKeyStudentKey5);
                    stmt.setString(2, strDate);
                    stmt.setString(3, SelectReportingType6);
                    stmt.setString(4, EnterReporting6);
                    stmt.setString(5, GroupKey5);
                    stmt.setString(6, StudentName2);
                    stmt.execute();
                    // Set only after execute returns; if execute throws, the catch sets success
                    // back to false.
                    success = true;
                    stmt.close();
                    con.close();
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }
        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            // On failure the button is restored to its normal label so the user can retry with the
            // same input.
            if (!success)
            {
                Toast.makeText(StudentReportStatus.this, "Reporting Failed, Try Again later", Toast.LENGTH_LONG).show();
                btnSubmitReporting5.setEnabled(true);
                btnSubmitReporting5.setText(R.string.report_submit);
            }
            else
            {
                try
                {
                    Toast.makeText(StudentReportStatus.this, "Reporting Successfully, Wait .... ",Toast.LENGTH_SHORT).show();
                    // Closes the screen instead of reloading it; the new entry appears when the
                    // screen is next opened and SyncData runs again.
                    finish();

                } catch (Exception ex) {
                }
            }
        }
    }

}
