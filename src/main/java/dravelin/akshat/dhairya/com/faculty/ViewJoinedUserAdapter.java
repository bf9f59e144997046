/*
 * Shows a group's posts as list rows, each with the post text, an optional attachment, and buttons
 * to submit a test or other task, view results or view the answer sheet. setData replaces the
 * rows, and onBindViewHolder sets which buttons each row shows from the post's task status and
 * type, then attaches its click handlers. Every handler runs a one-shot Firebase read of the users
 * children with the post's group key, keeps the child whose time equals the row's time, checks
 * local DBManager records, and then opens another activity or enqueues a DownloadManager download.
 * The adapter-wide is_updated flag, the fields ending in 7 and success link a submit click to its
 * countdown timer, to DownloadQuestionsForTest and to the test screen it opens. list and
 * positionDownloading link a download to the onComplete receiver.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * All rows share one set of state: is_updated, Message1 and the fields ending in 7 belong to
 * whichever row's button was pressed last.
 */
public class ViewJoinedUserAdapter extends RecyclerView.Adapter<ViewJoinedUserAdapter.MyViewHolder> {
    private final Context mContext;
    /**
     * Backing list for every row; setData copies the given elements into it, so later changes to
     * the caller's list show only after another setData call.
     */
    private List<ViewJoinedMessage> userList = new ArrayList<>();
    /**
     * Written by DownloadQuestionsForTest.doInBackground and read in its onPostExecute; only true
     * does it open the test screen.
     */
    private boolean success = false;
    /*-------------------------------------------------------------------------------*/
    private static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Root database reference that every button's users query starts from.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    /**
     * Ids of enqueued downloads. It is cleared before each new enqueue, so it holds at most the
     * latest id, and onComplete removes ids from it as their broadcasts arrive.
     */
    ArrayList<Long> list = new ArrayList<>();
    private long lastClickTime = 0;
    private ArrayList<ViewJoinedMessage> itemArrayList;
    /**
     * Prefix of the countdown text on the Submit Test button. The submit flow swaps it for a
     * progress phrase and then resets it to Wait .....
     */
    public String Message1 = "Wait ....";
    /**
     * Opened and closed by DownloadQuestionsForTest to store the answer-key rows it reads.
     */
    private DBManager dbManager;
    private DownloadManager downloadManager;
    private long refid;
    private Uri Download_Uri;
    private Uri Download_Uri1;
    Connection conn;
    /**
     * Row of the most recent download. onComplete asks the activity's adapter to rebind this
     * position so its label changes from Download to Open.
     */
    private int positionDownloading;
    /**
     * Set false when a submit button is pressed and set back to true when the flow ends or is
     * refused. The countdown timer checks it each second to decide when to restore the button.
     */
    public boolean is_updated = true;
    /**
     * Copies of the clicked post's test details, filled just before DownloadQuestionsForTest runs
     * so its onPostExecute can build the test intent. groupkeytaskkey1 is the answer-key lookup
     * key, made of the group key followed by the task key.
     */
    public String ChapterName7, TimeAllotted7, TotalQue7,GroupKey7,TaskKey7,TimeGiven7,DueOn7,TaskType7,groupkeytaskkey1;

    /**
     * Keeps the context for resources, system services, preferences and activity launches. Several
     * casts below need it to be a ViewJoinedMainActivity.
     */
    public ViewJoinedUserAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all rows and redraws the whole list; an empty list leaves no rows.
     */
    public void setData(List<ViewJoinedMessage> users) {
        userList.clear();
        userList.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewjoined_singleitem, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // user and position are captured by every click handler below. The download handler also
        // reads userList again at that position when clicked.
        final ViewJoinedMessage user = userList.get(position);
        holder.ForBatch2.setText(user.getForBatch());
        holder.Time2.setText(user.getTime());
        holder.Message2.setText(user.getMessage());

        // The attachment label has three cases. It is hidden when there is no attachment name or
        // the post is a TestCreated test; otherwise it offers Open or Download, depending on
        // whether the file is already on disk.
        if (TextUtils.isEmpty(user.getAttachDetails())) {
            holder.DownloadTV2.setVisibility(View.GONE);

        } else if (user.getTaskstatus() != null && user.getTaskstatus().equals("TestCreated")) {


            holder.DownloadTV2.setVisibility(View.GONE);

        } else {
            holder.DownloadTV2.setVisibility(View.VISIBLE);
            holder.DownloadTV2.setEnabled(true);
            // The path is Downloads, then the My Faculty folder, then name(time).extension, the
            // same name the download request writes to. For attachment Notes, time 10:30 and
            // extension pdf this gives My Faculty/Notes(10:30).pdf under Downloads.
            File file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                    + File.separator + "/My Faculty" + "/" + userList.get(position).getAttachDetails() + "(" +
                    userList.get(position).getTime() + ")." + userList.get(position).getExtension());
            // Checked on every bind, so a row that rebinds after its download finishes switches
            // from Download to Open.
            if (file1.exists()) {
                holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                holder.DownloadTV2.setText("Click to Open: " + user.getAttachDetails() + "." + user.getExtension());

            } else {
                holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                holder.DownloadTV2.setText("Click to Download: " + user.getAttachDetails() + "." + user.getExtension());

            }
        }

        // Defaults are set first because holders are reused across rows, so values left from
        // another post must be overwritten.
        holder.TestNotStartedTV.setVisibility(View.GONE);
        holder.ViewTasksubmissionTV2.setVisibility(View.VISIBLE);
        holder.ViewOMR.setVisibility(View.GONE);
        // A null status hides every task button. TestCreated shows only the not-started note.
        // Submission Closed shows the answer-sheet button. Any other status shows one submit
        // button, chosen by task type.
        if (user.getTaskstatus() == null) {
            holder.SubmitTaskTV2.setVisibility(View.GONE);
            holder.ViewTasksubmissionTV2.setVisibility(View.GONE);
            holder.SubmitTaskTVNT2.setVisibility(View.GONE);

        } else if (user.getTaskstatus().equals("TestCreated")) {
            holder.ViewTasksubmissionTV2.setVisibility(View.GONE);
            holder.ViewOMR.setVisibility(View.GONE);
            holder.SubmitTaskTV2.setVisibility(View.GONE);
            holder.SubmitTaskTVNT2.setVisibility(View.GONE);
            holder.TestNotStartedTV.setVisibility(View.VISIBLE);

        } else if (user.getTaskstatus().equals("Submission Closed")) {
            holder.ViewOMR.setVisibility(View.VISIBLE);
            holder.SubmitTaskTV2.setVisibility(View.GONE);
            holder.SubmitTaskTVNT2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(user.getAttachDetails()))
                holder.DownloadTV2.setVisibility(View.VISIBLE);
        } else {
            // Test posts use the timed answer-sheet flow on SubmitTaskTV2; every other type uses
            // SubmitTaskTVNT2, which opens TaskSubmission directly.
            if (user.getTasktype().equals("Test")) {
                holder.SubmitTaskTVNT2.setVisibility(View.GONE);
                holder.SubmitTaskTV2.setVisibility(View.VISIBLE);
            } else {
                holder.SubmitTaskTV2.setVisibility(View.GONE);
                holder.SubmitTaskTVNT2.setVisibility(View.VISIBLE);
            }

            holder.ViewOMR.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(user.getAttachDetails()))
                holder.DownloadTV2.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, so the storage-permission prompt appears as soon as rows are shown
        // if write access is missing.
        isStoragePermissionGranted();


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


            }
        });

        // The button is disabled and is_updated cleared before any async work. This way repeated
        // taps are ignored and the timer can tell when the flow has ended.
        holder.SubmitTaskTV2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                is_updated = false;
                holder.SubmitTaskTV2.setEnabled(false);
                holder.SubmitTaskTV2.setTextKeepState("Wait..... ");
                // Ticks each second for up to 60 s. Each tick either restores the button once
                // is_updated is true or shows the seconds left; for example, 44870 ms left shows
                // 44 by integer division. If the flag is still false at 60 s, the button shows
                // Press Back and Try again and stays disabled.
                CountDownTimer yourCountDownTimer = new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        if (is_updated == true) {
                            this.cancel();
                            holder.SubmitTaskTV2.setTextKeepState("Submit Test");
                            holder.SubmitTaskTV2.setEnabled(true);
                        } else {
                            holder.SubmitTaskTV2.setTextKeepState(Message1 + " seconds remaining: " + millisUntilFinished / 1000);
                        }

                    }

                    public void onFinish() {
                        if (is_updated == true) {
                            this.cancel();
                            holder.SubmitTaskTV2.setText("Submit Test");
                            holder.SubmitTaskTV2.setEnabled(true);
                        } else {
                            holder.SubmitTaskTV2.setText("Press Back and Try again");

                        }
                    }
                };
                yourCountDownTimer.start();


                // One-shot read of every users child whose groupkey equals this post's. The loop
                // acts only on the child whose time string equals the row's time, so time serves
                // as the post's identity within the group.
                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            ViewJoinedMessage viewJoinedMessage2 = postSnapshot.getValue(ViewJoinedMessage.class);
                            // Trimmed copy of the child key, used for the answer-sheet key and
                            // passed as Task_Key. The submitted check uses the untrimmed PostKey
                            // instead.
                            String TaskKey = postSnapshot.getKey().trim();

                            if (user.getTime().equals(viewJoinedMessage2.getTime())) {

                                ///CHECK IF TASK OPEN

                                if (user.getTaskstatus().equals("Submission Closed")) {
                                    Toast.makeText(mContext, "Sorry! you can not submit this task, as" +
                                            " submission is  closed by your teacher.", Toast.LENGTH_LONG).show();
                                    holder.SubmitTaskTV2.setText("Submit Test");
                                    holder.SubmitTaskTV2.setEnabled(true);
                                    is_updated = true;

                                } else {
                                    //HERE CHECK IF ALREADY SUBMITTED BY SQLITE IF FALSE THEN DO rest else alert already submited

                                    SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                    String UserName = sp.getString("name", "not found");
                                    String Key = sp.getString("key", "not found");
                                    String PostKey = postSnapshot.getKey();


                                    DBManager dbManager = new DBManager(mContext);
                                    dbManager.open();
                                    // The submission key is the post key followed by the group
                                    // key, so post T9 in group G1 gives T9G1. A result of 1 is
                                    // treated as already submitted.
                                    int flag = dbManager.CheckIfLOcalTaskDetailsExists(PostKey + user.getGroupkey());
                                    dbManager.close();

                                    if (flag == 1) {
                                        Toast.makeText(mContext, "This task has already been submitted by you.", Toast.LENGTH_SHORT).show();
                                        holder.SubmitTaskTV2.setText("Submit Test");
                                        holder.SubmitTaskTV2.setEnabled(true);
                                        is_updated = true;

                                    } else {

                                        holder.SubmitTaskTV2.setText("Redirecting to Test/Quiz..... ");
                                        Message1 = "Redirecting to Test/Quiz .. ";

                                         /*------------------------------------------------------*/
                                        databaseReference = FirebaseDatabase.getInstance().getReference();
                                        DatabaseReference databaseReference1 = databaseReference.child("testanswersheets");

                                        DBManager dbManager2 = new DBManager(mContext);
                                        dbManager2.open();
                                        // The answer-sheet key uses the reverse order, group key
                                        // then task key, giving G1T9. A result of 1 means the
                                        // answer key is already stored locally, so the test opens
                                        // without a server query.
                                        int flag2 = dbManager2.taskdownloadedquery(user.getGroupkey() + TaskKey);
                                        dbManager2.close();
                                        // If is_updated has already been set back to true by the
                                        // time this callback runs, the flow stops here and the
                                        // button offers a retry instead of opening anything.
                                        if (is_updated == true) {
                                            is_updated = true;
                                            holder.SubmitTaskTV2.setText("ReTry Submit Test");
                                            holder.SubmitTaskTV2.setEnabled(true);
                                        } else {
                                            if (flag2 == 1) {

                                                holder.SubmitTaskTV2.setText("Opening Test ......");
                                                // REORDER_TO_FRONT brings an existing
                                                // TaskSubmissionTestQuiz forward instead of stacking
                                                // a second copy.
                                                Intent intent2 = new Intent(mContext, TaskSubmissionTestQuiz.class).
                                                        putExtra("Task_Type", user.getTasktype());

                                                intent2.putExtra("Chapter_Name", user.getChaptername());
                                                intent2.putExtra("Time_Allotted", user.getTimeallotted());
                                                intent2.putExtra("Total_Questions", user.getTotalque());
                                                intent2.putExtra("Group_Key", user.getGroupkey());
                                                intent2.putExtra("Task_Key", TaskKey);
                                                intent2.putExtra("Task_GivenOn", user.getTime());
                                                intent2.putExtra("Task_DueOn", user.getLastdate());
                                                intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                mContext.startActivity(intent2);
                                                holder.SubmitTaskTV2.setText("Submit Test");
                                                holder.SubmitTaskTV2.setEnabled(true);
                                                Message1 = "Wait ....";
                                                is_updated = true;


                                            } else {

                                                holder.SubmitTaskTV2.setText("Creating Answersheet ....");
                                                Message1 = "Creating Answersheet .. ";
                                                // These shared fields must all be filled before
                                                // execute, because onPostExecute reads them later. A
                                                // click on another row in the meantime would
                                                // overwrite them.
                                                groupkeytaskkey1 = user.getGroupkey() + TaskKey;
                                                UserName = sp.getString("name", "not found");
                                                Key = sp.getString("key", "not found");
                                                TaskType7 =user.getTasktype();
                                                ChapterName7 = user.getChaptername();
                                                TimeAllotted7 = user.getTimeallotted();
                                                TotalQue7 =user.getTotalque();
                                                GroupKey7 = user.getGroupkey();
                                                TaskKey7 = TaskKey;
                                                TimeGiven7 =user.getTime();
                                                DueOn7 = user.getLastdate();

                                                // execute returns at once. The button texts below
                                                // are set while the answer key is still loading, and
                                                // the test screen opens from onPostExecute only if
                                                // the load succeeds.
                                                new DownloadQuestionsForTest().execute("");
                                                holder.SubmitTaskTV2.setText("Answersheet Created , Redirecting ..");
                                                holder.SubmitTaskTV2.setText("Submit Test");
                                                holder.SubmitTaskTV2.setEnabled(true);
                                                Message1 = "Wait ....";

                                            }

                                        }


                                    }

                                    // Runs after either outcome of the status check, so the next
                                    // countdown starts from the plain prefix.
                                    Message1 = "Wait ....";
                                }
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }
        });

        // Non-test submit. It does the same lookup and submitted check as the test button, but
        // opens TaskSubmission directly with the untrimmed key, with no timer and no answer-key
        // download.
        holder.SubmitTaskTVNT2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                is_updated = false;
                holder.SubmitTaskTVNT2.setEnabled(false);
                holder.SubmitTaskTVNT2.setText("Wait...........");

                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            ViewJoinedMessage viewJoinedMessage2 = postSnapshot.getValue(ViewJoinedMessage.class);

                            if (user.getTime().equals(viewJoinedMessage2.getTime())) {
                                   /*Here we have to check out wheter SubmitTask Time Must be Open*/
                                if (user.getTaskstatus().equals("Submission Closed")) {
                                    Toast.makeText(mContext, "Sorry! you can not submit this task, as" +
                                            " submission is  closed by your teacher.", Toast.LENGTH_LONG).show();
                                    holder.SubmitTaskTVNT2.setText("Submit Task");
                                    holder.SubmitTaskTVNT2.setEnabled(true);

                                } else {
                                    holder.SubmitTaskTVNT2.setText("Checking ... Task is open?");
                                    SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                    String UserName = sp.getString("name", "not found");
                                    String Key = sp.getString("key", "not found");
                                    String PostKey = postSnapshot.getKey();


                                    DBManager dbManager = new DBManager(mContext);
                                    dbManager.open();
                                    int flag = dbManager.CheckIfLOcalTaskDetailsExists(PostKey + user.getGroupkey());
                                    dbManager.close();

                                    if (flag == 1) {
                                        Toast.makeText(mContext, "This task has already been submitted by" +
                                                " you.", Toast.LENGTH_SHORT).show();
                                        holder.SubmitTaskTVNT2.setText("Submit Task");
                                        holder.SubmitTaskTVNT2.setEnabled(true);

                                    } else {

                                        // is_updated is false from the click above unless
                                        // something reset it meanwhile. Only in that case does the
                                        // flow open TaskSubmission and mark itself done; otherwise
                                        // the button offers a retry.
                                        if (is_updated != true) {
                                            holder.SubmitTaskTVNT2.setText("Opening OtherTask ");
                                            Intent intent2 = new Intent(mContext, TaskSubmission.class).
                                                    putExtra("Task_Type", user.getTasktype());
                                            intent2.putExtra("Chapter_Name", user.getChaptername());
                                            intent2.putExtra("Time_Allotted", user.getTimeallotted());
                                            intent2.putExtra("Total_Questions", user.getTotalque());
                                            intent2.putExtra("Group_Key", user.getGroupkey());
                                            intent2.putExtra("Task_Key", PostKey);
                                            intent2.putExtra("Task_GivenOn", user.getTime());
                                            intent2.putExtra("Task_DueOn", user.getLastdate());
                                            mContext.startActivity(intent2);
                                            holder.SubmitTaskTVNT2.setText("Submit Task");
                                            holder.SubmitTaskTVNT2.setEnabled(true);
                                            is_updated = true;
                                        }else {
                                            holder.SubmitTaskTVNT2.setText("ReTry");
                                            holder.SubmitTaskTVNT2.setEnabled(true);

                                        }
                                    }
                                }

                                /*-------------------------------------------*/

                            }


                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }
        });

        // Results open only after the user's own submission is recorded locally under the
        // post-key-plus-group-key entry. Otherwise a toast asks them to submit first.
        holder.ViewTasksubmissionTV2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                holder.ViewTasksubmissionTV2.setText("Wait...........");

                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            ViewJoinedMessage viewJoinedMessage2 = postSnapshot.getValue(ViewJoinedMessage.class);


                            if (user.getTime().equals(viewJoinedMessage2.getTime())) {


                                SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                String UserName = sp.getString("name", "not found");
                                String Key = sp.getString("key", "not found");
                                String PostKey = postSnapshot.getKey();


                                DBManager dbManager = new DBManager(mContext);
                                dbManager.open();
                                int flag = dbManager.CheckIfLOcalTaskDetailsExists(PostKey + user.getGroupkey());
                                dbManager.close();

                                if (flag == 1) {

                                    Intent intent2 = new Intent(mContext, ViewTaskSpecificDetailsMainActivity.class).
                                            putExtra("Task_Type", user.getTasktype());
                                    intent2.putExtra("Chapter_Name", user.getChaptername());
                                    intent2.putExtra("Time_Allotted", user.getTimeallotted());
                                    intent2.putExtra("Total_Questions", user.getTotalque());
                                    intent2.putExtra("Group_Key", user.getGroupkey());
                                    intent2.putExtra("Task_Key", PostKey);
                                    intent2.putExtra("Task_GivenOn", user.getTime());
                                    intent2.putExtra("Task_DueOn", user.getLastdate());
                                    // Group name and owner are read from the activity's text
                                    // views, which requires mContext to be a
                                    // ViewJoinedMainActivity.
                                    intent2.putExtra("Name_Group", ((ViewJoinedMainActivity) mContext).GroupName.getText().toString().trim());
                                    intent2.putExtra("BelongsTo_Group", ((ViewJoinedMainActivity) mContext).GroupBelongsTo.getText().toString().trim());
                                    intent2.putExtra("Task_Details", user.getMessage());
                                    // Tests pass their real status; every other task type is sent
                                    // to the details screen as Submission Closed.
                                    if (user.getTasktype().equals("Test")) {
                                        intent2.putExtra("Task_Status", user.getTaskstatus());
                                    } else {

                                        intent2.putExtra("Task_Status", "Submission Closed");

                                    }
                                    mContext.startActivity(intent2);
                                    holder.ViewTasksubmissionTV2.setText("View Result");


                                } else {
                                    Toast.makeText(mContext, "First submit your task, only then you can view others ", Toast.LENGTH_SHORT).show();
                                    holder.ViewTasksubmissionTV2.setText("View Result");
                                }

                            }


                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });

        // Answer-sheet button. It is refused while the post's status is Submission Reopened or
        // Allotted; otherwise it needs the same local submission record as the results button.
        holder.ViewOMR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                holder.ViewOMR.setText("Wait...........");

                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            ViewJoinedMessage viewJoinedMessage2 = postSnapshot.getValue(ViewJoinedMessage.class);

                            if (user.getTime().equals(viewJoinedMessage2.getTime())) {

                                if (user.getTaskstatus().equals("Submission Reopened") || user.getTaskstatus().equals("Allotted")) {

                                    Toast.makeText(mContext, "Test is not Closed, hence Answerkey can not be displayed", Toast.LENGTH_SHORT).show();
                                    // break leaves the loop at the matching child, so the refusal
                                    // toast appears once and no later child is examined.
                                    break;
                                } else {

                                    SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                    String UserName = sp.getString("name", "not found");
                                    String Key = sp.getString("key", "not found");
                                    String PostKey = postSnapshot.getKey();


                                    DBManager dbManager = new DBManager(mContext);
                                    dbManager.open();
                                    int flag = dbManager.CheckIfLOcalTaskDetailsExists(PostKey + user.getGroupkey());
                                    dbManager.close();


                                    if (flag == 1) {

                                        Intent intent2 = new Intent(mContext, TaskSubmissionTestQuizOMR.class).putExtra("Task_Type", user.getTasktype());
                                        intent2.putExtra("Chapter_Name", user.getChaptername());
                                        intent2.putExtra("Time_Allotted", user.getTimeallotted());
                                        intent2.putExtra("Total_Questions", user.getTotalque());
                                        intent2.putExtra("Group_Key", user.getGroupkey());
                                        intent2.putExtra("Task_Key", PostKey);
                                        intent2.putExtra("Task_GivenOn", user.getTime());
                                        intent2.putExtra("Task_DueOn", user.getLastdate());
                                        intent2.putExtra("Name_Group", ((ViewJoinedMainActivity) mContext).GroupName.getText().toString().trim());
                                        intent2.putExtra("BelongsTo_Group", ((ViewJoinedMainActivity) mContext).GroupBelongsTo.getText().toString().trim());
                                        intent2.putExtra("Task_Details", user.getMessage());
                                        intent2.putExtra("Challenge_Status", user.getChallengestatus());

                                        // Without a second link, both solution extras are sent as
                                        // NO, so the receiving screen always gets a value for
                                        // them.
                                        if (user.getLink2() != null) {
                                            intent2.putExtra("Solution_Link", user.getLink2());
                                            intent2.putExtra("Solution_Extension", user.getExtension2());

                                        } else {
                                            intent2.putExtra("Solution_Link", "NO");
                                            intent2.putExtra("Solution_Extension", "NO");
                                        }
                                        mContext.startActivity(intent2);
                                        holder.ViewOMR.setText("View Answersheet");


                                    } else {
                                        Toast.makeText(mContext, "You have not submitted test marks ", Toast.LENGTH_SHORT).show();
                                        holder.ViewOMR.setText("View Answersheet");
                                    }


                                }


                            }


                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }
        });

        // Attachment click. It opens the file if it is already on disk; if not, it refuses when
        // the post's status is Submission Closed and otherwise enqueues a download. It waits on
        // the same group query as the other buttons before acting.
        holder.DownloadTV2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()) .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            ViewJoinedMessage viewJoinedMessage2 = postSnapshot.getValue(ViewJoinedMessage.class);

                            if (user.getTime().equals(viewJoinedMessage2.getTime())) {


                                // Same path as the bind-time check, so the label's Open or
                                // Download text matches what this click does.
                                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                                        + File.separator + "/My Faculty" + "/" +userList.get(position).getAttachDetails() + "(" + userList.get(position).getTime() + ")." + userList.get(position).getExtension());

                                if (file.exists()) {
                                    Toast.makeText(mContext, "Opening .......", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    // getUriForFile needs a FileProvider declared under this
                                    // authority whose paths cover the My Faculty folder. The
                                    // read-grant flag lets the viewer app open the content URI. An
                                    // unrecognized extension yields a null MIME type.
                                    intent.setDataAndType(FileProvider.getUriForFile(mContext, "dravelin.akshat.dhairya.com.faculty.provider", file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(userList.get(position).getExtension()));
                                    mContext.startActivity(intent);

                                } else {
                                    ///HERE CHECK IF TASK STATUS OPEN
                                    if (user.getTaskstatus() != null && user.getTaskstatus().equals("Submission Closed")) {
                                        Toast.makeText(mContext, "Access Denied !\nTest is closed by your teacher.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A null status counts as open, so posts without a status
                                        // can always download.
                                        Toast.makeText(mContext, "Downloading .... " + userList.get(position).getAttachDetails(), Toast.LENGTH_SHORT).show();
                                        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                        // Registers onComplete when each download starts;
                                        // onDestroy is what unregisters it.
                                        mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                        Download_Uri = Uri.parse(userList.get(position).getLink());
                                        // Clearing first leaves only this download's id in list,
                                        // so onComplete reports completion when this id finishes.
                                        list.clear();
                                        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                                        // Wi-Fi and mobile data are both allowed, and the download
                                        // may also proceed while roaming.
                                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                        request.setAllowedOverRoaming(true);
                                        request.setTitle("My Faculty is Downloading  " + userList.get(position).getAttachDetails() + "." + userList.get(position).getExtension());
                                        request.setDescription("My Faculty  App");
                                        request.setVisibleInDownloadsUi(true);
                                        // The destination matches the path checked at bind and on
                                        // click, so once the file is written the same row finds it
                                        // and offers to open it.
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/My Faculty" + "/" + userList.get(position).getAttachDetails() + "(" + userList.get(position).getTime() + ")." + userList.get(position).getExtension());
                                        // enqueue returns the id that the completion broadcast
                                        // later carries in EXTRA_DOWNLOAD_ID.
                                        refid = downloadManager.enqueue(request);

                                        Log.e("OUT", "" + refid);
                                        list.add(refid);
                                        // The label stays disabled until onComplete rebinds the
                                        // row through notifyItemChanged.
                                        holder.DownloadTV2.setEnabled(false);
                                        holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.Orange));
                                        holder.DownloadTV2.setText("Downloading Please Wait .....");
                                        // Kept for onComplete. A download started from another row
                                        // replaces both this and list.
                                        positionDownloading = position;
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });

    }

    /**
     * The count follows userList, so it changes only through setData.
     */
    @Override
    public int getItemCount() {
        return userList.size();
    }


    /**
     * Copies the answer key for groupkeytaskkey1 from a MySQL database into the local DBManager
     * tables, then opens TaskSubmissionTestQuiz with the fields ending in 7. The field
     * initializers read the connection settings from the activity when the task object is created,
     * before execute.
     */
    private class DownloadQuestionsForTest extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        String DB_URL = ((ViewJoinedMainActivity) mContext).DB_URL;
        String USER = ((ViewJoinedMainActivity) mContext).USER;
        String PASS = ((ViewJoinedMainActivity) mContext).PASS;

        @Override
        protected void onPreExecute() {
            // Indeterminate dialog shown on the UI thread; onPostExecute dismisses it whatever the
            // outcome.
            progress = ProgressDialog.show(mContext, "Loading Answersheet ......", "Loading Answersheet please Wait ....", true);

        }

        @Override
        protected String doInBackground(String... args) {


            try {

                // Loading the MySQL JDBC driver class lets DriverManager resolve the URL. A
                // missing driver or a failed connection lands in the catch below with success
                // false.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager
                        .getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {


                    dbManager = new DBManager(mContext);
                    dbManager.open();
                    String query = "SELECT * FROM testanswerkey WHERE groupkeytaskkey=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    // The key is bound as a parameter, so it is passed as data rather than spliced
                    // into the SQL text.
                    stmt.setString(1, groupkeytaskkey1);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {

                        while (rs.next()) {
                            try {
                                // Each answer-key row is stored with fixed values na, no and 0 in
                                // the sixth, eighth and ninth arguments. A failing insert is
                                // printed and skipped, so the remaining rows are still copied.
                                dbManager.insert(rs.getString("groupkeytaskkey"), rs.getString("qn"),
                                        rs.getString("ans"), rs.getString("plus"), rs.getString("minus"),
                                        "na", rs.getString("groupkeytaskkeyqn"), "no", 0);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // success becomes true even when the query returns no rows, because only a
                        // null result set takes the other branch.
                        msg = "Opening Answersheet";
                        success = true;
                        con.close();
                        rs.close();
                        stmt.close();
                        dbManager.close();
                    } else {

                        msg = "No Data found!";
                        success = false;
                        stmt.close();
                        con.close();
                        rs.close();
                    }

                }
            } catch (Exception ex) {
                // Any driver, connection or query failure ends here with the stack trace as the
                // returned message and success false, so no test screen opens.
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = "Exception  " + errors.toString();
                success = false;

            }

            return msg;
        }

        /**
         * Runs on the UI thread. When success is false, only the dialog is dismissed and
         * is_updated keeps its value, so a still-running countdown ends on its Press Back and Try
         * again text.
         */
        protected void onPostExecute(String msg) {

            progress.dismiss();

            if (success) {
                try {

                    Intent intent2 = new Intent(mContext, TaskSubmissionTestQuiz.class).putExtra("Task_Type", TaskType7);
                    intent2.putExtra("Chapter_Name", ChapterName7);
                    intent2.putExtra("Time_Allotted", TimeAllotted7);
                    intent2.putExtra("Total_Questions", TotalQue7);
                    intent2.putExtra("Group_Key", GroupKey7);
                    intent2.putExtra("Task_Key", TaskKey7);
                    intent2.putExtra("Task_GivenOn", TimeGiven7);
                    intent2.putExtra("Task_DueOn", DueOn7);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(intent2);
                    // Setting the flag lets the running countdown restore the Submit Test label on
                    // its next tick.
                    is_updated = true;
                } catch (Exception ex) {
                }


            }


        }

    }


    /**
     * Looks up each row view once, so later binds reuse these references instead of searching the
     * layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TestNotStartedTV;
        public TextView ForBatch2, Time2, Message2, DownloadTV2, SubmitTaskTV2, ViewTasksubmissionTV2, ViewOMR,SubmitTaskTVNT2;

        public MyViewHolder(View itemView) {
            super(itemView);
            TestNotStartedTV = (TextView) itemView.findViewById(R.id.TestNotStartedTV);
            ForBatch2 = (TextView) itemView.findViewById(R.id.ForBatchvj);
            Time2 = (TextView) itemView.findViewById(R.id.Timevj);
            Message2 = (TextView) itemView.findViewById(R.id.messagevj);
            DownloadTV2 = (TextView) itemView.findViewById(R.id.downloadTVvj);
            SubmitTaskTV2 = (TextView) itemView.findViewById(R.id.SubmitTaskvj);
            ViewTasksubmissionTV2 = (TextView) itemView.findViewById(R.id.ViewTaskvj);
            ViewOMR = (TextView) itemView.findViewById(R.id.ViewOMR);
            SubmitTaskTVNT2 = (TextView) itemView.findViewById(R.id.SubmitTaskNTvj);

        }

    }

    /*--------------------------------------------------------------------------------*/

    BroadcastReceiver onComplete = new BroadcastReceiver() {

        public void onReceive(Context ctxt, Intent intent) {
            // get the refid from the download manager
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The primitive id is boxed to Long when passed to list.remove below, so it is removed
            // by value rather than treated as an index. An id not in the list leaves the list
            // unchanged.
            Log.e("IN", "" + referenceId);
            // remove it to our list
            list.remove(referenceId);
            // if list is empty means all download completed
            if (list.isEmpty()) {
                Log.e("INSIDE", "" + referenceId);
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(mContext)
                                .setSmallIcon(R.mipmap.icon)
                                .setContentTitle("MyFaculty")
                                .setContentText("Download Completed");
                NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed notification id, so each completion replaces the previous notice instead
                // of adding another.
                manager.notify(455, builder.build());
                // After the toast, the activity's adapter is asked to rebind positionDownloading,
                // which reruns the file check and switches that row to Click to Open.
                Toast.makeText(mContext, "Download Completed! Click to open File", Toast.LENGTH_SHORT).show();
                ((ViewJoinedMainActivity) mContext).myAdapter.notifyItemChanged(positionDownloading);
            }
        }
    };


    /**
     * Returns true when writing external storage is allowed: always below API 23, otherwise only
     * if already granted. When not granted, it starts the system request with request code 1 and
     * returns false; the user's answer arrives at the activity, not here.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23){
            if (PermissionChecker.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // requestPermissions needs an Activity, another reason the adapter must be built
                // with an activity context.
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * so this should run only after a download click has registered onComplete.
     */
    protected void onDestroy() {
        mContext.unregisterReceiver(onComplete);
    }

    /**
     * Only the first result is read, matching the single permission requested above.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
            //resume tasks needing this permission

        }
    }
}
