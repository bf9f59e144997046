/*
 * Lists one group's academic-interaction records that still await review and lets the user mark
 * each one as completed, using a MySQL database reached over JDBC. onCreate reads the credentials,
 * takes the group key from the launching intent and starts FetchPendingSettlementList. That task
 * loads the pending rows into itemArrayList in the background and, on success, binds them through
 * MyAppAdapter. Confirming a row's mark copies that row into the Settlement fields and runs
 * UpdateSettlementStatus, which completes the record and lowers the student's pending-review
 * count. Each task sets the shared success flag in doInBackground and reads it in onPostExecute.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class StudentAcademicInteractionCompletionTracking extends AppCompatActivity {

    String updatedans1, details1, challengestatus1;
    public EditText ChallengedAddressedListDetails;
    public TextView QnGivenAns, GroupKey, headerStudentName5, GroupName;
    public EditText NewAnswer, NewAnswerDetails, ChapterName;
    public Button btnSubmitReporting5;
    public Button btnBonus;
    Button sendbutton5;
    public EditText EditMessage;
    public EditText EditForBatch5;
    public EditText EnterReporting5;
    private Spinner SelectReportingType5;
    private ProgressBar Progressbar5;
    public ProgressBar myProgressBar;
    private String strDate;
    /**
     * Rows are added to this list by the fetch task, and the same list object is passed to
     * MyAppAdapter, so the adapter shows exactly what the fetch added; creatingLayouts creates it,
     * and this must happen before the fetch starts.
     */
    private ArrayList<StudentAcademicInteractionCompletionTrackingMessage> itemArrayList;
    /**
     * Set by the confirmation dialog just before UpdateSettlementStatus starts; the task reads
     * them for its progress text, its SQL parameters and its toasts, so they always describe the
     * most recently confirmed row.
     */
    private String SettlementStudentName, SettlementDate, SettlementGroupkeyStudentkey;
    private StudentAcademicInteractionCompletionTrackingMessage SettlementItem;

    //Firebase
    DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;

    private static final String PREFS_NAME = "MyPrefsFile";
    public static TextView textViewEmptyView;
    //MySql connection credentials
    private String DB_URL, USER, PASS, GroupKey5;
    /**
     * Each task writes this flag in doInBackground and reads it in onPostExecute; both tasks use
     * this one field.
     */
    private boolean success = false;

    public TextView BatchName5;
    private String groupkeytaskkeyqn;
    private String EnterReporting6;

    private String SelectReportingType6;
    private String DisplayCode5;

    public String StudentName2;
    public String GroupKeyStudentKey5;
    public String PreviousChallengeAddressDetails;
    public String extension;
    private StorageReference storageRefrence;
    private Uri uri;
    private static final int PICKFILE_RESULT_CODE = 1;

    public Button btnAccept;
    public Button btnReject;
    private int ReviewedCountLocal;

    public static final String TAG = "FIREBASE";
    private TextView AttachmentBrowser1;

    private LinearLayoutManager mLayoutManager;
    public RecyclerView recyclerListView;
    public ChallengedAddressedQNUserAdapter myAdapter;
    private MyAppAdapter myAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_academic_interaction_tracking);

        uri = null;
        storageRefrence = FirebaseStorage.getInstance().getReference();

        // The credentials, and GroupKey5 set inside creatingLayouts, must be in place before the
        // fetch runs, which is why creatingLayouts is called before execute.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        this.databaseReference = FirebaseDatabase.getInstance().getReference();
        creatingLayouts();
        new FetchPendingSettlementList().execute("");
    }


    public void creatingLayouts() {
        EnterReporting5 = (EditText) findViewById(R.id.EnterReporting);
        TextView newDetails = (TextView) findViewById(R.id.newDetailsCAQN1);
        // The group and student keys and the header name come from the launching intent's extras.
        this.GroupKeyStudentKey5 = getIntent().getStringExtra("groupkeystudentkey");
        this.GroupKey5 = getIntent().getStringExtra("groupkey");
        BatchName5 = (TextView) findViewById(R.id.headerStudentName);
        BatchName5.setText(getIntent().getStringExtra("Name_group"));


        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        // With reverse layout, adapter position 0 is drawn at the bottom of the list.
        mLayoutManager = new LinearLayoutManager(StudentAcademicInteractionCompletionTracking.this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // This adapter stays bound until a successful fetch replaces it with MyAppAdapter.
        myAdapter = new ChallengedAddressedQNUserAdapter(StudentAcademicInteractionCompletionTracking.this);
        recyclerListView.setAdapter(myAdapter);
        this.itemArrayList = new ArrayList<StudentAcademicInteractionCompletionTrackingMessage>();
    }


    /**
     * Runs the two settlement statements off the main thread, using the Settlement fields set by
     * the confirmation dialog.
     */
    private class UpdateSettlementStatus extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(StudentAcademicInteractionCompletionTracking.this, "Wait ......", "Marking Academic Interaction Settlement status  of  " + SettlementStudentName + " for date " + SettlementDate + " as settled!", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Loads the MySQL JDBC driver class so that DriverManager can open a connection
                // for the jdbc URL.
                Class.forName("com.mysql.jdbc.Driver");

                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);

                if (con == null) {
                    success = false;
                } else {

                    // query2 completes every record for this student key on that date; query3
                    // inserts a new row for the key or, when the key already exists, lowers
                    // ReviewPending by one, so a count of 3 becomes 2.
                    String query2 = "UPDATE AcademicInteractionDetails SET ReviewStatus='Completed' WHERE groupkeystudentkey=? AND Date=?";
                    String query3 = "INSERT INTO joinedListAndAcademicInteractionCount(groupkeystudentkey) VALUES( ?)ON DUPLICATE KEY UPDATE ReviewPending=ReviewPending-1;";
                    PreparedStatement stmt2 = con.prepareStatement(query2);
                    stmt2.setString(1, SettlementGroupkeyStudentkey);
                    stmt2.setString(2, SettlementDate);
                    stmt2.execute();
                    PreparedStatement stmt3 = con.prepareStatement(query3);
                    stmt3.setString(1, SettlementGroupkeyStudentkey);
                    stmt3.execute();

                    // success is set only after both statements ran without throwing; otherwise
                    // the catch turns the stack trace into the returned msg.
                    success = true;
                    stmt2.close();
                    stmt3.close();
                    con.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }

            return msg;
        }


        @Override
        protected void onPostExecute(String message) {
            progress.dismiss();
            if (!success) {
                Toast.makeText(StudentAcademicInteractionCompletionTracking.this, "Unable to mark,  task status of " + SettlementStudentName + "  as Completed, Please try again", Toast.LENGTH_LONG).show();
                // rebinding shows the mark again, as the settlement is still pending
                myAppAdapter.notifyDataSetChanged();
            } else {
                // Only the in-memory item changes and the row stays in the list; because
                // onBindViewHolder shows the mark only for "Pending", a later rebind keeps it
                // hidden.
                SettlementItem.setReviewStatus("Completed");
                Toast.makeText(StudentAcademicInteractionCompletionTracking.this, "Task status of  " + SettlementStudentName + " for date " + SettlementDate + " marked as COMPLETED, Successfully !", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Binds the fetched rows, one card per record, each with a mark control that starts the
     * settlement flow.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        private ArrayList<StudentAcademicInteractionCompletionTrackingMessage> values;
        public Context context;

        public MyAppAdapter(ArrayList<StudentAcademicInteractionCompletionTrackingMessage> myDataset, StudentAcademicInteractionCompletionTracking context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.singleitem_student_academic_interaction_completion_tracking, parent, false);
            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(final MyAppAdapter.ViewHolder holder, int position) {
            final StudentAcademicInteractionCompletionTrackingMessage user = values.get(position);
            // The serial label is the position plus one, so position 0, which reverse layout draws
            // at the bottom, reads "1. ".
            holder.SN.setText(Integer.toString(position + 1) + ". ");
            holder.date.setText(user.getDate());
            holder.StudentName.setText(user.getStudentname());
            holder.TaskPunishment.setText("Task: " + user.getPunishment());
            holder.QuestionAsked1.setText("Que: " + user.getDetails());
            // The mark shows only while the record is "Pending"; after a successful settlement the
            // item holds "Completed", so the mark stays gone.
            holder.MarkAsDone1.setVisibility(user.getReviewStatus().equals("Pending") ? View.VISIBLE : View.GONE);

            holder.MarkAsDone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(StudentAcademicInteractionCompletionTracking.this);
                    builder.setTitle("Confirmation  ?");

                    builder.setMessage("Do you want to mark Settlement Status of   " + user.getStudentname() + " for  " + user.getDate() + " as settled");
                    builder.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row is copied into the shared fields before the task
                                    // starts because onPreExecute and doInBackground read them,
                                    // and hiding the mark at once keeps the row from being
                                    // confirmed twice while the update runs.
                                    SettlementStudentName = user.getStudentname();
                                    SettlementDate = user.getDate();
                                    SettlementGroupkeyStudentkey = user.getGroupkeystudentkey();
                                    SettlementItem = user;
                                    holder.MarkAsDone1.setVisibility(View.GONE);
                                    new UpdateSettlementStatus().execute("");
                                }
                            });


                    builder.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(StudentAcademicInteractionCompletionTracking.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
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

        /**
         * Holds the views of one card, found once when the card is inflated.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView SN;
            public TextView date;
            public TextView StudentName;
            public TextView MarkAsDone1;
            public TextView QuestionAsked1;
            public TextView TaskPunishment;


            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN = (TextView) itemView.findViewById(R.id.snCAQN);
                date = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                StudentName = (TextView) itemView.findViewById(R.id.snQnCAQN);
                TaskPunishment = (TextView) itemView.findViewById(R.id.explanationCAQN);
                MarkAsDone1 = (TextView) itemView.findViewById(R.id.MarkBackUpDone);
                QuestionAsked1 = (TextView) itemView.findViewById(R.id.QuestionAsked);
            }
        }
    }

    /**
     * Loads the group's pending records off the main thread and, on success, swaps in MyAppAdapter
     * over the filled list.
     */
    private class FetchPendingSettlementList extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {

            progress = ProgressDialog.show(StudentAcademicInteractionCompletionTracking.this, "Please Wait...", "Loading Interaction Pending ...... settlement ", true);
        }


        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");

                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);

                if (con == null) {
                    success = false;
                } else {

                    // Only this group's rows whose ReviewStatus is still Pending are returned, so
                    // every row the adapter first shows has its mark visible.
                    String query = "SELECT groupkeystudentkey,Date,status,details,punishment,ReviewStatus,studentname FROM AcademicInteractionDetails WHERE groupkey=? AND ReviewStatus='Pending'";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, GroupKey5);

                    ResultSet rs = stmt.executeQuery();


                    if (rs != null) {

                        while (rs.next()) {
                            // A row that fails to convert is printed and skipped, and the loop
                            // goes on with the next row.
                            try {
                                itemArrayList.add(new StudentAcademicInteractionCompletionTrackingMessage(
                                        rs.getString("groupkeystudentkey"),
                                        rs.getString("Date"),
                                        rs.getString("status"),
                                        rs.getString("details"),
                                        rs.getString("punishment"),
                                        rs.getString("ReviewStatus"),
                                        rs.getString("studentname")
                                ));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // success and "Found" are set even when the query returned no rows, so an
                        // empty result binds an empty list.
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

            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }

            return msg;
        }


        @Override
        protected void onPostExecute(String message) {
            progress.dismiss();
            if (success) {
                try {

                    // The adapter gets the same itemArrayList the background loop filled, so no
                    // copy is made.
                    myAppAdapter = new MyAppAdapter(itemArrayList, StudentAcademicInteractionCompletionTracking.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    mLayoutManager.setReverseLayout(true);
                    // Stacking from the end together with reverse layout keeps the list anchored
                    // to the bottom edge.
                    mLayoutManager.setStackFromEnd(true);
                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception e) {

                }


            }

        }
    }
}
