/*
 * Shows the running history of one complaint or visit request and lets a staff member add status
 * updates or close it. onCreate captures the current date and time once, reads the request's
 * details from the launching intent and starts SyncData, which loads the request's earlier entries
 * from a MySQL table over JDBC on a background thread and shows them through MyAppAdapter. The
 * submit and close handlers validate input, ask for confirmation, then run UpdateComplaintStatus
 * or CloseComplaint. Each task inserts a dossier row, updates the main request row and appends the
 * same entry to the shared itemArrayList, so the list is redrawn without reloading. Handlers and
 * tasks pass data through instance fields such as ComplaintDetails7, sqlDate and success, so those
 * fields must be set before a task starts.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ComplaintParentVisitDossier extends AppCompatActivity {

    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Connection URL, user and password are filled from string resources in onCreate and shared by
     * all three background tasks.
     */
    private String DB_URL ;  public String extension;
    private String USER ;
    private String PASS ;
    public static final String TAG ="FIREBASE";
    public static TextView textViewEmptyView;

    /**
     * Reset to 0 by both write tasks before their statements run.
     */
    private int LastInsertedId;
    private  String Otp1, Groupkey1,  Status71;
    private String OtpStatus1;
    /**
     * Date and time strings built once in onCreate; strTime goes into each new dossier entry and
     * strTime1 into the main record's last-update text.
     */
    private String strDate, strTime, strTime1;
    /**
     * Created in creatingLayouts. SyncData fills it off the UI thread, and the write tasks append
     * to it in onPostExecute. Every MyAppAdapter built here wraps this same list object.
     */
    private ArrayList<ComplaintParentVisitDossierMessage> itemArrayList ;
    /**
     * OTP7 is the expected closing code and ComplainMainID the request's row id, both parsed from
     * intent extras with Integer.valueOf.
     */
    private  int OTP7, ComplainMainID;
    private Date EntryDate ;
    private int ReviewedCountLocal;

    private String StudentKey5;
    public String StudentName2, Duedate2;

    public ProgressBar myProgressBar;
    private ProgressBar Progressbar5;
    public ChallengedAddressedQNUserAdapter myAdapter;
    public TextView header, GroupName, GroupKey, headerStudentName5;
    private MyAppAdapter myAppAdapter;
    public  EditText  ChapterName, ChallengedAddressedListDetails,
            NewAnswer, NewAnswerDetails, EnterUpdateDetails,EnterOTP, EditMessage;
    public String Details1;
    public EditText EnterAmount51, EnterOTP5, EditForBatch5, EnterReporting5, EnterDueDate5, EnterDueDate51;


    public String Duedate4;
    public  Button ButtonSubmitPayment;
    public TextView CloseComplaint, StudentName51, GuardianDetails, CallGuardian, WhatsAppGuardian, QnGivenAns;
     private ImageView   CallStudent, WhatsAppStudent,  EmailStudent;
    private TextView AttachmentBrowser1;
    public RecyclerView recyclerListView;
    public  EditText  ChequeDDNo51, BankName51;
    public TextView EnterDueDate1, EnterAmount1;
    public Button  btnAccept, btnReject, btnBonus, btnFee5,
            btnSubmitReporting5, btnCloseComplaint,  btnSubmitUpdate;
    private  LinearLayoutManager mLayoutManager;
    Button sendbutton5;


    private Uri uri = null;
    private StorageReference storageRefrence = null ;
    private int updatedItemIndex;
    /**
     * Written by whichever task's doInBackground ran last and read in its onPostExecute. AsyncTask
     * runs those two steps in order, so the read sees that task's result.
     */
    private boolean success = false;


    /**
     * SharedPreferences file that supplies the logged-in staff member's key, name, contact and
     * email.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private static final int PICKFILE_RESULT_CODE = 1;
    private String PaymentStatus5, GroupKey5, SelectReportingType6;
    String CreatorKey5;
    /**
     * Captured once in onCreate, so every entry written while this screen stays open carries the
     * opening date, not the click date. If the screen is opened at 23:50 and an update is
     * submitted at 00:10, the entry gets the earlier day and the time "11:50 PM".
     */
    private Date sqlDate;
    private String AttendanceDate5, ManualAttendance1;
    public  String  EntryByKey, GroupKeyStudentKey5, EntryByName, PreviousChallengeAddressDetails;
    private String StudentName5, StudentContact5, StudentEmail5,GuardianNameRelation5 ;
    private String GuardianContact5, CareType5, OTP5;
    String   NameGroup, EntryByContact, EntryByEmail;
     String ComplaintDetails, ComplaintDetails7, updatedans1, OTPis;
    private DatePickerDialog picker;
    /**
     * Text shown in the guardian call and WhatsApp toasts; creatingLayouts picks it from the care
     * type.
     */
    String ComplaintStatus, AlternateMessage=null;
    private Spinner s;
    private String  SelectPaymentMode, TimeNUpdatedBy;
    String ClosingDetails;
    public TextView ModeOfPayment1;
    String details1;
    private String DueDate61, Duedate62, EnterReporting6;
    private String BankName71, ChequeDDNo71, Amount5, EnterAmountDue5;
    public TextView SelectPaymentModeFromSpinnerTV1;
    private String DisplayCode5, ExplanationByStudent, PaymentDetails, groupkeytaskkeyqn;
    public TextView  EnterAmounteTV1, DueDateTV1, BankNameTV1, ChequeDDNoTV1;
    String challengestatus1 , LastUpdatedNBy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_parent_visit_dossier);
         DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();


        //***** Getting current date ,time ********//
        java.util.Date myDate = new java.util.Date();
        // sqlDate and the three strings below all come from the same instant, myDate.
        sqlDate = new Date(myDate.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // hh is the 12-hour field with an AM/PM marker, so 14:07 formats as "02:07 PM" in strTime;
        // sdf1 adds the day, abbreviated month and year in front, separated by a comma.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy,hh:mm a");
        SimpleDateFormat sdf3 = new SimpleDateFormat("hh:mm a");
        strDate = sdf.format(myDate);
        strTime = sdf3.format(myDate);
        strTime1 = sdf1.format(myDate);

        // Must run before SyncData, which needs ComplainMainID, itemArrayList, recyclerListView
        // and mLayoutManager, all set in creatingLayouts.
        creatingLayouts();
        new SyncData().execute("");
    }

    /**
     * Copies the request's fields from the intent extras into instance fields and finds the views.
     * ComplainMainID and OTP are parsed with Integer.valueOf, which throws if either extra is
     * missing or not a decimal number. CareType5 is dereferenced by equals, so that extra must be
     * present.
     */
    public void creatingLayouts() {
        Intent intent = getIntent();
         DisplayCode5 = intent.getStringExtra("Display_Code");
        ComplainMainID= Integer.valueOf(intent.getStringExtra("ComplainMainID"));
        StudentName5= intent.getStringExtra("studentname");
        StudentContact5= intent.getStringExtra("StudentContact");
        StudentEmail5= intent.getStringExtra("StudentEmail");
        GuardianNameRelation5= intent.getStringExtra("GuardianNameRelation");
        GuardianContact5= intent.getStringExtra("GuardianContact");
        CareType5= intent.getStringExtra("CareType");
        OTP7= Integer.valueOf(intent.getStringExtra("OTP"));
        ComplaintDetails= intent.getStringExtra("Details");
        NameGroup= intent.getStringExtra("Name_group");
        ComplaintStatus= intent.getStringExtra("Complain_Status");


        StudentName51 = (TextView) findViewById(R.id.StudentNameTV);
        StudentName51.setText(NameGroup + "\n (" + " " + StudentName5 + " )");

        CloseComplaint = (TextView) findViewById(R.id.CloseComplaint);
        GuardianDetails = (TextView) findViewById(R.id.Guardiandetail1);
         CallStudent  = (ImageView) findViewById(R.id.CallStudent);
        WhatsAppStudent = (ImageView) findViewById(R.id.WhatsAppStudent);
         EmailStudent = (ImageView) findViewById(R.id.EmailStudent);
        CallGuardian = (TextView) findViewById(R.id.CallGuardian);
        WhatsAppGuardian = (TextView) findViewById(R.id.WhatsAppGuardian);
        EnterUpdateDetails = (EditText) findViewById(R.id.EnterOTP);
        EnterOTP = (EditText) findViewById(R.id.EnterOTP1);
        btnSubmitUpdate = (Button) findViewById(R.id.btnSubmitReporting);
         btnCloseComplaint = (Button) findViewById(R.id.btnCloseComplaint);

        // Only the exact care type "Guardian Visit Request" labels the second contact as the
        // guardian. Any other type treats GuardianContact5 as the student's alternate number.
        if(CareType5.equals("Guardian Visit Request")) {
            GuardianDetails.setText("Guardian: " + GuardianNameRelation5);
            AlternateMessage= GuardianNameRelation5+"'s Mobile Number";
        } else
        {   GuardianDetails.setText("Alternate Contact Number");
        AlternateMessage= StudentName5+"'s Alternate Mobile Number";
        }


        // Missing keys fall back to "not found", and that text would then appear as the author
        // name in new entries.
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        EntryByKey = settings.getString("key", "not found");
        EntryByName = settings.getString("name", "not found");
        EntryByContact = settings.getString("contact", "not found");
        EntryByEmail = settings.getString("email", "not found");


        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
         mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // This adapter stays attached until SyncData succeeds and swaps in a MyAppAdapter over
        // itemArrayList.
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        itemArrayList = new ArrayList<>();





    }

    /**
     * Switches the form into close mode by showing the OTP field and close button and hiding the
     * update button and this link. Both modes share the EnterUpdateDetails text field.
     */
    public void onClickCloseComplaint(View v)  {
       EnterOTP.setVisibility(View.VISIBLE);
        btnSubmitUpdate.setVisibility(View.GONE);
         btnCloseComplaint.setVisibility(View.VISIBLE);
        CloseComplaint.setVisibility(View.GONE);
    }
    /**
     * Checks run in order: a request already marked "Closed" is refused before the text is
     * checked, and an empty, trimmed remark is refused before any dialog appears. The preferences
     * are reread so EntryByKey and EntryByName reflect the current login. The contact and email
     * reads discard their results.
     */
    public void btnAddOnClickSubmitUpdate (View v)
    {
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        EntryByKey = settings.getString("key", "not found");
        EntryByName = settings.getString("name", "not found");
        settings.getString("contact", "not found");
        settings.getString("email", "not found");
         // Stored in a field, not a local, because UpdateComplaintStatus reads it on its
         // background thread and in onPostExecute.
         ComplaintDetails7 =  EnterUpdateDetails.getText().toString().trim();
        if(ComplaintStatus.equals("Closed"))
        {
            Toast.makeText(getApplicationContext(), "This Request is CLOSED and further updation is  not possible", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty( ComplaintDetails7)) {
            Toast.makeText(getApplicationContext(), "Please enter Updated status to this Complaint/Request", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(ComplaintParentVisitDossier.this);
        adb.setTitle("Confirmation  ?");
        adb.setMessage("Do you want to update Complaint/Request  Status for " +CareType5+" BY "+StudentName5);
        adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // A new task instance is needed on each confirmation because an AsyncTask can be
                // executed only once.
                new UpdateComplaintStatus().execute("");
            }});
        adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {   Toast.makeText(ComplaintParentVisitDossier.this," Action Cancelled", Toast.LENGTH_SHORT).show();
                dialog.cancel();  }});
        // Show an Alert
        adb.show();

    }
    /**
     * Validates the closing remark, then the OTP, and only then asks for confirmation.
     * ComplaintStatus becomes "Closed" after a successful close, so a second close on the same
     * screen is refused at the first check.
     */
    public void btnAddOnClickCloseComplaint (View v)
    {

         ComplaintDetails7 = EnterUpdateDetails.getText().toString().trim();
         OTPis= EnterOTP.getText().toString().trim();
        if(ComplaintStatus.equals("Closed"))
        {
            Toast.makeText(getApplicationContext(), "This Request is CLOSED and further updation is  not possible", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(ComplaintDetails7)) {
            Toast.makeText(getApplicationContext(), "Please enter Closing Remark to this Complaint/Request", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(OTPis)) {
            Toast.makeText(getApplicationContext(), "Please enter OTP", Toast.LENGTH_SHORT).show();
            return;
        }

        // Compared as strings, so only the plain decimal form matches. For stored 123, "123"
        // passes but "0123" fails, although surrounding spaces were already trimmed.
        if(!OTPis.equals(String.valueOf(OTP7)))
        {   Toast.makeText(getApplicationContext(), "OTP did not match, Please enter Correct OTP", Toast.LENGTH_SHORT).show();
            return; }
        AlertDialog.Builder adb = new AlertDialog.Builder(ComplaintParentVisitDossier.this);
        adb.setTitle("Confirmation  ?");
        adb.setMessage("OTP is Correct ! Do you want to CLOSE  " +CareType5+" BY "+StudentName5);
        adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // Runs only after the user confirms with YES; NO only shows a toast and cancels
                // the dialog.
                new CloseComplaint().execute("");
            }});
        adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {   Toast.makeText(ComplaintParentVisitDossier.this," Action Cancelled", Toast.LENGTH_SHORT).show();
                dialog.cancel();  }});
        // Show an Alert
        adb.show();

    }
    public void onClickCallStudent(View v) {
        Toast.makeText(this, "Calling .... "+StudentName5, Toast.LENGTH_LONG).show();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",StudentContact5, null));
        startActivity(intent);
    }
    public void onClickWhatsAppStudent(View v) {
        // "91" is prepended without inspecting the stored number, so a ten-digit contact becomes a
        // twelve-digit phone parameter in the link.
        String mobilewithcc = "91"+StudentContact5;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="+mobilewithcc));
        Toast.makeText(this, "Redirecting to Whats app for  .... "+StudentName5, Toast.LENGTH_LONG).show();
        startActivity(intent);
    }
    public void onClickEmailStudent(View v) {
        // Body quotes the original request details and signs with the staff name and contact read
        // from preferences in creatingLayouts.
        String body = "Dear Mr./Ms. " +StudentName5+
                "\n\nWe have received your Request ("+ CareType5 + ") Thanks for writting us. " +
                "\n\n Your Request ( "+ CareType5+" ) DETAILS :\n" +
                ComplaintDetails+ "\n\n" +
                "----Write here ----\n\n\n"+
                "With warm Regards\n\n" +
                "Thanks\n"+EntryByName+"\n"+EntryByContact;
        String mailto = StudentEmail5;
        String emailsubject = "Re: Your Request ( "+CareType5+" )";

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailto});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailsubject);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        // Prefer the Gmail app when it is installed
        final PackageManager pm = getPackageManager();
        // Lists every activity that can handle the send intent. The loop keeps the last match
        // whose package ends in ".gm" or whose activity name contains "gmail". With no such match
        // the intent stays implicit and the system resolves it.
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        startActivity(emailIntent);
    }
    public void onClickCallGuardian(View v) {
        Toast.makeText(this, "Calling .... "+AlternateMessage, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",GuardianContact5, null));
        startActivity(intent);

    }
    public void onClickWhatsAppGuardian(View v) {
        String  mobilewithcc = "91"+GuardianContact5;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="+mobilewithcc));
        Toast.makeText(this, "Redirecting to Whats app for  .... "+AlternateMessage, Toast.LENGTH_LONG).show();
        startActivity(intent);
    }

    /**
     * Binds each dossier entry to a numbered row showing its date, author line and details. It
     * keeps a reference to the list it is given, so entries appended to itemArrayList show up
     * after the adapter is reset.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        public Context context;
        private ArrayList<ComplaintParentVisitDossierMessage> values;
        public class ViewHolder extends RecyclerView.ViewHolder {

            public View layout;
            public TextView TxnDate1;
            public TextView LastUpdateByName1;
            public TextView details2;
            public TextView  SN1;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                // The view ids do not follow the field names: the date goes to suggestedansCAQN,
                // the author to snQnCAQN and the details to LastUpdateBy1, as the row layout
                // defines them.
                SN1 = (TextView) itemView.findViewById(R.id.snCAQN);
                TxnDate1 = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                LastUpdateByName1 = (TextView) itemView.findViewById(R.id.snQnCAQN);
                details2 = (TextView) itemView.findViewById(R.id.LastUpdateBy1);


            }
        }
        public MyAppAdapter(ArrayList<ComplaintParentVisitDossierMessage> myDataset, ComplaintParentVisitDossier context) {
            values = myDataset;
            this.context=context;

        }
        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_complaint_parent_visit_dossier, parent, false);

            MyAppAdapter.ViewHolder viewHolder = new MyAppAdapter.ViewHolder(v);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(MyAppAdapter.ViewHolder holder, final int position) {

            final ComplaintParentVisitDossierMessage myAppdata = values.get(position);

            // Only the day part is shown. The time of an entry lives inside the UpdatedBy text,
            // which the write tasks build as "At <time>, By <name>".
            java.util.Date UpdateDate = new java.util.Date(myAppdata.getDate().getTime());
            String updatedBy= myAppdata.getUpdatedBy();
            String details= myAppdata.getDetails();
            // Numbers are 1-based list positions. Under the reverse layout the tasks set, position
            // 0 is drawn at the far end, so "1." marks the entry farthest from the start of the
            // view.
            String serialNo= Integer.toString(position+1);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");
            String strDate2 = sdf2.format(UpdateDate);
            holder.SN1.setText(serialNo + ". ");
            holder.TxnDate1.setText(strDate2);
            holder.LastUpdateByName1.setText(updatedBy);
            holder.details2.setText(details);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

        @Override
        public int getItemCount() {
            return values.size();
        }


    }
    /**
     * Loads every dossier entry for ComplainMainID and, on success, attaches a MyAppAdapter over
     * them. Only the success flag decides the outcome shown; the returned msg is not displayed.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {
            // Indeterminate, non-cancellable dialog kept up until onPostExecute dismisses it.
            progress = ProgressDialog.show(ComplaintParentVisitDossier.this, "Please Wait ......", "Loading Care Details  .....", true);
        }
        @Override
        protected String doInBackground(String... strings) {
            // Loads the MySQL JDBC driver class so DriverManager can find a driver for DB_URL.
            try {Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // No ORDER BY, so list order is whatever order the database returns the rows
                    // in.
                    String query =  "SELECT  Date, UpdatedBy, details FROM  ComplaintDossier"+ " " +" WHERE ComplainMainID='"+ComplainMainID +"'";
                    Statement statement = con.createStatement();
                    ResultSet rs = statement.executeQuery(query);
                    // A query with zero rows still reaches "Found" and success = true, leaving the
                    // list empty and the adapter attached.
                    if (rs != null) { // if resultset not null, I add items to itemArrayList using class created
                        while (rs.next()) {
                            // A row that fails to convert is printed and skipped; the remaining
                            // rows are still read.
                            try {
                                itemArrayList.add(new ComplaintParentVisitDossierMessage(rs.getDate("Date"), rs.getString("UpdatedBy"), rs.getString("details")));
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
                    // Closed only on the normal path; an exception jumps straight to the catch
                    // without these calls.
                    statement.close();
                    rs.close();
                    con.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The full stack trace is captured into msg, but onPostExecute ignores msg and
                // shows a fixed toast.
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
            if (success == false) {
                Toast.makeText(ComplaintParentVisitDossier.this, "Unable to load Care Details, Please try again", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The new adapter wraps the same itemArrayList filled in doInBackground, so no
                    // copy is made.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ComplaintParentVisitDossier.this); //sending using custom adaptor
                    recyclerListView.setAdapter(myAppAdapter);
                    // Reverse layout draws items from the end of the view backwards, so entries
                    // appended later appear before earlier ones; both write tasks reapply these
                    // settings after each swap.
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true); //scroll view up

                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        }
    }


    /**
     * Writes the closing entry to ComplaintDossier, then marks the main request row Closed with
     * its closing date, and mirrors the entry into the visible list. The two statements run in the
     * connection's default auto-commit mode. If the UPDATE throws, the inserted entry stays in the
     * database and success is false.
     */
    private class CloseComplaint extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ComplaintParentVisitDossier.this, "Wait ......", "Closing "+CareType5+"  .....", true);
        }
        @Override
        protected String doInBackground(String... strings)  {
            try{Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if(con == null)
                { success = false;
                }
                else
                {     LastInsertedId = 0 ;
                    // Add the closing entry to the dossier, then mark the main record closed.
                    TimeNUpdatedBy = "At "+strTime+", By "+ EntryByName;
                    // Care type "Guardian Visit Request" with remark "Met parent" gives "Guardian
                    // Visit Request Closed. Met parent".
                    ClosingDetails =CareType5+" Closed. "+ComplaintDetails7;
                    PreparedStatement statement = con.prepareStatement( "INSERT INTO ComplaintDossier(Date, UpdatedBy, details,ComplainMainID) VALUES( ?, ?, ?, ?)");
                    // java.sql.Date.toString yields the yyyy-mm-dd form, which is passed to the
                    // driver as a string.
                    statement.setString(1, String.valueOf(sqlDate));
                    statement.setString(2, TimeNUpdatedBy);
                    statement.setString(3, ClosingDetails);
                    statement.setString(4, String.valueOf(ComplainMainID));
                    statement.execute();
                    statement.close();

                    // Uses strTime1, which includes the date, because this text stands alone in
                    // the main record. The dossier row keeps the date in its own column and uses
                    // only strTime.
                    LastUpdatedNBy = "Closed. "+ComplaintDetails7+" , -- at "+ strTime1+", By "+ EntryByName;
                    // Status and closing date are set in the same statement as the last-update
                    // text, keyed by the main row's ID.
                    statement = con.prepareStatement( "UPDATE ComplaintRequestEnquiryParentVisit SET LastUpdateNBy = ?,ComplaintStatus='Closed'," +
                            "  DateOfClosing= ?  WHERE ID= ?");
                    statement.setString(1, LastUpdatedNBy);
                    statement.setString(2, String.valueOf(sqlDate));
                    statement.setString(3, String.valueOf(ComplainMainID));
                    statement.execute();
                    // Set only after both statements have executed without throwing.
                    success = true;
                    statement.close();
                    con.close();
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();

                success = false;
            }       return msg;
        }
        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            if(success == false)
            {   Toast.makeText(ComplaintParentVisitDossier.this, "Unable to Close "+CareType5+", Please try again", Toast.LENGTH_LONG).show();

            }
            else{
                Toast.makeText(ComplaintParentVisitDossier.this, "Successfully Closed your ," + CareType5, Toast.LENGTH_SHORT).show();
                // Blocks both submit handlers from further changes on this screen without
                // reloading the request.
                ComplaintStatus = "Closed";

                // Builds the list entry from the same values just written, so the screen matches
                // the new row without a second query.
                itemArrayList.add(new ComplaintParentVisitDossierMessage(sqlDate, TimeNUpdatedBy, ClosingDetails));
                myAppAdapter = new MyAppAdapter(itemArrayList, ComplaintParentVisitDossier.this); //sending using custom adaptor
                recyclerListView.setAdapter(myAppAdapter);
                mLayoutManager.setReverseLayout(true);
                mLayoutManager.setStackFromEnd(true); //scroll view up
            }

        }
    }

    /**
     * Same write pattern as CloseComplaint, but the dossier gets the remark unprefixed, and the
     * main row's last-update text changes while its status does not.
     */
    private class UpdateComplaintStatus extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ComplaintParentVisitDossier.this, "Wait ......", "Updating Complaint Status .....", true);
        }
        @Override
        protected String doInBackground(String... strings)  {
            try{
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if(con == null)
                {  success = false;
                }
                else
                {
                    LastInsertedId = 0 ;

                    // Add the update entry to the dossier, then refresh the main record's last update.
                    TimeNUpdatedBy ="At " +strTime +", By "+ EntryByName ;
                    PreparedStatement statement = con.prepareStatement( "INSERT INTO ComplaintDossier(Date, UpdatedBy, details, ComplainMainID) VALUES( ?, ?, ?, ?)");
                    statement.setString(1, String.valueOf(sqlDate));
                    statement.setString(2, TimeNUpdatedBy);
                    // The raw trimmed remark is stored, with no care-type prefix, unlike the
                    // closing entry.
                    statement.setString(3, ComplaintDetails7);
                    statement.setString(4, String.valueOf(ComplainMainID));
                    statement.execute();
                    statement.close();

                    // Remark "Called parent" by "Asha" gives "Called parent , -- at <strTime1>, By
                    // Asha".
                    LastUpdatedNBy = ComplaintDetails7+" , -- at "+ strTime1+", By "+ EntryByName;

                    // The status column is left as it was, so the request stays open.
                    statement = con.prepareStatement( "UPDATE ComplaintRequestEnquiryParentVisit SET LastUpdateNBy = ?  WHERE ID= ?");
                    statement.setString(1, LastUpdatedNBy);
                    statement.setString(2, String.valueOf(ComplainMainID));
                    statement.execute();

                    // Reached only when both the insert and the update completed; any exception
                    // leaves it false via the catch.
                    success = true;
                    statement.close();
                    con.close();
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();

                success = false;
            }       return msg;
        }
        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            if(success == false)
            {   Toast.makeText(ComplaintParentVisitDossier.this, "Unable to update, "+CareType5+" Status, Please try again", Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(ComplaintParentVisitDossier.this, "Successfully Updated," + CareType5 + " Status ! ", Toast.LENGTH_SHORT).show();
                 // Appends the same remark and author line that were written, then rebinds so the
                 // new entry appears at once.
                 itemArrayList.add(new ComplaintParentVisitDossierMessage(sqlDate, TimeNUpdatedBy, ComplaintDetails7));
                myAppAdapter = new MyAppAdapter(itemArrayList, ComplaintParentVisitDossier.this); //sending using custom adaptor
                recyclerListView.setAdapter(myAppAdapter);
                mLayoutManager.setReverseLayout(true);
                mLayoutManager.setStackFromEnd(true); //scroll view up

            }
        }
    }
}
