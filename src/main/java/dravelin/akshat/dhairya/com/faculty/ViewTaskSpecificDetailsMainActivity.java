/*
 * Shows one task's details, taken from the launching intent, and a ranked list of every student's
 * submission for that task in a group, read from a MySQL database over JDBC on background
 * AsyncTasks. onCreate loads the database credentials, then calls creatingLayouts, which binds the
 * views and builds two lookup keys; onCreate then starts SyncData. Unless the task status is
 * "Submission Closed", creatingLayouts also starts CheckToEnableResubmitButton, which reveals the
 * resubmit view for this student. SyncData fills itemArrayList on the worker thread and then hands
 * it to MyAppAdapter, which numbers rows by their position in the sorted result. Each background
 * task reports back through a shared boolean flag that its onPostExecute reads.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.List;

public class ViewTaskSpecificDetailsMainActivity extends AppCompatActivity {



    public static final String TAG="FIREBASE";

    public TextView GroupBelongsTo;

    public ProgressBar AnswersheetLoader2;

    public RecyclerView recyclerListView;

    private LinearLayoutManager mLayoutManager;
    public TextView GroupName;
    TextView EmptyviewMessage;

    public EditText EditMessage5;
    Button sendbutton5;
    public TextView TaskDetails5;
    /**
     * Rows appended by SyncData on the worker thread; after loading, the same list object becomes
     * the adapter's backing data.
     */
    private ArrayList<ViewTaskSpecificDetailsMessageStudentDisplay> itemArrayList;
    /**
     * Static, so it outlives the activity instance; creatingLayouts reassigns it on each creation,
     * and SyncData hides it once the list loads.
     */
    public static TextView textViewEmptyView;
    public ViewTaskSpecificDetailsUserAdapter myAdapter;
    private MyAppAdapter myAppAdapter;




    private static final int PICKFILE_RESULT_CODE = 1;

    private TextView AttachmentBrowser1,ReSubmitTest;

    private Uri uri=null;

    private StorageReference storageRefrence=null;

    DatabaseReference databaseReference;

    private FirebaseDatabase firebaseDatabase;
    public String creatorkey;

    private static final String PREFS_NAME = "MyPrefsFile";

    /**
     * Composite lookup keys built by string concatenation in creatingLayouts; they stay null until
     * that method runs, so both background tasks must start after it.
     */
    private String studentkeygroupkeytaskkey=null,taskkeygroupkey=null;
    /**
     * Row count of this student's matching submissions, set only by CheckToEnableResubmitButton.
     */
    int size;

    /**
     * Connection settings read from string resources in onCreate and shared by both background
     * tasks.
     */
    private String DB_URL,USER,PASS;

    /**
     * success1 is written by CheckToEnableResubmitButton and success by SyncData, each on its
     * worker thread, and read back in the matching onPostExecute.
     */
    private boolean success1=false,success=false;


    public  String extension;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_task_specifuic_details);

        // These must be assigned before creatingLayouts runs, because that method may start
        // CheckToEnableResubmitButton, which connects with these values.
        DB_URL = this.getString(R.string.MySql_DB_URL);
        USER =this.getString(R.string.MySql_DB_User_Name);
        PASS = this.getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference= FirebaseDatabase.getInstance().getReference();
        creatingLayouts();

        // Runs after creatingLayouts so that taskkeygroupkey is already built when the query binds
        // it.
        new SyncData().execute("");
    }






    public void creatingLayouts() {

        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Joins the student key from preferences (or "not found" if none is saved), the group key
        // and the task key with no separator; for example, student "s1", group "g2" and task "t3"
        // give "s1g2t3", matching one student's row.
        studentkeygroupkeytaskkey = settings.getString("key", "not found")+this.getIntent().getStringExtra("Group_Key")+this.getIntent().getStringExtra("Task_Key");
       // Task key comes first here: with task "t3" and group "g2" this gives "t3g2", which selects
       // every student's row for that task and group.
       taskkeygroupkey = this.getIntent().getStringExtra("Task_Key")+this.getIntent().getStringExtra("Group_Key");

        // Both fields first get the empty-view TextView; GroupName is reassigned two lines below,
        // so only EmptyviewMessage keeps this view.
        EmptyviewMessage=GroupName = (TextView) findViewById(R.id.tvEmptyViewVTSD);

        AnswersheetLoader2 = (ProgressBar) findViewById(R.id.progressBaranswerkeyloaderTaskSpecificDetails);

        ReSubmitTest = (TextView) findViewById(R.id.Resubmit1VTSD);

        GroupName=(TextView) findViewById(R.id.GroupNameVTSD);
        GroupName.setText(this.getIntent().getStringExtra("Name_Group"));

        GroupBelongsTo=(TextView) findViewById(R.id.GroupBelongsToVTSD);
        GroupBelongsTo.setText(this.getIntent().getStringExtra("BelongsTo_Group"));

        textViewEmptyView=(TextView)findViewById(R.id.tvEmptyViewVTSD);

        TaskDetails5 =(TextView)findViewById(R.id.TaskDetailsVTSD);
        TaskDetails5.setText(this.getIntent().getStringExtra("Task_Details"));

        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListVTSD);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(ViewTaskSpecificDetailsMainActivity.this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);


        itemArrayList = new ArrayList<>();

        // Exact, case-sensitive comparison, and the intent must carry Task_Status. For any other
        // status the resubmit view stays as the layout defines it, unless the check below reveals
        // it.
        if(!this.getIntent().getStringExtra("Task_Status").equals("Submission Closed"))
        {
            new CheckToEnableResubmitButton().execute("");


        }
        // Opens the quiz screen only when Task_Type is exactly "Test", otherwise the general
        // submission screen, and forwards the task's intent extras to it.
        ReSubmitTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent k;

                if(getIntent().getStringExtra("Task_Type").equals("Test")) {
                     k = new Intent(ViewTaskSpecificDetailsMainActivity.this, TaskSubmissionTestQuiz.class).putExtra("Task_Type", ViewTaskSpecificDetailsMainActivity.this.getIntent().getStringExtra("Task_Type"));
                }
                else{
                    k=new Intent(ViewTaskSpecificDetailsMainActivity.this, TaskSubmission.class).putExtra("Task_Type", ViewTaskSpecificDetailsMainActivity.this.getIntent().getStringExtra("Task_Type"));

                }

                k.putExtra("Chapter_Name", ViewTaskSpecificDetailsMainActivity.this.getIntent().getStringExtra("Chapter_Name"));
                k.putExtra("Time_Allotted", ViewTaskSpecificDetailsMainActivity.this.getIntent().getStringExtra("Time_Allotted"));
                k.putExtra("Total_Questions", ViewTaskSpecificDetailsMainActivity.this.getIntent().getStringExtra("Total_Questions"));
                k.putExtra("Group_Key", ViewTaskSpecificDetailsMainActivity.this.getIntent().getStringExtra("Group_Key"));
                k.putExtra("Task_Key", ViewTaskSpecificDetailsMainActivity.this.getIntent().getStringExtra("Task_Key"));
                k.putExtra("Task_GivenOn", ViewTaskSpecificDetailsMainActivity.this.getIntent().getStringExtra("Task_GivenOn"));
                k.putExtra("Task_DueOn", ViewTaskSpecificDetailsMainActivity.this.getIntent().getStringExtra("Task_DueOn"));
                // Brings an existing instance of the target activity to the front instead of
                // stacking a new one.
                k.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Hidden before launching, so returning to this screen does not offer resubmission
                // again without a fresh check.
                ReSubmitTest.setVisibility(View.GONE);
                startActivity(k);
            }
        });
    }








    // Shows the resubmit button only when this student has no submission stored for the task yet
    private class CheckToEnableResubmitButton extends AsyncTask<String,String,String>
    {
        ProgressDialog progress;
        /**
         * Default message, replaced by the query outcome or by a stack trace; onPostExecute
         * ignores it and acts only on success1.
         */
        String msg="Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute()   {     }

        @Override
        protected String doInBackground(String... strings) {
            try
            {
                // Loads the MySQL driver class so that DriverManager can resolve the jdbc URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn= DriverManager.getConnection(DB_URL, USER,PASS);
                if(conn==null)
                {
                    success1 =false;
                }
                else
                {
                    // Matches on the student-group-task key, so any row found means this student
                    // already has a submission stored.
                    String query="SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?";
                    PreparedStatement stmt =conn.prepareStatement(query);
                    stmt.setString(1, studentkeygroupkeytaskkey);
                    ResultSet rs = stmt.executeQuery();
                    // Rows are counted by stepping the cursor to the end; for example, 0 rows sets
                    // success1 true and 2 rows gives "Found" with success1 false.
                    size=0;
                    if(rs!=null)
                    {
                        while(rs.next())
                        {
                            size++;
                        }

                        if(size==0)
                        {
                            msg="Not Found";
                            success1=true;
                            stmt.close();rs.close();conn.close();
                        }
                        else
                        {
                            msg="Found";
                            success1=false;
                            stmt.close();rs.close();conn.close(); }
                    }
                    else
                    {
                        msg = "No Data found!";
                        success = false;
                    }

                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                // The full stack trace becomes the returned message, and success1 is cleared so
                // that the resubmit view stays hidden on any failure.
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success1 =false;
            };
            return msg;
        }

        @Override
        protected void onPostExecute(String msg)
        {
            // Only makes the view visible; nothing here hides it when a submission is found.
            if(success1)
            {
                ReSubmitTest.setVisibility(View.VISIBLE);
            }
        }
    }

    private class SyncData extends AsyncTask<String,String,String>
    {
        ProgressDialog progress;
        String msg="Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        /**
         * Indeterminate, blocking dialog shown on the UI thread and dismissed in onPostExecute,
         * whatever the outcome.
         */
        @Override
        protected void onPreExecute()   {    progress=ProgressDialog.show(ViewTaskSpecificDetailsMainActivity.this, "Loading Result List ......","Please Wait...",true);     }

        @Override
        protected String doInBackground(String... strings) {
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn= DriverManager.getConnection(DB_URL, USER,PASS);
                if(conn==null)
                {
                    success =false;
                }
                else
                {
                    // Highest totalmarks first, with ties broken by earlier submission; for
                    // example, two students at 40 marks rank by who submitted first. The list
                    // position therefore is the rank.
                    String query="SELECT * FROM taskdetails WHERE taskkeygroupkey=? ORDER BY totalmarks DESC, submittedon ASC ";
                    PreparedStatement stmt =conn.prepareStatement(query);
                    stmt.setString(1, taskkeygroupkey);
                    ResultSet rs = stmt.executeQuery();

                    if(rs!=null)
                    {

                        while(rs.next())
                        {
                            // Per-row guard, so a row with a bad column value is skipped and the
                            // remaining rows still load.
                            try {
                                itemArrayList.add(new ViewTaskSpecificDetailsMessageStudentDisplay(rs.getString("tasktype"), rs.getString("timeallotted"), rs.getString("timetaken"), rs.getString("totalquestions"), rs.getString("attemptedquestions"), rs.getString("submittedon"), rs.getString("taskkeygroupkey"), rs.getString("taskgivenon"), rs.getString("taskdueon"), rs.getString("namestu"), rs.getString("wrongque"), rs.getString("marks"), rs.getString("correctquestions"), rs.getInt("totalmarks")));
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }



                            // Reached even when no rows match, so an empty result still counts as
                            // success and hides the empty view.
                            msg="Found";
                            success=true;
                            stmt.close();rs.close();conn.close();

                    }
                    else
                    {
                        msg = "No Data found!";
                        success = false;
                    }

                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success =false;
            };
            return msg;
        }

        @Override
        protected void onPostExecute(String msg)
        {      progress.dismiss();
            if(success)
            {
                try {
                    // The adapter keeps a reference to itemArrayList, so later changes to that
                    // list show up in the RecyclerView.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ViewTaskSpecificDetailsMainActivity.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    textViewEmptyView.setVisibility(View.GONE);
                }
                catch(Exception et)
                {

                }
            }
        }
    }

    /**
     * Binds each loaded submission to one row view and labels it with its 1-based position as
     * rank.
     */
    public class  MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        private List<ViewTaskSpecificDetailsMessageStudentDisplay> values;
        public Context context;

        /**
         * Holds the given list itself, not a copy.
         */
        public MyAppAdapter(ArrayList<ViewTaskSpecificDetailsMessageStudentDisplay> myDataset ,ViewTaskSpecificDetailsMainActivity context) {
            values = myDataset;
            this.context=context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // Inflates with attachToRoot false, so the RecyclerView attaches the row itself, as it
            // requires.
            View item_view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_view_task_specific_details, parent, false);
            MyAppAdapter.ViewHolder viewHolder = new MyAppAdapter.ViewHolder(item_view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAppAdapter.ViewHolder holder,final int position) {
            final ViewTaskSpecificDetailsMessageStudentDisplay tst = values.get(position);

            // Rank comes from the position in the SQL ordering; for example, position 0 gives "1"
            // and position 4 gives "5".
            final String rank = Integer.toString(position+1);
            final String Improvement= Integer.toString(values.size()-position-1);
            holder.StudentName2.setText(tst.getNamestu());
            holder.TotalQue2.setText(tst.getTotalquestions());
            holder.AttemptedQue2.setText(tst.getAttemptedquestions());
            holder.WrongQue2.setText(tst.getWrongque());
            holder.CorrectQue2.setText(tst.getCorrectquestions());
            // Exact match on "Test": tests show rank and marks, while other task types show a
            // performance order, hide the marks views and relabel the correct/wrong captions as
            // Solved/Doubts.
            if (tst.getTasktype().equals("Test"))
            {
                holder.TaskType2.setText("Rank: "+rank);
                holder.MarksObtained2.setText(tst.getMarks());
            }
            else
            {
                holder.TaskType2.setText("Performance Order: "+rank);
                holder.MarksObtained2.setVisibility(View.GONE);
                holder.TVMarksTV2.setVisibility(View.GONE);
                holder.TVCorrectTV2.setText("Solved");
                holder.TVWrongTV2.setText("Doubts");

            }
            // Plain string concatenation, so a null field shows as "null" after the prefix.
            holder.DueOn2.setText("Due:"+tst.getTaskdueon());
            holder.SubmittedOn2.setText("Submit:"+tst.getSubmittedon());
            holder.TimeTaken2.setText("Taken:"+tst.getTimetaken()+" Min");
            holder.TimeAllotted2.setText("Allotted.:"+tst.getTimeallotted());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });

        }


        @Override
        public int getItemCount() {
            // Follows the shared list, so the row count always matches what SyncData added.
            return values.size();
        }

        /**
         * Looks up every row TextView once per inflated view, so onBindViewHolder only sets text
         * and visibility.
         */
        public  class ViewHolder extends RecyclerView.ViewHolder {

            public View layout;
          public TextView StudentName2,TaskType2,TotalQue2,AttemptedQue2,CorrectQue2,WrongQue2,MarksObtained2,DueOn2,SubmittedOn2,TimeTaken2,TimeAllotted2,TVCorrectTV2,TVWrongTV2,TVMarksTV2;



            public ViewHolder(View v) {
                super(v);

                layout=v;

                StudentName2 = (TextView) layout.findViewById(R.id.StudentNameVTSD);
                TaskType2 = (TextView) layout.findViewById(R.id.TaskTypeVTSD);
                TotalQue2 = (TextView) layout.findViewById(R.id.TotalQueVTSD);
                AttemptedQue2 = (TextView) layout.findViewById(R.id.AttemptedQueVTSD);
                CorrectQue2 = (TextView) layout.findViewById(R.id.CorrectQueVTSD);
                WrongQue2 = (TextView) layout.findViewById(R.id.WrngQueVTSD);
                MarksObtained2 = (TextView) layout.findViewById(R.id.MarksVTSD);
                DueOn2 = (TextView) layout.findViewById(R.id.DueOnVTSD);
                SubmittedOn2 = (TextView) layout.findViewById(R.id.SubmittedOnVTSD);
                TimeTaken2 = (TextView) layout.findViewById(R.id.TimeTakenVTSD);
                TimeAllotted2 = (TextView) layout.findViewById(R.id.TimeAllottedVTSD);
                // These three are caption labels next to the value fields, so the non-Test branch
                // can relabel or hide them.
                TVCorrectTV2 =(TextView) layout.findViewById(R.id.CorrectQueVTSD1);
                TVWrongTV2=(TextView) layout.findViewById(R.id.WrongQueVTSD1);
                TVMarksTV2=(TextView) layout.findViewById(R.id.MarksVTSD1);

            }
        }

    }
}
