package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
 * The teacher's progress view of one task: the class results as ViewTaskSpecificDetailsMainActivity
 * lists them (best marks first), without the student's resubmit button.
 */
public class ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher extends AppCompatActivity {

    public ProgressBar AnswersheetLoader2;
    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    public TextView GroupName;
    public TextView TaskDetails5;
    public static TextView textViewEmptyView;
    private ArrayList<ViewTaskSpecificDetailsMessageStudentDisplay> itemArrayList;
    private MyAppAdapter myAppAdapter;
    private String taskkeygroupkey = null;
    private String DB_URL, USER, PASS;
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_task_specifuic_details);

        DB_URL = this.getString(R.string.MySql_DB_URL);
        USER = this.getString(R.string.MySql_DB_User_Name);
        PASS = this.getString(R.string.MySql_DB_Password);
        creatingLayouts();

        new SyncData().execute("");
    }

    public void creatingLayouts() {
        taskkeygroupkey = this.getIntent().getStringExtra("Task_Key") + this.getIntent().getStringExtra("Group_Key");

        AnswersheetLoader2 = (ProgressBar) findViewById(R.id.progressBaranswerkeyloaderTaskSpecificDetails);

        GroupName = (TextView) findViewById(R.id.GroupNameVTSD);
        GroupName.setText(this.getIntent().getStringExtra("Name_Group"));

        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewVTSD);

        TaskDetails5 = (TextView) findViewById(R.id.TaskDetailsVTSD);
        TaskDetails5.setText(this.getIntent().getStringExtra("Task_Details"));

        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListVTSD);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);

        itemArrayList = new ArrayList<>();
    }

    private class SyncData extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.this, "Loading Result List ......", "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM taskdetails WHERE taskkeygroupkey=? ORDER BY totalmarks DESC, submittedon ASC ";
                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, taskkeygroupkey);
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        itemArrayList.add(new ViewTaskSpecificDetailsMessageStudentDisplay(rs.getString("tasktype"), rs.getString("timeallotted"), rs.getString("timetaken"), rs.getString("totalquestions"), rs.getString("attemptedquestions"), rs.getString("submittedon"), rs.getString("taskkeygroupkey"), rs.getString("taskgivenon"), rs.getString("taskdueon"), rs.getString("namestu"), rs.getString("wrongque"), rs.getString("marks"), rs.getString("correctquestions"), rs.getInt("totalmarks")));
                    }
                    msg = "Found";
                    success = true;
                    stmt.close();
                    rs.close();
                    conn.close();
                }
            } catch (Exception ex) {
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
            progress.dismiss();
            AnswersheetLoader2.setVisibility(View.GONE);
            if (success) {
                myAppAdapter = new MyAppAdapter(itemArrayList, ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.this);
                recyclerListView.setAdapter(myAppAdapter);
                if (itemArrayList.size() > 0) {
                    textViewEmptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        private List<ViewTaskSpecificDetailsMessageStudentDisplay> values;
        public Context context;

        public MyAppAdapter(ArrayList<ViewTaskSpecificDetailsMessageStudentDisplay> myDataset, ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item_view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_view_task_specific_details, parent, false);
            return new MyAppAdapter.ViewHolder(item_view);
        }

        @Override
        public void onBindViewHolder(MyAppAdapter.ViewHolder holder, final int position) {
            final ViewTaskSpecificDetailsMessageStudentDisplay tst = values.get(position);

            final String rank = Integer.toString(position + 1);
            holder.StudentName2.setText(tst.getNamestu());
            holder.TotalQue2.setText(tst.getTotalquestions());
            holder.AttemptedQue2.setText(tst.getAttemptedquestions());
            if (tst.getTasktype().equals("Test")) {
                holder.TaskType2.setText("Rank: " + rank);
                holder.MarksObtained2.setText(tst.getMarks());
            } else {
                holder.TaskType2.setText("Performance Order: " + rank);
                holder.MarksObtained2.setVisibility(View.GONE);
                holder.TVMarksTV2.setVisibility(View.GONE);
                holder.TVCorrectTV2.setText("Solved");
                holder.TVWrongTV2.setText("Doubts");
            }
            holder.CorrectQue2.setText(tst.getCorrectquestions());
            holder.WrongQue2.setText(tst.getWrongque());
            holder.DueOn2.setText("Due:" + tst.getTaskdueon());
            holder.SubmittedOn2.setText("Submit:" + tst.getSubmittedon());
            holder.TimeTaken2.setText("Taken:" + tst.getTimetaken() + " Min");
            holder.TimeAllotted2.setText("Allotted.:" + tst.getTimeallotted());
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View layout;
            public TextView StudentName2, TaskType2, TotalQue2, AttemptedQue2, CorrectQue2, WrongQue2, MarksObtained2, DueOn2, SubmittedOn2, TimeTaken2, TimeAllotted2, TVCorrectTV2, TVWrongTV2, TVMarksTV2;

            public ViewHolder(View v) {
                super(v);
                layout = v;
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
                TVCorrectTV2 = (TextView) layout.findViewById(R.id.CorrectQueVTSD1);
                TVWrongTV2 = (TextView) layout.findViewById(R.id.WrongQueVTSD1);
                TVMarksTV2 = (TextView) layout.findViewById(R.id.MarksVTSD1);
            }
        }
    }
}
