/*
 * Lists a group's absences whose backup is still pending and lets the user mark each one as
 * completed, by reading and writing an Attendance table in MySQL over JDBC. onCreate reads the
 * connection settings from string resources, builds the list views and starts
 * FetchAbsentBackUpTrackingBatchList, which fills itemArrayList off the main thread and then
 * installs MyAppAdapter. Tapping a row's mark control asks for confirmation, copies that row into
 * the Backup* fields and starts UpdateBackUpStatus, which sets BackUp to 'yes' for the matching
 * student key and date. Both background tasks report their outcome through the shared success
 * field, which each task's onPostExecute reads.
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

public class AttendanceBackUpTracking extends AppCompatActivity {
    private static final int PICKFILE_RESULT_CODE = 1;
    private static final String PREFS_NAME = "MyPrefsFile";
    public static final String TAG = "FIREBASE";
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    public String extension;
    String updatedans1;
    private ArrayList<AttendanceBackUpTrackingMessage> itemArrayList;
    public RecyclerView recyclerListView;
    public static TextView textViewEmptyView;
    private LinearLayoutManager mLayoutManager;
    private String groupkeytaskkeyqn;
    private String GroupKey5;
    public String GroupKeyStudentKey5;
    public String StudentName2;
    public TextView headerStudentName5;
    public EditText EnterReporting5;
    public Button btnSubmitReporting5;
    private Spinner SelectReportingType5;
    public EditText EditMessage;
    String details1;
    String challengestatus1;
    private FirebaseDatabase firebaseDatabase;
    public EditText EditForBatch5;
    public EditText ChallengedAddressedListDetails;
    public EditText ChapterName;
    private String EnterReporting6;
    private String SelectReportingType6;
    private ProgressBar Progressbar5;
    public String PreviousChallengeAddressDetails;
    private TextView AttachmentBrowser1;
    public EditText NewAnswerDetails;
    public EditText NewAnswer;
    public TextView QnGivenAns;
    public ProgressBar myProgressBar;
    private MyAppAdapter myAppAdapter;
    public Button btnAccept;
    public Button btnReject;
    public Button btnBonus;
    public ChallengedAddressedQNUserAdapter myAdapter;
    public TextView BatchName5;
    public TextView GroupName;
    public TextView GroupKey;
    private String strDate;
    private int ReviewedCountLocal;
    private String DB_URL;
    private String USER;
    private String PASS;
    /**
     * Both background tasks write this one field in doInBackground and read it back in their own
     * onPostExecute, so it holds the result of whichever doInBackground finished last.
     */
    private boolean success = false;
    private String DisplayCode5;
    /**
     * Set together with BackupStudentName, BackupDate and BackupItem in the confirmation handler
     * just before UpdateBackUpStatus starts; the task reads them in all three of its phases, so
     * they describe the single row being marked.
     */
    private String BackupGroupkeyStudentkey;
    private String BackupStudentName;
    private String BackupDate;
    private AttendanceBackUpTrackingMessage BackupItem;
    DatabaseReference databaseReference;
    Button sendbutton5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_backup_tracking);
        //performing database credentials Retrieval:
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        //obtaining firebase storage:
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference= FirebaseDatabase.getInstance().getReference();

        // Layout setup must run before the fetch task, because that task's onPostExecute uses the
        // recyclerListView and mLayoutManager created here.
        creatingLayouts();
        //fetching pending backups of absent students and filling the list with them
        new FetchAbsentBackUpTrackingBatchList().execute("");
    }

    public void creatingLayouts(){
        DisplayCode5=getIntent().getStringExtra("Display_Code");

        //obtaining layouts
        EnterReporting5=(EditText)findViewById(R.id.EnterReporting);
        TextView newDetailsCAQN1 = (TextView) findViewById(R.id.newDetailsCAQN1);

        GroupKeyStudentKey5=getIntent().getStringExtra("groupkeystudentkey");
        // groupkey is the value the fetch query filters on; groupkeystudentkey is read here but
        // the update uses each row's own key instead.
        GroupKey5=getIntent().getStringExtra("groupkey");

        //obtaining batch name
        BatchName5=(TextView)findViewById(R.id.headerStudentName);
        BatchName5.setText(getIntent().getStringExtra("Name_group"));
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        // enable optimizations if all item views are of the same height and width for signiificantly smoother scrolling
        recyclerListView.setHasFixedSize(true);

        // use a linear layout manager since the cards are vertically scrollable
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        // The fetch task sets reverse layout again, together with stackFromEnd, when it installs
        // the real adapter.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        //create an adapter for the RecyclerView
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        // The list starts empty and only the fetch task appends to it; MyAppAdapter later holds a
        // reference to this same list.
        itemArrayList = new ArrayList<AttendanceBackUpTrackingMessage>();
    }

    /**
     * Marks one absence's backup as done, taking the row from the Backup* fields rather than from
     * task arguments, and running an UPDATE keyed on student key and date.
     */
    private class UpdateBackUpStatus extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(AttendanceBackUpTracking.this, "Wait ......", "Marking Backup status  of  "
                    + BackupStudentName + " for date "+BackupDate+" as Completed!", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Matching on both the combined key and the date means only this one absence
                    // changes, so the same student's other absences stay pending.
                    String query = "UPDATE Attendance SET BackUp='yes' WHERE groupkeystudentkey=? AND Date=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, BackupGroupkeyStudentkey);
                    stmt.setString(2, BackupDate);
                    stmt.execute();
                    // success records only that execute returned without throwing; it does not
                    // depend on how many rows were changed.
                    success = true;
                    stmt.close();
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                // On any exception the full stack trace becomes the returned message and success
                // is cleared, so onPostExecute takes the failure branch.
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            // After a failure the item's BackUp is still 'no', so rebinding re-enables the control
            // that the YES handler disabled.
            if (!success) {
                Toast.makeText(AttendanceBackUpTracking.this, "Unable to mark,  Backup status of "
                        + BackupStudentName + "  as Completed, Please try again", Toast.LENGTH_LONG).show();
                //rebinding enables the button again, as the backup is still pending
                myAppAdapter.notifyDataSetChanged();
            } else {
                // Updating the in-memory item keeps the control disabled whenever the row is
                // rebound later; no rebind is needed now because the control was already disabled
                // before the task started.
                BackupItem.setBackUp("yes");
                Toast.makeText(AttendanceBackUpTracking.this, "Backup status of  "
                        + BackupStudentName + " for date "+BackupDate+" marked as COMPLETED, Successfully !", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Binds each pending absence to a row showing its position, student name, date and
     * explanation, plus a control that marks its backup as done.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        private ArrayList<AttendanceBackUpTrackingMessage> values;
        public Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView SN;
            public TextView StudentName;
            public TextView date;
            public TextView Explanation;
            public TextView MarkBackUpDone1;
            public View layout;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN = (TextView) itemView.findViewById(R.id.snCAQN);
                StudentName = (TextView) itemView.findViewById(R.id.snQnCAQN);
                date=(TextView)itemView.findViewById(R.id.suggestedansCAQN);
                Explanation=(TextView)itemView.findViewById(R.id.explanationCAQN);
                MarkBackUpDone1=(TextView)itemView.findViewById(R.id.MarkBackUpDone);
            }
        }

        public MyAppAdapter(ArrayList<AttendanceBackUpTrackingMessage> myDataset, AttendanceBackUpTracking context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_attendance_backup_tracking, parent, false);
            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MyAppAdapter.ViewHolder holder, int position) {
            final AttendanceBackUpTrackingMessage user = values.get(position);
            // Numbering is 1-based from the adapter position; for example, position 0 shows "1. ".
            holder.SN.setText(Integer.toString(position + 1) + ". ");


            //Setting names

                holder.StudentName.setText(user.getStudentname());

            //Setting date of absence
            holder.date.setText(user.getDate());
            // "NA" is the stored marker for a missing explanation; such rows get a highlight
            // colour and the text "Explanation Pending" instead.
            if(user.getExplanation().equals("NA")){
                holder.Explanation.setTextColor(getResources().getColor(R.color.downloadattachment));
                holder.Explanation.setText("Explanation Pending");
            }
            else{
                holder.Explanation.setText(user.getExplanation());

            }
            // The control is enabled only while BackUp is exactly "no"; after a successful mark
            // the item holds "yes", so any rebind leaves it disabled.
            holder.MarkBackUpDone1.setEnabled(user.getBackUp().equals("no"));

            //Asking for confirmation before marking the backup as completed
            holder.MarkBackUpDone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceBackUpTracking.this);
                    builder.setTitle("Confirmation  ?");
                    builder.setMessage("Do you want to mark Backup of "+user.getStudentname()+ " for absenteeism on "+user.getDate()+ " as Completed?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            //Remembering the selected record...
                            BackupStudentName = user.getStudentname();
                            BackupDate = user.getDate();
                            BackupGroupkeyStudentkey = user.getGroupkeystudentkey();
                            BackupItem = user;
                            //disabling button:
                            holder.MarkBackUpDone1.setEnabled(false);
                            new UpdateBackUpStatus().execute("");
                        }

                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(AttendanceBackUpTracking.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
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

    /**
     * Loads every absence of group GroupKey5 whose backup is still "no" into itemArrayList, then
     * swaps in MyAppAdapter on the main thread.
     */
    private class FetchAbsentBackUpTrackingBatchList extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(AttendanceBackUpTracking.this, "Please Wait...", "Loading Backup Pending  History of absent students", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Only rows with attendancestatus "A" and BackUp "no" are selected, so every
                    // listed item starts with its mark control enabled.
                    String query = "SELECT groupkeystudentkey,attendancestatus,studentname,Date,BackUp,explanation FROM Attendance WHERE " +
                            "groupkey=? AND attendancestatus='A' AND BackUp='no'";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, GroupKey5);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {

                        while (rs.next()) {
                            // A row that fails to convert is logged and skipped, so the remaining
                            // rows still load.
                            try {

                                // Rows are appended on the worker thread before any adapter holds
                                // the list, since MyAppAdapter is only created in onPostExecute.
                                itemArrayList.add(new AttendanceBackUpTrackingMessage(rs.getString("groupkeystudentkey"), rs.getString("attendancestatus"),
                                        rs.getString("studentname"), rs.getString("Date"), rs.getString("BackUp"),rs.getString("explanation")));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                        // An empty result also reaches this point with success true, which gives
                        // an empty list rather than the failure branch.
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
        protected void onPostExecute(String msg) {
            progress.dismiss();
            // On failure only the progress dialog is dismissed, and the list keeps its initial
            // adapter.
            if (success == false) {
            } else {
                try {
                    // The update task's failure path rebinds through this myAppAdapter field, so a
                    // mark can only be attempted once this assignment has happened.
                    myAppAdapter= new MyAppAdapter(itemArrayList, AttendanceBackUpTracking.this);

                    recyclerListView.setAdapter(myAppAdapter);
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);
                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        }
    }
}
