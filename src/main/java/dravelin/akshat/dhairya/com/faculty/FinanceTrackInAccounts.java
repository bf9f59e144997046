/*
 * Lists one group's fee payments from a MySQL database over JDBC, filtered by payment mode, final
 * status and a date range, and lets accounts staff move each payment through its handling stages.
 * The two spinners and the date pickers fill shared filter fields, and a search starts SyncData,
 * which runs the matching SELECT off the main thread, sums the amounts and puts the rows into a
 * MyAppAdapter. A row button fills a second set of shared fields (NewPaymentStatus,
 * FinalPaymentStatus, FinanceMainID, CurrentItem, BankCreditDate) and then starts
 * UpdatePaymentStatus, which reads them to write a history row, update the payment and, for a
 * bounce, record the bounce. The row shows its new status at once and gets its old status back if
 * the write fails.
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

/**
 * Screen state lives in instance fields that the listeners and the two AsyncTasks share instead of
 * passing it in parameters, so the order of assignment matters: each task reads the fields when it
 * is built or when its background step runs, and whatever they hold at that moment is what gets
 * queried or written.
 */
public class FinanceTrackInAccounts extends AppCompatActivity {

    public static final String TAG = "FIREBASE" ;
    public EditText EditForBatch5;
    public EditText NewAnswer, NewAnswerDetails, ChapterName, ChallengedAddressedListDetails;
    public EditText EditMessage;
    public Button ButtonSubmitPayment;
    public TextView QnGivenAns;
    public TextView header, headerStudentName5;
    Button sendbutton5;
    public RecyclerView recyclerListView;
    public TextView SelectDateRangeInstructions;
    public TextView SelectStartingDate, SelectEndDate;
    public TextView GroupKey, GroupName;
    public EditText BankName51, ChequeDDNo51, EnterDueDate51, EnterDueDate5;
    public TextView ModeOfPayment1, BankNameTV1, ChequeDDNoTV1, EnterAmount1, DueDateTV1, EnterDueDate1;
    private TextView SelectStartingDateInstruction;
    public Button btnSubmitReporting5;
    public EditText EnterReporting5;
    public ProgressBar myProgressBar;
    private ProgressBar Progressbar5;
    public Button btnFee5, btnBonus, btnAccept, btnReject;
    public TextView EnterAmounteTV1;
    public ChallengedAddressedQNUserAdapter myAdapter;
    public static TextView textViewEmptyView;
    public String StudentName2, GroupKeyStudentKey5, EntryByKey, EntryByName, Details1;
    public String extension, Duedate2, Duedate4, CurrentItemPaymentMode, PaymentStatusAfterClick, PreviousChallengeAddressDetails;
    private FinanceTrackInAccountsMessage CurrentItem; // the row whose status is being updated
    public EditText EnterOTP5;

    private DatePickerDialog picker;

    DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;
    private String groupkeytaskkeyqn, details1, challengestatus1, StudentName5, StudentKey5, Groupkey1, GroupName5;
    String updatedans1;
    private LinearLayoutManager mLayoutManager;
    private int updatedItemIndex;
    private String GroupKey5, FinalPaymentStatus, PaymentDetails, NewPaymentStatus, AttendanceDate5, WhereCondiction, SelectReportingType6, ManualAttendance1, ExplanationByStudent, SelectPaymentMode, strDate, strTime, strTime1;
    private String StartEndDate, TimeNUpdatedBy, PaymentStatus5, EnterReporting6, DisplayCode5, OTP5, Otp1, EnterAmountDue5, OtpStatus1, PaymentFinalStatus51, ChequeNoChequeBounce, StudentNameChequeBounce, BounceDetails;
    /**
     * TotalAmount is the running sum of AmountFixed over the rows of the latest search; a new
     * search and a change of mode both set it back to zero before SyncData adds to it.
     */
    private int LastInsertedId, FinanceMainID, TotalAmount, ReviewedCountLocal;
    private TextView TotalAmount35;
    private Spinner paymentModeSpinner, paymentStatusSpinner;
    private ArrayList<FinanceTrackInAccountsMessage> itemArrayList;
    private MyAppAdapter myAppAdapter;
    private String DB_URL, BankName71, ChequeDDNo71, Status71, USER, PASS, EndDate61, EndDate62, StartingDate61, StartingDate62, Mode51;
    /**
     * Both tasks share this flag: each sets it in its background step on every path and reads it
     * in onPostExecute to choose between the success and the failure handling.
     */
    private boolean success = false;
    private TextView AttachmentBrowser1;
    private static final int PICKFILE_RESULT_CODE = 1;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    private Date sqlDate;
    private Date EntryDate;
    /**
     * Holds the bank credit date picked for the row being updated, as year-month-day text. It is
     * written to AccountCreditDate only when FinalPaymentStatus is "Credited In Bank"; every other
     * update writes null to that column.
     */
    private String BankCreditDate=null;

    /**
     * Name of the preferences file from which creatingLayouts reads the signed-in user's key and
     * name.
     */
    private static final String PREFS_NAME = "MyPrefsFile";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_track_in_accounts);
        // Both tasks open their own connection with these three values through DriverManager.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        TotalAmount35 = (TextView) findViewById(R.id.TotalAmount);


        // "Cheque", "All Except Cheque" and "ALL" each pick a different query shape in SyncData;
        // any other entry is bound as a literal value against the PaidByMode or Mode column, so it
        // has to match the text stored there.
        String[] items = new String[]{"Cheque", "All Except Cheque", "ALL", "Cash", "DD", "NEFT", "IMPS", "RTGS", "Debit Card", "Credit Card"};
        paymentModeSpinner = (Spinner) findViewById(R.id.SelectModeOfPaymentSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentModeSpinner.setAdapter(adapter);


        // Each entry is bound or compared as the FinalStatus column value and picks a different
        // family of queries in SyncData.
        String[] items1 = new String[]{"Pending", "In Process", "Credited In Bank"};
        paymentStatusSpinner = (Spinner) findViewById(R.id.SelectPaymentStatusSpinner);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentStatusSpinner.setAdapter(adapter1);

        // Must run after both spinners are assigned above, because it attaches its selection
        // listeners to them.
        creatingLayouts();
    }


    public void creatingLayouts() {
        java.util.Date Today = new java.util.Date();  // Today
        // Today's date and the formatted strings below are captured once when the screen is built,
        // so every later update writes this moment as its date and time, not the moment of the
        // click.
        sqlDate = new Date(Today.getTime());

        SimpleDateFormat dfy = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dfy1 = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat dfy2 = new SimpleDateFormat("dd-MMM-yyyy,hh:mm a");
        SimpleDateFormat dfy3 = new SimpleDateFormat("hh:mm a");

        // strDate (year-month-day) is the default SQL range value, StartEndDate labels the range
        // views, strTime goes into the history text and strTime1 into LastUpdatedDateTime.
        strDate = dfy.format(Today);
        StartEndDate = dfy1.format(Today);
        strTime = dfy3.format(Today);
        strTime1 = dfy2.format(Today);

        Intent intent1 = getIntent();
        // The group key limits every query to one group and is passed on to the bounced-cheque
        // screen. GroupName5 is stored as BatchName in bounce rows.
        GroupKey5 = intent1.getStringExtra("groupkey");
        GroupName5 = intent1.getStringExtra("Name_group");

        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // A missing entry falls back to "not found". EntryByName is written as LastUpdatedBy and
        // into the history text, and EntryByKey as AmountChequeDDWithKey.
        EntryByKey = settings.getString("key", "not found");
        EntryByName = settings.getString("name", "not found");
        settings.getString("contact", "not found");
        settings.getString("email", "not found");

        SelectDateRangeInstructions = (TextView) findViewById(R.id.SelectDateRange1);
        SelectStartingDate = (TextView) findViewById(R.id.SelectStartingDate);
        SelectStartingDate.setText("From: " + StartEndDate);
        // The range starts and ends on today, so a search run without picking dates covers only
        // today's due or credit dates.
        StartingDate61 = strDate;
        SelectStartingDate.setInputType(InputType.TYPE_NULL);
        SelectStartingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date each time, not on the date picked before.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
// date picker dialog
                picker = new DatePickerDialog(FinanceTrackInAccounts.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months count from zero, hence the +1; month and day
                                // are not zero-padded, so the third month and fifth day end the
                                // string in "-3-5". StartingDate61 is what the query binds;
                                // StartingDate62 only feeds the label.
                                StartingDate61 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                Date sqlD1 = Date.valueOf(StartingDate61);
                                java.util.Date picked = new java.util.Date(sqlD1.getTime());
                                SimpleDateFormat dfy1 = new SimpleDateFormat("dd-MMM-yyyy");
                                StartingDate62 = dfy1.format(picked);
                                SelectStartingDate.setText("From: " + StartingDate62);
                            }
                        }, year, month, day);
                picker.show();

            }

        });

        SelectEndDate = (TextView) findViewById(R.id.SelectEndDate);
        SelectEndDate.setText("To: " + StartEndDate);
        EndDate61 = strDate;
        SelectEndDate.setInputType(InputType.TYPE_NULL);
        SelectEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
// date picker dialog
                picker = new DatePickerDialog(FinanceTrackInAccounts.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Same handling as the start date; the queries use BETWEEN, so
                                // rows on both the start and the end day are included.
                                EndDate61 = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                Date sqlD1 = Date.valueOf(EndDate61);
                                java.util.Date picked = new java.util.Date(sqlD1.getTime());
                                SimpleDateFormat dfy1 = new SimpleDateFormat("dd-MMM-yyyy");
                                EndDate62 = dfy1.format(picked);
                                SelectEndDate.setText("To: " + EndDate62);

                            }
                        }, year, month, day);
                picker.show();


            }
        });


        // The list starts with a ChallengedAddressedQNUserAdapter, which a MyAppAdapter replaces
        // after the first successful search.
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // specify an adapter
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        itemArrayList = new ArrayList<>();


        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the mode clears the running total; Mode51 is set only here, and Spinner
                // also reports its first selection, so the value starts as "Cheque" before any
                // search.
                TotalAmount = 0;
                Mode51 = paymentModeSpinner.getSelectedItem().toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        paymentStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // PaymentFinalStatus51 is set only here and starts as "Pending". "In Process"
                // hides the range because those queries take no dates, "Credited In Bank" filters
                // the range on AccountCreditDate, and "Pending" filters it on DueDate. Hidden
                // pickers keep their values, but the query ignores them.
                PaymentFinalStatus51 = paymentStatusSpinner.getSelectedItem().toString().trim();

                if (PaymentFinalStatus51.equals("In Process")) {
                    SelectDateRangeInstructions.setVisibility(View.GONE);
                    SelectStartingDate.setVisibility(View.GONE);
                    SelectEndDate.setVisibility(View.GONE);
                } else if (PaymentFinalStatus51.equals("Credited In Bank")) {
                    SelectDateRangeInstructions.setText("Select Bank Credit Date");
                    SelectDateRangeInstructions.setVisibility(View.VISIBLE);
                    SelectStartingDate.setVisibility(View.VISIBLE);
                    SelectEndDate.setVisibility(View.VISIBLE);
                } else {
                    SelectDateRangeInstructions.setText("Select DUE Date");
                    SelectDateRangeInstructions.setVisibility(View.VISIBLE);
                    SelectStartingDate.setVisibility(View.VISIBLE);
                    SelectEndDate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows a wait text in the total view and starts the search; SyncData.onPostExecute overwrites
     * that text with the total or an error line.
     */
    public void btnAddOnClickSearchRecords(View view) {
        TotalAmount35.setText("Wait .....");
        TotalAmount = 0;
        new SyncData().execute("");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_finance_track_in_accounts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_BouncedCheque) {
            // The bounced-cheque screen gets the same group key under "groupkey", so it works on
            // the same group as this list.
            startActivity(new Intent(FinanceTrackInAccounts.this, FinanceTrackInAccountsBouncedCheque.class).putExtra("groupkey", GroupKey5));
            Toast.makeText(this, "Opening Bounce Cheque Details ", Toast.LENGTH_LONG).show();
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Turns a non-negative int into English words with Indian grouping (Hundred, Thousand, Lakh,
     * Crore). Every word carries a leading space, so results start with a space.
     */
    public class NumberToWord {

        private String input;
        private int num;


        /**
         * Indexed by the digit itself; index 0 is empty, so a zero digit adds no word.
         */
        private String[] units = {"", " One", " Two", " Three", " Four", " Five", " Six", " Seven", " Eight", " Nine"};


        /**
         * Indexed by value minus ten: 10 maps to index 0 and 19 to index 9.
         */
        private String[] teen = {" Ten", " Eleven", " Twelve", " Thirteen", " Fourteen", " Fifteen", " Sixteen", " Seventeen", " Eighteen", " Nineteen"};


        /**
         * Indexed by the tens digit minus two, because 0 and 1 in the tens place are handled by
         * units and teen.
         */
        private String[] tens = {" Twenty", " Thirty", " Forty", " Fifty", " Sixty", " Seventy", " Eighty", " Ninety"};


        /**
         * Indexed by the group counter j in convertNumberToWords: 2 is Hundred, 3 Thousand, 4 Lakh
         * and 5 Crore. Indexes 0 and 1 are empty because the tens-and-units group has no scale
         * word.
         */
        private String[] maxs = {"", "", " Hundred", " Thousand", " Lakh", " Crore"};


        /**
         * Cuts the digit string from the right: two digits for tens and units, one for hundreds,
         * then two per later group, adding each group's words plus its scale in front of the
         * result. Example 1234: "34" gives " Thirty Four", "2" gives " Two Hundred and Thirty
         * Four", and "1" at j=3 gives " One Thousand Two Hundred and Thirty Four".
         */
        public String convertNumberToWords(int num) {
            input = numToString(num);
            String str = "";
            String strWord = "";
            String strName = "";
            int j = 1; // place group being read: 1 = tens and units, 2 = hundreds, 3 and up = thousand, lakh, crore
            int first = 0;

            // For zero, numToString returns an empty string, the loop does not run, and the result
            // is empty.
            while (input.length() > 0) {
                if (j == 1) {
                    if (input.length() >= 2) {
                        strName = input.substring(input.length() - 2, input.length());
                        input = input.substring(0, input.length() - 2);
                        str = digits(strName);
                        strWord = str + strWord;

                    } else if (input.length() == 1) {
                        str = digits(input);
                        strWord = str + strWord;
                        input = "";
                    }

                } else if (j == 2) {
                    strName = input.substring(input.length() - 1, input.length());
                    input = input.substring(0, input.length() - 1);

                    // " and" follows Hundred only when the lower two digits produced words: 205
                    // gives " Two Hundred and Five", while 200 gives " Two Hundred". A zero
                    // hundreds digit adds nothing.
                    if (strWord.length() > 0 && digits(strName) != "") {
                        strWord = digits(strName) + maxs[j] + " and" + strWord;
                    } else if (digits(strName) != "") {
                        strWord = digits(strName) + maxs[j] + strWord;
                    }

                    // The hundreds branch advances j itself and skips the j++ at the loop end, so
                    // j grows by exactly one on each pass.
                    j++;
                    first = 1;
                    continue;

                } else {
                    if (j > 2) {
                        // Each later group takes two digits when it can. Example 1234567: after "
                        // Five Hundred and Sixty Seven", "34" adds Thousand and "12" adds Lakh,
                        // giving " Twelve Lakh Thirty Four Thousand Five Hundred and Sixty Seven".
                        // An all-zero pair adds nothing, so 100000 becomes " One Lakh".
                        if (input.length() >= 2) {
                            strName = input.substring(input.length() - 2, input.length());
                            input = input.substring(0, input.length() - 2);

                            if (first == 0 && strWord.length() > 0) {
                                strWord = digits(strName) + maxs[j] + " and" + strWord;
                            } else if (digits(strName) != "") {
                                strWord = digits(strName) + maxs[j] + strWord;
                            }

                        } else if (input.length() == 1) {
                            if (first == 0 && strWord.length() > 0) {
                                strWord = digits(input) + maxs[j] + " and" + strWord;
                            } else {
                                if (digits(input) != "")
                                    strWord = digits(input) + maxs[j] + strWord;
                                input = "";
                            }
                        }
                    }
                }
                j++;
            }
            return strWord;
        }


        /**
         * Converts a one- or two-digit string, walking from the last digit to the first and
         * prepending words.
         */
        private String digits(String strDigt) {
            int x = strDigt.length() - 1;
            String s = "";

            for (int i = x; i >= 0; i--) {
                int a = strDigt.charAt(i) - '0';

                // A tens digit of 2 or more in a two-digit string picks from tens; "42" gives "
                // Forty" prepended to " Two".
                if (i == 0 && a > 1 && strDigt.length() > 1) {
                    s = tens[a - 2] + s;

                } else if (i == 0 && a == 1 && strDigt.length() == 2) {

                    // A leading 1 in a two-digit string means a teen, so the whole value is
                    // rebuilt and returned at once, dropping the unit word already gathered: "17"
                    // gives p=17 and " Seventeen".
                    int p = 0;
                    for (int z = 0; z < 2; z++)
                        p = p * 10 + (strDigt.charAt(z) - '0');
                    return teen[p - 10];
                } else if (a > 0) {
                    // Covers single digits and the units place; a leading zero in a pair adds
                    // nothing, so "05" gives " Five".
                    s = units[a] + s;
                }
            }
            return s;
        }


        /**
         * Builds the decimal digits by repeatedly taking n % 10 and prepending it; zero yields an
         * empty string.
         */
        private String numToString(int n) {
            String str = "";

            while (n != 0) {
                int x = n % 10;
                str = (char) (x + '0') + str;
                n = n / 10;
            }
            return str;
        }


        /**
         * Reads num from standard input; when no integer can be read, it prints a message and ends
         * the process with status 1.
         */
        private void inputNumber() {
            Scanner read = new Scanner(System.in);

            try {
                System.out.print("Please enter number to Convert into Words : ");
                num = read.nextInt();

            } catch (Exception e) {
                System.out.println("Number should be Less than 1 Arab ");
                System.exit(1);
            }
        }
    }

    /**
     * Shows the search rows. It keeps the list it is given, not a copy, so a setStatus on a row
     * object followed by notifyDataSetChanged is enough to show the change.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        private ArrayList<FinanceTrackInAccountsMessage> values;
        public Context context;

        public MyAppAdapter(ArrayList<FinanceTrackInAccountsMessage> myDataset, FinanceTrackInAccounts context) {
            values = myDataset;
            this.context = context;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_finance_track_in_accounts, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {


            final FinanceTrackInAccountsMessage user = values.get(position);

            java.util.Date dueOn;

            dueOn = new java.util.Date(user.getDueDate().getTime());

            // The serial number is the 1-based position; with the reverse layout set after a
            // search, row 1 sits at the bottom.
            String serialnumber = Integer.toString(position + 1);

            SimpleDateFormat dft = new SimpleDateFormat("dd-MMM-yyyy");
            String dueOnText = dft.format(dueOn);


            holder.SN1.setText(serialnumber + ".");
            holder.LastUpdateByName1.setText("Updated: " + user.getLastUpdatedTiming()+" , By : "+user.getLastUpdatedBy());

            // Only "Cash" hides the bank line; a null PaidByMode falls to the else branch and
            // shows it.
            if (user.getPaidByMode()!=null && user.getPaidByMode().equals("Cash")) {

                holder.PaymentDetails1.setVisibility(View.GONE);
            } else {
                holder.PaymentDetails1.setVisibility(View.VISIBLE);
                holder.PaymentDetails1.setText("Bank:" + user.getBankName() + " Ref No. " + user.getChequeDDNo());
            }

            holder.CurrentStatus1.setText("Status: " + user.getStatus());
            // a recycled row may come with the buttons of another status
            holder.UpdateStatus1.setVisibility(View.VISIBLE);
            holder.UpdateStatusChequeBounced1.setVisibility(View.GONE);

            // Status chain for cash: Received, Received in Accounts, Sent to Bank, Deposited in
            // Bank. Each label names the next step, and the last stage hides the button.
            if (user.getStatus().equals("Cash Received")) {
                holder.UpdateStatus1.setText("Mark as Cash Received in Accounts");
            } else if (user.getStatus().equals("Cash Received in Accounts")) {
                holder.UpdateStatus1.setText("Mark as Cash sent to Bank");
            } else if (user.getStatus().equals("Cash Sent to Bank")) {
                holder.UpdateStatus1.setText("Mark as Cash Deposited in Bank");
            } else if (user.getStatus().equals("Cash Deposited in Bank")) {
                holder.UpdateStatus1.setVisibility(View.GONE);
            } else if (user.getStatus().equals("Cheque Received") || user.getStatus().equals("DD Received")) {

                // Cheques and DDs follow a parallel chain with the mode name in the text, e.g. "DD
                // Received" offers "Mark DD Received in Accounts".
                holder.UpdateStatus1.setText("Mark " + user.getPaidByMode() + " Received in Accounts");
                holder.UpdateStatus1.setVisibility(View.VISIBLE);
            } else if (user.getStatus().equals("Cheque Received in Accounts") || user.getStatus().equals("DD Received in Accounts")) {
                holder.UpdateStatus1.setText("Mark " + user.getPaidByMode() + " Sent to Bank");
            } else if (user.getStatus().equals("Cheque Sent to Bank") || user.getStatus().equals("DD Sent to Bank")) {
                holder.UpdateStatus1.setText("Mark " + user.getPaidByMode() + " Credited in Bank");
                // The bounce button appears only at the "Sent to Bank" stage, where a cheque or DD
                // can still fail to clear.
                holder.UpdateStatusChequeBounced1.setVisibility(View.VISIBLE);
            } else if (user.getStatus().equals("Cheque Credited in Bank") || user.getStatus().equals("DD Credited in Bank")) {
                holder.UpdateStatus1.setVisibility(View.GONE);
            } else if (user.getStatus().equals("Verified Amount in Bank Account")) {
                holder.UpdateStatus1.setVisibility(View.GONE);
            } else if (user.getStatus().contains("Deposit Verified in Bank")) {
                holder.UpdateStatus1.setVisibility(View.GONE);
            } else if (user.getStatus().contains("Cheque Bounced")) {
                holder.UpdateStatus1.setVisibility(View.GONE);
            } else {
                // Any status not matched above, such as one for a transfer or card mode, goes in a
                // single step to "<mode> Deposit Verified in Bank".
                holder.UpdateStatus1.setText("Mark " + user.getPaidByMode() + " Deposit Verified in Bank");
            }


            // A payment with no ReceivedOn is still unpaid, so its details and action button are
            // hidden whatever the chain set; this check has to come after the chain to override
            // it.
            if (user.getReceivedOn()==null){
                holder.PaymentDetails1.setVisibility(View.GONE);
                holder.UpdateStatus1.setVisibility(View.GONE);
                holder.ReceivedOn1.setText("Payment Pending .... :("+"Due On: "+ dueOnText + ") Payable By "+user.getMode()+"," +" Rs "+String.valueOf(user.getAmount())+ " For " + user.getStudentName() );

            } else{

                java.util.Date ReceivedOn2 = new java.util.Date(user.getReceivedOn().getTime());

                String receivedOn1toString = dft.format(ReceivedOn2);

                holder.ReceivedOn1.setText("Received On :" + receivedOn1toString + " (Due On: " + dueOnText + " By " + user.getMode() + ") Paid By " + user.getPaidByMode() + ", Rs " + String.valueOf(user.getAmount()) + " For " + user.getStudentName());
            }

            // A tap on the row body does nothing; only the two status buttons act.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.UpdateStatus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Intermediate steps keep FinalStatus at "In Process". The final-step branches
                    // overwrite it with "Credited In Bank" before the task reads it.
                    FinalPaymentStatus = "In Process";
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FinanceTrackInAccounts.this);
                    alertDialogBuilder.setTitle("Confirmation  ?");
                    alertDialogBuilder.setMessage("Do you want to Update Payment Status as " + NewPaymentStatus + " for " + user.getStudentName());
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // These shared fields must be set before new UpdatePaymentStatus()
                            // runs, because the task copies CurrentItem and its status in its
                            // field initialisers and reads the others in the background.
                            CurrentItemPaymentMode = user.getPaidByMode();
                            FinanceMainID = user.getFinanceMain();
                            CurrentItem = user;
                            if (user.getStatus().equals("Cash Received")) {
                                NewPaymentStatus = "Cash Received in Accounts";

                                // The task is built first so it saves the current status as the
                                // one to restore. Only then is the row changed on screen, before
                                // the database write finishes; swapping these two lines would save
                                // the new status as the "previous" one.
                                new UpdatePaymentStatus().execute("");
                                user.setStatus(NewPaymentStatus);
                                myAppAdapter.notifyDataSetChanged();
                            } else if (user.getStatus().equals("Cash Received in Accounts")) {
                                NewPaymentStatus = "Cash Sent to Bank";
                                new UpdatePaymentStatus().execute("");
                                user.setStatus(NewPaymentStatus);
                                myAppAdapter.notifyDataSetChanged();
                            } else if (user.getStatus().equals("Cash Sent to Bank")) {
                                // Final cash step: nothing is written until a credit date is
                                // picked, so dismissing the picker leaves both the row and the
                                // database unchanged.
                                NewPaymentStatus = "Cash Deposited in Bank";
                                FinalPaymentStatus = "Credited In Bank";
                                holder.UpdateStatus1.setInputType(InputType.TYPE_NULL);
                                final Calendar cldr = Calendar.getInstance();
                                int day = cldr.get(Calendar.DAY_OF_MONTH);
                                int month = cldr.get(Calendar.MONTH);
                                int year = cldr.get(Calendar.YEAR);
// date picker dialog
                                picker = new DatePickerDialog(FinanceTrackInAccounts.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                                // Same year-month-day format as the search range; it
                                                // becomes AccountCreditDate, the column a "Credited
                                                // In Bank" search filters on.
                                                BankCreditDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                                new UpdatePaymentStatus().execute("");
                                                user.setStatus(NewPaymentStatus);
                                                myAppAdapter.notifyDataSetChanged();
                                            }
                                        }, year, month, day);
                                picker.setTitle("Attention !, Select DATE When Amount(CASH) Credited in Bank Account?");
                                picker.show();


                            } else if (user.getStatus().equals("Cash Deposited in Bank")) {
                            } else if (user.getStatus().equals("Cheque Received") || user.getStatus().equals("DD Received")) {
                                // The new status is built from PaidByMode, so "DD Received"
                                // advances to "DD Received in Accounts".
                                NewPaymentStatus = user.getPaidByMode() + " Received in Accounts";
                                new UpdatePaymentStatus().execute("");
                                user.setStatus(NewPaymentStatus);
                                myAppAdapter.notifyDataSetChanged();
                            } else if (user.getStatus().equals("Cheque Received in Accounts") || user.getStatus().equals("DD Received in Accounts")) {
                                NewPaymentStatus = user.getPaidByMode() + " Sent to Bank";
                                new UpdatePaymentStatus().execute("");
                                user.setStatus(NewPaymentStatus);
                                myAppAdapter.notifyDataSetChanged();
                            } else if (user.getStatus().equals("Cheque Sent to Bank") || user.getStatus().equals("DD Sent to Bank")) {
                                // A cheque or DD being credited ends the chain: FinalStatus
                                // becomes "Credited In Bank", and the write waits for the credit
                                // date.
                                NewPaymentStatus = user.getPaidByMode() + " Credited in Bank";
                                FinalPaymentStatus = "Credited In Bank";
                                holder.UpdateStatus1.setInputType(InputType.TYPE_NULL);
                                final Calendar cldr = Calendar.getInstance();
                                int day = cldr.get(Calendar.DAY_OF_MONTH);
                                int month = cldr.get(Calendar.MONTH);
                                int year = cldr.get(Calendar.YEAR);
// date picker dialog
                                picker = new DatePickerDialog(FinanceTrackInAccounts.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                BankCreditDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                                new UpdatePaymentStatus().execute("");
                                                user.setStatus(NewPaymentStatus);
                                                myAppAdapter.notifyDataSetChanged();
                                            }
                                        }, year, month, day);
                                picker.setTitle("Attention !, Select DATE When Amount(Cheque/DD) Credited in Bank Account?");
                                picker.show();

                            } else if (user.getStatus().equals("Cheque Credited in Bank") || user.getStatus().equals("DD Credited in Bank")) {

                            } else {
                                // Any other status moves in one step to "<mode> Deposit Verified
                                // in Bank", also with a credit date and FinalStatus "Credited In
                                // Bank".
                                NewPaymentStatus = user.getPaidByMode() + " Deposit Verified in Bank";
                                FinalPaymentStatus = "Credited In Bank";
                                holder.UpdateStatus1.setInputType(InputType.TYPE_NULL);
                                final Calendar cldr = Calendar.getInstance();
                                int day = cldr.get(Calendar.DAY_OF_MONTH);
                                int month = cldr.get(Calendar.MONTH);
                                int year = cldr.get(Calendar.YEAR);
// date picker dialog
                                picker = new DatePickerDialog(FinanceTrackInAccounts.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                                BankCreditDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                                new UpdatePaymentStatus().execute("");
                                                user.setStatus(NewPaymentStatus);
                                                myAppAdapter.notifyDataSetChanged();
                                            }
                                        }, year, month, day);
                                picker.setTitle("Attention !, Select DATE When Amount( By " + user.getPaidByMode() + " ) Credited in Bank Account?");
                                picker.show();

                            }

                        }
                    });
                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(FinanceTrackInAccounts.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });

                    alertDialogBuilder.show();
                }
            });

            holder.UpdateStatusChequeBounced1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FinanceTrackInAccounts.this);
                    alertDialogBuilder.setTitle("Confirmation  ?");
                    alertDialogBuilder.setMessage("Do you want to Update Payment Status as BOUNCED for " + "\nStudent Name :" + user.getStudentName() + "\nCheque No :" + user.getChequeDDNo() + "\nBank :" + user.getBankName() + "\n");
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // A bounce sets FinalStatus back to "Pending", so the payment shows up
                            // again in Pending searches by DueDate. The student, number and detail
                            // text are saved in fields for the ChequeBounced insert.
                            FinalPaymentStatus = "Pending";
                            NewPaymentStatus = "Cheque Bounced";
                            StudentNameChequeBounce = user.getStudentName();
                            ChequeNoChequeBounce = user.getChequeDDNo();
                            BounceDetails = "Bounced " + user.getPaidByMode() + " , ( Number : " + user.getChequeDDNo() + " ), " + "Bank : " + user.getBankName() + ", Amount Rs " + user.getAmount();
                            CurrentItemPaymentMode = user.getPaidByMode();
                            FinanceMainID = user.getFinanceMain();
                            CurrentItem = user;
                            new UpdatePaymentStatus().execute("");
                            user.setStatus(NewPaymentStatus);
                            myAppAdapter.notifyDataSetChanged();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(FinanceTrackInAccounts.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });

                    alertDialogBuilder.show();
                }
            });

        }


        @Override
        public int getItemCount() {
            return values.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView SN1, ReceivedOn1, LastUpdateByName1, PaymentDetails1, CurrentStatus1, UpdateStatus1, UpdateStatusChequeBounced1;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN1 = (TextView) itemView.findViewById(R.id.SNFTIA);
                ReceivedOn1 = (TextView) itemView.findViewById(R.id.ReceivedOnFTIA);
                LastUpdateByName1 = (TextView) itemView.findViewById(R.id.LastUpdatedByFTIA);
                PaymentDetails1 = (TextView) itemView.findViewById(R.id.PaymentDetailsFTIA);
                CurrentStatus1 = (TextView) itemView.findViewById(R.id.CurrentStatusFTIA);
                UpdateStatus1 = (TextView) itemView.findViewById(R.id.UpdateStatusFTIA);
                UpdateStatusChequeBounced1 = (TextView) itemView.findViewById(R.id.UpdateStatusFTIAChequeBounced);
            }
        }
    }

    /**
     * Runs the search: opens a connection, picks one SELECT from the status and mode filters, adds
     * up AmountFixed, and collects rows that onPostExecute shows along with the total.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(FinanceTrackInAccounts.this, "Please Wait ......", "Loading Payment Details  .....", true);
        }

        // filled in the background, shown in onPostExecute: the list on screen is not touched meanwhile
        ArrayList<FinanceTrackInAccountsMessage> rows = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {

                    // Placeholder text; each combination the two spinners can produce replaces it
                    // in the branches below.
                    String query = "00";
                    // values bound to the query placeholders, in order
                    ArrayList<String> params = new ArrayList<>();

                    // The "In Process" branches take no date range; the first three bind the
                    // status as a parameter for Cheque, for everything except Cheque, and for all
                    // modes.
                    if (PaymentFinalStatus51.equals("In Process") && Mode51.equals("Cheque")) {
                        query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                " FROM  FinanceMain WHERE groupkey=?  AND PaidByMode=? AND FinalStatus= ?";
                        params.add(GroupKey5);
                        params.add(Mode51);
                        params.add(PaymentFinalStatus51);
                    } else if (PaymentFinalStatus51.equals("In Process") && Mode51.equals("All Except Cheque")) {
                        query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                "  FROM  FinanceMain WHERE groupkey=?  AND PaidByMode<>'Cheque' AND FinalStatus= ?";
                        params.add(GroupKey5);
                        params.add(PaymentFinalStatus51);
                    } else if (PaymentFinalStatus51.equals("In Process") && Mode51.equals("ALL")) {
                        query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                "  FROM  FinanceMain WHERE groupkey=?  AND   FinalStatus= ?";
                        params.add(GroupKey5);
                        params.add(PaymentFinalStatus51);
                    } else if (PaymentFinalStatus51.equals("In Process")) {
                        // Any specific mode other than Cheque under "In Process" has the status
                        // written into the SQL text, so only two parameters are bound.
                        query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                "  FROM  FinanceMain WHERE groupkey=?  AND PaidByMode=? AND FinalStatus= 'In Process'";
                        params.add(GroupKey5);
                        params.add(Mode51);
                    } else if (PaymentFinalStatus51.equals("Credited In Bank")) {
                        // "Credited In Bank" filters AccountCreditDate between the two picked
                        // dates, both days included. "All Except Cheque" excludes only PaidByMode
                        // 'Cheque', so DDs remain.
                        if (Mode51.equals("All Except Cheque")) {
                            query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                    "  FROM  FinanceMain WHERE groupkey=?  AND PaidByMode<>'Cheque' AND FinalStatus= ? AND AccountCreditDate between ? AND ?";
                            params.add(GroupKey5);
                            params.add(PaymentFinalStatus51);
                            params.add(StartingDate61);
                            params.add(EndDate61);

                        } else if (Mode51.equals("ALL")) {
                            query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                    "  FROM  FinanceMain WHERE groupkey=?  AND FinalStatus= ? AND AccountCreditDate between ? AND ?";
                            params.add(GroupKey5);
                            params.add(PaymentFinalStatus51);
                            params.add(StartingDate61);
                            params.add(EndDate61);

                        } else {
                            query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                    "  FROM  FinanceMain WHERE groupkey=?  AND PaidByMode=? AND FinalStatus= ? AND AccountCreditDate between ? AND ?";
                            params.add(GroupKey5);
                            params.add(Mode51);
                            params.add(PaymentFinalStatus51);
                            params.add(StartingDate61);
                            params.add(EndDate61);
                        }
                    } else if (PaymentFinalStatus51.equals("Pending")) {

                        // "Pending" compares the Mode column and DueDate, not PaidByMode and the
                        // credit date, so it matches the mode a payment is due by.
                        if (Mode51.equals("All Except Cheque")) {
                            query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                    "  FROM  FinanceMain WHERE groupkey=?  AND Mode<>'Cheque' AND FinalStatus= ? AND DueDate between ? AND ?";
                            params.add(GroupKey5);
                            params.add(PaymentFinalStatus51);
                            params.add(StartingDate61);
                            params.add(EndDate61);

                        } else if (Mode51.equals("ALL")) {
                            query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                    "  FROM  FinanceMain WHERE groupkey=?  AND FinalStatus= ? AND DueDate between ? AND ?";
                            params.add(GroupKey5);
                            params.add(PaymentFinalStatus51);
                            params.add(StartingDate61);
                            params.add(EndDate61);

                        } else {
                            query = "SELECT  FinanceMainID,ReceivedOn,PaidByMode,BankName,AmountFixed,InternalDDChequeID,studentname,ChequeNo,LastUpdatedBy,LastUpdatedDateTime,AmountChequeDDWithKey,Status,groupkey,GroupCreatorKey,DueDate,Mode" +
                                    "  FROM  FinanceMain WHERE groupkey=?  AND Mode=? AND FinalStatus= ? AND DueDate between ? AND ?";
                            params.add(GroupKey5);
                            params.add(Mode51);
                            params.add(PaymentFinalStatus51);
                            params.add(StartingDate61);
                            params.add(EndDate61);

                        }
                    }


                    // Parameters are bound in the order they were added, to placeholders 1 to n,
                    // all as strings; dates go in as year-month-day text.
                    PreparedStatement stmt = con.prepareStatement(query);
                    for (int i = 0; i < params.size(); i++) {
                        stmt.setString(i + 1, params.get(i));
                    }
                    ResultSet rs = stmt.executeQuery();


                    if (rs != null) {
                        while (rs.next()) {
                            try {
                                // Each AmountFixed is added to the shared total in the background.
                                // A row that throws while being read is logged, and the loop goes
                                // on to the next row.
                                TotalAmount = TotalAmount + rs.getInt("AmountFixed");
                                rows.add(new FinanceTrackInAccountsMessage(
                                        rs.getInt("FinanceMainID")
                                        , rs.getInt("AmountFixed")
                                        , rs.getInt("InternalDDChequeID")
                                        , rs.getString("Mode")
                                        , rs.getString("BankName")
                                        , rs.getString("studentname")
                                        , rs.getString("ChequeNo")
                                        , rs.getString("LastUpdatedBy")
                                        , rs.getString("AmountChequeDDWithKey")
                                        , rs.getString("Status")
                                        , rs.getDate("ReceivedOn")
                                        , rs.getString("LastUpdatedDateTime")
                                        , rs.getString("PaidByMode")
                                        , rs.getDate("DueDate")
                                ));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Success is set even when no rows matched; the list is then empty and the
                        // total is 0, which turns into empty words.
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
            } catch (Exception ex) {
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
            // The total line is always written first and is replaced by the error line when the
            // search failed.
            progress.dismiss();

            NumberToWord numberToWord = new NumberToWord();
            String TotalAmountInWord;
            // Example: 1500 becomes " One Thousand Five Hundred", shown as "INR  One Thousand Five
            // Hundred ONLY" after "Total Amount Rs 1500 /-".
            TotalAmountInWord = numberToWord.convertNumberToWords(TotalAmount);
            TotalAmount35.setText("Total Amount Rs " + String.valueOf(TotalAmount) + " /-\n" + "INR " + TotalAmountInWord + " ONLY");

            if (success) {
                try {
                    // The new rows become the screen list, and the adapter holds that same object,
                    // so status edits made through the adapter are seen by UpdatePaymentStatus
                    // when it rebuilds the adapter from itemArrayList.
                    itemArrayList = rows;
                    myAppAdapter = new MyAppAdapter(itemArrayList, FinanceTrackInAccounts.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    // The reverse layout draws the first query row at the bottom, and stacking
                    // from the end opens the list scrolled to that end.
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);

                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception ex) {
                    // textViewEmptyView may not be set
                }

            } else {
                TotalAmount35.setText("Unable to load Payment Details, Please try again");
            }
        }
    }

    /**
     * Writes a status change for FinanceMainID: a FinanceDossier history row, the FinanceMain
     * update and, for a bounce, a ChequeBounced row, all on one connection in that order. It then
     * confirms the change on screen or restores the old status.
     */
    private class UpdatePaymentStatus extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        // the listed payment and the status it had, shown again if the update fails
        FinanceTrackInAccountsMessage updatedItem = CurrentItem;
        /**
         * Field initialisers run in the constructor on the main thread, so CurrentItem must
         * already point at the row when the task is built.
         */
        String previousStatus = CurrentItem.getStatus();

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(FinanceTrackInAccounts.this, "Wait ......", "Updating " + CurrentItemPaymentMode + " Payment Status.....", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    LastInsertedId = 0;
                    String query2, query5;

                    // History text such as "At <time>, By <name>", using the time captured when
                    // the screen was built.
                    TimeNUpdatedBy = "At " + strTime + ", By " + EntryByName;
                    query2 = "INSERT INTO FinanceDossier(Date, UpdatedBy, details, FinanceMainID) VALUES( ?, ?, ?, ?);";
                    PreparedStatement stmt = con.prepareStatement(query2);
                    // The history row stores today's date, who made the change, the new status as
                    // its details, and the payment id.
                    stmt.setString(1, String.valueOf(sqlDate));
                    stmt.setString(2, TimeNUpdatedBy);
                    stmt.setString(3, NewPaymentStatus);
                    stmt.setString(4, String.valueOf(FinanceMainID));
                    stmt.execute();
                    stmt.close();

                    query5 = "UPDATE FinanceMain SET Status=?,LastUpdatedBy=?,LastUpdatedDateTime=?,AmountChequeDDWithKey=?,FinalStatus=? ,AccountCreditDate=? WHERE FinanceMainID= ?";
                    stmt = con.prepareStatement(query5);
                    stmt.setString(1, NewPaymentStatus);
                    stmt.setString(2, EntryByName);
                    stmt.setString(3, strTime1);
                    stmt.setString(4, EntryByKey);
                    stmt.setString(5, FinalPaymentStatus);
                    // Only a "Credited In Bank" update stores the picked date; every other update
                    // sets AccountCreditDate to null.
                    stmt.setString(6, FinalPaymentStatus.equals("Credited In Bank") ? BankCreditDate : null);
                    stmt.setString(7, String.valueOf(FinanceMainID));
                    stmt.execute();
                    stmt.close();

                    // Only a bounce adds a ChequeBounced row, using the student, cheque number and
                    // details captured at the click, plus the group name and key from the intent.
                    if (NewPaymentStatus.equals("Cheque Bounced")) {
                        query5 = "INSERT INTO ChequeBounced(DateBounced, FinanceMainID, StudentName, BatchName, ChequeNo, BounceDetails, LastUpdatedBy, groupkey)  VALUES( ?, ?, ?, ?, ?, ?, ?, ?);";
                        stmt = con.prepareStatement(query5);
                        stmt.setString(1, String.valueOf(sqlDate));
                        stmt.setString(2, String.valueOf(FinanceMainID));
                        stmt.setString(3, String.valueOf(StudentNameChequeBounce));
                        stmt.setString(4, String.valueOf(GroupName5));
                        stmt.setString(5, String.valueOf(ChequeNoChequeBounce));
                        stmt.setString(6, BounceDetails);
                        stmt.setString(7, TimeNUpdatedBy);
                        stmt.setString(8, String.valueOf(GroupKey5));
                        stmt.execute();
                        stmt.close();
                    }
                    // Reached only after every statement has run, so success means all the writes
                    // went through.
                    success = true;
                    con.close();
                }
            } catch (Exception ex) {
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
            if (success == false) {
                Toast.makeText(FinanceTrackInAccounts.this, "Unable to update,  Payment Status, Please try again", Toast.LENGTH_LONG).show();
                // Puts back the status saved when the task was built, undoing the change the click
                // showed early.
                updatedItem.setStatus(previousStatus);
                myAppAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(FinanceTrackInAccounts.this, "Successfully Updated, Payment Status! ", Toast.LENGTH_SHORT).show();
                // On success a fresh adapter is built over the same list, already holding the new
                // status, and the reverse layout flags are applied again.
                myAppAdapter = new MyAppAdapter(itemArrayList, FinanceTrackInAccounts.this);
                recyclerListView.setAdapter(myAppAdapter);
                mLayoutManager.setReverseLayout(true);
                mLayoutManager.setStackFromEnd(true);
            }
        }
    }

}
