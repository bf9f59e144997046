package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The teacher reviews the challenges of one test: every challenged question of testanswerkey with
 * the challenges of MySQL challanged under it, and three outcomes written to Challangedcount, which
 * ChallengeAnsReview reads back: accepted with a new answer (testanswerkey.ans changes too),
 * 'Challenge Rejected' or 'Bonous Question'. Each review raises reviewedcount, so the students'
 * local results are brought up to date.
 */
public class ChallengeAddressedList extends AppCompatActivity {
    public TextView GroupName, TaskDetails5;
    public static TextView textViewEmptyView;
    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    private MyAppAdapter myAppAdapter;
    private ArrayList<TaskSubmissionTestQuizMessage> itemArrayList;
    private HashMap<String, ArrayList<ChallengeAddressedQNMessage>> challengesOfQn;
    private HashMap<String, String> statusOfQn;
    private String groupkeytaskkey;
    private String DB_URL, USER, PASS;
    private boolean success = false, success1 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_addressed_list);
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        creatingLayouts();
        new SyncData().execute("");
    }

    public void creatingLayouts() {
        groupkeytaskkey = getIntent().getStringExtra("Key_groupkeytaskkey");
        GroupName = (TextView) findViewById(R.id.GroupNameCAL);
        GroupName.setText(getIntent().getStringExtra("Name_Group"));
        TaskDetails5 = (TextView) findViewById(R.id.TaskDetailsCAL);
        TaskDetails5.setText(getIntent().getStringExtra("Task_Details"));
        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewCAL);
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAL);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
    }

    private class SyncData extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ArrayList<TaskSubmissionTestQuizMessage> questions = new ArrayList<>();
        HashMap<String, ArrayList<ChallengeAddressedQNMessage>> challenges1 = new HashMap<>();
        HashMap<String, String> status1 = new HashMap<>();

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ChallengeAddressedList.this, "Loading List ......",
                    "Loading list of questions challenged by students ! Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    PreparedStatement stmt = conn.prepareStatement("SELECT * FROM testanswerkey WHERE groupkeytaskkey=? AND challangednos>0 ORDER BY CAST(qn AS UNSIGNED)");
                    stmt.setString(1, groupkeytaskkey);
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        questions.add(new TaskSubmissionTestQuizMessage(rs.getString("groupkeytaskkey"), rs.getString("qn"), rs.getString("ans"), rs.getString("plus"), rs.getString("minus"), rs.getString("groupkeytaskkeyqn"), rs.getInt("challangednos"), null, null, rs.getInt("challenged")));
                    }
                    rs.close();
                    stmt.close();
                    for (TaskSubmissionTestQuizMessage que : questions) {
                        ArrayList<ChallengeAddressedQNMessage> challenges = new ArrayList<>();
                        stmt = conn.prepareStatement("SELECT * FROM challanged WHERE groupkeytaskkeyqn=?");
                        stmt.setString(1, que.getGroupkeytaskkeyqn());
                        rs = stmt.executeQuery();
                        while (rs.next()) {
                            challenges.add(new ChallengeAddressedQNMessage(rs.getString("groupkeytaskkeyqn"), rs.getString("suggestedans"), rs.getString("explanation"), rs.getString("challengedby")));
                        }
                        rs.close();
                        stmt.close();
                        challenges1.put(que.getGroupkeytaskkeyqn(), challenges);
                        stmt = conn.prepareStatement("SELECT challengestatus FROM Challangedcount WHERE groupkeytaskkeyqn=?");
                        stmt.setString(1, que.getGroupkeytaskkeyqn());
                        rs = stmt.executeQuery();
                        while (rs.next()) {
                            status1.put(que.getGroupkeytaskkeyqn(), rs.getString("challengestatus"));
                        }
                        rs.close();
                        stmt.close();
                    }
                    conn.close();
                    msg = "Found";
                    success = true;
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
            if (success) {
                itemArrayList = questions;
                challengesOfQn = challenges1;
                statusOfQn = status1;
                myAppAdapter = new MyAppAdapter(itemArrayList, ChallengeAddressedList.this);
                recyclerListView.setAdapter(myAppAdapter);
                if (itemArrayList.size() > 0) {
                    textViewEmptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    // strings: groupkeytaskkeyqn, challengestatus, details, updatedans, question number;
    // the answer key changes only when the challenge is accepted
    private class ReviewChallenge extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        String qn;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ChallengeAddressedList.this, "Saving Review ......", "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            qn = strings[4];
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success1 = false;
                } else {
                    PreparedStatement stmt = conn.prepareStatement("UPDATE Challangedcount SET challengestatus=?, details=?, updatedans=?, reviewedcount=reviewedcount+1 WHERE groupkeytaskkeyqn=?");
                    stmt.setString(1, strings[1]);
                    stmt.setString(2, strings[2]);
                    stmt.setString(3, strings[3]);
                    stmt.setString(4, strings[0]);
                    stmt.execute();
                    stmt.close();
                    if (!strings[1].equals("Challenge Rejected") && !strings[1].equals("Bonous Question")) {
                        stmt = conn.prepareStatement("UPDATE testanswerkey SET ans=? WHERE groupkeytaskkeyqn=?");
                        stmt.setString(1, strings[3]);
                        stmt.setString(2, strings[0]);
                        stmt.execute();
                        stmt.close();
                    }
                    conn.close();
                    success1 = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success1 = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            if (success1) {
                Toast.makeText(ChallengeAddressedList.this, "Review of Q.N. " + qn + " saved", Toast.LENGTH_SHORT).show();
                new SyncData().execute("");
            } else {
                Toast.makeText(ChallengeAddressedList.this, "Unable to save review, Try Again later", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        private List<TaskSubmissionTestQuizMessage> values;
        public Context context;

        public MyAppAdapter(ArrayList<TaskSubmissionTestQuizMessage> myDataset, ChallengeAddressedList context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item_view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_challenge_addressed_list, parent, false);
            return new MyAppAdapter.ViewHolder(item_view);
        }

        @Override
        public void onBindViewHolder(final MyAppAdapter.ViewHolder holder, final int position) {
            final TaskSubmissionTestQuizMessage que = values.get(position);
            holder.QN2.setText("Q.N. " + que.getQn());
            holder.Ans2.setText("Answer Key: " + que.getAns() + "   Marking: +" + que.getPlus() + "/-" + que.getMinus());
            holder.ChallengedNos2.setText("Challenged by " + que.getChallangednos());
            holder.Status2.setText("Review Status: " + statusOfQn.get(que.getGroupkeytaskkeyqn()));
            holder.myAdapter.setData(challengesOfQn.get(que.getGroupkeytaskkeyqn()));

            holder.Accept2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newAns = holder.NewAnswer.getText().toString().toLowerCase().trim();
                    if (!TaskSubmissionTestQuizUserAdapter.numberOrNot(newAns)) newAns = TaskSubmissionTestQuizUserAdapter.sortString(newAns);
                    String details = holder.NewAnswerDetails.getText().toString().trim();
                    if (TextUtils.isEmpty(newAns)) {
                        Toast.makeText(context, "Please enter new answer for Q.N. " + que.getQn(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(details)) {
                        Toast.makeText(context, "Please enter details of review for Q.N. " + que.getQn(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new ReviewChallenge().execute(que.getGroupkeytaskkeyqn(), "Challenge Accepted", details, newAns, que.getQn());
                }
            });
            holder.Reject2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String details = holder.NewAnswerDetails.getText().toString().trim();
                    if (TextUtils.isEmpty(details)) {
                        Toast.makeText(context, "Please enter details of review for Q.N. " + que.getQn(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new ReviewChallenge().execute(que.getGroupkeytaskkeyqn(), "Challenge Rejected", details, que.getAns(), que.getQn());
                }
            });
            holder.Bonus2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String details = holder.NewAnswerDetails.getText().toString().trim();
                    if (TextUtils.isEmpty(details)) {
                        Toast.makeText(context, "Please enter details of review for Q.N. " + que.getQn(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new ReviewChallenge().execute(que.getGroupkeytaskkeyqn(), "Bonous Question", details, "Bonus", que.getQn());
                }
            });
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView QN2, Ans2, ChallengedNos2, Status2;
            public RecyclerView ChallengesList;
            public ChallengedAddressedQNUserAdapter myAdapter;
            public EditText NewAnswer, NewAnswerDetails;
            public Button Accept2, Reject2, Bonus2;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                QN2 = (TextView) layout.findViewById(R.id.QnCAL);
                Ans2 = (TextView) layout.findViewById(R.id.AnsCAL);
                ChallengedNos2 = (TextView) layout.findViewById(R.id.ChallengedNosCAL);
                Status2 = (TextView) layout.findViewById(R.id.StatusCAL);
                ChallengesList = (RecyclerView) layout.findViewById(R.id.RecyclerListCAQN);
                ChallengesList.setLayoutManager(new LinearLayoutManager(context));
                myAdapter = new ChallengedAddressedQNUserAdapter(context);
                ChallengesList.setAdapter(myAdapter);
                NewAnswer = (EditText) layout.findViewById(R.id.newAnswerCAQN1);
                NewAnswerDetails = (EditText) layout.findViewById(R.id.newDetailsCAQN1);
                Accept2 = (Button) layout.findViewById(R.id.btnAccept);
                Reject2 = (Button) layout.findViewById(R.id.btnReject);
                Bonus2 = (Button) layout.findViewById(R.id.btnBonus);
            }
        }
    }
}
