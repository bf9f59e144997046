/*
 * Lets a user pick a care request type and status, confirm the choice, and then list the matching
 * rows of the ComplaintRequestEnquiryParentVisit MySQL table for one group. onCreate reads the
 * JDBC URL, user and password from string resources and fills the type spinner. creatingLayouts
 * then reads the intent extras, including the group key, and sets up the status spinner and the
 * RecyclerView. btnAddOnClickSearchComplaint checks both spinners, asks for confirmation and
 * starts a SyncData task. That task queries the database off the UI thread, and on success swaps a
 * new MyAppAdapter into the list; tapping a row opens ComplaintParentVisitDossier for that
 * request.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class ComplaintParentVisitAdminView extends AppCompatActivity{

    private static final int PICKFILE_RESULT_CODE = 1;
    private static final String PREFS_NAME = "MyPrefsFile";
    public static final String TAG = "FIREBASE";
    public static TextView textViewEmptyView;
    private Spinner careTypeSpinner,SelectComplaintStatus;
    public ProgressBar myProgressBar;
    private ProgressBar Progressbar5;
    String ComplaintType, ComplaintDetails, details1, GroupName5, GuardianContact1, GuardianName1, LastUpdateNBy, RelationWithGuardian1, challengestatus1, updatedans1;
    public String Details1, DueDate61, Duedate2, Duedate4, Duedate62, EntryByKey, EntryByName, GroupKeyStudentKey5, PreviousChallengeAddressDetails, StudentName2, extension, strTime1;
    /**
     * DB_URL, USER and PASS are set in onCreate, and GroupKey5 comes from the launching intent.
     * ComplaintType7 and ComplaintStatus7 are read from the spinners when a search is tapped.
     * SyncData reads all of these on its background thread.
     */
    private String Amount5, AttendanceDate5, ComplaintStatus7, ComplaintType7, CreatorKey5, DB_URL, DisplayCode5, EnterAmountDue5, EnterReporting6, ExplanationByStudent, GroupKey5, Groupkey1, ManualAttendance1, OTP5, Otp1, OtpStatus1, PASS, SelectPaymentMode, SelectReportingType6, StudentKey5, StudentName5, USER, groupkeytaskkeyqn, strDate, strTime;
    public TextView ComplaintHistoryHeader1, EnterAmount1, EnterDueDate1, GroupKey, GroupName, ModeOfPayment1, QnGivenAns, StudentName51, header, headerStudentName5;
    private TextView AttachmentBrowser1, SelectGurdianRelation1;
    public EditText ChallengedAddressedListDetails, ChapterName, EditForBatch5, EditMessage, EnterAmount51, EnterDetails51, EnterDueDate5, EnterDueDate51, EnterOTP5, EnterReporting5, GuardianContact, GuardianName, NewAnswer, NewAnswerDetails;
    public Button btnAccept, btnBonus, btnComplaint, btnReject, btnSubmitReporting5;
    Button sendbutton5;
    int OTP1;
    private int LastInsertedId, ReviewedCountLocal, updatedItemIndex;
    private Date EntryDate, sqlDate;
    DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;
    private StorageReference storageRefrence = null;
    /**
     * Replaced by the rows of each successful load; before any load it is empty.
     */
    private ArrayList<ComplaintParentVisitAdminViewMessage> itemArrayList;
    private LinearLayoutManager mLayoutManager;
    /**
     * The empty adapter the list shows at first; a successful load replaces it with myAppAdapter.
     */
    public ChallengedAddressedQNUserAdapter myAdapter;
    private MyAppAdapter myAppAdapter;
    private DatePickerDialog picker;
    public RecyclerView recyclerListView;
    private Uri uri = null;
    /**
     * Written by SyncData.doInBackground and read by its onPostExecute; AsyncTask runs
     * onPostExecute after doInBackground returns, so it sees the value just set.
     */
    private boolean success = false;
    Random rand = new Random();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_parent_visit_admin_view);
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference= FirebaseDatabase.getInstance().getReference();
        // The first entry is a placeholder that the search handler rejects. Choosing "ALL" makes
        // the query drop its type filter.
        String[] arraySpinnerCareRequestType = new String[]{"Select Type","Enquiry","Complaint", "Guardian Visit Request","ALL"};
        careTypeSpinner = findViewById(R.id.SelectCareTypeSpinner);
        ArrayAdapter<String> careTypeAdapter = new ArrayAdapter<>(ComplaintParentVisitAdminView.this, android.R.layout.simple_spinner_item, arraySpinnerCareRequestType);
        careTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        careTypeSpinner.setAdapter(careTypeAdapter);
        // Must run after setContentView, because it looks up views in that layout.
        creatingLayouts();

}

    /**
     * Records the current date and time in several formats and reads the group and student extras
     * from the intent. It also binds the status spinner, the header views and the RecyclerView.
     * The RecyclerView starts with an empty adapter until a search fills it.
     */
    public void creatingLayouts() {

        // converting Date to SQL Date
        java.util.Date date = new java.util.Date();
        // Keeps the same instant as a java.sql.Date, the type JDBC uses for date columns.
        sqlDate = new Date(date.getTime());

        //settig new DateFormat
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // "hh" is the 12-hour clock, paired with "a" for the AM/PM marker; strTime joins the
        // day-month-year date and this time with a comma.
        SimpleDateFormat TimeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MMM-yyyy,hh:mm a");
        strDate = dateFormat.format(date);
        strTime = dateFormat1.format(date);
        strTime1 = TimeFormat.format(date);
        DisplayCode5 = getIntent().getStringExtra("Display_Code");

        String[] arraySpinnerCSATStatus = new String[]{"Select Status", "Open", "Closed"};
        // The status spinner uses the view id SelectGuardian. The text picked here, "Open" or
        // "Closed", is bound as the ComplaintStatus value in the query.
        SelectComplaintStatus = findViewById(R.id.SelectGuardian);
        ArrayAdapter<String> ComplaintStatusAdapter = new ArrayAdapter<>( ComplaintParentVisitAdminView.this, android.R.layout.simple_spinner_item, arraySpinnerCSATStatus);
        ComplaintStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelectComplaintStatus.setAdapter(ComplaintStatusAdapter);

        // SyncData uses this group key as the first query parameter, so only this group's requests
        // are listed.
        GroupKey5 = getIntent().getStringExtra("groupkey");
        StudentKey5 = getIntent().getStringExtra("studentkey");
        StudentName5 = getIntent().getStringExtra("studentname");
        GroupName5 = getIntent().getStringExtra("Name_group");

        StudentName51=(TextView)findViewById(R.id.StudentNameTV);
        StudentName51.setText("Class/Batch: "+GroupName5);
        header = (TextView) findViewById(R.id.GroupName1vj);
        ComplaintHistoryHeader1 =(TextView)findViewById(R.id.ComplaintHistoryHeader);
        btnComplaint =(Button) findViewById(R.id.btnSubmitComplaint);

        //Recycler binding
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(ComplaintParentVisitAdminView.this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new ChallengedAddressedQNUserAdapter(ComplaintParentVisitAdminView.this);
        recyclerListView.setAdapter(myAdapter);
        itemArrayList = new ArrayList<>();


    }

    //******************************
// Checks and Validations.........
//******************************





    public void btnAddOnClickSearchComplaint(View view) {
        // Both spinners are read on every tap, so the search always uses the current selections.
        // The text is trimmed and then compared with the placeholder literals.
        ComplaintType7 = careTypeSpinner.getSelectedItem().toString().trim();
        ComplaintStatus7=  SelectComplaintStatus.getSelectedItem().toString().trim();
            // The type is checked before the status, and the confirmation dialog appears only when
            // both hold a real choice.
            if (ComplaintType7.equals("Select Type")) {
                Toast.makeText(getApplicationContext(), "Please select Request Type", Toast.LENGTH_SHORT).show();
                careTypeSpinner.requestFocus();
            } else if (ComplaintStatus7.equals("Select Status")) {
            Toast.makeText(getApplicationContext(), "Please Select Request Status", Toast.LENGTH_SHORT).show();
            careTypeSpinner.requestFocus();
            }
             else {

            // Each YES makes a new SyncData, because an AsyncTask instance can be executed only
            // once; NO only cancels the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ComplaintParentVisitAdminView.this);
            alertDialogBuilder.setTitle("Confirmation  ?");
            alertDialogBuilder.setMessage("Do you want to see Care Details for " + ComplaintType7 + " which are "+ ComplaintStatus7  + " ?");
            alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    SyncData syncData = new SyncData();
                    // doInBackground never reads this argument; it takes its query inputs from the
                    // activity's fields.
                    syncData.execute("");
                }
            });
            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(ComplaintParentVisitAdminView.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                }
            });
            AlertDialog myAlertDialog = alertDialogBuilder.create();
            myAlertDialog.show();
        }

    }


    /**
     * An inner, non-static class, so it can call the activity's getResources and startActivity. It
     * keeps a reference to the list it is given rather than copying it.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        private ArrayList<ComplaintParentVisitAdminViewMessage> values;
        public Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView SN1,ComplaintDate1,ComplaintID1,Status1,LastUpdateAndUpdatedBy1,ComplaintDetails1,StudentName1;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN1 = (TextView) itemView.findViewById(R.id.snCPV);
                ComplaintDate1 = (TextView) itemView.findViewById(R.id.ComplaintDate);
                ComplaintID1 = (TextView) itemView.findViewById(R.id.ComplaintID);
                Status1 = (TextView) itemView.findViewById(R.id.Status);
                LastUpdateAndUpdatedBy1 = (TextView) itemView.findViewById(R.id.LastUpdateAndUpdatedBy);
                ComplaintDetails1 = (TextView) itemView.findViewById(R.id.ComplaintDetails);
                StudentName1 = (TextView) itemView.findViewById(R.id.StudentName1);

            }
        }

        public MyAppAdapter(ArrayList<ComplaintParentVisitAdminViewMessage> myDataset, ComplaintParentVisitAdminView context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_complaint_parent_visit_admin_view, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder( MyAppAdapter.ViewHolder holder, int position) {
            // Row numbers start at 1 (position 0 shows "1. "), and the complaint date is shown as
            // day, short month name and year.
            final ComplaintParentVisitAdminViewMessage user = values.get(position);

            java.util.Date date1 = new java.util.Date(user.getDateOfComplaint().getTime());
            String pos = Integer.toString(position + 1);
            holder.SN1.setText(pos+". ");
            holder.ComplaintDate1.setText( new SimpleDateFormat("dd-MMM-yyyy").format(date1));
            holder.ComplaintID1.setText("Complaint ID: " + String.valueOf(user.getID()));
            holder.Status1.setText("Status: " + user.getComplaintStatus());
            holder.LastUpdateAndUpdatedBy1.setText("Type: " + user.getComplaintType() + ", LastUpdate:"+ user.getLastUpdateNBy());
            holder.ComplaintDetails1.setText(user.getDetails());
            holder.StudentName1.setText("Student: "+user.getStudentName());
            // The status text turns green whenever the status string is not exactly "open";
            // String.equals is case-sensitive.
            if (!user.getComplaintStatus().equals("open"))
            {
                holder.Status1.setTextColor(getResources().getColor(R.color.Green));
            }

            //handle item click events
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(ComplaintParentVisitAdminView.this, "Opening  Care Details.....", Toast.LENGTH_SHORT).show();
                    // Passes the tapped row's fields as string extras. The numeric ID and OTP are
                    // turned into strings with String.valueOf, and Display_Code is always
                    // "Teacher".
                    Intent intent = new Intent(ComplaintParentVisitAdminView.this, ComplaintParentVisitDossier.class).putExtra("ComplainMainID", String.valueOf(user.getID()));
                    intent.putExtra("studentname", user.getStudentName());
                    intent.putExtra("StudentContact", user.getStudentContact());
                    intent.putExtra("StudentEmail", user.getStudentEmail());
                    intent.putExtra("GuardianNameRelation", user.getGuardianNameRelation());
                    intent.putExtra("GuardianContact", user.getGuardianContact());
                    intent.putExtra("CareType", user.getComplaintType());
                    intent.putExtra("OTP", String.valueOf(user.getOTP()));
                    intent.putExtra("Details", String.valueOf(user.getDetails()));
                    intent.putExtra("Name_group", user.getBatchClass());
                    intent.putExtra("Complain_Status",user.getComplaintStatus());
                    intent.putExtra("Display_Code",  "Teacher");
                    startActivity(intent);
                }

            });
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

    }

    /**
     * Shows a progress dialog on the UI thread, runs the JDBC query in doInBackground, and applies
     * the result in onPostExecute on the UI thread.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * The default text if nothing else sets it. It is replaced by "Found", "No Data found!" or
         * a stack trace and then returned, but onPostExecute only reads the success flag.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // An indeterminate dialog shown before the background work starts; onPostExecute
            // dismisses it first, whether the load worked or not.
            progress = ProgressDialog.show( ComplaintParentVisitAdminView.this, "Please Wait ......", "Loading Complaint History .....", true);
        }

        // filled in the background, shown in onPostExecute: the list on screen is not touched meanwhile
        ArrayList<ComplaintParentVisitAdminViewMessage> rows = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings)  // Connect to the database, write query and add items to array list
        {
            try {
                // Loads the MySQL JDBC driver class so DriverManager can find it; if that fails,
                // the outer catch sets success to false.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);// Connection is Interface
                if (conn == null) {
                    success = false;
                } else {
                    String query ;
                   // With "ALL" the ComplaintType filter is left out, so the query has two
                   // placeholders instead of three, and the bindings below must follow the same
                   // split. For type "Complaint" and status "Open", the parameters are GroupKey5,
                   // "Complaint" and "Open" in that order.
                   if (ComplaintType7.equals("ALL")) {
                       query = "SELECT ComplaintStatus,ComplaintType,Details,LastUpdateNBy,DateOfComplaint,DateOfClosing,ID,OTP,BatchClass, StudentName, StudentContact, StudentEmail, GuardianNameRelation, GuardianContact FROM ComplaintRequestEnquiryParentVisit WHERE groupkey=? AND ComplaintStatus=?  ";
                    } else {
                       query = "SELECT ComplaintStatus,ComplaintType,Details,LastUpdateNBy,DateOfComplaint,DateOfClosing,ID,OTP,BatchClass, StudentName, StudentContact, StudentEmail, GuardianNameRelation, GuardianContact FROM ComplaintRequestEnquiryParentVisit WHERE groupkey=? AND ComplaintType=? AND ComplaintStatus=? ";
                    }
                    PreparedStatement stmt = conn.prepareStatement(query); // creating statement with bound parameters
                    stmt.setString(1, GroupKey5);
                    if (ComplaintType7.equals("ALL")) {
                        stmt.setString(2, ComplaintStatus7);
                    } else {
                        stmt.setString(2, ComplaintType7);
                        stmt.setString(3, ComplaintStatus7);
                    }
                    ResultSet resultset = stmt.executeQuery();  // Executing Query and iterating through each row
                    // A query that matches no rows still reaches this branch: the loop does not
                    // run, msg becomes "Found", and success is true with an empty list.
                    if (resultset != null) {

                        while (resultset.next()) // Fetching Data from resultset
                        {
                            // Each row is read in its own try, so a row that fails to read is
                            // logged and skipped while the rest of the rows still load.
                            try {
                                rows.add(new ComplaintParentVisitAdminViewMessage(resultset.getInt("ID"),resultset.getDate("DateOfComplaint"), resultset.getDate("DateOfClosing"), resultset.getString("ComplaintStatus"), resultset.getInt("OTP"),resultset.getString("ComplaintType"),resultset.getString("Details"),resultset.getString("LastUpdateNBy"), resultset.getString("BatchClass"), resultset.getString("StudentName"), resultset.getString("StudentContact"), resultset.getString("StudentEmail"), resultset.getString("GuardianNameRelation"), resultset.getString("GuardianContact")));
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
                    resultset.close();
                    conn.close();
                }
            } catch (Exception e) {

                // Any failure in loading the driver, connecting or querying ends here. The full
                // stack trace text is stored in msg and success is set to false.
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

                    // The new rows are used only on success, so a failed load leaves the previous
                    // list on screen.
                    itemArrayList = rows;
                    // A new adapter is built for each load rather than the old one being updated.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ComplaintParentVisitAdminView.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    // A reverse layout puts the last row returned by the query at the top of the
                    // screen. The query has no ORDER BY, so the on-screen order depends on the
                    // database's return order.
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);
                    textViewEmptyView.setVisibility(View.GONE);


                } catch (Exception ex) {

                }

            } else {
                // The failure toast is generic; the error detail in msg is not shown.
                Toast.makeText(ComplaintParentVisitAdminView.this, "Unable to load Complaint History, Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }




}
