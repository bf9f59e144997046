/*
 * Loads one student's task results from MySQL and lists them in a RecyclerView. onCreate reads the
 * database credentials from string resources and calls creatingLayouts, which binds the views,
 * works out studentkeygroupkey and creates the empty list. It then starts SyncData. SyncData
 * queries taskdetails on a background thread and fills the list; on success it attaches
 * MyAppAdapter on the UI thread. One flag, tests, chooses the header, the progress title, the
 * tasktype filter in the query and how each row is labelled.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * One student's test results in one group, from taskdetails by studentkeygroupkey. The teacher's
 * roster gives studentkeygroupkey and the student's name under Name_group (Display_Code
 * "Teacher"); the student's group menu gives Key_group and the group name (Display_Code
 * "Student"), so there the key is the user's own key followed by Key_group.
 */
public class ViewTaskSpecificStudentWiseTestMainActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "MyPrefsFile";
    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    public TextView GroupName, GroupBelongsTo;
    public static TextView textViewEmptyView;
    private ArrayList<ViewTaskSpecificStudentWiseMessage> itemArrayList;
    private MyAppAdapter myAppAdapter;
    private String studentkeygroupkey;
    private String DB_URL, USER, PASS;
    /**
     * Written only in doInBackground and read in onPostExecute, which runs after it. It stays
     * false unless the query and the row loop finish without an exception.
     */
    private boolean success = false;
    /** True for the test results; ViewTaskSpecificStudentWiseNonTestMainActivity lists the other tasks. */
    protected boolean tests = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_task_specific_student_wise);
        // These three fields must be set before SyncData starts, because doInBackground opens the
        // connection with them.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        // creatingLayouts must run first. It sets studentkeygroupkey and creates itemArrayList,
        // and the background query binds the key and appends to the list.
        creatingLayouts();
        new SyncData().execute("");
    }

    public void creatingLayouts() {
        GroupName = (TextView) findViewById(R.id.GroupNameSW);
        GroupName.setText(getIntent().getCharSequenceExtra("Name_group"));
        GroupBelongsTo = (TextView) findViewById(R.id.GroupBelongsToSW);
        GroupBelongsTo.setText(getIntent().getCharSequenceExtra("BelongsTo_Group"));
        TextView Header = (TextView) findViewById(R.id.HeaderSW);
        // The NonTest subclass sets tests in its constructor, which runs before onCreate, so the
        // header already matches the subclass here.
        Header.setText(tests ? "Test Results" : "Task Results");
        // Calling equals on the literal avoids a NullPointerException when Display_Code is absent.
        // Any other value, including null, takes the roster branch.
        if ("Student".equals(getIntent().getStringExtra("Display_Code"))) {
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // The key is the stored user key with Key_group appended, so "u7" and "g3" give
            // "u7g3". If either value is missing, Java string joining inserts "not found" or
            // "null" instead, and the query uses that text as is.
            studentkeygroupkey = settings.getString("key", "not found") + getIntent().getCharSequenceExtra("Key_group");
        } else {
            studentkeygroupkey = getIntent().getStringExtra("studentkeygroupkey");
        }
        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewSW);
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListSW);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // The list starts empty and SyncData appends to it. The adapter later wraps this same list
        // object.
        itemArrayList = new ArrayList<>();
    }

    private class SyncData extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        /**
         * Returned as is when the connection comes back null. It is replaced by "Found" after a
         * completed query, or by the stack trace text when an exception is thrown.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            // The last argument makes the dialog indeterminate. onPostExecute dismisses the dialog
            // on both success and failure.
            progress = ProgressDialog.show(ViewTaskSpecificStudentWiseTestMainActivity.this, tests ? "Loading Test Results ......" : "Loading Task Results ......", "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class so that DriverManager can find it. If the
                // class is missing, the exception lands in the catch block below.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    // Only a fixed literal chosen by tests is concatenated, and the student key is
                    // bound through the placeholder. In SQL, a row whose tasktype is NULL fails
                    // both tasktype='Test' and tasktype<>'Test', so it appears on neither screen.
                    PreparedStatement stmt = conn.prepareStatement("SELECT * FROM taskdetails WHERE studentkeygroupkey=? AND " + (tests ? "tasktype='Test'" : "tasktype<>'Test'"));
                    stmt.setString(1, studentkeygroupkey);
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        // Columns are read by name, so their order in the table does not matter.
                        // The arguments follow the order of the message constructor.
                        itemArrayList.add(new ViewTaskSpecificStudentWiseMessage(rs.getString("chaptername"), rs.getString("tasktype"), rs.getString("taskgivenon"), rs.getString("submittedon"), rs.getString("timeallotted"), rs.getString("timetaken"), rs.getString("totalquestions"), rs.getString("attemptedquestions"), rs.getString("correctquestions"), rs.getString("wrongque"), rs.getString("marks")));
                    }
                    // Set even when the loop added no rows. Zero results still counts as success
                    // and shows an empty list.
                    msg = "Found";
                    success = true;
                    stmt.close();
                    rs.close();
                    conn.close();
                }
            } catch (Exception ex) {
                // The trace goes to the log and is also captured as text into msg, which becomes
                // the task's result.
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Dismissed before the success check, so the dialog closes whether or not the load
            // worked.
            progress.dismiss();
            // On failure no adapter is attached and the empty-state view is left as it is.
            if (success) {
                myAppAdapter = new MyAppAdapter(itemArrayList, ViewTaskSpecificStudentWiseTestMainActivity.this);
                recyclerListView.setAdapter(myAppAdapter);
                // The empty-state view is hidden only when at least one row arrived. With zero
                // rows it keeps the visibility the layout gives it.
                if (itemArrayList.size() > 0) {
                    textViewEmptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        private List<ViewTaskSpecificStudentWiseMessage> values;
        public Context context;

        /**
         * The adapter keeps a reference to the caller's list, not a copy, so it shows what
         * SyncData added to itemArrayList.
         */
        public MyAppAdapter(ArrayList<ViewTaskSpecificStudentWiseMessage> myDataset, ViewTaskSpecificStudentWiseTestMainActivity context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item_view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_view_task_specific_student_wise, parent, false);
            return new MyAppAdapter.ViewHolder(item_view);
        }

        @Override
        public void onBindViewHolder(MyAppAdapter.ViewHolder holder, final int position) {
            final ViewTaskSpecificStudentWiseMessage tst = values.get(position);
            // The number is 1-based. At position 0, with type "Test" and chapter "Optics", the
            // text is "1. Test : Optics".
            holder.SN2.setText(Integer.toString(position + 1) + ". " + tst.getTasktype() + " : " + tst.getChaptername());
            holder.GivenOn2.setText("Given: " + tst.getTaskgivenon());
            holder.SubmittedOn2.setText("Submit:" + tst.getSubmittedon());
            // With 12 minutes taken and 30 allotted, this shows "Taken:12 Min, Allotted.:30".
            holder.TimeTaken2.setText("Taken:" + tst.getTimetaken() + " Min, Allotted.:" + tst.getTimeallotted());
            holder.TotalQue2.setText(tst.getTotalquestions());
            holder.AttemptedQue2.setText(tst.getAttemptedquestions());
            holder.CorrectQue2.setText(tst.getCorrectquestions());
            holder.WrongQue2.setText(tst.getWrongque());
            // tests is read from the enclosing activity and is the same for every row in one
            // adapter. So a recycled holder never needs the hidden marks views shown again or the
            // labels restored.
            if (tests) {
                holder.MarksObtained2.setText(tst.getMarks());
            } else {
                holder.MarksObtained2.setVisibility(View.GONE);
                holder.TVMarksTV2.setVisibility(View.GONE);
                holder.TVCorrectTV2.setText("Solved");
                holder.TVWrongTV2.setText("Doubts");
            }
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        /**
         * Each row's TextViews are looked up once, when the holder is created, so binding a row
         * does not search the view tree.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView SN2, GivenOn2, SubmittedOn2, TimeTaken2, TotalQue2, AttemptedQue2, CorrectQue2, WrongQue2, MarksObtained2, TVCorrectTV2, TVWrongTV2, TVMarksTV2;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN2 = (TextView) layout.findViewById(R.id.TaskSW);
                GivenOn2 = (TextView) layout.findViewById(R.id.GivenOnSW);
                SubmittedOn2 = (TextView) layout.findViewById(R.id.SubmittedOnSW);
                TimeTaken2 = (TextView) layout.findViewById(R.id.TimeTakenSW);
                TotalQue2 = (TextView) layout.findViewById(R.id.TotalQueSW);
                AttemptedQue2 = (TextView) layout.findViewById(R.id.AttemptedQueSW);
                CorrectQue2 = (TextView) layout.findViewById(R.id.CorrectQueSW);
                WrongQue2 = (TextView) layout.findViewById(R.id.WrngQueSW);
                MarksObtained2 = (TextView) layout.findViewById(R.id.MarksSW);
                TVCorrectTV2 = (TextView) layout.findViewById(R.id.CorrectQueSW1);
                TVWrongTV2 = (TextView) layout.findViewById(R.id.WrongQueSW1);
                TVMarksTV2 = (TextView) layout.findViewById(R.id.MarksSW1);
            }
        }
    }
}
