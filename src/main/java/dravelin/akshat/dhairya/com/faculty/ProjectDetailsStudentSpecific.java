/*
 * Shows one student's project entries as a numbered list, each coloured by whether it is still
 * pending or has been submitted. onCreate reads the database settings from string resources and
 * binds the header and list from the launching intent, then starts FetchProjectDetails. That task
 * queries the MySQL ProjectDetails table by the group-and-student key on a background thread and
 * appends rows to itemArrayList. It also sets the shared success flag, which onPostExecute reads
 * on the UI thread to decide whether to replace the placeholder adapter with MyAppAdapter over
 * that list.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.util.ArrayList;

public class ProjectDetailsStudentSpecific extends AppCompatActivity {
    public static final String TAG = "FIREBASE";
    private static final int PICKFILE_RESULT_CODE = 1;
    private final static String PREFS_NAME = "MyPrefsFile";
    public String StudentName2;
    public String extension;
    public TextView GroupName, GroupKey, QnGivenAns;
    public RecyclerView recyclerListView;
    public EditText NewAnswer, ChapterName, EditMessage, NewAnswerDetails, EnterReporting5, EditForBatch5, ChallengedAddressedListDetails;
    public ChallengedAddressedQNUserAdapter myAdapter;
    public TextView BatchName5, StudentName5, headerStudentName5, ProjectDetails5;
    public ProgressBar myProgressBar;
    public Button btnAccept, btnReject, btnSubmitReporting5, btnBonus;
    Button sendbutton5;
    public String ProjectID;
    public String PreviousChallengeAddressDetails;
    public String GroupKeyStudentKey5;
    private Spinner SelectReportingType5;
    private TextView AttachmentBrowser1;
    String details1, challengestatus1, updatedans1;
    private FirebaseDatabase firebaseDatabase;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    private LinearLayoutManager mLayoutManager;
    private int ReviewedCountLocal;
    private ArrayList<ProjectDetailsStudentSpecificMessage> itemArrayList;
    private MyAppAdapter myAppAdapter;
    /**
     * StudentName6 holds the "Name_Student" extra and is read by onPreExecute for the dialog text,
     * so it must be set before the task starts.
     */
    private String GroupKey5, StudentName6, SelectReportingType6, EnterReporting6, BackupGroupkeyStudentkey, BackupStudentName, BackupDate;
    private String strDate, DisplayCode5, groupkeytaskkeyqn, DB_URL, USER, PASS, ProjectID5;

    private ProgressBar Progressbar5;

    DatabaseReference databaseReference;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute after it; it is
     * true only when the query returned a result set, even an empty one.
     */
    private boolean success = false;

    public static TextView textViewEmptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.project_details_student_specific);

        // The connection settings are read here on the main thread, before the task that opens the
        // connection is started.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // Creating Layouts
        creatingLayouts();

        // creatingLayouts must run before this: it sets GroupKeyStudentKey5 and StudentName6 and
        // creates itemArrayList, all of which the task reads or fills.
        new FetchProjectDetails().execute("");

    }

    public void creatingLayouts() {

        BatchName5 = findViewById(R.id.headerStudentName);

        BatchName5.setText(getIntent().getStringExtra("Name_group"));


        StudentName5 = findViewById(R.id.ProjectDetails);
        StudentName5.setText(getIntent().getStringExtra("Name_Student"));
        StudentName6 = getIntent().getStringExtra("Name_Student");

        // This key is the only filter of the query in doInBackground.
        GroupKeyStudentKey5 = getIntent().getStringExtra("GroupKeyStudentKey");

        // Recycler Listview Initializing
         recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        // Reverse layout puts adapter position 0 at the bottom. With the query's ORDER BY id ASC,
        // the row with the highest id therefore shows at the top: rows with ids 3, 7 and 9 show 9
        // on top and 3 at the bottom.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // This adapter fills the list until a successful query, when onPostExecute replaces it
        // with MyAppAdapter.
        myAdapter = new ChallengedAddressedQNUserAdapter(ProjectDetailsStudentSpecific.this);
        recyclerListView.setAdapter(myAdapter);
        // The list starts empty and is only appended to by the background task.
        itemArrayList = new ArrayList<>();


    }


    // Loads the student's project details from MySQL while showing a progress dialog
    private class FetchProjectDetails extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before doInBackground starts and stays until
            // onPostExecute dismisses it.
            progress = ProgressDialog.show(ProjectDetailsStudentSpecific.this, "Please Wait...", "Getting Project  List of  " + StudentName6, true);
        }

        protected String doInBackground(String... urls) {
            Connection con = null;
            try {
                // Load MySQL Java driver
                Class.forName("com.mysql.jdbc.Driver");
                // A bad URL, bad credentials or no network throws here, and the catch below turns
                // the stack trace into msg with success left false.
                con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    String query = "SELECT status, CompletionDate, date,taskdetails FROM ProjectDetails WHERE groupkeystudentkey=? ORDER BY id ASC";
                    PreparedStatement stmt = con.prepareStatement(query);
                    // The key is bound as a parameter rather than pasted into the SQL text.
                    stmt.setString(1, GroupKeyStudentKey5);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            // Each row is added inside its own try, so a row that fails to read is
                            // logged and skipped while the remaining rows are still added.
                            try {
                                itemArrayList.add(new ProjectDetailsStudentSpecificMessage(rs.getString("status"), rs.getString("CompletionDate"), rs.getString("date"), rs.getString("taskdetails")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        msg = "Found";
                        // success becomes true even when no row matched, so an empty list is still
                        // handed to MyAppAdapter.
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
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                // On failure the task result is the full stack trace text instead of the default
                // message.
                msg = sw.toString();
                success = false;
            } finally {
                //closing the connection closes its statement and result set, also when the query failed
                try { if (con != null) con.close(); } catch (Exception ex) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg1) {
            // Dismiss the progress dialog
            progress.dismiss();
            // Only a successful query swaps adapters; on failure the dialog closes and the list
            // keeps the placeholder adapter set in creatingLayouts.
            if (success == true) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, ProjectDetailsStudentSpecific.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);
                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception ex) {

                }
            }
        }
    }


    // Adapter showing each project with its completion status

    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        public Context context;
        /**
         * The adapter keeps a reference to the same list the task filled, not a copy of it.
         */
        private ArrayList<ProjectDetailsStudentSpecificMessage> values;

        public MyAppAdapter(ArrayList<ProjectDetailsStudentSpecificMessage> values, ProjectDetailsStudentSpecific context) {
            this.values = values;
            this.context = context;
        }


        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_project_details_student_specific, parent, false);
            MyAppAdapter.ViewHolder viewHolder = new MyAppAdapter.ViewHolder(view);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(MyAppAdapter.ViewHolder holder, final int position) {
            // The serial number is position plus one, so position 0, which sits at the bottom
            // under reverse layout, shows "1. ".
            ProjectDetailsStudentSpecificMessage user = values.get(position);
            String sno = Integer.toString(position + 1);
            holder.SN2.setText(sno + ". ");
            holder.Date2.setText(user.getDate());
            holder.ProjectDetails2.setText(user.getTaskdetails());
            // Only the exact, case-sensitive status "Pending" counts as pending. Any other value,
            // such as "pending" in lower case, shows as submitted together with its completion
            // date.
            if (user.getStatus().equals("Pending")) {
                holder.CompletedOn2.setText("Still Pending");
                holder.CompletedOn2.setTextColor(getResources().getColor(R.color.Red));
                holder.Date2.setTextColor(getResources().getColor(R.color.Red));
                holder.SN2.setTextColor(getResources().getColor(R.color.Red));
                holder.ProjectDetails2.setTextColor(getResources().getColor(R.color.Red));
            } else {
                holder.CompletedOn2.setText("Submitted On: " + user.getCompletionDate());
                holder.CompletedOn2.setTextColor(getResources().getColor(R.color.Green));
                holder.Date2.setTextColor(getResources().getColor(R.color.Green));
                holder.SN2.setTextColor(getResources().getColor(R.color.Green));
                holder.ProjectDetails2.setTextColor(getResources().getColor(R.color.Green));
            }

        }

        @Override
        public int getItemCount() {
            return values.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            public View layout;
            public TextView SN2, Date2, CompletedOn2, ProjectDetails2;


            public ViewHolder(View v) {
                super(v);
                layout = v;
                // Each view is looked up once per holder, so binding a recycled row does not
                // search the view tree again.
                SN2 = (TextView) itemView.findViewById(R.id.snCAQN);
                Date2 = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                CompletedOn2 = (TextView) itemView.findViewById(R.id.snQnCAQN);
                ProjectDetails2 = (TextView) itemView.findViewById(R.id.ProjectDetails);

            }
        }

    }

}
