/*
 * Records and lists academic interactions with one student of a group, kept in a MySQL table
 * reached directly over JDBC. onCreate reads the connection settings from string resources, wires
 * up the views and the status spinner, then starts SyncData, which selects every row for the
 * student's key on a background thread and, on success, shows them through MyAppAdapter.
 * Submitting checks the spinner and two text fields, copies the values into activity fields and
 * starts SubmitInteraction, which inserts the interaction row, bumps the student's counters and
 * then closes the activity. Both tasks share the success flag and read the copied form strings, so
 * those copies must be set before execute is called.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

public class StudentAcademicInteraction extends AppCompatActivity{

    String details1;
    String challengestatus1;
    public RecyclerView recyclerListView;
    public ProgressBar myProgressBar;
    public EditText ChapterName;
    public EditText  ChallengedAddressedListDetails;
    /**
     * Combined key read from the "groupkeystudentkey" intent extra; it filters the history query
     * and is the first column of both inserts.
     */
    public String GroupKeyStudentKey5;
    private ProgressBar Progressbar5;
    public TextView GroupName;
    public TextView GroupKey;
    public String PreviousChallengeAddressDetails;
    private TextView AttachmentBrowser1;
    public TextView QnGivenAns;
    Button sendbutton5;
    public Button btnAccept;
    public Button btnReject;
    public Button btnBonus;
    /**
     * Trimmed spinner text; it is stored as the status column and decides which counter statement
     * SubmitInteraction runs.
     */
    private String SelectReportingType6;
    private Spinner SelectReportingType5;
    public TextView headerStudentName5;
    private String DisplayCode5;
    private String GroupKey5;
    /**
     * Date text formatted on the UI thread at submit time and read later by SubmitInteraction on
     * its worker thread.
     */
    private String strDate;
    private String EnterDetails6;
    public EditText EnterDetails5;
    private String EnterPunishment6;
    public EditText EnterPunishment5;
    public EditText EnterReporting5;
    public String StudentName2;
    /**
     * "Completed" when the status is Answered, "Pending" otherwise; stored as ReviewStatus and
     * drives the blinking settlement label in the list.
     */
    private String ReviewStatus6;
    private String EnterReporting6;
    public EditText EditMessage;
    private MyAppAdapter myAppAdapter;
    /**
     * Filled on SyncData's worker thread and then handed to MyAppAdapter, which reads it without
     * copying it.
     */
    private ArrayList<StudentAcademicInteractionMessage> itemArrayList;
    private String groupkeytaskkeyqn;
    public EditText EditForBatch5;
    public Button btnSubmitReporting5;
    private LinearLayoutManager mLayoutManager ;
    /**
     * Set in creatingLayouts so the RecyclerView has an adapter before the history arrives; a
     * successful load replaces it with MyAppAdapter.
     */
    public ChallengedAddressedQNUserAdapter myAdapter;
    public EditText NewAnswer;
    public EditText NewAnswerDetails;
    private static final int PICKFILE_RESULT_CODE = 1;
    public String extension;
    private int ReviewedCountLocal;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    DatabaseReference databaseReference;
    public static final String TAG = "FIREBASE";
    private FirebaseDatabase firebaseDatabase;
    private static final String PREFS_NAME = "MyPrefsFile";
    public static TextView textViewEmptyView;

    // Connection Parameters & Credentials
    private String DB_URL;
    private String USER;
    private String PASS;
    /**
     * Written by whichever background task ran and read back in that task's onPostExecute to
     * choose between the success and failure paths.
     */
    private boolean success = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated before creatingLayouts, because every findViewById call
        // there looks up ids in this layout.
        setContentView(R.layout.student_academic_interaction);

        // Assigning Credentials
        DB_URL = getString(R.string.MySql_DB_URL) ;
        // The URL, user and password come from string resources and are read by both tasks on
        // their worker threads.
        USER = getString(R.string.MySql_DB_User_Name) ;
        PASS = getString(R.string.MySql_DB_Password) ;

        // Settting up Firebase connections
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        /***************************************************************
         * Creating Layouts
         **************************************************************/

        // This method Initialises all layouts
        creatingLayouts() ;

        /****************
         * Making sppiner
         ***************/

        // Report Status List
        String[] ReportingStatusList = {
                "Select Status",
                "Answered",
                "Unanswered"
        };


        // This is the same spinner that creatingLayouts stores as SelectReportingType5; its first
        // entry is a placeholder that submit rejects.
        final Spinner SpinnerReportStatus = (Spinner) findViewById(R.id.SpinnerReportStatus) ;
        // Creating adapter for spinner
        ArrayAdapter<String> SpinnerReportingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ReportingStatusList);

        // Drop down layout style - list view with radio button
        SpinnerReportingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        SpinnerReportStatus.setAdapter(SpinnerReportingAdapter);

        // Loading the interaction history
        new SyncData().execute("");

    }


    /**
     * Looks up the views and reads the intent extras that key every query; getStringExtra returns
     * null for an extra that is missing, and that null is carried into the fields.
     */
    public void creatingLayouts() {

        SelectReportingType5 = (Spinner) findViewById(R.id.SpinnerReportStatus) ;
        final TextView NewQuestion5 = (TextView) findViewById(R.id.newAnswerCAQN1);
        EnterDetails5 =(EditText) findViewById(R.id.EnterReporting) ;
        EnterPunishment5 =(EditText) findViewById(R.id.EnterPunishment) ;
        final TextView NewDetailsCAQN = (TextView) findViewById(R.id.newDetailsCAQN1);

        // Getting Key's passed through intent
        GroupKeyStudentKey5 = getIntent().getStringExtra("groupkeystudentkey") ;
        GroupKey5 = getIntent().getStringExtra("groupkey");

        headerStudentName5 = (TextView) findViewById(R.id.StudentNameSAI) ;
        headerStudentName5.setText(getIntent().getStringExtra("studentname"));
        // The student name is kept as a string as well as shown in the header, because both
        // inserts write it as a column.
        StudentName2 = getIntent().getStringExtra("studentname");

        btnSubmitReporting5 = (Button) findViewById(R.id.btnSubmitReporting) ;

        recyclerListView =(RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // Placeholder adapter so the list has an adapter during loading; SyncData swaps it out
        // only when the query succeeds.
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        // The list must exist before onCreate starts SyncData, because the task appends rows to
        // it.
        itemArrayList = new ArrayList<StudentAcademicInteractionMessage>();

    }


    /**
     * Validates the form in a fixed order (status, details, punishment), stops at the first
     * failure with a toast and moves focus to that field, and only then copies the values and
     * starts the upload.
     */
    public void btnAddOnClickSubmitInteraction(View v) {

        /************************************************************
         * Getting details to submit
         ***********************************************************/

        // Getting interaction status from spinner
        SelectReportingType6=SelectReportingType5.getSelectedItem().toString().trim();

        // Checking if Spinner contains Default value or not
        if (SelectReportingType6.equals("Select Status")){
            Toast.makeText(getApplicationContext(), "Please Select Interaction Status from list", Toast.LENGTH_SHORT).show();
            SelectReportingType5.requestFocus();
            return;
        }


        // Checking whether question collection details are filled or not
        if (TextUtils.isEmpty(EnterDetails5.getText().toString().trim())){
            Toast.makeText(getApplicationContext(), "Please enter questions asked to student during academic interaction (in short)", Toast.LENGTH_SHORT).show();
            EnterDetails5.requestFocus();
            return;
        }

        // Checking for  Punishments
        /*****************************
         * Punishments
         *****************************/
        if (TextUtils.isEmpty(EnterPunishment5.getText().toString().trim())){
            Toast.makeText(getApplicationContext(), "Please Enter task/punishment given to student for not answering  ", Toast.LENGTH_SHORT).show();
            EnterPunishment5.requestFocus();
            return;
        }


        // Getting Enter Details
        EnterDetails6 = EnterDetails5.getText().toString().trim();

        // Getting Punishment Details
        EnterPunishment6 = EnterPunishment5.getText().toString().trim();

        // This block would segregate answered & unanswered based upon selection
        if (SelectReportingType6.equals("Answered")) {
            ReviewStatus6 = "Completed" ;
        }
        else {
            ReviewStatus6 = "Pending";
        }

        // Disabling the button
        btnSubmitReporting5.setEnabled(false) ;
        btnSubmitReporting5.setText("Submitting .....");


        // Assigning device time for date
        Date currentTime = new Date();
        // The pattern gives the short weekday name, a comma, a two-digit day, the abbreviated
        // month and a four-digit year, in the device's default locale; the list later shows this
        // text exactly as stored.
        SimpleDateFormat Dformat = new SimpleDateFormat("E,dd-MMM-yyyy");
        strDate = Dformat.format(currentTime);

        // Executing the below method for updating to Cloud
        new SubmitInteraction().execute("") ;

    }


    /***********************************************
     * Method for Showing in Recycler View
     * MyAppAdapter Inner class for getting data from MySQl to mobile and set list to show data
     * Extracts data from ArrayList
     ***********************************************/

    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        /**
         * The same list instance the activity filled; getItemCount and onBindViewHolder read it
         * directly.
         */
        private ArrayList<StudentAcademicInteractionMessage> values;
        public Context context;

        /**
         * Caches the six views of one row; the field names do not match the view ids, for example
         * Date1 is bound to suggestedansCAQN.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView SN ;
            public TextView Date1 ;
            public TextView Status ;
            public TextView ReviewStatus ;
            public TextView Punishment ;
            public TextView Details ;
            public View layout;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN = (TextView) itemView.findViewById(R.id.snCAQN);
                Date1 = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                Status = (TextView) itemView.findViewById(R.id.snQnCAQN);
                ReviewStatus = (TextView) itemView.findViewById(R.id.explanationCAQN);
                Punishment = (TextView) itemView.findViewById(R.id.Punishment);
                Details = (TextView) itemView.findViewById(R.id.Details);
            }
        }

        public MyAppAdapter(ArrayList<StudentAcademicInteractionMessage> myDataset, StudentAcademicInteraction context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_academic_interaction, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final StudentAcademicInteractionMessage interaction = values.get(position);
            // Numbering comes from the position, not the data, so position 0 shows "1. ".
            holder.SN.setText(Integer.toString(position+1) + ". ");
            holder.Date1.setText(interaction.getDate());
            holder.Status.setText(interaction.getStatus());
            holder.Details.setText(interaction.getDetails());

            // A recycled row drops what the previous binding set
            holder.Status.setTextColor(holder.Details.getTextColors());
            // Settlement and punishment start hidden on every bind; only the Unanswered branch
            // below makes them visible.
            holder.ReviewStatus.setVisibility(View.GONE);
            holder.Punishment.setVisibility(View.GONE);
            holder.ReviewStatus.setTextColor(holder.Details.getTextColors());
            holder.ReviewStatus.setTypeface(Typeface.DEFAULT);
            // Stops a blink left over from an earlier binding of this recycled row.
            holder.ReviewStatus.clearAnimation();

            /***********************************************
             * Below block shows settlement and punishment
             * details for unanswered interactions
             ***********************************************/

            if (interaction.getStatus().equals("Unanswered")) {

                // Setting color Red if Unanswered
                holder.Status.setTextColor(getResources().getColor(R.color.Red));

                // Review Status
                holder.ReviewStatus.setVisibility(View.VISIBLE);
                // For example a pending row shows "Settlement: Pending".
                holder.ReviewStatus.setText("Settlement: " + interaction.getReviewStatus());

                // Punishment Details
                holder.Punishment.setVisibility(View.VISIBLE);
                holder.Punishment.setText(interaction.getPunishment());

                // Only pending settlements are highlighted; "Completed" keeps the default colour
                // and stays still.
                if (interaction.getReviewStatus().equals("Pending")) {

                    holder.ReviewStatus.setTextColor(getResources().getColor(R.color.Blue));
                    holder.ReviewStatus.setTypeface(Typeface.DEFAULT_BOLD);

                    // Blinking pending settlement
                    Animation mAnimation = new AlphaAnimation(0, 1);
                    // Alpha runs from 0 to 1 over 800 ms and then reverses without end, so one
                    // fade in and out takes 1600 ms, after a 20 ms delay before it starts.
                    mAnimation.setDuration(800);
                    mAnimation.setStartOffset(20);
                    mAnimation.setRepeatMode(Animation.REVERSE);
                    mAnimation.setRepeatCount(Animation.INFINITE);
                    holder.ReviewStatus.startAnimation(mAnimation);
                }
            }
        }

        @Override
        public int getItemCount() {
            return values.size();
        }
    }


    /****************************
     * Sync Data class
     * for loading the interaction history
     ****************************/
    private class SyncData extends AsyncTask<String, String, String>
    {
        /**
         * Returned when no other message is set; every success or exception path overwrites it.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and is dismissed in onPostExecute whatever the result.
            progress = ProgressDialog.show(StudentAcademicInteraction.this, "Loading Interaction History ......",
                    "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            PreparedStatement statement = null;
            ResultSet resultset= null;
            try
            {
                // Loading the MySQL driver class registers it, so that DriverManager can open the
                // JDBC URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(DB_URL, USER, PASS);

                if (connection == null)
                {
                    success = false;
                }

                else
                {
                    // Parameterised by the combined key; the query has no ORDER BY, so the list
                    // order is the order in which the database returns the rows.
                    String query = "SELECT Date,status,details,punishment,ReviewStatus FROM AcademicInteractionDetails WHERE groupkeystudentkey=?";
                    statement = connection.prepareStatement(query);
                    statement.setString(1, GroupKeyStudentKey5);
                    resultset = statement.executeQuery();

                    if(resultset != null)
                    {
                        while (resultset.next())
                        {
                            // A row that fails to convert is printed and skipped, and the loop
                            // moves on to the next row.
                            try{

                                itemArrayList.add(new StudentAcademicInteractionMessage(resultset.getString("Date"), resultset.getString("status"),resultset.getString("details"), resultset.getString("punishment"), resultset.getString("ReviewStatus")));

                            }catch (Exception ex){ex.printStackTrace();}
                        }

                        // Success is set even when zero rows came back; the list is then just
                        // empty.
                        msg = "Found";
                        success = true;
                    }

                    else {
                        msg = "No Data found!";
                        success = false;
                    }
                    statement.close();
                    resultset.close();
                    connection.close();
                }

            } catch (Exception e)
            {
                // Any failure in driver loading, connecting or querying turns the stack trace into
                // msg and clears success; rows already added stay in the list.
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
            progress.dismiss();

            // On failure the dialog is only dismissed, and the list keeps its placeholder adapter.
            if (success)
            {
                try {

                    // onPostExecute runs on the UI thread, so the adapter built over the filled
                    // list can be attached here.
                    myAppAdapter = new MyAppAdapter(itemArrayList, StudentAcademicInteraction.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    // Making Text view VISIBLE GONE, if NoRecords Found
                    textViewEmptyView.setVisibility(View.GONE);

                } catch (Exception ex) {
                }
            }
        }
    }



    /*************************
     * Submit Interaction class
     * For Updating form details
     * to MySQL Database
     * This Async task helps extracting data
     * from elements into database
     ************************/
    private class SubmitInteraction extends AsyncTask<String, String, String>
    {
        /**
         * Default message returned unless an exception replaces it.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(StudentAcademicInteraction.this, "Please Wait  ......",
                    "Updating Interaction Details", true);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            PreparedStatement statement = null;

            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                // Each submit opens its own connection with the resource settings and closes it
                // once both statements have run.
                Connection connection = DriverManager.getConnection(DB_URL, USER, PASS);
                if (connection == null)
                {
                    success = false;
                }
                else
                {
                    // One row per submit, with the eight parameters bound below in the same order
                    // as the column list.
                    statement = connection.prepareStatement("INSERT INTO AcademicInteractionDetails(groupkeystudentkey,groupkey,Date,status,details,punishment,ReviewStatus,studentname) " +
                            "VALUES( ?, ?, ?, ?, ?, ?, ?, ?)");
                    statement.setString(1, GroupKeyStudentKey5);
                    statement.setString(2, GroupKey5);
                    statement.setString(3, strDate);
                    statement.setString(4, SelectReportingType6);
                    statement.setString(5, EnterDetails6);
                    statement.setString(6, EnterPunishment6);
                    statement.setString(7, ReviewStatus6);
                    statement.setString(8, StudentName2);
                    statement.execute();
                    statement.close();

                    /************************************************
                     * Updating total interaction, review pending, answeres, unanswers into complete records
                     ************************************************/

                    if (SelectReportingType6.equals("Answered")) {
                        // Upsert: the first Answered interaction for a key creates the row with
                        // total 1 and answered 1; when the insert hits an existing unique key,
                        // both counts go up by one, so total 3 and answered 2 become 4 and 3.
                        statement = connection.prepareStatement("INSERT INTO joinedListAndAcademicInteractionCount(groupkeystudentkey,studentname,groupkey,total,answered) " +
                                "VALUES( ?, ?, ?, 1, 1)" + "ON DUPLICATE KEY UPDATE total=total+1,answered=answered+1");
                    }

                    else {
                        // An unanswered interaction raises ReviewPending along with total and
                        // unanswered, which matches the "Pending" review status stored in the row
                        // above.
                        statement = connection.prepareStatement("INSERT INTO joinedListAndAcademicInteractionCount(groupkeystudentkey,studentname,groupkey,total,unanswered,ReviewPending) " +
                                "VALUES( ?, ?, ?, 1, 1, 1)" + "ON DUPLICATE KEY UPDATE total=total+1,unanswered=unanswered+1,ReviewPending=ReviewPending+1");

                    }
                    // Both counter statements take the same three parameters in the same order:
                    // key, student name, group key.
                    statement.setString(1, GroupKeyStudentKey5);
                    statement.setString(2, StudentName2);
                    statement.setString(3, GroupKey5);
                    statement.execute();

                    // Set only after both statements have executed.
                    success = true;
                    statement.close();
                    connection.close();
                }

            } catch (Exception e)
            {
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
            progress.dismiss();

            // On failure the button is enabled again and its label restored, so the user can retry
            // with the form still filled in.
            if (success == false)
            {
                Toast.makeText(StudentAcademicInteraction.this, "Interaction Updation, Try Again later", Toast.LENGTH_LONG).show();
                btnSubmitReporting5.setEnabled(true);
                btnSubmitReporting5.setText(R.string.interaction_submit);
            } else {


                try {

                    // The toast is shown from the activity just before finish(), and it stays on
                    // screen after the activity has closed.
                    Toast.makeText(StudentAcademicInteraction.this, "Interaction details updated Successfully, Wait .... ", Toast.LENGTH_SHORT).show();

                    // Finishing the activity
                    StudentAcademicInteraction.this.finish();

                } catch (Exception ex) {
                }
            }
        }
    }

    }
