/*
 * Lets a faculty member set up a test for a group. The member fills in test details, generates one
 * answer, positive-mark and negative-mark row per question, and may attach a question paper and,
 * after it, a solution file. btnAddOnClickTask checks the form and uploads any picked files to
 * Firebase Storage one after another. It then pushes a GroupPostingMessage under "users" in the
 * Firebase Realtime Database and starts InsertQuestionsToMySql, which writes one MySQL answer-key
 * row per question. The push key stored in KeyNew links the two stores. updateDatabase must
 * therefore run before the background task, which also uses that key to delete the post if the
 * inserts fail.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskAllotmentTestQuiz extends AppCompatActivity {

    /**
     * Records which picker opened the file chooser: 1 for the question paper, 2 for the solution,
     * 0 before any pick. onActivityResult needs it because both pickers send the same request
     * code.
     */
    private int AcivityCodeForPickingQuestionPaperAndSolutions = 0;
    public EditText EditMessage5, TestDate5, TestStartingTime5;
    public TextView AttachmentBrowser5, GroupName, GroupKey, AttachmentSolution5, StudentList, Enteranswerkey5;
    Button sendbutton5;
    private EditText TotalQuestions5, TimeAllotted5, LastDate5, CutOffTime5, ChapterName5;
    private TimePickerDialog mTimePicker;
    private DatePickerDialog picker;
    public ProgressBar myProgressBar;
    private Button CreateAnswerkeybtn;
    private Spinner TaskType5;
    private ProgressBar Progressbar5;
    public static TextView textViewEmptyView;
    /**
     * KeyNew is set by updateDatabase from the Firebase push key and read later by
     * InsertQuestionsToMySql. DB_URL, USER and PASS come from string resources in onCreate and are
     * passed to DriverManager.
     */
    private String KeyNew, DB_URL, USER, PASS;
    private LinearLayoutManager mLayoutManager;
    public String extension, extension1;
    /**
     * Written by InsertQuestionsToMySql on its background thread and read in onPostExecute to
     * choose between finishing the activity and removing the Firebase post.
     */
    private boolean success = false;
    Connection conn;
    /**
     * Loop counters for the background insert loop, kept as fields rather than locals;
     * questionNumber is always questionIndex + 1.
     */
    private int questionNumber, questionIndex;
    /**
     * Three parallel lists filled by CreateAnswerkey. Index i in each holds the answer, positive
     * mark and negative mark for question i + 1, and the validation, focus and insert loops all
     * rely on that shared indexing.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    List<EditText> allplus = new ArrayList<EditText>();
    List<EditText> allminus = new ArrayList<EditText>();

    public static final String TAG = "FIREBASE";
    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Content URIs of the picked question paper (uri) and solution (uri1). They are read when the
     * uploads start, so the matching pick must have happened first.
     */
    private Uri uri = null, uri1 = null;
    private StorageReference storageRefrence = null;
    private static final int PICKFILE_RESULT_CODE = 1;
    private TextView AttachmentBrowser1;
    private LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_allotment_test_quiz);
        // Connection details
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        //Setup Database
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // Layout
        mLayout = findViewById(R.id.relative1);
        // Generated answer rows are added to this layout, so the vertical orientation stacks each
        // question under the previous one.
        mLayout.setOrientation(LinearLayout.VERTICAL);

        // Binds the form fields that the click handler and CreateAnswerkey read, such as
        // TotalQuestions5, Enteranswerkey5 and sendbutton5, so it must run before any of them are
        // used.
        creatingLayouts();

        // "Select Task" is a placeholder at position 0. Validation rejects it, and updateDatabase
        // resets the spinner back to it.
        String[] TaskobjectType = new String[]{"Select Task", "Test"};
        Spinner spin = (Spinner) findViewById(R.id.SpinnerTaskType);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TaskobjectType);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);

        CreateAnswerkeybtn = findViewById(R.id.btncreateAnswerkey);
        // The answer-key rows are generated only when this button is pressed, using the count
        // typed in TotalQuestions5.
        CreateAnswerkeybtn.setOnClickListener(onClick());
    }

    /**
     * Builds the listener that turns the typed question count into answer rows. It then reveals
     * the answer-key label and the send button, which start hidden until rows exist.
     */
    private View.OnClickListener onClick() {
        return new View.OnClickListener() {

            public void onClick(View v) {
                if (TextUtils.isEmpty(TotalQuestions5.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "Please enter Total Number of Questions for this task", Toast.LENGTH_SHORT).show();
                    TotalQuestions5.requestFocus();
                    return;
                } else {
                    // The trimmed text is parsed as an integer. An entry of 5 creates rows Q.1 to
                    // Q.5.
                    Integer CreateXQuestion = Integer.valueOf(TotalQuestions5.getText().toString().trim());
                    CreateAnswerkey(CreateXQuestion);
                    // Hiding the button means rows are generated only once; a second press would
                    // append another full set to the layout and the three lists.
                    CreateAnswerkeybtn.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), CreateXQuestion + " Questions created, Please enter their answers to proceed", Toast.LENGTH_SHORT).show();
                    Enteranswerkey5.setVisibility(View.VISIBLE);
                    sendbutton5.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Appends NumberofQuestion horizontal rows to mLayout, each holding a label, an answer field
     * and two digit-only mark fields. Each new field is also added to allEds, allplus or allminus,
     * so list index i always matches question i + 1.
     */
    private void CreateAnswerkey(int NumberofQuestion) {


        for (int i = 0; i < NumberofQuestion; i++) {
            LinearLayout llParent = new LinearLayout(this);
            llParent.setOrientation(LinearLayout.HORIZONTAL);
            llParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            EditText editText = new EditText(this);
            editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            EditText editPositive = new EditText(this);
            editPositive.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            editPositive.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Only the digits 0 to 9 are accepted, so a mark cannot carry a sign or a decimal
            // point.
            editPositive.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            editPositive.setSingleLine(true);
            editPositive.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When a positive-mark field loses focus, its text is copied into every later
                    // positive-mark field. The view id equals the question number, so it is also
                    // the list index of the next question. With 4 questions, leaving Q.2 (id 2)
                    // copies its value into indices 2 and 3, which are Q.3 and Q.4; earlier
                    // questions keep their values.
                    if (!hasFocus) {
                        EditText View2 = (EditText) v;
                        if (View2 != null) {
                            int GetId = View2.getId();
                            for (int i = GetId; i < allplus.size(); i++) {
                                EditText EditSingle = allplus.get(i);
                                EditSingle.setText(View2.getText());
                            }
                        }
                    }
                }
            });// negative
            EditText editNegative = new EditText(this);
            editNegative.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            editNegative.setInputType(InputType.TYPE_CLASS_NUMBER);
            editNegative.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            editNegative.setSingleLine(true);
            editNegative.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Same forward-fill as the positive marks, but applied to the negative-mark
                    // fields in allminus.
                    if (!hasFocus) {
                        EditText View2 = (EditText) v;
                        if (View2 != null) {
                            int GetId = View2.getId();
                            for (int i = GetId; i < allminus.size(); i++) {
                                EditText EditSingle = allminus.get(i);
                                EditSingle.setText(View2.getText());
                            }
                        }
                    }

                }
            });


            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            // All three fields are added in the same step, which keeps the lists the same length
            // and aligned by index.
            allEds.add(editText);
            allplus.add(editPositive);
            allminus.add(editNegative);

            int srNo = i + 1;
            // All four views in a row share id srNo. The focus listeners above read that id as the
            // starting list index for the copy.
            editText.setId(srNo);
            editPositive.setId(srNo);
            editNegative.setId(srNo);
            textView.setId(srNo);
            textView.setText("Q." + srNo);
            editText.setHint("Ans Q." + srNo);
            editText.setHintTextColor(getResources().getColor(R.color.createAnswerkeyET));
            editPositive.setHint("+ve Q." + srNo);
            editPositive.setHintTextColor(getResources().getColor(R.color.createAnswerkeyET));
            editNegative.setHint("-ve Q." + srNo);
            editNegative.setHintTextColor(getResources().getColor(R.color.createAnswerkeyET));

            llParent.addView(textView);
            llParent.addView(editText);
            llParent.addView(editPositive);
            llParent.addView(editNegative);

            mLayout.addView(llParent);
        }


    }

    /**
     * Looks up the form views and attaches the date and time pickers. The test date picker also
     * fills the last-submission date, which can then be changed through its own picker.
     */
    public void creatingLayouts() {
        EditMessage5 = findViewById(R.id.TaskRemark);
        AttachmentBrowser5 = findViewById(R.id.AttachmentBrowserTask);
        AttachmentSolution5 = findViewById(R.id.AttachmentSolution);

        sendbutton5 = findViewById(R.id.btnAllotTask);
        TaskType5 = findViewById(R.id.SpinnerTaskType);


        ChapterName5 = findViewById(R.id.TaskChapter);

        TotalQuestions5 = findViewById(R.id.TaskTotalQue);

        TestDate5 = findViewById(R.id.TestDate);//Date
        // TYPE_NULL suppresses the soft keyboard, so the date can only be set through the picker
        // dialog.
        TestDate5.setInputType(InputType.TYPE_NULL);
        TestDate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// Get Current Date
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);


                picker = new DatePickerDialog(TaskAllotmentTestQuiz.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear from the picker is zero-based, so January arrives as
                                // 0 and becomes 1 here. The yyyy-m-d string is turned into a Date
                                // and reformatted with a day, a short month name and a year.
                                Date mydate = Date.valueOf(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                java.util.Date dtFormat = new java.util.Date(mydate.getTime());
                                SimpleDateFormat writeformat = new SimpleDateFormat("dd-MMM-yyyy");
                                String strDate = writeformat.format(dtFormat);
                                TestDate5.setText(strDate);
                                // Choosing the test date also fills the last-submission date with
                                // the same value.
                                LastDate5.setText(strDate);

                            }
                        }, mYear, mMonth, mDay);
                picker.show();
            }
        });

        TestStartingTime5 = findViewById(R.id.TestStartingTime);//Time
        TestStartingTime5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                mTimePicker = new TimePickerDialog(TaskAllotmentTestQuiz.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int SelectedHour, int SelectedMinute) {
                                // The hour and minute are joined without zero padding on a 24-hour
                                // clock. 9 and 5 become "9:5 Hrs", and 14 and 30 become "14:30
                                // Hrs".
                                TestStartingTime5.setText(SelectedHour + ":" + SelectedMinute + " Hrs");

                            }
                        }, mHour, mMinute, true);
                mTimePicker.setTitle("Select Test Starting Time");
                mTimePicker.show();
            }
        });

        TimeAllotted5 = findViewById(R.id.TaskAllottedTime);


        LastDate5 = findViewById(R.id.TaskLastDate);
        LastDate5.setInputType(InputType.TYPE_NULL);
        LastDate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// Get Current Date
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);


                picker = new DatePickerDialog(TaskAllotmentTestQuiz.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                Date mydate = Date.valueOf(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                java.util.Date dtFormat = new java.util.Date(mydate.getTime());
                                SimpleDateFormat writeformat = new SimpleDateFormat("dd-MMM-yyyy");
                                String strDate = writeformat.format(dtFormat);
                                // Changes only the last-submission date; the test date stays as it
                                // is.
                                LastDate5.setText(strDate);

                            }
                        }, mYear, mMonth, mDay);
                picker.show();
            }
        });
        CutOffTime5 = findViewById(R.id.TaskLastTime);
        CutOffTime5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                mTimePicker = new TimePickerDialog(TaskAllotmentTestQuiz.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int SelectedHour, int SelectedMinute) {
                                // Uses the same unpadded 24-hour format as the start time.
                                CutOffTime5.setText(SelectedHour + ":" + SelectedMinute + " Hrs");

                            }
                        }, mHour, mMinute, true);
                mTimePicker.setTitle("Select Test End Time");
                mTimePicker.show();
            }
        });
        Enteranswerkey5 = findViewById(R.id.enteranswers);


        Progressbar5 = findViewById(R.id.ProgressbarTask);
        // Hidden until an upload starts; the upload listeners show it, update it, and hide it
        // again on success.
        Progressbar5.setVisibility(View.GONE);
    }


    /**
     * Opens the system chooser for any file type. It sets the flag to 1 so that onActivityResult
     * stores the result as the question paper.
     */
    public void AttachmentBrowserTaskEditTextClicked(View view) {
        Intent myfileintent = new Intent(Intent.ACTION_GET_CONTENT);
        myfileintent.setType("*/*");
        startActivityForResult(myfileintent, PICKFILE_RESULT_CODE);
        // The flag is set after startActivityForResult returns, but the result arrives later in
        // onActivityResult, so it is already set when read.
        AcivityCodeForPickingQuestionPaperAndSolutions = 1;
    }

    /**
     * Same chooser as above, but it sets the flag to 2 so the pick is stored as the solution.
     */
    public void AttachmentBrowserAttachSolutionClicked(View view) {
        Intent myfileintent = new Intent(Intent.ACTION_GET_CONTENT);
        myfileintent.setType("*/*");
        startActivityForResult(myfileintent, PICKFILE_RESULT_CODE);
        AcivityCodeForPickingQuestionPaperAndSolutions = 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent myfileintent) {
        super.onActivityResult(requestCode, resultCode, myfileintent);

        // Cancelled picks fail the RESULT_OK test and change nothing. A successful pick goes to
        // the question-paper or solution branch based on the flag.
        if (requestCode == PICKFILE_RESULT_CODE && resultCode == RESULT_OK) {
            if (AcivityCodeForPickingQuestionPaperAndSolutions == 1) {
                uri = myfileintent.getData();
                String src = uri.getPath();
                src.substring(src.lastIndexOf('/') + 1);
                String mimeType = getContentResolver().getType(uri);
                // get extension
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The file extension comes from the content resolver's MIME type. MimeTypeMap
                // returns null when it has no mapping, and that null is what the posted message
                // would carry.
                extension = mime.getExtensionFromMimeType(mimeType);
                // The solution picker label is shown only after a question paper is chosen, which
                // keeps the solution upload tied to a question paper.
                AttachmentSolution5.setVisibility(View.VISIBLE);
                AttachmentBrowser5.setText("Question Paper Selected Now select Solution file(optional)");
            } else {
                uri1 = myfileintent.getData();
                String src = uri1.getPath();
                src.substring(src.lastIndexOf('/') + 1);
                String mimeType = getContentResolver().getType(uri1);
                // get extension
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                extension1 = mime.getExtensionFromMimeType(mimeType);
                //Open or Select Solutions
                AttachmentSolution5.setText("Solution File Selected now Click Create Answerkey");
            }
        }
    }

    /**
     * Send handler. It validates every answer row and form field, then posts the test in one of
     * three ways. With no question paper, it posts at once. With a question paper only, it uploads
     * that file and then posts. With both files, it uploads the question paper, then the solution,
     * then posts. Each path ends with updateDatabase followed by InsertQuestionsToMySql.
     */
    public void btnAddOnClickTask(View v) {

        final String TaskRemark6 = EditMessage5.getText().toString().trim();
        // The solution's storage name is the remark prefixed with "Solution", so it does not clash
        // with the question paper stored under the plain remark.
        final String EditMessageSolution = "Solution" + EditMessage5.getText().toString().trim();
        final String AttachmentBrowser = AttachmentBrowser5.getText().toString().trim();
        final String AttachmentSolution = AttachmentSolution5.getText().toString().trim();
        // The group key comes from the launching intent. It is stored in the post and is also the
        // prefix of every MySQL key.
        final String GroupKey6 = getIntent().getStringExtra("Key_group");
        final String ChapterName6 = ChapterName5.getText().toString().trim();
        final String EditForBatch6 = "Test : " + ChapterName6;
        final String AttachDetails6 = "Question Paper of " + ChapterName6;
        final String TestDate6 = TestDate5.getText().toString().trim();
        final String TestStartingTime6 = TestStartingTime5.getText().toString().trim();
        final String TotalQuestions6 = TotalQuestions5.getText().toString().trim();
        final String TimeAllotted6 = TimeAllotted5.getText().toString().trim();
        final String LastDate6 = LastDate5.getText().toString().trim();
        final String CutOffTime6 = CutOffTime5.getText().toString().trim();
        final String TaskType6 = TaskType5.getSelectedItem().toString().trim();
        //Setting msg
        final String EditMessage6 = "Test Details" + "\n\n" +
                "Chapter Name: " + ChapterName6 + "\nTest Date: " + TestDate6 + "\nTest Starting Time: " + TestStartingTime6 + "\n\n" +
                "Number of Questions: " + TotalQuestions6 + " Que" + "\n" +
                "Time Allotted: " + TimeAllotted6 + " Minutes" + "\n" +
                "Last Date of Submission: " + LastDate6 + " By " + CutOffTime6 + "\n\n" +
                "Remark: " + "\nWrite all answers in your copy, later you can enter them in online answersheet.\n" + EditMessage5.getText().toString().trim();

        // One timestamp feeds two formats. strDate (12-hour clock with minutes) is shown in the
        // post. strDate1 (24-hour clock with seconds) is appended to storage file names so uploads
        // made at different seconds get different names.
        java.util.Date todaysDate = new java.util.Date();
        SimpleDateFormat df = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a");
        final String strDate = df.format(todaysDate);
        SimpleDateFormat df1 = new SimpleDateFormat("E,dd-MMM-yyyy,HH:mm:ss");
        final String strDate1 = df1.format(todaysDate);//advanced filename


        // The branch depends on whether the question-paper label has text. onActivityResult writes
        // into that label once a question paper is picked.
        if (TextUtils.isEmpty(AttachmentBrowser)) {

            // Checks answers first, then positive marks, then negative marks. It stops at the
            // first empty field, focuses it, and reports its question number.
            for (int i = 0; i < allEds.size(); i++) {
                int j = i + 1;
                if (TextUtils.isEmpty(allEds.get(i).getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter answer to Q.N. " + j, Toast.LENGTH_SHORT).show();
                    allEds.get(i).requestFocus();
                    return;
                }
            }
            for (int i = 0; i < allplus.size(); i++) {
                int j = i + 1;
                if (TextUtils.isEmpty(allplus.get(i).getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter +ve Marks for  Q.N. " + j, Toast.LENGTH_SHORT).show();
                    allplus.get(i).requestFocus();
                    return;
                }
            }
            for (int i = 0; i < allminus.size(); i++) {
                int j = i + 1;
                if (TextUtils.isEmpty(allminus.get(i).getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter -ve Marks for  Q.N. " + j, Toast.LENGTH_SHORT).show();
                    allminus.get(i).requestFocus();
                    return;
                }
            }
            // The remaining fields are checked in a fixed order, and only the first failure is
            // reported. The total-question text is checked for being non-empty only; the number of
            // rows inserted later follows allEds.size().
            if (TaskType6.equals("Select Task")) {
                Toast.makeText(getApplicationContext(), "Please select TASK TYPE from list", Toast.LENGTH_SHORT).show();
                TaskType5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(ChapterName6)) {
                Toast.makeText(getApplicationContext(), "Please enter Chapter Name", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(TotalQuestions6)) {
                Toast.makeText(getApplicationContext(), "Please enter Total Number of Questions for this task", Toast.LENGTH_SHORT).show();
                TotalQuestions5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(TimeAllotted6)) {
                Toast.makeText(getApplicationContext(), "Please enter time in minutes in which task has to be completed", Toast.LENGTH_SHORT).show();
                TimeAllotted5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(LastDate6)) {
                Toast.makeText(getApplicationContext(), "Please enter LAST DATE by which task status must be submitted online", Toast.LENGTH_SHORT).show();
                LastDate5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(CutOffTime6)) {
                Toast.makeText(getApplicationContext(), "Please enter cutoff time after which task status can not  be submitted online", Toast.LENGTH_SHORT).show();
                CutOffTime5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(TaskRemark6)) {
                Toast.makeText(getApplicationContext(), "Please enter remark for this task", Toast.LENGTH_SHORT).show();
                EditMessage5.requestFocus();
                return;
            }
            // With no attachment, the URL, attachment-details, extension, solution URL and
            // solution-extension arguments are passed as null.
            GroupPostingMessage Test = new GroupPostingMessage(EditForBatch6, strDate, EditMessage6, null, null, null,
                    GroupKey6, "TestCreated", ChapterName6, TotalQuestions6, TimeAllotted6, LastDate6, TaskType6,"open",null,null);
            // updateDatabase must come first because it sets KeyNew, which the background task
            // uses to build its keys.
            updateDatabase(Test);

            new InsertQuestionsToMySql().execute("");
        } else {
            // The attachment branch repeats the same row and field checks before any upload
            // begins.
            for (int i = 0; i < allEds.size(); i++) {
                int j = i + 1;
                if (TextUtils.isEmpty(allEds.get(i).getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter answer to Q.N. " + j, Toast.LENGTH_SHORT).show();
                    allEds.get(i).requestFocus();
                    return;
                }
            }
            for (int i = 0; i < allplus.size(); i++) {
                int j = i + 1;
                if (TextUtils.isEmpty(allplus.get(i).getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter +ve Marks for  Q.N. " + j, Toast.LENGTH_SHORT).show();
                    allplus.get(i).requestFocus();
                    return;
                }
            }
            for (int i = 0; i < allminus.size(); i++) {
                int j = i + 1;
                if (TextUtils.isEmpty(allminus.get(i).getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter -ve Marks for  Q.N. " + j, Toast.LENGTH_SHORT).show();
                    allminus.get(i).requestFocus();
                    return;
                }
            }

            if (TaskType6.equals("Select Task")) {
                Toast.makeText(getApplicationContext(), "Please select TASK TYPE from list", Toast.LENGTH_SHORT).show();
                TaskType5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(ChapterName6)) {
                Toast.makeText(getApplicationContext(), "Please enter Chapter Name", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(TotalQuestions6)) {
                Toast.makeText(getApplicationContext(), "Please enter Total Number of Questions for this task", Toast.LENGTH_SHORT).show();
                TotalQuestions5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(TimeAllotted6)) {
                Toast.makeText(getApplicationContext(), "Please enter time in minutes in which task has to be completed", Toast.LENGTH_SHORT).show();
                TimeAllotted5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(LastDate6)) {
                Toast.makeText(getApplicationContext(), "Please enter LAST DATE by which task status must be submitted online", Toast.LENGTH_SHORT).show();
                LastDate5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(CutOffTime6)) {
                Toast.makeText(getApplicationContext(), "Please enter cutoff time after which task status can not  be submitted online", Toast.LENGTH_SHORT).show();
                CutOffTime5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(TaskRemark6)) {
                Toast.makeText(getApplicationContext(), "Please enter Remark relate to this Task", Toast.LENGTH_SHORT).show();
                EditMessage5.requestFocus();
                return;
            } else if (TextUtils.isEmpty(AttachmentSolution)) {
                //Uploading Question Paper
                UploadTask uploadTask = storageRefrence.child(TaskRemark6 + "-" + strDate1).putFile(uri);
                // The upload began in the statement above. Its storage name is remark + "-" +
                // strDate1, so two tests with the same remark sent in the same second would share
                // a name.
                Progressbar5.setVisibility(View.VISIBLE);
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        //displaying the upload progress
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        System.out.println("Upload is " + progress + "% done");
                        // Percentage of bytes sent, cut to an int. 512 of 2048 bytes gives 25.0,
                        // shown as 25. A total of 0 gives NaN, which casts to 0.
                        int currentprogress = (int) progress;
                        Progressbar5.setProgress(currentprogress);
                        AttachmentBrowser5.setText(currentprogress + " % Completed");

                    }
                }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        System.out.println("Upload is paused");
                        // On pause the user is only shown a message; the post and the inserts wait
                        // for onSuccess.
                        Toast.makeText(getApplicationContext(), "Upload is paused, please Retry", Toast.LENGTH_SHORT).show();
                    }
                });


                // Only progress, pause and success callbacks are attached. The post and the MySQL
                // inserts happen only in onSuccess, after the file is stored.
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot storageMetadata) {
                        Progressbar5.setVisibility(View.GONE);
                        Uri dowloadUrl = storageMetadata.getDownloadUrl();
                        // File uploaded, save the message
                        Toast.makeText(TaskAllotmentTestQuiz.this, "File Uploaded", Toast.LENGTH_LONG).show();

                        // The question paper's download URL and extension go into the post; the
                        // solution arguments stay null.
                        GroupPostingMessage Test = new GroupPostingMessage(EditForBatch6, strDate, EditMessage6, dowloadUrl.toString(), AttachDetails6, extension,
                                GroupKey6, "TestCreated", ChapterName6, TotalQuestions6, TimeAllotted6, LastDate6, TaskType6,"open",null,null);
                        updateDatabase(Test);

                        new InsertQuestionsToMySql().execute("");

                        // Changes the hint, which is visible only when the label is empty, as it
                        // is after updateDatabase clears it.
                        AttachmentBrowser5.setHint("SUCCESSFUL ! , Attach more");

                    }
                });
            } else {
                //If Solution is attached Uploading Question Paper first then Solution
                UploadTask uploadTask = storageRefrence.child(TaskRemark6 + "-" + strDate1).putFile(uri);
                // Same upload as the single-file path. Here its success callback starts the
                // solution upload instead of posting.
                Progressbar5.setVisibility(View.VISIBLE);
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        //displaying the upload progress
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        System.out.println("Upload is " + progress + "% done");
                        int currentprogress = (int) progress;
                        Progressbar5.setProgress(currentprogress);
                        AttachmentBrowser5.setText("Question Paper : " + currentprogress + " % Uploaded");

                    }
                }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        System.out.println("Question Paper,Upload is paused");
                        Toast.makeText(getApplicationContext(), "Question Paper, Upload is paused, please Retry", Toast.LENGTH_SHORT).show();
                    }
                });


                // Chaining the solution upload inside this callback makes the two uploads run
                // strictly one after the other. The question paper's URL is kept in a final local
                // so the inner callback can read it.
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot storageMetadata) {
                        Progressbar5.setVisibility(View.GONE);
                        final Uri downloadUrlQuestionPaper = storageMetadata.getDownloadUrl();
                        // Question Paper uploaded, now uploading the Solution file
                        Toast.makeText(TaskAllotmentTestQuiz.this, "Question Paper Uploaded, now solution in progress ....", Toast.LENGTH_LONG).show();

                        // The solution goes under "Solution" + remark + "-" + strDate1 and reads
                        // uri1, which is set only by a solution pick.
                        UploadTask uploadTaskSolutionPaper = storageRefrence.child(EditMessageSolution + "-" + strDate1).putFile(uri1);
                        Progressbar5.setVisibility(View.VISIBLE);
                        uploadTaskSolutionPaper.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                //displaying the upload progress
                                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                System.out.println("Upload is " + progress + "% done");
                                int currentprogress = (int) progress;
                                Progressbar5.setProgress(currentprogress);
                                AttachmentSolution5.setText("Solution : " + currentprogress + " % Uploaded");

                            }
                        }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                                System.out.println("Solution , Upload is paused");
                                Toast.makeText(getApplicationContext(), "Solution , Upload is paused, please Retry", Toast.LENGTH_SHORT).show();
                            }
                        });


                        // Only after both files are stored is the post written and the answer key
                        // inserted. Both URLs and both extensions go into the one message.
                        uploadTaskSolutionPaper.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot storageMetadata) {
                                Progressbar5.setVisibility(View.GONE);
                                Uri downloadUrlSolution = storageMetadata.getDownloadUrl();
                                // Question file and Solution file uploaded, now save the message and the answer key
                                Toast.makeText(TaskAllotmentTestQuiz.this, "Solution Uploaded, Now uploading Answerkey ..", Toast.LENGTH_LONG).show();
                                GroupPostingMessage Test = new GroupPostingMessage(EditForBatch6, strDate, EditMessage6, downloadUrlQuestionPaper.toString(), AttachDetails6, extension,
                                        GroupKey6, "TestCreated", ChapterName6, TotalQuestions6, TimeAllotted6, LastDate6, TaskType6,"open",downloadUrlSolution.toString(),extension1);
                                updateDatabase(Test);

                                new InsertQuestionsToMySql().execute("");

                            }
                        });
                    }
                });
            }


        }

    }

    /**
     * Pushes the message under a new child of "users" and stores the push key in KeyNew. It then
     * clears the main form fields and resets the spinner. The answer rows, test date and start
     * time keep their text.
     */
    public void updateDatabase(GroupPostingMessage Test) {
        //Getting the key at first.
        DatabaseReference newGroupRef = databaseReference.child("users").push();
        // push() creates the key on the client, so KeyNew is available before setValue finishes
        // writing.
        KeyNew = newGroupRef.getKey();//key of the new message
        //upload to firebase database
        newGroupRef.setValue(Test);

        // Fields are cleared right after the write is issued, not after it completes, so the form
        // empties even if the write later fails.
        ChapterName5.setText(null);
        TotalQuestions5.setText(null);
        TimeAllotted5.setText(null);
        LastDate5.setText(null);
        CutOffTime5.setText(null);
        EditMessage5.setText(null);
        AttachmentBrowser5.setText(null);
        TaskType5.setSelection(0);
    }

    /**
     * Clears the same form fields as updateDatabase but leaves the spinner selection as it is.
     */
    public void displayUsers(List<GroupPostingMessage> userList) {
// after data changes clear edit text
        ChapterName5.setText(null);
        TotalQuestions5.setText(null);
        TimeAllotted5.setText(null);
        LastDate5.setText(null);
        CutOffTime5.setText(null);
        EditMessage5.setText(null);
        AttachmentBrowser5.setText(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the JDBC inserts off the UI thread while an indeterminate progress dialog is shown. It
     * inserts one testanswerkey row per answer row, then either finishes the activity or deletes
     * the Firebase post.
     */
    private class InsertQuestionsToMySql extends AsyncTask<String, String, String> {
        /**
         * Default result text. The catch block replaces it with the full stack trace.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(TaskAllotmentTestQuiz.this, "Creating Questions....", "Please Wait ....", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver by name, then opens the connection with the values
                // read in onCreate.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    //Creating, JOB KEY, IMPORTANT
                    String GroupTestkey = getIntent().getStringExtra("Key_group") + KeyNew;
                    // Loops over allEds.size(), not the typed total, so the row count always
                    // matches the generated fields.
                    for (questionIndex = 0; questionIndex < allEds.size(); questionIndex++) {
                        //Create the question NO, set it to (i+1)
                        questionNumber = questionIndex + 1;
                        //Create the primary key, Setting key groupkey+taskkey+questionNumber
                        String GroupTestKeyQue = getIntent().getStringExtra("Key_group") + KeyNew + questionNumber;

                        //Creating SQL statement and  inserting info into the database
                        String wellFormedSQLStatement = "INSERT INTO testanswerkey (groupkeytaskkey,qn,ans,plus,minus,groupkeytaskkeyqn,challangednos,challenged)" +
                                " VALUES( ?, ?, ?, ?, ?, ?,0,0)";

                        // For group key "G", push key "K" and question 3, GroupTestkey is "GK" and
                        // the per-question key is "GK3". The parts are joined with no separator.
                        PreparedStatement stmt = conn.prepareStatement(wellFormedSQLStatement);
                        stmt.setString(1, GroupTestkey);
                        stmt.setString(2, String.valueOf(questionNumber));
                        // Stored as TaskSubmissionTestQuizUserAdapter stores the student's answer, so that options in any order match
                        String ans = allEds.get(questionIndex).getText().toString().toLowerCase().trim();
                        // The answer is lowercased and trimmed. Numeric answers are stored as they
                        // are, and all others go through sortString first.
                        stmt.setString(3, TaskSubmissionTestQuizUserAdapter.numberOrNot(ans) ? ans : TaskSubmissionTestQuizUserAdapter.sortString(ans));
                        // The marks are stored as text in the same trimmed form; the focus
                        // listeners may have filled them from an earlier row.
                        stmt.setString(4, allplus.get(questionIndex).getText().toString().toLowerCase().trim());
                        stmt.setString(5, allminus.get(questionIndex).getText().toString().toLowerCase().trim());
                        stmt.setString(6, GroupTestKeyQue);
                        // Each question is inserted and closed on its own. If a later insert
                        // throws, the rows already written stay in the table.
                        stmt.execute();
                        stmt.close();

                    }

                    // Reached only when every row was inserted without an exception.
                    success = true;

                    // All questions inserted
                }

            } catch (Exception e) {
                // Any failure, whether loading the driver, connecting or inserting, ends up here.
                // It sets success to false, which makes onPostExecute remove the Firebase post.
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
            // Runs on the UI thread after the background work. On failure it deletes the post
            // stored under KeyNew, so no test remains without its answer key.
            if (!success) {
                // if problem with Internet connection or database; the test post without its answer key is taken back
                databaseReference.child("users").child(KeyNew).removeValue();
                Toast.makeText(TaskAllotmentTestQuiz.this, "Challenge Failed, Try Again later", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The activity finishes only after the connection closes. If close throws, the
                    // exception is ignored and the activity stays open.
                    conn.close();
                    finish();
                } catch (Exception e) {
                }
            }
        }
    }

}
