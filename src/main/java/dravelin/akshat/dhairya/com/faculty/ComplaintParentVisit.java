/*
 * Lets a student file an enquiry, complaint or guardian visit request and lists the earlier ones
 * for the same group and student, using a MySQL database over JDBC on background AsyncTasks.
 * onCreate reads the connection settings, builds the type spinner and calls creatingLayouts, which
 * takes the group and student keys from the Intent. It then starts SyncData, which fills
 * itemArrayList from the database and shows it through MyAppAdapter. On submit, the form is
 * checked and confirmed in a dialog, then InsertComplaintDetails writes a main row and a dossier
 * row and adds the new item to the same list. The click handler and the tasks pass data to each
 * other through instance fields, including the shared success flag.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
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
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class ComplaintParentVisit extends AppCompatActivity {

    /**
     * Filled from string resources in onCreate, before either task starts, and read by both tasks
     * to open their connections.
     */
    private String DB_URL;
    private String USER;
    private String PASS;

    DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;
    /**
     * Four-digit code drawn on each submit click. It is stored with the new row and revealed later
     * from the history list.
     */
    int OTP1;
    /**
     * Shared by both AsyncTasks: each one sets it in doInBackground and reads it back in
     * onPostExecute to choose between the error and success paths.
     */
    private boolean success = false;
    public RecyclerView recyclerListView;
    private MyAppAdapter myAppAdapter;
    public ChallengedAddressedQNUserAdapter myAdapter;
    public ProgressBar myProgressBar;

    private int updatedItemIndex;
    private Uri uri = null;

    public String Details1;
    String details1, updatedans1, challengestatus1;
    public String PreviousChallengeAddressDetails;

    private static final int PICKFILE_RESULT_CODE = 1;
    private String DisplayCode5;
    /**
     * Set from Intent extras in creatingLayouts. GroupKey5 and StudentKey5 filter the history
     * query and are written into every new row.
     */
    private String StudentKey5,GroupKey5,Groupkey1;
    public String GroupKeyStudentKey5;
    private String StudentName5;
    private String AttendanceDate5,ManualAttendance1;
    private String SelectPaymentMode, Amount5, EnterAmountDue5;
    private String SelectReportingType6,ExplanationByStudent;
    private String EnterReporting6;
    Button sendbutton5;
    private String Otp1;
    private TextView SelectGurdianRelation1, AttachmentBrowser1;
    public TextView QnGivenAns, GroupKey;
    public TextView StudentName51, headerStudentName5;
    /**
     * Set once in creatingLayouts, so they hold the time the screen opened, not the time the form
     * is submitted.
     */
    private String strDate,strTime;
    public String strTime1;
    private String OtpStatus1,OTP5,CreatorKey5;
    private Spinner SelectRelationWithGuardian;
    public EditText EnterOTP5,GuardianName,GuardianContact;
    public EditText EnterReporting5;
    /**
     * Preferences file holding the signed-in entry's key, name, contact and email under those
     * exact keys; a missing key reads as "not found".
     */
    private static final String PREFS_NAME = "MyPrefsFile" ;
    public String Duedate4,EntryByKey;
    private java.sql.Date EntryDate;
    private LinearLayoutManager mLayoutManager;
    String GroupName5;
    private ProgressBar Progressbar5;
    public TextView EnterAmount1,ComplaintHistoryHeader1,GroupName;
    public EditText NewAnswer; private DatePickerDialog picker; public String EntryByName; public String extension;
    private int ReviewedCountLocal;
    private Spinner careTypeSpinner;
    /**
     * Backing list for the history view. It is created empty in creatingLayouts, filled by
     * SyncData, appended to after a successful insert, and passed by reference to each new
     * MyAppAdapter.
     */
    private ArrayList<ComplaintParentVisitMessage> itemArrayList;
    public static final String TAG = "FIREBASE";
    private String groupkeytaskkeyqn;
    String ComplaintType; String ComplaintDetails;
    /**
     * Date of the moment creatingLayouts ran. It is used as the dossier row date and as the date
     * of the locally added item.
     */
    private java.sql.Date sqlDate;
    public TextView EnterDueDate1,header, ModeOfPayment1;
    public String DueDate61, StudentName2, Duedate62, Duedate2;
    public EditText EnterDueDate5, ChapterName, ChallengedAddressedListDetails, EditMessage, EnterDueDate51,EditForBatch5,
            EnterAmount51, EnterDetails51, NewAnswerDetails;
    /**
     * Generated ID of the last inserted main row. It links the dossier row to that row and becomes
     * the ID shown for the new item.
     */
    private int LastInsertedId;
    public static TextView textViewEmptyView;
    private StorageReference storageRefrence = null;
    /**
     * Status summary built during insert and reused unchanged for the locally added list item.
     */
    String LastUpdateNBy;
    /**
     * SecureRandom source for the OTP, so the code is not drawn from a predictable seed.
     */
    Random rand = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_parent_visit);

        // The connection settings must be read here because both tasks use them from background
        // threads.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // Index 0 is a placeholder that the submit check rejects. The form reset after a
        // successful insert returns the spinner to it with setSelection(0).
        String[] careTypes = {"Select Type","Enquiry","Complaint","Guardian Visit Request"};
        careTypeSpinner = findViewById(R.id.SelectCareTypeSpinner);
        ArrayAdapter adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, careTypes);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        careTypeSpinner.setAdapter(adapter2);

        // Must run before SyncData starts, since it sets the keys bound into the query and creates
        // the list that SyncData appends to.
        creatingLayouts();

        // The string argument is not read by doInBackground.
        SyncData orderData = new SyncData();  orderData.execute("");
    }

    /**
     * Captures the current date and time strings, reads the Intent extras, finds the views, sets
     * up the relation spinner and the RecyclerView, and adds the listener that shows or hides the
     * guardian fields.
     */
    public void creatingLayouts(){
        java.util.Date currentDate = new java.util.Date();
        sqlDate = new java.sql.Date(currentDate.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy,hh:mm a");

        // strDate ("yyyy-MM-dd") goes into the DateOfComplaint column. strTime (day-month-year
        // with 12-hour time) starts the LastUpdateNBy text. strTime1 (time only) is used in the
        // dossier's UpdatedBy text.
        strDate = sdf.format(currentDate);
        strTime = sdf2.format(currentDate);
        strTime1 = sdf1.format(currentDate);

        Intent intent = getIntent();
        DisplayCode5 = intent.getStringExtra("Display_Code");

        EnterDetails51 =  findViewById(R.id.EnterDetails);

        SelectGurdianRelation1 = findViewById(R.id.SelectGuardian1);
        // "Select Relation" at index 0 is the placeholder that the guardian check rejects.
        String[] guardianRelations = {"Select Relation","Father","Mother","Brother","Sister","Local Guardian"};
        SelectRelationWithGuardian = findViewById(R.id.SelectGuardian);
        ArrayAdapter adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, guardianRelations);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelectRelationWithGuardian.setAdapter(adapter1);

        GuardianName = (EditText) findViewById(R.id.GuardianName);
        GuardianContact = (EditText) findViewById(R.id.GuardianContact);

        // getStringExtra returns null for any extra the caller did not put, and that null would
        // then be used in the query and the insert.
        GroupKeyStudentKey5 = intent.getStringExtra("groupkeystudentkey");
        GroupKey5 = intent.getStringExtra("groupkey");
        StudentKey5 = intent.getStringExtra("studentkey");
        StudentName5 = intent.getStringExtra("studentname");
        GroupName5 = intent.getStringExtra("Name_group");

        StudentName51 = (TextView)findViewById(R.id.StudentNameTV);
        // Shows the group name on one line and the student name in parentheses below it.
        StudentName51.setText(GroupName5+"\n ( "+StudentName5+" )");

        header = (TextView) findViewById(R.id.GroupName1vj);
        ComplaintHistoryHeader1 =  (TextView) findViewById(R.id.ComplaintHistoryHeader);

        btnComplaint = findViewById(R.id.btnSubmitComplaint);

        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // Placeholder adapter that stays in place until SyncData succeeds and replaces it with a
        // MyAppAdapter.
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        // Created before SyncData runs; the task adds rows to this exact instance.
        itemArrayList = new ArrayList<>();// create an empty array

    // guardian fields are only shown for a guardian visit request
    careTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int position, long id) {
            // Compares the displayed label, so the string here must match the entry in careTypes
            // exactly.
            String subCatS = careTypeSpinner.getSelectedItem().toString().trim();

            if(subCatS.equals("Guardian Visit Request"))
            {
                SelectGurdianRelation1.setVisibility(View.VISIBLE);
                SelectRelationWithGuardian.setVisibility(View.VISIBLE);
                GuardianName.setVisibility(View.VISIBLE);
                GuardianContact.setVisibility(View.VISIBLE);
                GuardianContact.setHint("Guardian Contact No.");
            }else{
                SelectGurdianRelation1.setVisibility(View.GONE);
                SelectRelationWithGuardian.setVisibility(View.GONE);
                GuardianName.setVisibility(View.GONE);
                // The contact field stays visible for every type, because submit requires a number
                // in each case. Only its hint changes, from a guardian number to the student's
                // alternate number.
                GuardianContact.setVisibility(View.VISIBLE);
                GuardianContact.setHint("Enter Alternate Contact Number");
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    });
    }

    /**
     * Copies the form into instance fields, checks them in order and returns on the first failure
     * with a toast. If all checks pass, it asks for confirmation and starts InsertComplaintDetails
     * only on YES; that task reads the copied fields, not the views.
     */
    public void btnAddOnClickSubmitComplaint(View v) {
         // nextInt(9000) gives 0 to 8999, and adding 1000 shifts this to 1000 to 9999, so the code
         // always has four digits: 0 becomes 1000 and 8999 becomes 9999. A new code is drawn on
         // every click, even when validation then fails.
         OTP1 = rand.nextInt(9000) + 1000;

        ComplaintType= careTypeSpinner.getSelectedItem().toString().trim();
        // Kept in fields rather than locals, because the background insert reads them after the
        // dialog closes.
        GuardianName1 = GuardianName.getText().toString().trim();
        RelationWithGuardian1 = SelectRelationWithGuardian.getSelectedItem().toString().trim();
        GuardianContact1 = GuardianContact.getText().toString().trim();
        ComplaintDetails = EnterDetails51.getText().toString().trim();

            // The type is checked first, because the later checks depend on which type was chosen.
            if (ComplaintType.equals("Select Type")) {
                Toast.makeText(getApplicationContext(), "Please select Request Type", Toast.LENGTH_SHORT).show();
                careTypeSpinner.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(ComplaintDetails)) {
                Toast.makeText(getApplicationContext(), "Please enter Complain/Request Details", Toast.LENGTH_SHORT).show();
                return;
            }

            if (ComplaintType.equals("Guardian Visit Request")) {

                if (RelationWithGuardian1.equals("Select Relation")) {
                    Toast.makeText(getApplicationContext(), "Please Select Relation With Guardian", Toast.LENGTH_SHORT).show();
                    careTypeSpinner.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(GuardianName1)) {
                    Toast.makeText(getApplicationContext(), "Please Enter Guardian Name", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(GuardianContact1)) {
                    Toast.makeText(getApplicationContext(), "Please Enter Guardian Contact Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the character count is checked: exactly 10 passes, while 9 or 11 is
                // rejected.
                if (!(GuardianContact1.length() == 10)) {
                    Toast.makeText(getApplicationContext(), "Guardian Contact Number is not of 10 Digit", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else{
                if (TextUtils.isEmpty(GuardianContact1)) {
                    Toast.makeText(getApplicationContext(), "Please Enter Your Alternate Contact Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!(GuardianContact1.length() == 10)) {
                    Toast.makeText(getApplicationContext(), "Alternate Contact Number is not of 10 Digit", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        // For date and time format
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");

        // EntryByName goes into a field for the dossier text. The contact and email read here are
        // locals, and the task reads them again.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        EntryByKey = settings.getString("key", "not found");
        EntryByName = settings.getString("name", "not found");
        String EntryByNumber = settings.getString("contact", "not found");
        String EntryByEmail = settings.getString("email", "not found");

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation  ?");
        builder.setMessage("Do you want to submit   " + ComplaintType+ " ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The insert starts only from YES; NO only shows a toast and closes the dialog.
                new InsertComplaintDetails().execute("");// running registered detail ASYNC
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Toast.makeText(ComplaintParentVisit.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
                dialog.cancel();

            }
        });
        builder.show();
    }

    /**
     * Set by the submit handler and read in InsertComplaintDetails. For non-guardian types they
     * still hold whatever the hidden name field and relation spinner contain.
     */
    String RelationWithGuardian1,GuardianName1,GuardianContact1;

    /**
     * Binds each ComplaintParentVisitMessage to a row that shows its number, date, ID, status,
     * type, last update, details and, while the item is open, an OTP reveal link.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder>
    {
        private ArrayList<ComplaintParentVisitMessage> values;
        public Context context;

        public  class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;

            public TextView SN1,ComplaintDate1,ComplaintID1,Status1,LastUpdateAndUpdatedBy1,ComplaintDetails1,ViewOTP1;

            /**
             * Looks up the row's views once so that binding only sets their values.
             */
            public ViewHolder(View v) {
                super(v);
                layout = v;

                SN1 = itemView.findViewById(R.id.snCPV);
                ComplaintDate1 = itemView.findViewById(R.id.ComplaintDate);
                ComplaintID1 = itemView.findViewById(R.id.ComplaintID);
                Status1 = itemView.findViewById(R.id.Status);
                LastUpdateAndUpdatedBy1 = itemView.findViewById(R.id.LastUpdateAndUpdatedBy);
                ComplaintDetails1 = itemView.findViewById(R.id.ComplaintDetails);
                ViewOTP1 = itemView.findViewById(R.id.ViewOTP);
            }
        }

        /**
         * Keeps a reference to the caller's list instead of a copy, so items added to
         * itemArrayList are the ones this adapter shows.
         */
        public MyAppAdapter(ArrayList<ComplaintParentVisitMessage> myDataset, ComplaintParentVisit context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_complaint_parent_visit, parent, false);
            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final ComplaintParentVisitMessage user =  values.get(position);
            // Rebuilds a java.sql.Date from the millisecond value so it can be formatted as
            // day-month-year.
            Date d = new Date(user.getDateOfComplaint().getTime());

            // The serial number is position plus one. With the reverse layout, the last item in a
            // three-item list shows "3. " and is drawn at the top.
            String sn =Integer.toString(position+1);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            final String ComplaintDate = sdf.format(d);

             holder.SN1.setText(sn+". ");
            holder.ComplaintDate1.setText(ComplaintDate);
            holder.ComplaintID1.setText("Complaint ID: "+String.valueOf(user.getID()));
            holder.Status1.setText("Status: "+user.getComplaintStatus());
            holder.LastUpdateAndUpdatedBy1.setText("Type: "+user.getComplaintType()+", LastUpdate:"+user.getLastUpdateNBy());
            holder.ComplaintDetails1.setText(user.getDetails());

            if(user.getComplaintStatus().equals("open")){// OTP can be viewed only while the complaint is open
                holder.ViewOTP1.setVisibility(View.VISIBLE);
                holder.ViewOTP1.setText(R.string.complaint_view_otp);
                // Open items show a black status; all other statuses are shown in green.
                holder.Status1.setTextColor(getResources().getColor(R.color.black));
            }
            else{
                holder.ViewOTP1.setVisibility(View.GONE);
                holder.Status1.setTextColor(getResources().getColor(R.color.Green));
            }

            // The listener is set on every bind because holders are reused for other items; each
            // click then acts on the item bound last.
            holder.ViewOTP1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ComplaintParentVisit.this);
                    builder.setTitle("Are You Sure ?");
                    builder.setMessage("This OTP is for closing your complaint/enquiry/visit,Give OTP to our Executive only if you are satisfied with  solution provided, otherwise DO NOT GIVE. Do you want to display OTP ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Replaces the prompt with the code, for example "OTP is: 4821".
                            // Rebinding an open item sets the prompt text back.
                            holder.ViewOTP1.setText("OTP is: "+user.getOTP());
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(ComplaintParentVisit.this, " Action Cancelled",Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return values.size();
        }
    }

    public Button btnComplaint, btnBonus,btnAccept,btnReject, btnSubmitReporting5;

    /**
     * Loads every row for this group and student on a background thread into itemArrayList, then
     * shows the list through a new MyAppAdapter on the UI thread, with a blocking progress dialog
     * in between.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Default message, replaced with "Found" on success or with the stack trace on an
         * exception.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {progress = ProgressDialog.show(ComplaintParentVisit.this, "Please Wait ......", "Loading Complaint History ....." , true);}
        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = null;
                // Loads the MySQL JDBC driver class by name so DriverManager can find it for the
                // URL.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                }
                else {
                    // Both keys are bound as PreparedStatement parameters rather than joined into
                    // the SQL text.
                    String query = "SELECT ComplaintStatus,ComplaintType,Details,LastUpdateNBy,DateOfComplaint,DateOfClosing,ID,OTP FROM ComplaintRequestEnquiryParentVisit WHERE groupkey=? AND studentkey=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, GroupKey5);
                    stmt.setString(2, StudentKey5);

                    ResultSet rs = stmt.executeQuery();

                    // A query with no matching rows still reaches this branch and sets success to
                    // true, leaving the list empty.
                    if (rs != null) {

                        while (rs.next()) {
                            // Each row is read in its own try, so one row that fails to read is
                            // skipped while the rest still load.
                            try {
                                ComplaintParentVisitMessage itemPojo = new ComplaintParentVisitMessage(rs.getInt("ID"),rs.getDate("DateOfComplaint"),rs.getDate("DateOfClosing"),rs.getString("ComplaintStatus"),rs.getInt("OTP"),rs.getString("ComplaintType"),rs.getString("Details"),rs.getString("LastUpdateNBy"));
                                itemArrayList.add(itemPojo);
                            }// try
                            catch (Exception e) {
                                e.printStackTrace();
                            }// catch
                        }
                        msg="Found";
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
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                msg = writer.toString();
                success = false;
            }
            return msg;
        }
        @Override
        protected void onPostExecute(String msg) {
            // Runs on the UI thread. The dialog is dismissed before either outcome is handled.
            progress.dismiss();
            if (success== true)
            {
                try {
                    // Swaps out the placeholder adapter for one that shares itemArrayList.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ComplaintParentVisit.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    // Reverse layout together with stack-from-end draws the last list item at the
                    // top, with the content starting from the top of the view.
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);
                    textViewEmptyView.setVisibility(View.GONE);
                }
                catch(Exception e){}
            }// if 'success'
            else
            {
                // The returned msg is not shown; the user sees this fixed text instead.
                Toast.makeText(ComplaintParentVisit.this , "Unable to load Complaint History, Please try again" , Toast.LENGTH_LONG ).show();
            }
        }
    }

    /**
     * Inserts the submitted request on a background thread and adds a dossier row linked to its
     * generated ID. On success it clears the form and appends the new item to the shown list
     * without querying again.
     */
    private  class InsertComplaintDetails extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {progress = ProgressDialog.show(ComplaintParentVisit.this, "Wait ......", "Registering "+ComplaintType+"   ....." , true);}
        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = null;
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                }
                else {


                    // Reset before each insert, so an ID from an earlier submit is not reused if
                    // no key comes back.
                    LastInsertedId =0;

                    // Reads the student's contact and email again from preferences to store them
                    // with the request.
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    String EntryByEmail = settings.getString("email", "not found");
                    String EntryByNumber = settings.getString("contact", "not found");
                    settings.getString("name", "not found");

                    // Produces text such as "<open time>, Complaint Registered By Student <name>",
                    // using the strTime captured when the screen opened.
                    LastUpdateNBy=strTime+", "+ComplaintType+" Registered By Student "+StudentName5;

                    // Name first, then relation. With an empty name field and the spinner left on
                    // its placeholder, this becomes ", Select Relation".
                    String GuardianNameRelation = GuardianName1+", "+RelationWithGuardian1;

                    String insertQuery = "INSERT INTO ComplaintRequestEnquiryParentVisit(DateOfComplaint, OTP, ComplaintType, BatchClass, StudentName, StudentContact, StudentEmail, GuardianNameRelation, GuardianContact, Details, groupkey, studentkey, LastUpdateNBy) " +
                            "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    // RETURN_GENERATED_KEYS is what lets getGeneratedKeys return the new row's ID
                    // for the dossier link.
                    PreparedStatement stmt = con.prepareStatement(insertQuery, Statement.RETURN_GENERATED_KEYS);
                    // Each parameter index must match the column order in insertQuery. All values,
                    // including the numeric OTP, are bound as strings.
                    stmt.setString(1, strDate);
                    stmt.setString(2, String.valueOf(OTP1));
                    stmt.setString(3, ComplaintType);
                    stmt.setString(4, GroupName5);
                    stmt.setString(5, StudentName5);
                    stmt.setString(6, EntryByNumber);
                    stmt.setString(7, EntryByEmail);
                    stmt.setString(8, GuardianNameRelation);
                    stmt.setString(9, GuardianContact1);
                    stmt.setString(10, ComplaintDetails);
                    stmt.setString(11, GroupKey5);
                    stmt.setString(12, StudentKey5);
                    stmt.setString(13, LastUpdateNBy);
                    stmt.execute();

                    // A single-row insert returns one key. If several came back, the loop would
                    // keep the last one.
                    ResultSet rs1 = stmt.getGeneratedKeys();

                    if (rs1 != null) {
                        while (rs1.next()) {
                            try {
                                LastInsertedId = rs1.getInt(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }// catch
                        }

                        String EntryByNameDTime = "At " + strTime1 + ", By " + EntryByName;

                        Details1 = ComplaintType+" Registered By Student "+StudentName5;

                        // ComplainMainID ties this history entry to the main row. If no key was
                        // read, LastInsertedId is still 0 and 0 is stored here.
                        PreparedStatement dossierStmt = con.prepareStatement("INSERT ComplaintDossier(Date,UpdatedBy,details,ComplainMainID) VALUES(?, ?, ?, ?)");
                        dossierStmt.setString(1, String.valueOf(sqlDate));
                        dossierStmt.setString(2, EntryByNameDTime);
                        dossierStmt.setString(3, Details1);
                        dossierStmt.setString(4, String.valueOf(LastInsertedId));
                        dossierStmt.execute();
                        dossierStmt.close();

                        msg = "Found";
                    } else {
                        msg = "No Data found!";
                    }
                    // Set to true once the insert has executed, whichever branch ran above.
                    success = true;
                    rs1.close();
                    stmt.close();
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                msg = writer.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Dismissed first so the toast and list update show on an unblocked screen.
            progress.dismiss();
            if (!success)
            {
                Toast.makeText(ComplaintParentVisit.this , "Unable to update,  FEE Entry details, Please try again" , Toast.LENGTH_LONG ).show();
            }
            else
            {
                Toast.makeText(ComplaintParentVisit.this , "Successfully Updated, FEE Entry details! " , Toast.LENGTH_SHORT ).show();

                // Clearing the views does not change the fields copied at click time, so the item
                // built next still uses the submitted values. Setting the spinner back to index 0
                // fires the listener, which hides the guardian fields.
                EnterDetails51.setText(null);GuardianName.setText(null);GuardianContact.setText(null);careTypeSpinner.setSelection(0);SelectRelationWithGuardian.setSelection(0);
                // Built locally instead of reloaded. The status is "open" so the OTP link appears,
                // the date is sqlDate and the closing date is null.
                ComplaintParentVisitMessage itemPojo = new ComplaintParentVisitMessage(LastInsertedId,sqlDate,null,"open",OTP1,ComplaintType,ComplaintDetails,LastUpdateNBy);
                itemArrayList.add(itemPojo);

                // A new adapter over the same list, with the same layout settings as SyncData, so
                // the new item appears at the top.
                myAppAdapter = new MyAppAdapter(itemArrayList, ComplaintParentVisit.this);
                recyclerListView.setAdapter(myAppAdapter);
                mLayoutManager.setReverseLayout(true);
                mLayoutManager.setStackFromEnd(true);

            }
        }

    }

}
