/*
 * Lists the bounced-cheque records of one group, filtered by a spinner choice of replacement
 * status. onCreate reads the MySQL connection settings from string resources and fills the spinner
 * with three filter labels. creatingLayouts then sets up the RecyclerView and the spinner
 * listener; each selection stores the chosen label in Mode51 and starts a SyncData task. SyncData
 * picks a query by that label, binds the group key taken from the intent, and reads the rows off
 * the main thread. On success it swaps in a new MyAppAdapter, which shows each record with a
 * serial number, the bounce date, and either the replacement details in green or a bold red
 * pending notice.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.DatePickerDialog;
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
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FinanceTrackInAccountsBouncedCheque extends AppCompatActivity {
    //defining Widgets
    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    private String GroupKey5;
    public String EntryByKey;
    public String EntryByName;
    public EditText NewAnswer, NewAnswerDetails, EditMessage;
    public Button btnAccept, btnReject, btnBonus, btnFee5;
    public TextView  GroupName, GroupKey;
    public ProgressBar myProgressBar;
    public ChallengedAddressedQNUserAdapter myAdapter;

    private String details1;
    public String extension;
    public String PreviousChallengeAddressDetails;
    public String Details1;
    public String StudentName2;


    private MyAppAdapter myAppAdapter;
    private ArrayList<FinanceTrackInAccountsBouncedChequeMessage> itemArrayList;

    private String DB_URL;
    private String USER;
    private String PASS;
    private static final String PREFS_NAME = "MyPrefsFile";
    public static final String TAG = "FIREBASE";
    private boolean success = false;

    //For Reporting to Work
    private String EnterReporting6;
    private String SelectReportingType6;
    public Button btnSubmitReporting5;


    private String PaymentStatus5;
    private String OTP5;

    //For Reporting
    public EditText EnterReporting5, ChallengedAddressedListDetails;
    public TextView header, headerStudentName5;
    public EditText EnterDueDate5, EnterDueDate51, BankName51, ChequeDDNo51, EditForBatch5, ChapterName;
    public String PaymentStatusAfterClick;
    private String TimeNUpdatedBy;
    private Date EntryDate;

    public String GroupKeyStudentKey5;

    //SQL Finance
    private String DueDate61, BankName71, ChequeDDNo71, Groupkey1, Otp1, OtpStatus1;
    private String ChequeNoChequeBounce, StudentNameChequeBounce, BounceDetails;
    private int FinanceMainID, ReviewedCountLocal, LastInsertedId;
    private String Duedate62, Status71, groupkeytaskkeyqn;


    private DatePickerDialog picker;
    public Button ButtonSubmitPayment;
    public String CurrentItemPaymentMode;

    //Creating for Modes of Payment
    private Spinner replacementStatusSpinner;
    public TextView ModeOfPayment1, EnterAmount1, EnterDueDate1, BankNameTV1, ChequeDDNoTV1, DueDateTV1, EnterAmounteTV1;
    public String Duedate2;
    public String Duedate4;
    private static final int PICKFILE_RESULT_CODE = 1;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;

    private int updatedItemIndex;
    private ProgressBar Progressbar5;

    private int TotalAmount;
    private String DisplayCode5;
    private String StudentName5;

    private Date sqlDate;
    private String strTime1;
    private String strTime;
    private String strDate;
    public TextView QnGivenAns;

    Button sendbutton5;
    String updatedans1;

    private String NewPaymentStatus;
    private String GroupName5;
    private String StudentKey5;

    public static TextView textViewEmptyView;
    private String challengestatus1;

    private String SelectPaymentMode;
    private String EnterAmountDue5;
    private TextView AttachmentBrowser1;

    public EditText EnterOTP5;

    private String PaymentDetails;
    private String ManualAttendance1;
    private String ExplanationByStudent;
    private String AttendanceDate5;
    private TextView TotalAmount35;
    private String Mode51;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById call below looks into it.
        setContentView(R.layout.activity_finance_bounced_cheque);

//For connecting to MySQL
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        //Total Amount
        TotalAmount35 = findViewById(R.id.TotalAmount);


//Creating Spinner for modes of Payment
        String[] ITEMS = new String[]{"Cheque Bounced but NOT Replaced", "Cheque Bounced and Replaced", "All",};
        replacementStatusSpinner = (Spinner) findViewById(R.id.SelectModeOfPaymentSpinner);
        ArrayAdapter objArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ITEMS);
        objArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        replacementStatusSpinner.setAdapter(objArrayAdapter);
        // This runs after the spinner is assigned because creatingLayouts registers its listener
        // on replacementStatusSpinner.
        creatingLayouts();
    }//oncreate end


    public void creatingLayouts() {

        //Getting current Timing
        java.util.Date date = new java.util.Date();
        sqlDate = new Date(date.getTime());

        SimpleDateFormat formatted0 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatted1 = new SimpleDateFormat("dd-MMM-yyyy,hh:mm a");
        SimpleDateFormat formatted = new SimpleDateFormat("hh:mm a");

        // The same instant is kept in three forms: strDate as yyyy-MM-dd, strTime as hh:mm a, and
        // strTime1 as both joined with a comma.
        strDate = formatted0.format(date);
        strTime = formatted.format(date);
        strTime1 = formatted1.format(date);

        //getting data from intent
        GroupKey5 = getIntent().getStringExtra("groupkey");


        //Getting saved data by shared preference
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // "not found" is returned when nothing was stored under the key.
        EntryByKey = settings.getString("key", "not found");
        EntryByName = settings.getString("name", "not found");
        settings.getString("contact", "not found");
        settings.getString("email", "not found");


        //Setting up the RecyclerView
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // The list gets an adapter right away. A successful SyncData replaces it with a
        // MyAppAdapter built from the loaded rows.
        myAdapter = new ChallengedAddressedQNUserAdapter(FinanceTrackInAccountsBouncedCheque.this);
        recyclerListView.setAdapter(myAdapter);
        itemArrayList = new ArrayList<FinanceTrackInAccountsBouncedChequeMessage>();


        // Android normally reports the initial selection as well, so the first load starts without
        // a tap. Each later selection starts another SyncData run that reloads the whole list.
        replacementStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mode51 is written here on the main thread before execute, and is then read by
                // doInBackground.
                Mode51 = replacementStatusSpinner.getSelectedItem().toString().trim();
                new SyncData().execute("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }//end setup layout

    /**
     * Binds a list of bounced-cheque records to rows. It keeps the list reference it is given
     * rather than a copy of it.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        private ArrayList<FinanceTrackInAccountsBouncedChequeMessage> values;
        public Context context;

        public MyAppAdapter(ArrayList<FinanceTrackInAccountsBouncedChequeMessage> myDataset, FinanceTrackInAccountsBouncedCheque activity) {
            values = myDataset;
            context = activity;
        } //end constructor

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;
        public TextView StudentName1, BatchName1, BouncedDetails1, RePaymentDetails1, SN1, LastUpdateByName1;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            SN1 = (TextView) itemView.findViewById(R.id.SNFTIA);
            LastUpdateByName1 = (TextView) itemView.findViewById(R.id.LastUpdatedByFTIA);
            StudentName1 = (TextView) itemView.findViewById(R.id.StudentNameFTIABC);
            BatchName1 = (TextView) itemView.findViewById(R.id.BatchNameFTIABC);
            BouncedDetails1 = (TextView) itemView.findViewById(R.id.BouncedDetailsFTIABC);
            RePaymentDetails1 = (TextView) itemView.findViewById(R.id.RePaymentDetailsFTIABC);

        }
    }


    @Override
    public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_finance_bounced_cheque, parent, false);
        MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(listItem);
        return vh;
    }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final FinanceTrackInAccountsBouncedChequeMessage model = values.get(position);
            // Every record is expected to carry a bounce date; a null DateBounced would make
            // getTime throw here.
            java.util.Date bouncedOn = new java.util.Date(model.getDateBounced().getTime());
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            String DateBouncedTemp = format.format(bouncedOn);
            // Serial numbers are 1-based, so position 0 shows "1. Bounced On dd-MMM-yyyy". Because
            // of the reverse layout set in onPostExecute, number 1 sits at the bottom of the
            // screen.
            String SNNew = Integer.toString(position + 1);
            holder.SN1.setText(SNNew+". Bounced On "+DateBouncedTemp);
            holder.LastUpdateByName1.setText("Updated: " + model.getLastUpdatedBy());
            holder.StudentName1.setText(model.getStudentName());
            holder.BatchName1.setText(model.getBatchName());
            holder.BouncedDetails1.setText((model.getBounceDetails()));

            // The branch follows ReplacementStatus alone. In the "NOT Replaced" mode the query
            // only returns rows where it is NULL, so every row takes the pending branch. Both
            // branches set the text colour and typeface because recycled views keep the styling of
            // the row they showed before.
            if (model.getReplacementStatus() != null){
                // This assumes DateReplaced is present whenever ReplacementStatus is non-null.
                java.util.Date replacedOn = new java.util.Date(model.getDateReplaced().getTime());
                SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");
                String DateReplacedTemp = format1.format(replacedOn);
                holder.RePaymentDetails1.setText(DateReplacedTemp +", "+model.getReplacementdetails());
                holder.RePaymentDetails1.setTextColor(getResources().getColor(R.color.Green));
                holder.RePaymentDetails1.setTypeface(Typeface.DEFAULT);
            }
            else {
                holder.RePaymentDetails1.setText("Payment Replacement Pending");
                holder.RePaymentDetails1.setTextColor(getResources().getColor(R.color.Red));
                holder.RePaymentDetails1.setTypeface(Typeface.DEFAULT_BOLD);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count is simply the size of the list passed to the constructor.
            return values.size();
        }
    }




    //Loads the bounced cheque records from the server
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * This default is returned only when no later step overwrites it. The later outcomes are
         * "Found", "No Data found!" or a stack trace.
         */
        String MessageSyncResult = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        // filled in the background, shown in onPostExecute: the list on screen is not touched meanwhile
        ArrayList<FinanceTrackInAccountsBouncedChequeMessage> rows = new ArrayList<FinanceTrackInAccountsBouncedChequeMessage>();

        @Override
        protected void onPreExecute() {
            // This is an indeterminate dialog shown on the main thread; onPostExecute dismisses
            // it.
            progress = ProgressDialog.show(FinanceTrackInAccountsBouncedCheque.this, "Please Wait ......", "Loading Bounce Cheque Details  .....", true);

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loading the driver class registers it, so that DriverManager can resolve a
                // jdbc:mysql URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);

                if (con == null) {

                    success = false;
                } else {
                    String query;

                    // Example: "Cheque Bounced and Replaced" selects the second query, with
                    // ReplacementStatus='yes', and "All" selects the third, with no status
                    // condition. All three read the same columns, which the row loop below relies
                    // on.
                    if (Mode51.equals("Cheque Bounced but NOT Replaced")) {
                        query = "SELECT  DateBounced, FinanceMainID, StudentName, BatchName, ChequeNo, BounceDetails, ReplacementStatus, DateReplaced, Replacementdetails, LastUpdatedBy, groupkey FROM ChequeBounced WHERE groupkey= ? AND ReplacementStatus IS NULL";
                    }else {
                        if (Mode51.equals("Cheque Bounced and Replaced")) {
                            query = "SELECT  DateBounced, FinanceMainID, StudentName, BatchName, ChequeNo, BounceDetails, ReplacementStatus, DateReplaced, Replacementdetails, LastUpdatedBy, groupkey FROM ChequeBounced WHERE groupkey= ? AND ReplacementStatus='yes'";
                        } else {
                            query = "SELECT  DateBounced, FinanceMainID, StudentName, BatchName, ChequeNo, BounceDetails, ReplacementStatus, DateReplaced, Replacementdetails, LastUpdatedBy, groupkey FROM ChequeBounced WHERE groupkey= ? ";
                        }
                    }


                    PreparedStatement stmt = con.prepareStatement(query);
                    // The group key is bound as a parameter rather than placed into the SQL text.
                    stmt.setString(1, GroupKey5);
                    ResultSet rs = stmt.executeQuery();

                    if (!(rs == null)) {
                        while (rs.next()) {
                            // Each row is wrapped in its own try, so a row that fails to convert
                            // is skipped and the loop continues with the next one.
                            try {

                                // The argument order must match the constructor: DateBounced comes
                                // before DateReplaced, and ReplacementStatus before
                                // Replacementdetails. getDate yields null for an SQL NULL, which
                                // the adapter meets on rows that are not yet replaced.
                                rows.add(new FinanceTrackInAccountsBouncedChequeMessage(
                                        rs.getInt("FinanceMainID"),
                                        rs.getDate("DateBounced"),
                                        rs.getDate("DateReplaced"),
                                        rs.getString("StudentName"),
                                        rs.getString("BatchName"),
                                        rs.getString("ChequeNo"),
                                        rs.getString("BounceDetails"),
                                        rs.getString("ReplacementStatus"),
                                        rs.getString("Replacementdetails"),
                                        rs.getString("LastUpdatedBy"),
                                        rs.getString("groupkey")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Zero matching rows still count as success, giving an empty list.
                        MessageSyncResult = "Found";
                        // success is an activity field that onPostExecute reads to decide between
                        // the list and the error toast.
                        success = true;
                    } else {
                        MessageSyncResult = "No Data found!";
                        success = false;
                    }

                    stmt.close();
                    rs.close();
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                // The full stack trace becomes the task's result text.
                MessageSyncResult = sw.toString();

                success = false;
            }
            return MessageSyncResult;
        }


        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before the outcome is checked, so it closes whether the load
            // worked or not.
            progress.dismiss();

            if (success) {
                try {
                    // A fresh list and adapter replace the old ones instead of changing the shown
                    // list in place.
                    itemArrayList = rows;
                    myAppAdapter = new MyAppAdapter(itemArrayList, FinanceTrackInAccountsBouncedCheque.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    // Together these two calls place the first fetched row at the bottom and the
                    // last fetched row at the top.
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);

                    textViewEmptyView.setVisibility(View.GONE);

                } catch (Exception ignore) {
             //Purposefully blank
                }
            } else {
                // On failure the list already on screen is left as it was.
                Toast.makeText(FinanceTrackInAccountsBouncedCheque.this, "Unable to load Bounce Cheque Details, Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }//END SyncData

}
