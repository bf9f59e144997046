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
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Screen that both shows a student's fee schedule and, for non-student viewers, creates new fee
 * dues; all database work runs in AsyncTask subclasses declared inside it.
 */
public class FinanceCreateFee extends AppCompatActivity {

    DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    /**
     * Outcome flag written by whichever background task ran last and read in that task's
     * onPostExecute to pick the success or failure toast.
     */
    private boolean success = false;
    public Button btnAccept;
    public Button btnReject;
    public Button btnBonus;
    public EditText NewAnswer;
    public EditText NewAnswerDetails;
    public EditText ChapterName;
    public EditText EditForBatch5;
    public EditText EditMessage;
    /**
     * Composite key passed in the intent; SyncData uses it as the WHERE filter, and
     * InsertFeeDetails stores it on every new FinanceMain row.
     */
    public String GroupKeyStudentKey5;
    // FOR POPULATING RECYCLE LIEST VIEW
    public RecyclerView recyclerListView;
    /**
     * Adapter set on the list in creatingLayouts; it stays in place until SyncData or
     * InsertFeeDetails succeeds and swaps in a MyAppAdapter.
     */
    public ChallengedAddressedQNUserAdapter myAdapter;
    /**
     * Amount as typed and trimmed; it is bound as a string to AmountFixed, and after a successful
     * insert it is parsed with Integer.valueOf for the new list entry.
     */
    private String Amount5;
    private String SelectPaymentMode;
    public String EntryByKey;
    public String EntryByName;
    private String StudentKey5;
    private String StudentName5;
    public String StudentName2;
    private String GroupKey5;
    private String CreatorKey5;
    public TextView StudentName51;
    public TextView EnterAmount1;
    public TextView EnterDueDate1;
    public TextView ModeOfPayment1;
    public TextView QnGivenAns;
    public EditText EnterAmount51;
    public String PreviousChallengeAddressDetails;
    public EditText ChallengedAddressedListDetails;
    public TextView header;
    public TextView header1;
    public TextView headerStudentName5;
    public Button btnFee5;
    public String Duedate2;
    public String Duedate4;
    public String Details1;
    public EditText EnterDueDate5;
    public EditText EnterDueDate51;
    public EditText EnterOTP5;
    /**
     * Copy of DueDate61 taken when the submit button is pressed, so the background insert reads
     * the date that was validated.
     */
    private String EnterAmountDue5;
    /**
     * Due date in year-month-day form without zero padding, written by the picker and null until a
     * date is chosen; java.sql.Date.valueOf accepts this unpadded form.
     */
    public String DueDate61;
    /**
     * Same due date reformatted as dd-MMM-yyyy, used only for display in the date field.
     */
    public String Duedate62;
    private DatePickerDialog picker;
    // FOR DB
    private String PASS;
    private String USER;
    private String DB_URL;
    /**
     * Date and time stamp in dd-MMM-yyyy,hh:mm a form, fixed when the layout is built and stored
     * as LastUpdatedDateTime on inserted rows.
     */
    private String strTime;
    public EditText EnterReporting5;
    /**
     * Time-only stamp in hh:mm a form, used to build the UpdatedBy text of the FinanceDossier row.
     */
    public String strTime1;
    private String strDate;
    private int ReviewedCountLocal;
    private LinearLayoutManager mLayoutManager;
    private int LastInsertedId;
    private String SelectReportingType6;
    private String EnterReporting6;
    public Button btnSubmitReporting5;
    Button sendbutton5;
    /**
     * Date the screen was opened, not the moment of submission; it supplies DateCreated and the
     * dossier Date, whose string form is yyyy-mm-dd.
     */
    private java.sql.Date sqlDate;
    /**
     * Viewer role from the intent; the value "Student" hides the entry controls, changes the
     * status wording and disables row clicks.
     */
    private String DisplayCode5;
    private String OTP5;
    private String groupkeytaskkeyqn;
    public ProgressBar myProgressBar;
    private ProgressBar Progressbar5;
    private TextView AttachmentBrowser1;
    private static final int PICKFILE_RESULT_CODE = 1;
    public static TextView textViewEmptyView;
    private Spinner paymentModeSpinner;


    /**
     * Name of the shared preferences file from which the logged-in user's key and name are read
     * before an insert.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private java.sql.Date EntryDate;
    private int updatedItemIndex;
    private String Groupkey1;
    /**
     * Single list of fee entries shared by both tasks: SyncData adds every fetched row,
     * InsertFeeDetails appends the newly created one, and each MyAppAdapter is built on this same
     * list object.
     */
    private ArrayList<FinanceCreateFeeMessage> itemArrayList;
    private MyAppAdapter myAppAdapter;
    public TextView GroupKey;
    public TextView GroupName;
    private String AttendanceDate5;
    private String ExplanationByStudent;
    private String ManualAttendance1;
    public String extension;


    public static final String TAG = "FIREBASE";
    String details1;
    String updatedans1;
    String challengestatus1;
    private String Otp1;
    private String OtpStatus1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the spinner and the other views are looked up by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_create_fee);

        // GET DB details
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        // GET REFERENCE
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();



        //step1: find spinner in xml file and create adapter
        String[] arrayPaymentModes = {"Select Payment Mode", "Cash" , "Cheque", "DD", "Online", "Cheque or DD"};
        // Index 0 is a prompt rather than a real mode; the submit check rejects it, and a
        // successful insert resets the spinner back to it.
        paymentModeSpinner = (Spinner) findViewById(R.id.SelectModeOfPaymentSpinner);
        ArrayAdapter<String> adapterPayment = new ArrayAdapter<String>(FinanceCreateFee.this, android.R.layout.simple_spinner_item, arrayPaymentModes);

        //step2: set layout for adapter
        adapterPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //step3: attach adapter to spinner
        paymentModeSpinner.setAdapter(adapterPayment);

        // creatingLayouts must run first because it creates itemArrayList and mLayoutManager,
        // which SyncData adds to and reconfigures.
        creatingLayouts();
        new SyncData().execute("");
    }




    /**
     * Captures the time stamps, reads the intent extras, binds the views, wires the date picker
     * and prepares the RecyclerView and the shared item list.
     */
    public void creatingLayouts() {



        // creating dates for first entry time
        java.util.Date entrydateasjavadate = new java.util.Date();
        // A java.sql.Date built from the current millis; its string form is yyyy-mm-dd, which is
        // how it is later bound as DateCreated.
        java.sql.Date entrydatesql = new java.sql.Date(entrydateasjavadate.getTime());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        // Three formats: a plain date, a 12-hour time with AM/PM marker, and a combined date-time
        // for the last-updated stamp.
        SimpleDateFormat timeFormatnew = new SimpleDateFormat("dd-MMM-yyyy,hh:mm a");

        // variables to be used
        sqlDate = entrydatesql;
        strDate = dateFormat.format(entrydateasjavadate);
        strTime = timeFormatnew.format(entrydateasjavadate);
        strTime1 = timeFormat.format(entrydateasjavadate);

        // GET FROM THE INTENT
        DisplayCode5 = getIntent().getStringExtra("Display_Code");
        // The amount input is the view with id EnterOTP.
        EnterAmount51 = (EditText) findViewById(R.id.EnterOTP);

        EnterDueDate5 = (EditText) findViewById(R.id.EnterDueDate);
        // TYPE_NULL keeps the soft keyboard from opening, so the due date can only be set through
        // the picker dialog on click.
        EnterDueDate5.setInputType(InputType.TYPE_NULL);
        EnterDueDate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SETTING DATE
                final Calendar cldr = Calendar.getInstance();
                // The picker opens on today's day, month and year taken from the device calendar.
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(FinanceCreateFee.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picker's month is zero-based, so it is raised by one;
                                // picking month index 2 and day 5 builds a string with month 3 and
                                // day 5, with no zero padding.
                                DueDate61 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                                // FORMATTING FOR DISPLAY
                                String pattern = "dd-MMM-yyyy";
                                // Parses the raw string and reformats it as dd-MMM-yyyy, so month
                                // 3 is shown by its short name in the field while DueDate61 keeps
                                // the raw form for the database.
                                java.sql.Date dueDate = java.sql.Date.valueOf(DueDate61);
                                java.util.Date javaDate1 = new java.util.Date(dueDate.getTime());
                                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                                Duedate62 = sdf.format(javaDate1);


                                EnterDueDate5.setText(Duedate62);
                            }
                        }, year, month, day);
                picker.show();
            }

        });

        // These extras identify the student and group; they are reused in the insert and forwarded
        // to FinanceReceivePayment.
        GroupKeyStudentKey5 = getIntent().getStringExtra("groupkeystudentkey");
        GroupKey5 = getIntent().getStringExtra("groupkey");
        StudentKey5 = getIntent().getStringExtra("studentkey");
        StudentName5 = getIntent().getStringExtra("studentname");
        CreatorKey5 = getIntent().getStringExtra("creatorkey");


        // ASSIGNING VALUES TO LAYOUT THROUGH ID
        StudentName51 = (TextView) findViewById(R.id.StudentNameTV);
        // Shows the group name with the student's name in parentheses on the next line.
        StudentName51.setText(getIntent().getStringExtra("Name_group") + "\n ( " + StudentName5 + " )");
        header = (TextView) findViewById(R.id.GroupName1vj);
        header1 = (TextView) findViewById(R.id.header);


        EnterAmount1 = (TextView) findViewById(R.id.EnterAmount1);
        EnterDueDate1 = (TextView) findViewById(R.id.EnterDueDate1);
        ModeOfPayment1 = (TextView) findViewById(R.id.ModeOfPayment1);
        btnFee5 = (Button) findViewById(R.id.btnSubmitReporting);

        // For a student viewer only the header and the fee list stay visible; the amount, date,
        // mode inputs and the submit button are removed from the layout.
        if (DisplayCode5.equals("Student")) {
            header1.setText("Payment Schedule/Status:-");
            header.setVisibility(View.GONE);
            StudentName51.setVisibility(View.GONE);
            EnterAmount1.setVisibility(View.GONE);
            EnterAmount51.setVisibility(View.GONE);
            EnterDueDate1.setVisibility(View.GONE);
            EnterDueDate5.setVisibility(View.GONE);
            ModeOfPayment1.setVisibility(View.GONE);
            paymentModeSpinner.setVisibility(View.GONE);
            btnFee5.setVisibility(View.GONE);
        }




        // INITIALIZING RECYCLER VIEW

        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        // The list is configured here, but it only shows fee rows once a background task sets a
        // MyAppAdapter on it.
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);

        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new ChallengedAddressedQNUserAdapter(FinanceCreateFee.this);


        recyclerListView.setAdapter(myAdapter);
        // Created after the adapter is set; SyncData fills it on a background thread, which is why
        // creatingLayouts must finish before the task starts.
        itemArrayList = new ArrayList<>();

    }



    // FOR SUBMITTING FEE SCHEDULE

    public void btnAddOnClickSubmitFeeSchedule(View view) {
        // Checks run in order (amount, then due date, then payment mode), and the first one that
        // fails shows a toast and returns without inserting.
        Amount5 = EnterAmount51.getText().toString().trim();
        // DueDate61 is null until a date is picked and is reset to null after each successful
        // insert, so every new fee needs a fresh pick; TextUtils.isEmpty treats null as empty.
        EnterAmountDue5 = DueDate61;

        // GET VALUES FROM SPINNER
        SelectPaymentMode = paymentModeSpinner.getSelectedItem().toString().trim();

        if (TextUtils.isEmpty(Amount5)) {
            Toast.makeText(getApplicationContext(), "Please enter Fee/Installment Amount", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(EnterAmountDue5)) {
            Toast.makeText(getApplicationContext(), "Please Select Due Date for Fee/Installment", Toast.LENGTH_SHORT).show();
            return;
        } else if (SelectPaymentMode.equals("Select Payment Mode")) {
            Toast.makeText(getApplicationContext(), "Please select Payment Mode from list", Toast.LENGTH_SHORT).show();
            paymentModeSpinner.requestFocus();
            return;
        }

        // FORMATTING FOR DISPLAY
        String pattern = "dd-MMM-yyyy";
        // Reformats the due date as dd-MMM-yyyy only for the confirmation message; the raw value
        // is what gets inserted.
        java.sql.Date dueDate = java.sql.Date.valueOf(EnterAmountDue5);
        java.util.Date javaDate1 = new java.util.Date(dueDate.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Duedate4 = sdf.format(javaDate1);

        // TAKING FROM SHARED PREFERENCE
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to "not found" when the keys are missing; EntryByName becomes LastUpdatedBy
        // on the new row and part of the dossier text.
        EntryByKey = settings.getString("key", "not found");
        EntryByName = settings.getString("name", "not found");
        settings.getString("contact", "not found");
        settings.getString("email", "not found");


        // The insert runs only after YES; NO cancels the dialog, and the typed values stay in the
        // fields.
        AlertDialog.Builder builder = new AlertDialog.Builder(FinanceCreateFee.this);
        builder.setTitle("Confirmation  ?");
        builder.setMessage("Do you want to submit  Fee due of Rs " + Amount5 + ", Due on " + Duedate4
                + ", For " + StudentName5);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The task reads Amount5, EnterAmountDue5, SelectPaymentMode and EntryByName from
                // the fields set just above.
                new InsertFeeDetails().execute("");
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(FinanceCreateFee.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        builder.show();

    }







    // POPULATE DATA FROM DATABASE TO CUSTOM ARRAY LIST
        private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Default message kept when no connection is made; it is replaced by "Found", "No Data
         * found!" or a stack trace, but onPostExecute only checks success.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the query and shows a non-cancelable, indeterminate
            // wait dialog that onPostExecute dismisses.
            progress = ProgressDialog.show(FinanceCreateFee.this, "Please Wait ......",
                    "Loading Payment Details  .....", true);

        }

        @Override
        protected String doInBackground(String... strings) {
            Connection conn = null;
            try {

                // Loads the MySQL JDBC driver class so DriverManager can resolve DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(DB_URL, USER, PASS);


                if (conn == null) {
                    success = false;
                } else {

                    // The placeholder is bound on the next lines, so the key is sent as a
                    // parameter rather than pasted into the SQL text.
                    String query = "SELECT FinanceMainID,AmountFixed,Mode, ModeRefrence,Status, LastUpdatedBy, BankName, ChequeNo,DateCreated,DueDate,ChequeDate,LastUpdatedDateTime,PaidByMode FROM FinanceMain"
                            + " WHERE groupkeystudentkey=?";


                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, GroupKeyStudentKey5);
                    ResultSet rs = stmt.executeQuery();



                    if (rs != null) {


                        while (rs.next()) {
                            try {

                                // Each row becomes one FinanceCreateFeeMessage; a row that fails
                                // to map is logged and skipped, and the loop goes on with the
                                // rest.
                                itemArrayList.add(new FinanceCreateFeeMessage(
                                        rs.getInt("FinanceMainID"),
                                        rs.getInt("AmountFixed"),
                                        rs.getString("Mode"),
                                        rs.getString("Status"),
                                        rs.getString("LastUpdatedBy"),
                                        rs.getString("BankName"),
                                        rs.getString("ChequeNo"),
                                        rs.getDate("DateCreated"),
                                        rs.getDate("DueDate"),
                                        rs.getDate("ChequeDate"),
                                        rs.getString("LastUpdatedDateTime"),
                                        rs.getString("PaidByMode"))
                                );
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                        }



                        // Success is set even when no rows matched, so an empty result still binds
                        // an empty list instead of showing the failure toast.
                        msg = "Found";
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }


                    stmt.close();
                    rs.close();
                    conn.close();
                }
            } catch (Exception e) {
                // Writes the full stack trace into msg through a StringWriter, and marks the load
                // as failed.
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter writer = new PrintWriter(sw);
                e.printStackTrace(writer);
                msg = sw.toString();
                success = false;
                // closing the connection closes its statement and result set too
                try { if (conn != null) conn.close(); } catch (Exception ignore) { }
            }
            return msg;
        }


        @Override
        protected void onPostExecute(String msg) {

            progress.dismiss();
            // The list is bound only on success; on failure the initial adapter stays and a toast
            // is shown.
            if (success) {

                try {

                    myAppAdapter = new MyAppAdapter(itemArrayList, FinanceCreateFee.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    // With reverse layout, the last item of itemArrayList is placed nearest the
                    // top, so an entry appended after an insert shows up first.
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);
                    textViewEmptyView.setVisibility(View.GONE);

                } catch (Exception ex) {

                }
            } else {
                Toast.makeText(FinanceCreateFee.this, "Unable to load Payment Details, Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }



    // ADAPTER FOR FEE ENTRIES
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        private ArrayList<FinanceCreateFeeMessage> values;
        public Context context;

        /**
         * Holds the row's text views, looked up once per inflated row so that binding does no id
         * lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {


            public View layout;
            public TextView SN1, CreatedOn1,AmountDue1,paymentMode1,DueDate1,paymentStatus1,
                    LastUpdateDateNTime1,LastUpdateByName1,DateOnCheque1,ChequeDDNo1,ChequeDDBankName1;


            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN1 = (TextView) itemView.findViewById(R.id.snCAQN);
                CreatedOn1 = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                AmountDue1 = (TextView) itemView.findViewById(R.id.snQnCAQN);
                paymentMode1 = (TextView) itemView.findViewById(R.id.paymentMode);
                DueDate1 = (TextView) itemView.findViewById(R.id.DueOnNotCreated);
                paymentStatus1 = (TextView) itemView.findViewById(R.id.paymentStatus);
                LastUpdateDateNTime1 = (TextView) itemView.findViewById(R.id.LastUpdateBy1);
                LastUpdateByName1 = (TextView) itemView.findViewById(R.id.LastUpdateBy2);

                DateOnCheque1 = (TextView) itemView.findViewById(R.id.DateOnCheque);
                ChequeDDNo1 = (TextView) itemView.findViewById(R.id.ChequeDDNo);
                ChequeDDBankName1 = (TextView) itemView.findViewById(R.id.ChequeDDBankName);



            }
        }

        /**
         * The context is only stored; the row code calls the activity's own methods directly.
         */
        public MyAppAdapter(ArrayList<FinanceCreateFeeMessage> myDataset, FinanceCreateFee context) {
            this.values = myDataset;
            this.context = context;

        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v =
                    inflater.inflate(R.layout.singleitem_finance_create_fee, parent, false);
            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final MyAppAdapter.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final FinanceCreateFeeMessage user = values.get(position);
            // Both dates come back from the database as java.sql.Date and are wrapped as
            // java.util.Date so SimpleDateFormat can format them as dd-MMM-yyyy.
            java.util.Date duedatesqltoJavadate = new java.util.Date(user.getDueDate().getTime());
            java.util.Date feecreationdatesqltoJavadate = new java.util.Date(user.getDateCreated().getTime());

            // Cheque date is optional; it stays an empty string when the entry has none, as with a
            // newly inserted fee.
            String chequeDateasStringDisplayVisual="";
            if (user.getChequeDate()!=null) {
                java.util.Date chequeDatesqltoJavadate = new java.util.Date(user.getChequeDate().getTime());
                String pattern = "dd-MMM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                 chequeDateasStringDisplayVisual = sdf.format(chequeDatesqltoJavadate);
            }


            // Serial numbers follow list position, so position 0 is shown as "1. ".
            String SN0 = Integer.toString(position + 1);
            String pattern = "dd-MMM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            String duedateasStringDisplayVisual = sdf.format(duedatesqltoJavadate);
            String feecreationdateasStringDisplayVisual = sdf.format(feecreationdatesqltoJavadate);



            // set values of text views of current row as per corresponding value in array
            holder.SN1.setText(SN0 + ". ");
            holder.CreatedOn1.setText("Created On:" + feecreationdateasStringDisplayVisual);
            holder.DueDate1.setText("Due on: " + duedateasStringDisplayVisual);
            holder.AmountDue1.setText("Rs " + user.getAmountFixed() + " /-");



            holder.paymentMode1.setText("Payable By: " + user.getMode());

            // A student sees friendlier wording once a payment mode is recorded: Pending and
            // Cheque Bounced are shown as they are, Cheque Credited in Bank becomes Cheque
            // Encashed, and any other status becomes Paid By plus the mode. Staff always see the
            // raw status.
            if (DisplayCode5.equals("Student")) {
                if (user.getPaidByMode() != null) {
                    if (user.getStatus().equals("Pending") || user.getStatus().equals("Cheque Bounced")) {
                        holder.paymentStatus1.setText("Status: " + user.getStatus());
                    } else if (user.getStatus().equals("Cheque Credited in Bank")) {
                        holder.paymentStatus1.setText("Status:  Cheque Encashed");
                    } else {
                        holder.paymentStatus1.setText("Status: Paid By " + user.getPaidByMode());
                    }
                } else {
                    holder.paymentStatus1.setText("Status: " + user.getStatus());
                }
            } else {
                holder.paymentStatus1.setText("Status: " + user.getStatus());
            }


            holder.LastUpdateDateNTime1.setText(user.getLastUpdatedDateTime());
            holder.LastUpdateByName1.setText(user.getLastUpdatedBy());

            // a recycled row may come with another entry's cheque details and colours
            holder.DateOnCheque1.setVisibility(View.GONE);
            holder.ChequeDDNo1.setVisibility(View.GONE);
            holder.ChequeDDBankName1.setVisibility(View.GONE);
            holder.DateOnCheque1.setTextColor(getResources().getColor(R.color.black));
            holder.ChequeDDNo1.setTextColor(getResources().getColor(R.color.black));
            holder.ChequeDDBankName1.setTextColor(getResources().getColor(R.color.black));
            holder.paymentStatus1.setTextColor(getResources().getColor(R.color.black));

            // for only other than cash mode, modify cheque details
            if ("Cash" != user.getMode()) {
                // Cheque or DD details are shown only when a cheque date exists; otherwise they
                // stay hidden from the reset above.
                if (user.getChequeDate()!=null) {
                    holder.DateOnCheque1.setVisibility(View.VISIBLE);
                    holder.DateOnCheque1.setText("Payment Details: Dated:" + chequeDateasStringDisplayVisual);
                    holder.ChequeDDNo1.setVisibility(View.VISIBLE);
                    holder.ChequeDDNo1.setText("Ref No.:" + user.getChequeNo());
                    holder.ChequeDDBankName1.setVisibility(View.VISIBLE);
                    holder.ChequeDDBankName1.setText("Bank: " + user.getBankName());

                    // Red marks an instrument that is not yet cleared: a status such as Cheque
                    // Bounced contains "Cheque" and turns red, while Cheque Credited in Bank and
                    // Pending stay black.
                    if (!user.getStatus().equals("Cheque Credited in Bank") && user.getStatus().contains("Cheque")) {
                        // make text color red for all above fields as cheque is not credited
                        holder.DateOnCheque1.setTextColor(getResources().getColor(R.color.Red));
                        holder.ChequeDDNo1.setTextColor(getResources().getColor(R.color.Red));
                        holder.ChequeDDBankName1.setTextColor(getResources().getColor(R.color.Red));
                        holder.paymentStatus1.setTextColor(getResources().getColor(R.color.Red));



                    }

                }
            }



            // Only non-student viewers can open a row; they go to FinanceReceivePayment with the
            // entry id and amount as strings and the role set to Teacher.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!DisplayCode5.equals("Student")) {
                        Toast.makeText(FinanceCreateFee.this, "Opening Fee Details", Toast.LENGTH_LONG).show();
                        final Intent FeeDetails = new Intent(FinanceCreateFee.this, FinanceReceivePayment.class)
                                .putExtra("studentname", StudentName5);

                        FeeDetails.putExtra("groupkeystudentkey", GroupKeyStudentKey5);
                        FeeDetails.putExtra("Name_group", getIntent().getStringExtra("Name_group"));
                        FeeDetails.putExtra("groupkey", GroupKey5);
                        FeeDetails.putExtra("studentkey", StudentKey5);
                        FeeDetails.putExtra("Display_Code", "Teacher");
                        FeeDetails.putExtra("FinanceMainID", String.valueOf(user.getFinanceMainID()));
                        FeeDetails.putExtra("PaymentStatus", user.getStatus());
                        FeeDetails.putExtra("creatorkey", CreatorKey5);
                        FeeDetails.putExtra("AmountDue", String.valueOf(user.getAmountFixed()));




                        startActivity(FeeDetails);
                    }


                }

            });

        }




        // Return the size of your data set (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Reads the size of the shared list, so it includes rows added after the adapter was
            // built.
            return values.size();
        }
    }


    // THIS CLASS IS FOR INSERTING INTO DATABASE FINANCE MAIN TABLE
    private class InsertFeeDetails extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(FinanceCreateFee.this, "Wait ......",
                    "Updating Fee Due Details .....", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                // Opens a new connection for each insert; the values were validated on the UI
                // thread before this task started.
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {

                    // Reset so that a failed key lookup gives 0 rather than the id of an earlier
                    // insert.
                    LastInsertedId = 0;
                    // RETURN_GENERATED_KEYS lets getGeneratedKeys below return the auto-assigned
                    // FinanceMainID; Status is fixed as Pending in the SQL text.
                    PreparedStatement stmt = conn.prepareStatement("INSERT INTO FinanceMain(groupkeystudentkey,groupkey,studentkey,AmountFixed,Mode," +
                            "Status,LastUpdatedBy,DateCreated,DueDate,LastUpdatedDateTime,studentname) VALUES( ?, ?,?,?, " +
                            "?, 'Pending', ?, ?,?,?,?);", Statement.RETURN_GENERATED_KEYS);
                    stmt.setString(1, GroupKeyStudentKey5);
                    stmt.setString(2, GroupKey5);
                    stmt.setString(3, StudentKey5);
                    stmt.setString(4, Amount5);
                    stmt.setString(5, SelectPaymentMode);
                    stmt.setString(6, EntryByName);
                    // DateCreated is the yyyy-mm-dd form of sqlDate, while DueDate is the unpadded
                    // string from the picker, both bound as strings.
                    stmt.setString(7, String.valueOf(sqlDate));
                    stmt.setString(8, EnterAmountDue5);
                    stmt.setString(9, strTime);
                    stmt.setString(10, StudentName5);
                    stmt.execute();


                    // Only one row is inserted, so the loop reads at most one key into
                    // LastInsertedId.
                    ResultSet rs = stmt.getGeneratedKeys();


                    if (rs != null) {


                        while (rs.next()) {
                            try {


                                LastInsertedId = rs.getInt(1);
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                        }



                        // Rebuilds the dd-MMM-yyyy due date for the history text that follows.
                        String pattern = "dd-MMM-yyyy";
                        java.sql.Date dueDate = java.sql.Date.valueOf(EnterAmountDue5);
                        java.util.Date javaDate1 = new java.util.Date(dueDate.getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                        Duedate2 = sdf.format(javaDate1);

                        // Gives text such as "At 10:30 AM, By" followed by the user's name, while
                        // the dossier Date column holds the day.
                        String UpdatedBy1 = "At " +strTime1+ ", By " +EntryByName;
                        Details1 = " Fee Created Rs " + Amount5 + " /- , To be Paid By  : " + SelectPaymentMode + ", Due On "
                                + Duedate2;

                        // Links the history entry to the new fee through LastInsertedId, so every
                        // created fee starts with one dossier line.
                        PreparedStatement dossierStmt = conn.prepareStatement(
                                "INSERT FinanceDossier(Date,UpdatedBy,details,FinanceMainID) VALUES( ?, ?,?,?);");
                        dossierStmt.setString(1, String.valueOf(sqlDate));
                        dossierStmt.setString(2, UpdatedBy1);
                        dossierStmt.setString(3, Details1);
                        dossierStmt.setString(4, String.valueOf(LastInsertedId));
                        dossierStmt.execute();
                        dossierStmt.close();
                        msg = "Found";
                    } else {
                        msg = "No Data found!";
                    }


                    // Set once the statements have run without an exception, whichever branch was
                    // taken above.
                    success = true;
                    rs.close();
                    stmt.close();
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter writer = new PrintWriter(sw);
                e.printStackTrace(writer);
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            // On failure the inputs are left as they were, so the user can submit again.
            if (success == false) {
                Toast.makeText(FinanceCreateFee.this, "Unable to update, " +
                        " FEE Entry details, Please try again", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(FinanceCreateFee.this, "Successfully Updated," +
                        " FEE Entry details! ", Toast.LENGTH_SHORT).show();


                // Clears the inputs and DueDate61 so the next fee must be entered and dated again,
                // and puts the spinner back on its prompt.
                EnterAmount51.setText(null);
                EnterDueDate5.setText(null);
                DueDate61 = null;
                paymentModeSpinner.setSelection(0);

                // UPDATE THE CUSTOM (RECYCLEVIEWARRAY ADAPTERS)
                itemArrayList.add(new FinanceCreateFeeMessage(
                        LastInsertedId,
                        Integer.valueOf(Amount5),
                        SelectPaymentMode,
                        "Pending",
                        EntryByName,
                        null,
                        null,
                        sqlDate,
                        java.sql.Date.valueOf(EnterAmountDue5),
                        null,
                        strTime,
                        null));

                // The appended entry is built from local values rather than read back from the
                // database, so bank, cheque number, cheque date and paid-by mode stay null until
                // the list is loaded again; a new adapter over the same list shows it.
                myAppAdapter = new MyAppAdapter(itemArrayList, FinanceCreateFee.this);
                recyclerListView.setAdapter(myAppAdapter);
                mLayoutManager.setReverseLayout(true);
                mLayoutManager.setStackFromEnd(true);

            }
        }
    }



}
