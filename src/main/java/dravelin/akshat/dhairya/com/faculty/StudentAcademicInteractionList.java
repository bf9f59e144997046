/*
 * Shows, for one group, a list of students with their counts of total, answered, unanswered and
 * review-pending academic interactions, read from a MySQL table over JDBC. onCreate loads the
 * connection settings from string resources, binds the views through creatingLayouts, then starts
 * FetchAcademicInteractionList. That task fills the shared itemArrayList on a background thread
 * and sets success. onPostExecute then wraps the list in MyAppAdapter and puts it on the
 * RecyclerView in place of the adapter set at start-up. Tapping a row opens
 * StudentAcademicInteraction for that student, and btnAddOnClickInteractionPendingInteractionList
 * opens StudentAcademicInteractionCompletionTracking for the whole group.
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

public class StudentAcademicInteractionList extends AppCompatActivity{

//GLOBAL VARIABLES DECLARATION :
    public  TextView BatchName5,GroupKey,GroupName,QnGivenAns,headerStudentName5;
    private TextView AttachmentBrowser1;

    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    public  ChallengedAddressedQNUserAdapter myAdapter;
    /**
     * Created in creatingLayouts and filled only by doInBackground; the RecyclerView reads it only
     * after onPostExecute hands it to MyAppAdapter.
     */
    private ArrayList<StudentAcademicInteractionListMessage> itemArrayList;
    private  ProgressBar Progressbar5;
    public static TextView textViewEmptyView;
    private static final String PREFS_NAME = "MyPrefsFile";
    private static final int PICKFILE_RESULT_CODE = 1;
    public String StudentName2,PreviousChallengeAddressDetails,extension;
//EXTRA DECLARATION :
    Button sendbutton5;
    private Spinner SelectReportingType5;
    public Button btnSubmitReporting5,btnBonus,btnAccept,btnReject;
    public  EditText EditForBatch5,EditMessage,EnterReporting5, ChallengedAddressedListDetails ,ChapterName,NewAnswer,NewAnswerDetails ;
    private String SelectReportingType6,EnterReporting6,GroupKey5,DisplayCode5,groupkeytaskkeyqn,strDate;
    String challengestatus1,details1,updatedans1;
    private int ReviewedCountLocal;
    private Uri uri = null;

    /**
     * JDBC URL and login, read from string resources in onCreate; doInBackground reads them, so
     * they must be set before the task starts.
     */
    private String DB_URL, USER, PASS;
    public ProgressBar myProgressBar;
    private  MyAppAdapter myAppAdapter;
    public String GroupKeyStudentKey5;
    private String BackupGroupkeyStudentkey,BackupDate,BackupStudentName;
    /**
     * Written on the background thread and read in onPostExecute; it stays false when the
     * connection is null or any exception is thrown, and then the list adapter is never installed.
     */
    private boolean success = false;

   DatabaseReference databaseReference;



//FIREBASE DECLARATION :
    public static final String TAG = "FIREBASE";
    private StorageReference storageRefrence = null;
    private FirebaseDatabase firebaseDatabase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_academic_interaction_list);

        DB_URL = getString(R.string.MySql_DB_URL);
        USER   = getString(R.string.MySql_DB_User_Name);
        PASS   = getString(R.string.MySql_DB_Password);

        //Firebase :
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // Must run before the task starts, because it creates itemArrayList and reads GroupKey5,
        // the query parameter; without it the row loop would add to a null list.
        creatingLayouts();

        // The empty string argument is ignored, because doInBackground never reads its parameters.
        new FetchAcademicInteractionList().execute("");

    }

    public void creatingLayouts()
    {

        // Both keys come from the launching Intent; GroupKey5 is later bound into the query and
        // passed on to both screens opened from here.
        GroupKeyStudentKey5      = getIntent().getStringExtra("groupkeystudentkey");
        GroupKey5                = getIntent().getStringExtra("groupkey");

        //Binding the layout
        BatchName5              = (TextView) findViewById(R.id.headerStudentName);

        // The header shows the group name passed under "Name_group", which is forwarded unchanged
        // when another screen is opened.
        BatchName5.setText(getIntent().getStringExtra("Name_group"));


        recyclerListView     = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);


        // This first adapter keeps the RecyclerView supplied while loading; onPostExecute replaces
        // it with a MyAppAdapter over the fetched rows.
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        itemArrayList = new ArrayList<>();

    }

    /**
     * Passes on only the group name and group key, so the opened screen works on the whole group
     * and not on one student.
     */
    public void btnAddOnClickInteractionPendingInteractionList(View view)
    {
        Intent intent = new Intent(this,StudentAcademicInteractionCompletionTracking.class).
                putExtra("Name_group",getIntent().getStringExtra("Name_group"));

        intent.putExtra("groupkey",GroupKey5);

        startActivity(intent);
    }

    // Adapter for adding data to the list!!
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        /**
         * Looks up the six row TextViews once for each inflated row, so binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            public View layout;
            public TextView SN,StudentName,TotalSI,answeredSI,unansweredSI,PendingReviewSI;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN            = (TextView) itemView.findViewById(R.id.snCAQN);
                StudentName   = (TextView) itemView.findViewById(R.id.StudentName);
                TotalSI       = (TextView) itemView.findViewById(R.id.TotalSI);
                answeredSI    = (TextView) itemView.findViewById(R.id.answeredSI);
                unansweredSI  = (TextView) itemView.findViewById(R.id.unansweredSI);
                PendingReviewSI  = (TextView) itemView.findViewById(R.id.PendingReviewSI);
            }
        }

        private ArrayList<StudentAcademicInteractionListMessage> values;
        public Context context;

        public MyAppAdapter(ArrayList<StudentAcademicInteractionListMessage> myDataset, StudentAcademicInteractionList context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_student_academic_interaction_list, parent, false);

            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MyAppAdapter.ViewHolder holder, final int position) {
            final StudentAcademicInteractionListMessage user = values.get(position);
            // Serial numbers start at one, so position 0 shows "1. " and position 4 shows "5. ".
            String pos = Integer.toString(position + 1);
            holder.SN.setText(pos+". ");
            holder.StudentName.setText(user.getStudentname());
            // Each count goes through String.valueOf because setText(int) would treat the number
            // as a string resource id.
            holder.TotalSI.setText(String.valueOf(user.getTotal()));
            holder.answeredSI.setText(String.valueOf(user.getAnswered()));
            holder.unansweredSI.setText(String.valueOf(user.getUnanswered()));
            holder.PendingReviewSI.setText(String.valueOf(user.getReviewPending()));

            //For clicking the list
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Toast.makeText(StudentAcademicInteractionList.this, "Opening Academic interaction details for "
                            + user.getStudentname(), Toast.LENGTH_LONG).show();


                    //With Name : (Pass name when doing intent by intent.put method..)
                    Intent intent = new Intent(StudentAcademicInteractionList.this, StudentAcademicInteraction.class).
                            putExtra("groupkeystudentkey",user.getGroupkeystudentkey());

                    intent.putExtra("studentname",user.getStudentname());

                    // The group key comes from this activity, not from the row, so it is the same
                    // for every student.
                    intent.putExtra("groupkey", GroupKey5);



                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return values.size();
        }
    }

    /**
     * Runs the group query off the main thread and builds one
     * StudentAcademicInteractionListMessage per result row. msg starts as a generic error text and
     * is replaced with "Found", "No Data found!" or the exception's stack trace.
     */
    private class FetchAcademicInteractionList extends AsyncTask<String, String, String> {

        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // The last argument makes the dialog indeterminate; it is shown on the UI thread
            // before the query and closed in onPostExecute.
            progress= ProgressDialog.show(StudentAcademicInteractionList.this, "Please Wait...", "Loading Backup Pending  History of absent students", true);
        }


        @Override
        protected String doInBackground(String... strings) {

            Connection con = null;
            try{
                // Loads the MySQL driver class so that DriverManager can find a driver for DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(DB_URL, USER, PASS);

                if (con == null){
                    success = false;
                }else {

                    // Sorting puts students with the fewest interactions first, ties broken by
                    // fewest answered; totals 5 and 3 list the 3 first, and two totals of 5 with 4
                    // and 1 answered list the 1 first.
                    String query = "SELECT groupkeystudentkey,studentname,total,answered,unanswered,ReviewPending FROM joinedListAndAcademicInteractionCount WHERE groupkey=? "
                            + "ORDER BY total ASC, answered ASC";

                    PreparedStatement stmt = con.prepareStatement(query);
                    // The group key is bound as a parameter instead of being joined into the SQL
                    // text.
                    stmt.setString(1, GroupKey5);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null){

                        while (rs.next()) {
                            // The try is per row, so a row that fails to convert is skipped and
                            // the loop goes on with the next.
                            try {
                                itemArrayList.add(new StudentAcademicInteractionListMessage(
                                        rs.getString("groupkeystudentkey"),
                                        rs.getString("studentname"),
                                        rs.getInt("total"),
                                        rs.getInt("answered"),
                                        rs.getInt("unanswered"),
                                        rs.getInt("ReviewPending")

                                ));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // success is true even when no row matched, so an empty list still
                        // replaces the first adapter.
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
                    con.close();

                }
            }catch (Exception ex){
                ex.printStackTrace();
                // The full stack trace becomes the returned message, not just the exception text.
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            } finally {
                //closing the connection closes its statement and result set, also when the query failed
                try { if (con != null) con.close(); } catch (Exception ex) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // The dialog is closed before success is checked, so it goes away in every outcome.
            progress.dismiss();
            if (success) {

                try {


                    // Built only after the task finishes, so the adapter sees the fully filled
                    // list.
                    myAppAdapter = new MyAppAdapter( itemArrayList, StudentAcademicInteractionList.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    textViewEmptyView.setVisibility(View.GONE);

                } catch (Exception e) {
                }
            }
        }
    }
}
