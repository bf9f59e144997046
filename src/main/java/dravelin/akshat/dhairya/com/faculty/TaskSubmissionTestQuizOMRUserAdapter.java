/*
 * RecyclerView adapter that shows a graded answer sheet, one row per question, with the question
 * number, the student's answer, the correct answer, the marking scheme, the marks awarded and a
 * challenge link. onBindViewHolder sorts each row into one of four cases (bonus, unattempted,
 * correct or wrong) and uses that case to pick the labels, marks and colours. The challenge link
 * opens a review screen for a question already challenged. For other questions it opens a screen
 * to raise a challenge only while the host activity's ChallengeStatus is "open", and otherwise
 * shows a toast. The click handler casts the Context to TaskSubmissionTestQuizOMR to read that
 * activity's header views and keys, so the adapter must be created with that activity. Rows are
 * replaced as a whole through setData.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class TaskSubmissionTestQuizOMRUserAdapter extends
        RecyclerView.Adapter<TaskSubmissionTestQuizOMRUserAdapter.MyViewHolder> {
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private static final String PREFS_NAME = "MyPrefsFile";
    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private Uri Download_Uri1;
    private long refid;
    /**
     * Holds the seven TextViews of one row, looked up once when the row is inflated so that
     * binding does not repeat findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView QN2,yourAnswer2,result2,correctans2,MarkingScheme2,MarksGiven2,ChellangeAns2;

        public MyViewHolder(View view) {
            super(view);
            QN2 = (TextView) view.findViewById(R.id.QuenoTSTQ);
            yourAnswer2 = (TextView) view.findViewById(R.id.youransTSTQ);
            result2 = (TextView) view.findViewById(R.id.Result);
            correctans2 = (TextView) view.findViewById(R.id.CorrectAns);
            MarkingScheme2 = (TextView) view.findViewById(R.id.MarkingScheme);
            MarksGiven2 = (TextView) view.findViewById(R.id.MarksGiven);
            ChellangeAns2 = (TextView) view.findViewById(R.id.ChellangeOMR);
        }
    }

    /**
     * The adapter's own list: setData copies the caller's elements into it, so later changes to
     * the caller's list do not reach the rows until setData is called again.
     */
    private List<TaskSubmissionTestQuizCreateQueMessage1> userList = new ArrayList<>();
    /**
     * Used for colours, intents and toasts, and cast to TaskSubmissionTestQuizOMR in the challenge
     * handler, so it must be that activity.
     */
    private final Context mContext;
    public TaskSubmissionTestQuizOMRUserAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears first and then adds, so the new list replaces the old rows. An empty list shows no
     * rows, and notifyDataSetChanged redraws every row.
     */
    public void setData(List<TaskSubmissionTestQuizCreateQueMessage1> users) {
        userList.clear();
        userList.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public TaskSubmissionTestQuizOMRUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_task_submission_test_quiz_omr, parent, false);

        return new TaskSubmissionTestQuizOMRUserAdapter.MyViewHolder(itemView);
    }
    private DBManager dbManager;
    ArrayList<Long> list = new ArrayList<Long>();
    @Override
    public void onBindViewHolder(final TaskSubmissionTestQuizOMRUserAdapter.MyViewHolder holder, int position) {
        final TaskSubmissionTestQuizCreateQueMessage1 user = userList.get(position);
        holder.QN2.setText(user.getQn());
        // Challenged may be null, so it is checked before equals. Only the exact value "yes"
        // switches the link text to "View Status".
        if (user.getChallenged()!=null){
            if (user.getChallenged().equals("yes")){
                holder.ChellangeAns2.setText("View Status");
                holder.ChellangeAns2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            }
        }
        // The order of checks decides the case. "Bonus" wins whatever the student answered, and
        // "na" (unattempted) is tested before the comparison. The comparison is exact and
        // case-sensitive: with key "ab", an answer of "ab" is Correct and "ba" is Wrong. getAns
        // and getYourans must not be null here, or equals throws.
        if (user.getAns().equals("Bonus")){
            holder.result2.setText("Bonus");
            holder.result2.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            holder.result2.setTextSize(10);
        }
        else if (user.getYourans().equals("na"))
        {
            holder.result2.setText("Unattempted");
            holder.result2.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.result2.setTextSize(10);
        }
        else if (user.getAns().equals(user.getYourans()))
        {
            holder.result2.setText("Correct");
            holder.result2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
        }
        else
        {
            holder.result2.setText("Wrong");
            holder.result2.setTextColor(mContext.getResources().getColor(R.color.colorOTPchangeEmail));
        }
        holder.correctans2.setText(user.getAns());
        // Shows both marks in one label; for example, plus 4 and minus 1 give "+4/-1".
        holder.MarkingScheme2.setText("+"+user.getPlus()+"/-"+user.getMinus());
        // Repeats the same four-way order to set the marks and colours. Bonus and correct rows
        // award "+plus", an unattempted row gets "0" and shows "--" as the answer, and a wrong row
        // gets "-minus". With plus 4 and minus 1, a wrong row shows "-1".
        if (user.getAns().equals("Bonus"))
        {
            holder.QN2.setText(user.getQn());
            holder.QN2.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            holder.MarksGiven2.setText("+"+user.getPlus());
            holder.MarksGiven2.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            holder.yourAnswer2.setText(user.getYourans());
            holder.yourAnswer2.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        }
        else if (user.getYourans().equals("na"))
        {
            holder.QN2.setText(user.getQn());
            holder.QN2.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.MarksGiven2.setText("0");
            holder.MarksGiven2.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.yourAnswer2.setText("--");
            holder.yourAnswer2.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        else if (user.getAns().equals(user.getYourans()))
        {
            holder.QN2.setText(user.getQn());
            holder.QN2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            holder.MarksGiven2.setText("+"+user.getPlus());
            holder.MarksGiven2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            holder.yourAnswer2.setText(user.getYourans());
            holder.yourAnswer2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
        }
        else
        {
            holder.QN2.setText(user.getQn());
            holder.QN2.setTextColor(mContext.getResources().getColor(R.color.colorOTPchangeEmail));
            holder.MarksGiven2.setText("-"+user.getMinus());
            holder.MarksGiven2.setTextColor(mContext.getResources().getColor(R.color.colorOTPchangeEmail));
            holder.yourAnswer2.setText(user.getYourans());
            holder.yourAnswer2.setTextColor(mContext.getResources().getColor(R.color.colorOTPchangeEmail));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.ChellangeAns2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbManager = new DBManager(mContext);
                dbManager.open();
                // An already challenged question opens ChallengeAnsReview with its keys, answers,
                // marks, the challenge's suggested answer and explanation, and its reviewed count.
                // It also passes the test's header values, read and trimmed from the host
                // activity's views.
                if (user.getChallenged()!=null && user.getChallenged().equals("yes")){
                    Intent intent=new Intent(mContext,ChallengeAnsReview.class)
                            .putExtra("studentkeygroupkeytaskkeyqn_1",user.getStudentkeygroupkeytaskkeyqn());
                    intent.putExtra("groupkeytaskkeyqn_1",user.getGroupkeytaskkeyqn());
                    intent.putExtra("groupkeytaskkey",user.getGroupkeytaskkey());
                    intent.putExtra("qn_1",user.getQn());
                    intent.putExtra("yourAns_1",user.getYourans());
                    intent.putExtra("correctansis_1",user.getAns());
                    intent.putExtra("CorrectMarks_1",user.getPlus());
                    intent.putExtra("Wrongmarks_1",user.getMinus());
                    intent.putExtra("Chg_Suggested_Ans",user.getSuggestedans());
                    intent.putExtra("Chg_Details",user.getExplanation());
                    // The reviewed count is an int, so it is sent as a String extra and must be
                    // read back as a String.
                    intent.putExtra("Local_Reviewed_Count",Integer.toString(user.getReviewedcount()));
                    intent.putExtra("Task_Type","Test");
                    intent.putExtra("Chapter_Name",((TaskSubmissionTestQuizOMR)mContext).TaskTypeSubmit5.getText().toString().trim());
                    intent.putExtra("Time_Allotted",((TaskSubmissionTestQuizOMR)mContext).TimeAllottedSubmit5.getText().toString().trim());
                    intent.putExtra("Total_Questions",((TaskSubmissionTestQuizOMR)mContext).TotalQue2.getText().toString().trim());
                    intent.putExtra("Group_Key",((TaskSubmissionTestQuizOMR)mContext).GroupKey5);
                    intent.putExtra("Task_Key",((TaskSubmissionTestQuizOMR)mContext).TaskKey5);
                    intent.putExtra("Task_GivenOn",((TaskSubmissionTestQuizOMR)mContext).SubmittedOn2.getText().toString().trim());
                    intent.putExtra("Task_DueOn",((TaskSubmissionTestQuizOMR)mContext).DueOn2.getText().toString().trim());
                    intent.putExtra("Time_Taken",((TaskSubmissionTestQuizOMR)mContext).TimeTaken2.getText().toString().trim());
                    mContext.startActivity(intent);
                }
                else {
                    // A new challenge is allowed only when the host's ChallengeStatus is exactly
                    // "open". That field must not be null, or equals throws. This intent carries
                    // only the question's keys, answers and marks, not the header values.
                    if (((TaskSubmissionTestQuizOMR)mContext).ChallengeStatus.equals("open")){
                        Intent intent=new Intent(mContext,ChallengeAns.class)
                                .putExtra("studentkeygroupkeytaskkeyqn_1",user.getStudentkeygroupkeytaskkeyqn());
                        intent.putExtra("groupkeytaskkeyqn_1",user.getGroupkeytaskkeyqn());
                        intent.putExtra("groupkeytaskkey",user.getGroupkeytaskkey());
                        intent.putExtra("qn_1",user.getQn());
                        intent.putExtra("yourAns_1",user.getYourans());
                        intent.putExtra("correctansis_1",user.getAns());
                        intent.putExtra("CorrectMarks_1",user.getPlus());
                        intent.putExtra("Wrongmarks_1",user.getMinus());
                        mContext.startActivity(intent);
                    }
                    else {
                        Toast.makeText(mContext, "Challenging  question , is CLOSED by your teacher for this test.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    /**
     * The row count follows userList, so it changes only through setData.
     */
    @Override
    public int getItemCount() {
        return userList.size();
    }
}
