/*
 * Lists the projects created for one batch and opens a project's details when its row is tapped.
 * onCreate reads the database settings and binds the header and list from the intent, then starts
 * FetchProjectList. That task queries the MySQL ProjectList table by group key on a background
 * thread and appends each date, text and id to itemArrayList. The shared success flag tells
 * onPostExecute whether to show that list through MyAppAdapter, whose rows start ProjectDetails
 * with the tapped project's id and text plus the group name and date.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import java.util.ArrayList;

public class ProjectList extends AppCompatActivity {
    public static final String TAG = "FIREBASE";
    private static final int PICKFILE_RESULT_CODE = 1;
    private final static String PREFS_NAME = "MyPrefsFile";
    public String StudentName2;
    public String extension;
    public TextView GroupName, GroupKey, QnGivenAns;
    public RecyclerView recyclerListView;
    public EditText NewAnswer, ChapterName, EditMessage, NewAnswerDetails, EnterReporting5, EditForBatch5, ChallengedAddressedListDetails;
    public ChallengedAddressedQNUserAdapter myAdapter;
    public TextView BatchName5, headerStudentName5;
    public ProgressBar myProgressBar;
    public Button btnAccept, btnReject, btnSubmitReporting5, btnBonus;
    Button sendbutton5;
    public String PreviousChallengeAddressDetails;
    public String GroupKeyStudentKey5;
    private Spinner SelectReportingType5;
    String details1, challengestatus1, updatedans1;
    private TextView AttachmentBrowser1;
    private FirebaseDatabase firebaseDatabase;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    private LinearLayoutManager mLayoutManager;
    private int ReviewedCountLocal;
    private ArrayList<ProjectListMessage> itemArrayList;
    private MyAppAdapter myAppAdapter;
    /**
     * GroupKey5 filters the query, and GroupName1 feeds both the dialog text and the extra passed
     * when a row is tapped.
     */
    private String GroupKey5, GroupName1, SelectReportingType6, EnterReporting6, BackupGroupkeyStudentkey, BackupStudentName, BackupDate;
    private String strDate, DisplayCode5, groupkeytaskkeyqn, DB_URL, USER, PASS;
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

        setContentView(R.layout.project_list);

        // The settings are read on the main thread before the task that connects with them starts.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // Creating Layouts
        creatingLayouts();

        // creatingLayouts must run first, since it sets GroupKey5 and GroupName1 and creates the
        // list the task appends to.
        new FetchProjectList().execute("");

    }

    public void creatingLayouts() {

        GroupKeyStudentKey5 = getIntent().getStringExtra("groupkeystudentkey");
        // The "groupkey" extra is the only filter of the query.
        GroupKey5 = getIntent().getStringExtra("groupkey");
        BatchName5 = findViewById(R.id.headerStudentName);

        BatchName5.setText(getIntent().getStringExtra("Name_group"));

        GroupName1 = getIntent().getStringExtra("Name_group");


        // Recycler Listview Initializing
         recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        // No reverse layout is set, so rows run top to bottom in the order the database returns
        // them; the query has no ORDER BY, so that order is left to the database.
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // This adapter fills the list until a successful query, when onPostExecute replaces it
        // with MyAppAdapter.
        myAdapter = new ChallengedAddressedQNUserAdapter(ProjectList.this);
        recyclerListView.setAdapter(myAdapter);
        itemArrayList = new ArrayList<>();


    }


    // Loads the batch's project list from MySQL while showing a progress dialog
    private class FetchProjectList extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before doInBackground starts and stays until
            // onPostExecute dismisses it.
            progress = ProgressDialog.show(ProjectList.this, "Please Wait...", "Loading List of Project created for Batch/Class : " + GroupName1, true);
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
                    // ProjectId is fetched so that a tapped row can pass it on to ProjectDetails.
                    String query = "SELECT date,taskdetails,ProjectId FROM ProjectList WHERE groupkey=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, GroupKey5);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            try {
                                // Each row is added inside its own try, so a row that fails to
                                // read is logged and skipped while the remaining rows are still
                                // added.
                                itemArrayList.add(new ProjectListMessage(rs.getString("date"), rs.getString("taskdetails"), rs.getString("ProjectId")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        msg = "Found";
                        // success becomes true even when no project matched, so an empty list is
                        // still shown through MyAppAdapter.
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
            // Only a successful query swaps adapters; on failure the dialog closes and the
            // placeholder adapter stays.
            if (success == true) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, ProjectList.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception ex) {

                }
            }
        }
    }


    // Adapter showing each project; a tap opens its details

    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        public Context context;
        /**
         * The adapter keeps a reference to the same list the task filled, not a copy of it.
         */
        private ArrayList<ProjectListMessage> values;

        public MyAppAdapter(ArrayList<ProjectListMessage> values, ProjectList context) {
            this.values = values;
            this.context = context;
        }


        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_project_list, parent, false);
            MyAppAdapter.ViewHolder viewHolder = new MyAppAdapter.ViewHolder(view);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(MyAppAdapter.ViewHolder holder, final int position) {
            // Declared final so the click listener created below can capture this row's data.
            final ProjectListMessage user = values.get(position);
            // Numbering starts at one, so position 0 at the top shows "1. ".
            String sno = Integer.toString(position + 1);
            holder.SN.setText(sno + ". ");
            holder.Date1.setText(user.getDate());
            holder.TaskDetails1.setText(String.valueOf(user.getTaskdetails()));
            // The listener is set again on every bind, so a recycled holder opens the project it
            // now shows rather than the one it held before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ProjectList.this, "Opening Deails of Project " + user.getTaskdetails(), Toast.LENGTH_LONG).show();
                    // ProjectDetails is started with four extras: ProjectID, ProjectDetails,
                    // Name_group and Date.
                    Intent i= new Intent(ProjectList.this, ProjectDetails.class).putExtra("ProjectID",user.getProjectId());
                    i.putExtra("ProjectDetails", user.getTaskdetails());
                    i.putExtra("Name_group", GroupName1);
                    i.putExtra("Date", user.getDate());
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return values.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            public View layout;
            public TextView SN, Date1, TaskDetails1;


            public ViewHolder(View v) {
                super(v);
                layout = v;
                // Each view is looked up once per holder, so binding a recycled row does not
                // search the view tree again.
                SN = (TextView) itemView.findViewById(R.id.snCAQN);
                Date1 = (TextView) itemView.findViewById(R.id.StudentName);
                TaskDetails1 = (TextView) itemView.findViewById(R.id.TotalSI);

            }
        }

    }

}
