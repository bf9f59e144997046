/*
 * Shows one student's submitted test, quiz or similar task from local SQLite tables read through
 * DBManager. It fills a summary block and a RecyclerView of per-question rows, and offers to open
 * or download a solution file. onCreate binds every view in creatingLayouts before ResultUpdate,
 * because ResultUpdate writes into those view fields and would hit null without them. onResume
 * repeats both loads, so the first display reads the database twice. Downloads use the system
 * DownloadManager, and the onComplete receiver matches the finished download id against the list
 * of queued ids.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskSubmissionTestQuizOMR extends AppCompatActivity {

    /**
     * Name of the private preferences file that creatingLayouts reads the user key from, under the
     * entry "key".
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private LinearLayoutManager mLayoutManager;
    public RecyclerView recyclerListView;
    public TaskSubmissionTestQuizOMRUserAdapter myAdapter;
    /**
     * User key, group key and task key joined in that order, with no separator, in
     * creatingLayouts.
     */
    public String StudentkeyGroupkeyTaskkey;
    public TextView TaskTypeSubmit5;
    public TextView TVCorrectTV2;
    public TextView WrongQue2;
    public ProgressBar AnswersheetLoader2;
    public TextView ReCalculateMarks2;
    public ProgressBar myProgressBar;
    private TextView AttachmentBrowser1;
    public TextView ChapterNameSubmit5;
    public String ChallengeStatus;
    private Uri uri = null;
    private static final int PICKFILE_RESULT_CODE = 1;
    private StorageReference storageRefrence = null;
    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    public TextView GroupKey;
    public String GroupKey5;
    public String TaskKey5;
    public TextView TimeAllottedSubmit5;
    public EditText AttemptedQuestionSubmit5;
    public EditText CorrectQuestionSubmit5;
    public EditText EditForBatch5;
    public EditText EditMessage5;
    public EditText TaskRemarkSubmit5;
    public TextView TimeTakenSubmit5;
    public String keyUpdate;
    public TextView TotalQuestionSubmit5;
    public String extension;
    public Button SubmitTaskbutton5;
    public TextView AttemptedQue2;
    public TextView CorrectAns2;
    public TextView CorrectQue2;
    public TextView DetailSolution2;
    public TextView DueOn2;
    public TextView MarkingScheme2;
    public TextView MarksGiven2;

    public TextView MarksObtained2;
    public TextView QuenoTSTQ2;
    public TextView Result2;
    public String SolutionExtension5;
    /**
     * Solution URL taken from the intent; the exact string "NO" means the task has no solution,
     * and creatingLayouts then leaves the solution view alone.
     */
    public String SolutionLink5;
    public TextView StudentName2;
    public TextView SubmittedOn2;
    public TextView Summary2;
    public TextView TVMarksTV2;
    public TextView TVWrongTV2;
    public TextView TaskType2;
    public TextView TimeAllotted2;
    public TextView TimeTaken2;
    public TextView TotalQue2;
    public TextView youransTSTQ2;
    public static TextView textViewEmptyView;
    Button sendbutton5;

    public static final String TAG = "FIREBASE";
    private DownloadManager downloadManager;
    /**
     * Id returned by the most recent DownloadManager.enqueue call; it is also added to list.
     */
    private long refid;

    /**
     * Download ids still being waited for. It is cleared before each enqueue, so it holds at most
     * the one id queued last.
     */
    ArrayList<Long> list = new ArrayList<>();
    private Uri Download_Uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_submission_test_quiz_omr);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        creatingLayouts(); //LOAD LAYOUT AND ITEMS



        ResultUpdate();

    } // OnCreate

    /**
     * Fills the summary views from the local task-details row keyed by Task_Key followed by
     * Group_Key. updateAdapter joins the same two extras in the opposite order, so the two keys
     * must not be assumed to be the same string.
     */
    public void ResultUpdate(){
        DBManager dbManager=new DBManager(this);
        dbManager.open();
        // The cursor is read straight away with no move call, so this relies on
        // fetchtaskdetailsLocal returning it already placed on a row.
        Cursor cursor2 = dbManager.fetchtaskdetailsLocal(getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key"));
        TimeAllotted2.setText("Allotted:"+cursor2.getString(1));  //Time Allotted
        TimeTaken2.setText(cursor2.getString(2)); //Time Taken
        TotalQue2.setText(cursor2.getString(3)); //Total Questions
        AttemptedQue2.setText(cursor2.getString(4)); //Attempted Questions
        SubmittedOn2.setText("SubmittedOn:"+cursor2.getString(5)); //Submitted on
        DueOn2.setText(cursor2.getString(8)); //Due Date
        StudentName2.setText(cursor2.getString(9));//student name
        WrongQue2.setText(cursor2.getString(10));//wrong questions
        MarksObtained2.setText(cursor2.getString(11));//marks obtained
        CorrectQue2.setText(cursor2.getString(12));//correct questions
        // Any Task_Type other than exactly "Test" hides the marks and per-answer columns and
        // relabels the counters, so "Quiz" gives "Solved", "Doubts" and "-- Quiz Result Summary
        // --". The Task_Type extra must be present, because equals is called on it directly.
        if (!getIntent().getStringExtra("Task_Type").equals("Test")) {
            MarksObtained2.setVisibility(View.GONE);
            TVMarksTV2.setVisibility(View.GONE);
            QuenoTSTQ2.setVisibility(View.GONE);
            youransTSTQ2.setVisibility(View.GONE);
            Result2.setVisibility(View.GONE);
            CorrectAns2.setVisibility(View.GONE);
            MarkingScheme2.setVisibility(View.GONE);
            MarksGiven2.setVisibility(View.GONE);
            TVCorrectTV2.setText("Solved");
            TVWrongTV2.setText("Doubts");
            Summary2.setText("-- "+getIntent().getStringExtra("Task_Type")+" Result Summary --");
        }
       dbManager.close();
    }




    /**
     * Binds the views, copies the intent extras into fields and sets up the question list. It ends
     * with updateAdapter, which needs AnswersheetLoader2 and recyclerListView to be bound first.
     */
    public void creatingLayouts() {

        SharedPreferences settings =getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // "not found" is used as the user key when nothing is stored, and it is then joined into
        // StudentkeyGroupkeyTaskkey like any real key.
        final String userKey = settings.getString("key", "not found");


        // Summary2 and DetailSolution2 are bound first because the solution check below writes to
        // DetailSolution2.
        Summary2 = (TextView)findViewById(R.id.Summary);
        DetailSolution2 = (TextView)findViewById(R.id.Solution);
        SolutionLink5 = getIntent().getStringExtra("Solution_Link");
        SolutionExtension5 = getIntent().getStringExtra("Solution_Extension");
        // Solution_Link must be present, since equals is called on it directly.
        if (!SolutionLink5.equals("NO")){
            DetailSolution2.setVisibility(View.VISIBLE);
            // The local file name is built from the chapter, the given-on value and the extension;
            // chapter "Optics", given-on "A" and extension "pdf" give "Solution Optics(A).pdf"
            // under Downloads/My Faculty. DownloadDetailSolutionOnClick builds the same path
            // twice, so all three must stay identical.
            File myfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "/My Faculty/Solution "+getIntent().getStringExtra("Chapter_Name")+"("+getIntent().getStringExtra("Task_GivenOn")+")."+SolutionExtension5);
            // Green text offers to open a copy that is already downloaded; red text offers to
            // download it.
            if (myfile.exists()){
                DetailSolution2.setText("Click to Open Detail Solution of Test of "+getIntent().getStringExtra("Chapter_Name"));
                DetailSolution2.setTextColor(getResources().getColor(R.color.Green));
            }
            else{
                DetailSolution2.setText("Click to Download Detail Solution of Test of "+getIntent().getStringExtra("Chapter_Name"));
                DetailSolution2.setTextColor(getResources().getColor(R.color.Red));
            }
        }
        MarksGiven2 = (TextView)findViewById(R.id.MarksGiven);
        MarkingScheme2 = (TextView)findViewById(R.id.MarkingScheme);
        CorrectAns2 = (TextView)findViewById(R.id.CorrectAns);
        Result2 = (TextView)findViewById(R.id.Result);
        youransTSTQ2 = (TextView)findViewById(R.id.youransTSTQ);
        QuenoTSTQ2 = (TextView)findViewById(R.id.QuenoTSTQ);
        TVCorrectTV2 = (TextView)findViewById(R.id.CorrectQueVTSD1);
        TVWrongTV2 = (TextView)findViewById(R.id.WrongQueVTSD1);
        TVMarksTV2 = (TextView)findViewById(R.id.MarksVTSD1);
        StudentkeyGroupkeyTaskkey = userKey+getIntent().getStringExtra("Group_Key")+ getIntent().getStringExtra("Task_Key");
        GroupKey5 = getIntent().getStringExtra("Group_Key");
        TaskKey5 = getIntent().getStringExtra("Task_Key");
        TaskTypeSubmit5 = (TextView)findViewById(R.id.TaskTypeSubmissionTQ);
        ChapterNameSubmit5 = (TextView)findViewById(R.id.TaskChapterSubmitTQ);
        TimeAllottedSubmit5 = (TextView)findViewById(R.id.TaskTimeTakenSubmitTQ);
        TaskTypeSubmit5.setText(getIntent().getStringExtra("Task_Type"));
        ChapterNameSubmit5.setText(getIntent().getStringExtra("Chapter_Name"));
        TimeAllottedSubmit5.setText(getIntent().getStringExtra("Time_Allotted"));
       ChallengeStatus =getIntent().getStringExtra("Challenge_Status");
        AnswersheetLoader2  = (ProgressBar)findViewById(R.id.progressBaranswerkeyloaderOMR);
        StudentName2 = (TextView)findViewById(R.id.StudentNameVTSD);
        TotalQue2 = (TextView)findViewById(R.id.TotalQueVTSD);
        AttemptedQue2 = (TextView)findViewById(R.id.AttemptedQueVTSD);
        CorrectQue2 = (TextView)findViewById(R.id.CorrectQueVTSD);
        WrongQue2 = (TextView)findViewById(R.id.WrngQueVTSD);
        MarksObtained2 = (TextView)findViewById(R.id.MarksVTSD);
        DueOn2 = (TextView)findViewById(R.id.DueOnVTSD);
        SubmittedOn2 = (TextView)findViewById(R.id.SubmittedOnVTSD);
        TimeTaken2= (TextView)findViewById(R.id.TimeTakenVTSD);
        TimeAllotted2= (TextView)findViewById(R.id.TimeAllottedVTSD);
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListTSTQ);
        // The list is rebuilt from the database each time rather than resizing per item, so a
        // fixed size is declared.
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new TaskSubmissionTestQuizOMRUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        updateAdapter();

    }

    /**
     * Click handler for the solution view. It opens the local copy if the file exists, and
     * otherwise queues a download to the same path.
     */
    public void DownloadDetailSolutionOnClick(View v){
        File myfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "/My Faculty/Solution "+getIntent().getStringExtra("Chapter_Name")+"("+getIntent().getStringExtra("Task_GivenOn")+")."+SolutionExtension5);
        if (myfile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The viewer gets a content URI from the FileProvider, not a file path, so it needs
            // temporary read permission to open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(TaskSubmissionTestQuizOMR.this, "dravelin.akshat.dhairya.com.faculty.provider", myfile);
            // The MIME type comes only from the stored extension, for example "pdf" maps to
            // application/pdf. An unknown extension yields null and leaves the choice of app to
            // the system.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(SolutionExtension5);
            intent.setDataAndType(fileUri, mime);
            startActivity(intent);
        }
        else{
            Toast.makeText(TaskSubmissionTestQuizOMR.this,"Downloading Solution to  .... "+getIntent().getStringExtra("Chapter_Name"),Toast.LENGTH_SHORT).show();
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The receiver is registered on each download start and unregistered in onComplete
            // once its id arrives.
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Download_Uri = Uri.parse(SolutionLink5);
            // Clearing before adding means only the id from this call can satisfy onComplete.
            list.clear();
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);
            request.setTitle("My Faculty is Downloading Solution of Test  of "+getIntent().getStringExtra("Chapter_Name")+"."+SolutionExtension5);
            request.setDescription("My Faculty  App");
            request.setVisibleInDownloadsUi(true);
            // The destination must match the path checked by exists above, or a finished download
            // would be offered for download again.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/My Faculty/Solution "+getIntent().getStringExtra("Chapter_Name")+"("+getIntent().getStringExtra("Task_GivenOn")+")."+SolutionExtension5);
            refid = downloadManager.enqueue(request);
            Log.e("OUT", "" + refid);
            list.add(refid);
            // The view is disabled and turns orange while the download runs; onComplete restores
            // it.
            DetailSolution2.setEnabled(false);
            DetailSolution2.setTextColor(getResources().getColor(R.color.Orange));
            DetailSolution2.setText("Downloading Solution,Please Wait .....");
        }
    }
    /**
     * Reacts to every ACTION_DOWNLOAD_COMPLETE broadcast, but acts only when the finished id
     * empties list.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // If the extra is missing the id is -1, which never matches an enqueued id, so nothing
            // happens.
            long Download_ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN", "" + Download_ID);
            // Download_ID is a primitive long, so the call boxes it and resolves to
            // remove(Object). It removes the matching id by value rather than by index, and it is
            // a no-op for other apps' downloads.
            list.remove(Download_ID);
            if (list.isEmpty()) {
                Log.e("INSIDE", "" + Download_ID);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(TaskSubmissionTestQuizOMR.this)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("MyFaculty")
                        .setContentText("Download Completed");
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 455 means a later completion notice replaces this one instead of
                // stacking.
                notificationManager.notify(455, mBuilder.build());
                Toast.makeText(TaskSubmissionTestQuizOMR.this, "Download Completed! Click to open File",
                        Toast.LENGTH_SHORT).show();
                DetailSolution2.setTextColor(getResources().getColor(R.color.Green));
                DetailSolution2.setText("Click to Open Detail Solution of Test of "+getIntent().getStringExtra("Chapter_Name"));
                DetailSolution2.setEnabled(true);
                // Unregistered here, so each registration made in DownloadDetailSolutionOnClick is
                // undone after its own download finishes.
                unregisterReceiver(onComplete);

            }
        }
    };


    /**
     * Rebuilds the per-question list from the local rows keyed by Group_Key followed by Task_Key
     * and passes it to displayUsers.
     */
    public void updateAdapter()
    {
        List<TaskSubmissionTestQuizCreateQueMessage1> data = new ArrayList<TaskSubmissionTestQuizCreateQueMessage1>();
        DBManager db = new DBManager(this);
        db.open();
        data.clear();
        Cursor cursor = db.fetch(getIntent().getStringExtra("Group_Key") + getIntent().getStringExtra("Task_Key"));
        // Rewinding to before the first row lets the moveToNext loop start at row one, whatever
        // position fetch left the cursor in.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // Columns 1 to 10 map in order onto the message constructor: key, question number,
            // correct answer, plus and minus marks, the student's answer, the per-question key,
            // the challenged flag, the suggested answer and the explanation.
            String groupkeytaskkey =  cursor.getString(1);
            String qn =  cursor.getString(2);
            String ans =  cursor.getString(3);
            String plus =  cursor.getString(4);
            String minus =  cursor.getString(5);
            String yourans =  cursor.getString(6);
            String groupkeytaskkeyqn =  cursor.getString(7);
            String challenged =  cursor.getString(8);
            String suggestedans =  cursor.getString(9);
            String explanation =  cursor.getString(10);
            // Column 0, the row id, is not read; columns 1 to 10 are strings and
            // column 11 is an int.
            int reviewedcount =  cursor.getInt(11);


            data.add(new TaskSubmissionTestQuizCreateQueMessage1(groupkeytaskkey,qn,ans,plus,minus,yourans,groupkeytaskkeyqn,challenged,suggestedans,explanation,reviewedcount));
        }
        displayUsers(data);
        myAdapter.notifyDataSetChanged();
    }






    /**
     * Hides the loading spinner, shows the list and replaces the adapter's data with the given
     * rows.
     */
    public void displayUsers(List<TaskSubmissionTestQuizCreateQueMessage1> message) {
        recyclerListView.setVisibility(View.VISIBLE);

        AnswersheetLoader2.setVisibility(View.GONE);
        myAdapter.setData(message);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here lets the screen show the current local rows whenever the activity comes
        // back to the foreground.
        updateAdapter();
        ResultUpdate();
    }


    /**
     * Returns true at once below API 23 or when write access is already granted. Otherwise it asks
     * for the permission with request code 1 and returns false, because the user's answer arrives
     * later through the permission callback.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }



}
