/*
 * Activity that records receipt of one fee payment against a FinanceMain row and shows that row's
 * history from FinanceDossier, both over a direct MySQL JDBC connection built from string
 * resources. onCreate sets up the payment-mode spinner and calls creatingLayouts, which reads the
 * intent extras and wires the views; it then starts SyncData, which loads the history into
 * itemArrayList on a background thread and shows it through MyAppAdapter. The submit button
 * handler checks the input and fills the shared fields PaymentDetails, Status71, EnterAmountDue5,
 * BankName71 and ChequeDDNo71. After the user confirms, ReceivePaymentDetails writes those fields
 * to the database, appends the new entry locally and locks the form. Both tasks report their
 * outcome through the shared success flag, which each onPostExecute reads.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FinanceReceivePayment extends AppCompatActivity {
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    DatabaseReference databaseReference;
    public static final String TAG = "FIREBASE";
    private static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Written in each task's doInBackground on the worker thread and read in the same task's
     * onPostExecute on the UI thread, so the last task to finish decides what its onPostExecute
     * sees.
     */
    private boolean success = false;
    public RecyclerView recyclerListView;
    private MyAppAdapter myAppAdapter;
    private FirebaseDatabase firebaseDatabase;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created in creatingLayouts, filled by SyncData on the worker thread, appended to by
     * ReceivePaymentDetails after a successful save, and handed by reference to every MyAppAdapter
     * built here.
     */
    private ArrayList<FinanceReceivePaymentMessage> itemArrayList;
    String details1;
    public String extension;
    public ProgressBar myProgressBar;
    public String StudentName2,Duedate2,Duedate4,GroupKeyStudentKey5,EntryByKey,EntryByName,Details1;
    String CreatorKey5;
    public TextView header,headerStudentName5,QnGivenAns,StudentName51,EnterAmount1,EnterDueDate1,ModeOfPayment1;
    public TextView GroupName,GroupKey,SelectPaymentModeFromSpinnerTV1,ChequeDDNoTV1,BankNameTV1,DueDateTV1,EnterAmounteTV1;
    private TextView AttachmentBrowser1;
    public Button btnBonus,btnAccept,btnReject,btnSubmitReporting5;
    public String PreviousChallengeAddressDetails;
    private static final int PICKFILE_RESULT_CODE =1;
    String challengestatus1;
    String updatedans1;
    /**
     * Parsed from the "FinanceMainID" string extra; Integer.valueOf throws NumberFormatException
     * if the extra is missing or not a number, which would stop creatingLayouts. It keys every
     * query and update in both tasks.
     */
    private int FinanceMainID;
    private int LastInsertedId;
    private int updatedItemIndex;
    private int ReviewedCountLocal;
    private ProgressBar Progressbar5;
    public EditText ChallengedAddressedListDetails,EnterOTP5,EnterDueDate5,EnterAmount51,BankName51,ChequeDDNo51,EnterDueDate51,ChapterName,EditForBatch5,EnterReporting5;
    public Button btnFee5,ButtonSubmitPayment;
    public ChallengedAddressedQNUserAdapter myAdapter;
    //Declare DatePickerDialog
    private DatePickerDialog picker;
    public static TextView textViewEmptyView;
    public EditText NewAnswerDetails,NewAnswer,EditMessage;
    /**
     * Filled from string resources in onCreate before either task is started, since both tasks
     * open their connection with these three values.
     */
    private String USER ,PASS,DB_URL,groupkeytaskkeyqn;
    /**
     * Most of these are set by creatingLayouts, the date picker or the submit handler and read
     * later by ReceivePaymentDetails, so their values at the moment YES is pressed are what gets
     * saved.
     */
    private String DisplayCode5,PaymentStatus5,AttendanceDate5,SelectPaymentMode,PaymentDetails,EnterAmountDue5,BankName71,ChequeDDNo71,Otp1,OtpStatus1,ManualAttendance1,OTP5,Duedate62,DueDate61,Groupkey1,SelectReportingType6,EnterReporting6,Amount5,GroupKey5,ExplanationByStudent,
                               StudentName5,StudentKey5,Status71,strDate,strTime,strTime1,TimeNUpdatedBy;
    /**
     * Taken once in creatingLayouts, so every entry saved while this screen stays open carries the
     * date the screen was opened, not the date of the submit.
     */
    private Date sqlDate;
    private Date EntryDate;
    private Spinner paymentModeSpinner;
    Button sendbutton5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_receive_payment);
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Index 0 is a placeholder that the submit handler rejects and that ReceivePaymentDetails
        // selects again after a save; the other entries are matched by exact text in the spinner
        // listener, the handler and the creator-key rule.
        String[] items = new String[]{"Select Payment Mode","Cash", "Cheque", "DD","NEFT","IMPS","RTGS","Debit Card","Credit Card"};
        paymentModeSpinner=(Spinner) findViewById(R.id.SelectModeOfPaymentSpinner);
        //create an adapter to describe how the items are displayed, adapters are used in several places in android. There are multiple variations of this, but this is the basic variant.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,items);
        //set the spinners adapter to the previously created one.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentModeSpinner.setAdapter(adapter);
        // Must run before SyncData starts, because it creates itemArrayList and mLayoutManager,
        // which the task fills and reconfigures.
        creatingLayouts();
        // The "" argument is never read; the task works only from the activity's fields.
        new SyncData().execute("");
    }
    public void creatingLayouts(){
        // One timestamp feeds all three strings so the ISO date, the short time and the full stamp
        // describe the same instant.
        java.util.Date d = new java.util.Date();
        sqlDate = new Date(d.getTime());
        SimpleDateFormat dateISO = new SimpleDateFormat("yyyy-MM-dd");
        //creating  date format and get time
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy,hh:mm a");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("hh:mm a");
        // strDate is yyyy-MM-dd, strTime (e.g. "04:30 PM") goes into the dossier's UpdatedBy text,
        // and strTime1 becomes FinanceMain.LastUpdatedDateTime.
        strDate = dateISO.format(d);
        strTime = dateFormat1.format(d);
        strTime1 = dateFormat.format(d);
        DisplayCode5= getIntent().getStringExtra("Display_Code");
        PaymentStatus5= getIntent().getStringExtra("PaymentStatus");
        CreatorKey5= getIntent().getStringExtra("creatorkey");
        SelectPaymentModeFromSpinnerTV1=(TextView) findViewById(R.id.ModeOfPayment1);
        EnterAmount51=(EditText) findViewById(R.id.EnterOTP);
        EnterAmounteTV1=(TextView) findViewById(R.id.EnterAmount1);
        EnterDueDate5=(EditText) findViewById(R.id.EnterDueDate);
        DueDateTV1=(TextView) findViewById(R.id.EnterDueDate1);
        BankName51=(EditText) findViewById(R.id.BankName);
        BankNameTV1=(TextView) findViewById(R.id.BankName1);
        ChequeDDNo51=(EditText) findViewById(R.id.ChequeDDNo);
        ChequeDDNoTV1=(TextView) findViewById(R.id.ChequeDDNo1);
        ButtonSubmitPayment=(Button) findViewById(R.id.btnSubmitReporting);

        // The intent must carry "PaymentStatus", or equals throws NullPointerException. For
        // Pending or Cheque Bounced the amount is taken from "AmountDue" and locked, so only the
        // mode and cheque details can be edited; for any other status the entry form is hidden and
        // the submit button is disabled.
        if (PaymentStatus5.equals("Pending")||PaymentStatus5.equals("Cheque Bounced")) {
            EnterAmount51.setText(getIntent().getStringExtra("AmountDue"));
            EnterAmount51.setEnabled(false);
        }else {
            paymentModeSpinner.setVisibility(View.GONE);
            SelectPaymentModeFromSpinnerTV1.setVisibility(View.GONE);

            EnterAmounteTV1.setVisibility(View.GONE);
            EnterAmount51.setVisibility(View.GONE);
            ButtonSubmitPayment.setText("This Payment/Cheque/DD is Received");
            ButtonSubmitPayment.setEnabled(false);
        }
        // With no input type the soft keyboard does not open, so the date can only come from the
        // picker dialog below.
        EnterDueDate5.setInputType(InputType.TYPE_NULL);
        EnterDueDate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date.
                int mD = c.get(Calendar.DAY_OF_MONTH);
                int mM = c.get(Calendar.MONTH);
                int mY = c.get(Calendar.YEAR);
                picker = new DatePickerDialog(FinanceReceivePayment.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                               // Calendar months are zero-based, hence month + 1; nothing is
                               // zero-padded, so month index 2 and day 5 end in "-3-5", a form
                               // Date.valueOf still accepts. DueDate61 keeps this year-month-day
                               // text for the handler and for the ChequeDate column, while the
                               // field shows the dd-MMM-yyyy form.
                               DueDate61 = year + "-" + (month + 1) + "-" + dayOfMonth;
                               Date chequeDate = Date.valueOf(DueDate61);
                                java.util.Date d = new java.util.Date(chequeDate.getTime());
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                Duedate62 = dateFormat.format(d);
                               EnterDueDate5.setText(Duedate62);
                            }
                        }, mY, mM, mD);
                picker.show();
            }
        });
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cash hides the date, bank and reference fields; any other real mode shows them;
                // the placeholder changes nothing, so the first automatic callback at index 0
                // leaves the layout as it is.
                String SelectedMode = paymentModeSpinner.getSelectedItem().toString().trim();
                if (SelectedMode.equals("Cash")) {
                    EnterDueDate5.setVisibility(View.GONE);
                    DueDateTV1.setVisibility(View.GONE);
                    BankName51.setVisibility(View.GONE);
                    BankNameTV1.setVisibility(View.GONE);
                    ChequeDDNo51.setVisibility(View.GONE);
                    ChequeDDNoTV1.setVisibility(View.GONE);

                } else if (!SelectedMode.equals("Select Payment Mode")) {
                    EnterDueDate5.setVisibility(View.VISIBLE);
                    DueDateTV1.setVisibility(View.VISIBLE);
                    BankName51.setVisibility(View.VISIBLE);
                    BankNameTV1.setVisibility(View.VISIBLE);
                    ChequeDDNo51.setVisibility(View.VISIBLE);
                    ChequeDDNoTV1.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Only GroupKey5's siblings StudentKey5 and StudentName5 are read later, StudentName5 for
        // the confirmation text; the rest are kept for the life of the screen.
        GroupKeyStudentKey5 = getIntent().getStringExtra("groupkeystudentkey");
        GroupKey5 = getIntent().getStringExtra("groupkey");
        StudentKey5 = getIntent().getStringExtra("studentkey");
        StudentName5 = getIntent().getStringExtra("studentname");
        FinanceMainID = Integer.valueOf(getIntent().getStringExtra("FinanceMainID")) ;
        StudentName51=(TextView) findViewById(R.id.StudentNameTV);
        // Shows the group name with the student name in parentheses on a second line.
        StudentName51.setText(getIntent().getStringExtra("Name_group")+ "\n ( "+StudentName5 +" )");
        header =  (TextView) findViewById(R.id.GroupName1vj);
        EnterAmount1 =  (TextView) findViewById(R.id.EnterAmount1);
        EnterDueDate1 =  (TextView) findViewById(R.id.EnterDueDate1);
        ModeOfPayment1 =  (TextView) findViewById(R.id.ModeOfPayment1);
        // Same view as ButtonSubmitPayment, found by the same id.
        btnFee5 = (Button)findViewById(R.id.btnSubmitReporting) ;
        recyclerListView = (RecyclerView)findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // Placeholder adapter until SyncData succeeds and replaces it with a MyAppAdapter over
        // itemArrayList.
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        itemArrayList = new ArrayList<FinanceReceivePaymentMessage>();

    }

    public void btnAddOnClickReceivePayment(View v)
    {
        // The entering user's key and name come from the app's private preferences; if they are
        // missing the text "not found" is used and saved as is.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        EntryByKey= settings.getString("key", "not found");
        EntryByName= settings.getString("name", "not found");
        String contact = settings.getString("contact", "not found");
        String email = settings.getString("email", "not found");
        Amount5 =EnterAmount51.getText().toString().trim();
        SelectPaymentMode = paymentModeSpinner.getSelectedItem().toString().trim();
        // Checks run in order: amount, then mode, then for non-cash modes date, bank and
        // reference; the first failure shows a toast, focuses the field where it can, and returns
        // before any dialog.
        if (TextUtils.isEmpty(Amount5)) {
            Toast.makeText(getApplicationContext(), "Please enter Fee/Installment Amount", Toast.LENGTH_SHORT).show();
            return;
        }else  if(SelectPaymentMode.equals( "Select Payment Mode")) {
            Toast.makeText(getApplicationContext(), "Please select Payment Mode from list", Toast.LENGTH_SHORT).show();
            paymentModeSpinner.requestFocus();
            return;
        }else if (!SelectPaymentMode.equals( "Cash")) {
            // EnterAmountDue5 receives the date picked in the dialog, in its year-month-day text,
            // and is written to the ChequeDate column; it is null if no date was picked this
            // session, which TextUtils.isEmpty treats as empty.
            EnterAmountDue5 = DueDate61;
            BankName71 = BankName51.getText().toString().trim();
            ChequeDDNo71 = ChequeDDNo51.getText().toString().trim();
            if (TextUtils.isEmpty(EnterAmountDue5)) {
                Toast.makeText(getApplicationContext(), "Please Select Cheque dated", Toast.LENGTH_SHORT).show();
                EnterDueDate5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(BankName71)) {
                Toast.makeText(getApplicationContext(), "Please Enter Bank Name", Toast.LENGTH_SHORT).show();
                BankName51.requestFocus();
                return;
            } else if (TextUtils.isEmpty(ChequeDDNo71)) {
                Toast.makeText(getApplicationContext(), "Please Select Cheque/DD/Refrence Number", Toast.LENGTH_SHORT).show();
                ChequeDDNo51.requestFocus();
                return;
            }else {
                // The stored text is parsed again only to show the date as dd-MMM-yyyy in the
                // details line.
                Date chequeDate = Date.valueOf(EnterAmountDue5);
                java.util.Date d = new java.util.Date(chequeDate.getTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                Duedate4 = dateFormat.format(d);
                // This sentence becomes the dossier "details" shown in the list, and Status71,
                // e.g. "Cheque Received" or "NEFT Received", becomes FinanceMain.Status.
                PaymentDetails = "Received "+ SelectPaymentMode +" of Rs "+  Amount5 + ", Dated: "+Duedate4 +" , Bank:"+ BankName71 +", Refrence No.:"+ ChequeDDNo71 +", Received by " + EntryByName;
                Status71= SelectPaymentMode + " Received";
            }
        }else {
            // For cash the details name only amount, mode and receiver, e.g. "Received Rs 500 By
            // Cash By" followed by the receiver's name.
            PaymentDetails = "Received Rs "+  Amount5 + " By "+ SelectPaymentMode+ " By "+ EntryByName ;
            Status71= "Cash" + " Received";
            EnterAmountDue5 = null; BankName71 = null; ChequeDDNo71 = null; // none left from a cheque tried before
        }
         // Nothing is written until YES is pressed; NO only shows a toast and closes the dialog,
         // leaving the form filled.
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle("Confirmation  ?");
         builder.setMessage("Have Received payment of  Rs "+  Amount5 + ", by  "+ SelectPaymentMode + ", For "+ StudentName5);
         builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 new ReceivePaymentDetails().execute("");
             }
         });
         builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 Toast.makeText(FinanceReceivePayment.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
                 dialog.cancel();
             }
         });
         builder.show();


    }
    /**
     * Binds FinanceDossier entries to rows; it holds the same list object it was given, so items
     * added to itemArrayList show once the adapter is bound again.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        private ArrayList<FinanceReceivePaymentMessage> values;
        public Context context;
        public MyAppAdapter(ArrayList<FinanceReceivePaymentMessage> myDataset, FinanceReceivePayment activity) {
            values = myDataset;
            context = activity;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView SN1,TxnDate1,LastUpdateByName1,details2;
            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN1 = (TextView) itemView.findViewById(R.id.snCAQN);
                TxnDate1 = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                LastUpdateByName1 = (TextView) itemView.findViewById(R.id.snQnCAQN);
                details2 = (TextView) itemView.findViewById(R.id.LastUpdateBy1);
            }
        }


        // Create new views (invoked by the layout manager)
        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_finance_receive_payment, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // The serial number is position + 1, so the oldest loaded row is "1."; with the
            // reversed layout set by the tasks it appears at the far end of the list.
            FinanceReceivePaymentMessage item = values.get(position);
            java.util.Date d = new java.util.Date(item.getDate().getTime());
            String SerialNo1 = Integer.toString(position+1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            // The row shows the entry's date as dd-MMM-yyyy, then who updated it and the details
            // text.
            String ReceivedOn =  dateFormat.format(d);
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            holder.SN1.setText( SerialNo1 +". ");
            holder.TxnDate1.setText(ReceivedOn);
            holder.LastUpdateByName1.setText(item.getUpdatedBy());
            holder.details2.setText(item.getDetails());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return values.size();
        }

    }

    /**
     * Loads the existing history for FinanceMainID while a progress dialog blocks the screen.
     */
    private class SyncData extends AsyncTask<String, String, String>
    {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(FinanceReceivePayment.this, "Please Wait ......", "Loading Payment Details  .....", true);
        }
        //------------------------------------- Connect to mysql -----------------------------------------------------------
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class by name before DriverManager is asked for a
                // connection.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;

                } else {
                    // FinanceMainID is an int, so only digits reach the query text.
                    String query = "SELECT  Date, UpdatedBy, details FROM FinanceDossier WHERE FinanceMainID='"+FinanceMainID + "'";
                    Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    if (rs != null)
                    {
                        // Each row is added in its own try, so a row that fails to convert is
                        // logged and skipped while the rest still load.
                        while (rs.next()) {
                            try {
                                itemArrayList.add(new FinanceReceivePaymentMessage(rs.getDate("Date"), rs.getString("UpdatedBy"), rs.getString("details")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Any completed query counts as success, including one with zero rows, in
                        // which case the list stays empty.
                        msg = "Found";
                        success = true;
                    }
                    else
                    {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                    conn.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // The stack trace becomes the returned message, but onPostExecute shows only a
                // fixed toast and never displays it.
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
                    // Reverse layout with stack-from-end puts the last item added to the list at
                    // the visible top, so new entries appended later appear first.
                    myAppAdapter = new MyAppAdapter(itemArrayList, FinanceReceivePayment.this );
                    recyclerListView.setAdapter(myAppAdapter);
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);
                    //to hide empty text
                    textViewEmptyView.setVisibility(View.GONE);

                } catch (Exception ex)
                {

                }
            } else {
                // Covers both a failed connection and any exception; the placeholder adapter stays
                // in place.
                Toast.makeText(FinanceReceivePayment.this, "Unable to load Payment Details, Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * A general task for uploading to the server
     */
    private class ReceivePaymentDetails extends AsyncTask<String, String, String> {

        /**
         * Writes the confirmed payment in up to three statements on one connection, then updates
         * the screen to match.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(FinanceReceivePayment.this, "Wait ......", "Updating Fee Due Details .....", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    LastInsertedId=0;
                    // Stored as the dossier's UpdatedBy text, e.g. "At 04:30 PM, By" followed by
                    // the entering user's name, and reused for the local list item.
                    TimeNUpdatedBy="At "+ strTime +", By "+ EntryByName;
                    PreparedStatement dossierStmt = conn.prepareStatement("INSERT INTO FinanceDossier(Date, UpdatedBy, details, FinanceMainID) VALUES( ?, ?, ?, ?);");
                    // sqlDate as a string is yyyy-mm-dd, the same form DATE columns accept.
                    dossierStmt.setString(1, String.valueOf(sqlDate));
                    dossierStmt.setString(2, TimeNUpdatedBy);
                    dossierStmt.setString(3, PaymentDetails);
                    dossierStmt.setString(4, String.valueOf(FinanceMainID));
                    dossierStmt.execute();
                    dossierStmt.close();

                    String CreatorSocialKey;
                    // Only Cheque, DD and Cash store the entering user's key in
                    // AmountChequeDDWithKey; NEFT, IMPS, RTGS and the card modes store null.
                    if ((SelectPaymentMode.equals("Cheque")) ||(SelectPaymentMode.equals("DD")) || (SelectPaymentMode.equals("Cash"))) {
                        CreatorSocialKey=EntryByKey;
                    }else {
                        CreatorSocialKey  = null;

                    }
                    // Values this payment leaves unset are stored as SQL NULL
                    PreparedStatement stmtMain = conn.prepareStatement("UPDATE FinanceMain SET Status=?,LastUpdatedBy=?,LastUpdatedDateTime=?,ChequeDate=?,BankName=?, ChequeNo=?, PaidByMode=?, ReceivedOn=?,AmountChequeDDWithKey=? ,GroupCreatorKey=?,FinalStatus='In Process'  WHERE FinanceMainID= ?");
                    // For cash, parameters 4 to 6 are null because the handler cleared them;
                    // FinalStatus is always set to 'In Process' by this statement.
                    stmtMain.setString(1, Status71);
                    stmtMain.setString(2, EntryByName);
                    stmtMain.setString(3, strTime1);
                    stmtMain.setString(4, EnterAmountDue5);
                    stmtMain.setString(5, BankName71);
                    stmtMain.setString(6, ChequeDDNo71);
                    stmtMain.setString(7, SelectPaymentMode);
                    stmtMain.setString(8, String.valueOf(sqlDate));
                    stmtMain.setString(9, CreatorSocialKey);
                    stmtMain.setString(10, String.valueOf(CreatorKey5));
                    stmtMain.setString(11, String.valueOf(FinanceMainID));
                    stmtMain.execute();
                    stmtMain.close();
                    // Only when the screen was opened for a bounced cheque is the ChequeBounced
                    // row for the same FinanceMainID marked as replaced, with a text naming the
                    // new mode, number, bank and amount.
                    if (PaymentStatus5.equals("Cheque Bounced")) {
                        String ReplacementStatus = "yes";
                        String Replacementdetails = "Replaced with " + SelectPaymentMode + " , ( Number : " + ChequeDDNo71 + " ), Bank : " + BankName71+ ", Amount Rs "+ Amount5;
                        PreparedStatement stmtBounced = conn.prepareStatement("UPDATE ChequeBounced  SET ReplacementStatus=?, LastUpdatedBy=?,DateReplaced=?,Replacementdetails=?  WHERE FinanceMainID= ?");
                        stmtBounced.setString(1, ReplacementStatus);
                        stmtBounced.setString(2, EntryByName);
                        stmtBounced.setString(3, String.valueOf(sqlDate));
                        stmtBounced.setString(4, Replacementdetails);
                        stmtBounced.setString(5, String.valueOf(FinanceMainID));
                        stmtBounced.execute();
                        stmtBounced.close();
                    }
                    // Set only after every statement has run; an exception in any of them skips
                    // this and reports failure.
                    success = true;
                    conn.close();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // The dialog is dismissed first so the toast and layout changes are visible whatever
            // the outcome.
            progress.dismiss();

            if (!success) {
                Toast.makeText(FinanceReceivePayment.this, "Unable to update,  FEE Entry details, Please try again", Toast.LENGTH_LONG).show();
            } else {
                // Clears the amount and date and returns the spinner to the placeholder, which
                // leaves the cheque fields as they were until they are hidden below.
                EnterAmount51.setText(null);
                EnterDueDate5.setText(null);
                paymentModeSpinner.setSelection(0);
                // Adds the saved entry locally with the same date, updater text and details that
                // were written, instead of reloading from the database.
                FinanceReceivePaymentMessage item = new FinanceReceivePaymentMessage(sqlDate, TimeNUpdatedBy, PaymentDetails);
                itemArrayList.add(item);
                myAppAdapter = new MyAppAdapter(itemArrayList, FinanceReceivePayment.this);
                recyclerListView.setAdapter(myAppAdapter);
                mLayoutManager.setReverseLayout(true);
                mLayoutManager.setStackFromEnd(true);
                Toast.makeText(FinanceReceivePayment.this, "Successfully Updated, FEE Entry details! ", Toast.LENGTH_SHORT).show();
                // Hides the whole entry form and disables submit, the same locked state
                // creatingLayouts gives to statuses other than Pending and Cheque Bounced, so one
                // screen records at most one payment.
                paymentModeSpinner.setVisibility(View.GONE);
                SelectPaymentModeFromSpinnerTV1.setVisibility(View.GONE);
                EnterAmounteTV1.setVisibility(View.GONE);
                EnterAmount51.setVisibility(View.GONE);
                ButtonSubmitPayment.setText("This Payment/Cheque/DD is Received");
                ButtonSubmitPayment.setEnabled(false);
                EnterDueDate5.setVisibility(View.GONE);
                DueDateTV1.setVisibility(View.GONE);
                BankName51.setVisibility(View.GONE);
                BankNameTV1.setVisibility(View.GONE);
                ChequeDDNo51.setVisibility(View.GONE);
                ChequeDDNoTV1.setVisibility(View.GONE);
            }
        }

    }
}
