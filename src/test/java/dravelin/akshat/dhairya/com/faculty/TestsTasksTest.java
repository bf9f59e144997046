package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests and tasks: allotting a test, answering and grading it, the graded
 * answer sheet, the review of a challenge and the class results, against MariaDB and the Firebase stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TestsTasksTest {
    /**
     * Written to preferences as the logged-in name, and expected back as namestu, as the header
     * name and as the challenger of a seeded challenge.
     */
    private static final String STUDENT = "Asha";
    /**
     * Student, group and task keys, joined in the orders the app uses: g+t keys the local answer
     * sheet, t+g the local result row and taskkeygroupkey, s+g the studentkeygroupkey, and s+g+t
     * the server result row.
     */
    private String s, g, t;

    @Before
    public void login() throws Exception {
        // nanoTime gives every run its own suffix, so rows left in the shared MariaDB by earlier
        // runs never match this test's keys.
        long n = System.nanoTime();
        s = "s" + n;
        g = "g" + n;
        t = "t" + n;
        // commit() writes synchronously, so the activity built next already sees the name and the
        // student key; "key" becomes the s in s+g+t.
        app().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("name", STUDENT).putString("key", s).commit();
        // Lets the solution download and its FileProvider URI resolve under Downloads, as the
        // FileProvider-based tests here expect.
        TestSupport.downloadsInExternalStorage();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Casts to TextView, so the id must belong to a TextView or a subclass such as Button or
     * EditText.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the RecyclerView at exactly 1000 by 5000 px so the adapter binds
     * holders. Without a layout pass findViewHolderForAdapterPosition returns null. A position
     * that does not fit in 5000 px would also give null and fail here.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals label; Buttons match too,
     * since they extend TextView. It returns null when nothing matches, so a caller that clicks
     * the result fails at once.
     */
    private static View withText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Takes a DialogInterface.BUTTON_* constant, clicks that button on the most recent dialog,
     * then idles so whatever the click posts has run before the next check.
     */
    private static void answerDialog(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestSupport.idle();
    }

    /** The eight extras with which the joined group's page starts a test. */
    private Intent taskExtras() {
        // Total_Questions is "3" to match the three questions that localSheet writes; the dates
        // are only carried through to the screens.
        return new Intent().putExtra("Task_Type", "Test").putExtra("Chapter_Name", "Optics")
                .putExtra("Time_Allotted", "30").putExtra("Total_Questions", "3")
                .putExtra("Group_Key", g).putExtra("Task_Key", t)
                .putExtra("Task_GivenOn", "Mon,01-Jan-2024,10:00 AM").putExtra("Task_DueOn", "05-Jan-2024");
    }

    /**
     * The local answer sheet as ViewJoinedUserAdapter copies it from testanswerkey: Q1 key "ac" (+4/-1),
     * Q2 key "b" (+4/-1), Q3 key "c" (+2/-0); then the given answers ("na" = unattempted).
     */
    private void localSheet(String... answers) {
        // Every DBManager opened in these helpers is closed before returning, so each call sees
        // the writes of the previous one.
        DBManager db = new DBManager(app()).open();
        // Each row is question number, answer key, plus marks, minus marks. The maximum is 4+4+2 =
        // 10, the denominator seen in every "x/10".
        String[][] key = {{"1", "ac", "4", "1"}, {"2", "b", "4", "1"}, {"3", "c", "2", "0"}};
        for (int i = 0; i < key.length; i++) {
            // Every question starts as "na" (unattempted) under the per-question key g+t+qn, the
            // same form testanswerkey stores in groupkeytaskkeyqn.
            db.insert(g + t, key[i][0], key[i][1], key[i][2], key[i][3], "na", g + t + key[i][0], "no", 0);
            // Answers apply by position, so passing fewer answers than questions leaves the later
            // questions at "na"; localSheet("ac") answers only Q1.
            if (i < answers.length) db.UPDATE(0, g + t + key[i][0], answers[i]);
        }
        db.close();
    }

    /** The local result row that TaskSubmissionTestQuiz stores after Q1 right, Q2 wrong, Q3 left out. */
    private void storeLocalResult() {
        DBManager db = new DBManager(app()).open();
        // "3/10" traced from the sheet: Q1 "ac" is right for +4, Q2 "d" is wrong for -1 and Q3 is
        // unattempted for 0, which gives 3 out of 4+4+2 = 10.
        db.insertlocaltask("30", "25", "3", "2", "01-Jan,10:30 AM", t + g, "Mon,01-Jan-2024,10:00 AM",
                "05-Jan-2024", STUDENT, "1", "3/10", "1", "3");
        db.close();
    }

    /**
     * As the tests use it, column 6 holds the student's answer and column 3 the answer key; row
     * follows the order in which fetch returns the sheet.
     */
    private static String localAnswer(String groupkeytaskkey, int row, int column) {
        DBManager db = new DBManager(app()).open();
        Cursor c = db.fetch(groupkeytaskkey);
        c.moveToPosition(row);
        String v = c.getString(column);
        c.close();
        db.close();
        return v;
    }

    /** A column of the local result row: 11 marks ("MO/TM"). */
    private static String localResult(String taskkeygroupkey, int column) {
        DBManager db = new DBManager(app()).open();
        Cursor c = db.fetchtaskdetailsLocal(taskkeygroupkey);
        // Yields null when there is no row; otherwise it reads the cursor where
        // fetchtaskdetailsLocal leaves it, without moving it first.
        String v = c.getCount() == 0 ? null : c.getString(column);
        c.close();
        db.close();
        return v;
    }

    /**
     * Collects the Firebase posts whose groupkey child equals groupkey. The one-element array lets
     * the listener set a flag that the lambda below can still read.
     */
    private static List<DataSnapshot> postsOf(String groupkey) throws Exception {
        List<DataSnapshot> posts = new ArrayList<>();
        boolean[] done = {false};
        FirebaseDatabase.getInstance().getReference().child("users").orderByChild("groupkey").equalTo(groupkey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Children arrive in the query's order; the tests here expect exactly one
                        // post per fresh group key.
                        for (DataSnapshot c : snapshot.getChildren()) posts.add(c);
                        done[0] = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // onCancelled leaves done unset, so a cancelled read ends in waitUntil's 30 s failure
        // rather than in an empty list.
        TestSupport.waitUntil(() -> done[0]);
        return posts;
    }

    /** Fills the form of TaskAllotmentTestQuiz for two questions, through its date and time pickers. */
    private static void fillTwoQuestionTest(TaskAllotmentTestQuiz a) {
        // relative1 holds one row per question; within a row, child 1 is the answer, child 2 the
        // plus marks and child 3 the minus marks.
        LinearLayout rows = a.findViewById(R.id.relative1);
        // Creates the rows only when none exist, so this works both on a fresh screen and after a
        // test has already created them.
        if (rows.getChildCount() == 0) {
            ((EditText) a.findViewById(R.id.TaskTotalQue)).setText("2");
            a.findViewById(R.id.btncreateAnswerkey).performClick();
        }
        for (int i = 0; i < 2; i++) {
            LinearLayout r = (LinearLayout) rows.getChildAt(i);
            ((EditText) r.getChildAt(1)).setText(i == 0 ? " B " : "ca");
            ((EditText) r.getChildAt(2)).setText("4");
            ((EditText) r.getChildAt(3)).setText("1");
        }
        ((Spinner) a.findViewById(R.id.SpinnerTaskType)).setSelection(1);
        ((EditText) a.findViewById(R.id.TaskChapter)).setText("Optics");
        ((EditText) a.findViewById(R.id.TaskAllottedTime)).setText("30");
        // The date listener is called directly with a zero-based month, so (2030, 0, 15) becomes
        // "15-Jan-2030" in TaskLastDate and in the message.
        a.findViewById(R.id.TestDate).performClick();
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, 2030, 0, 15);
        a.findViewById(R.id.TaskLastTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 17:05 appears in the message as "17:5", because minutes are not zero-padded.
        time.updateTime(17, 5);
        // Calling onClick with the positive button hands the chosen time to the activity's
        // listener, as tapping OK would.
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        ((EditText) a.findViewById(R.id.TaskRemark)).setText("Bring a pencil");
    }

    @Test
    public void teacherAllotsATestWithItsAnswerKey() throws Exception {
        // Key_group supplies the group key that the post and the answer-key rows are filed under.
        TaskAllotmentTestQuiz a = Robolectric.buildActivity(TaskAllotmentTestQuiz.class,
                new Intent().putExtra("Key_group", g)).setup().get();
        // With the question count still empty, no rows are made and only the prompt toast appears.
        a.findViewById(R.id.btncreateAnswerkey).performClick();
        assertEquals("Please enter Total Number of Questions for this task", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.TaskTotalQue)).setText("2");
        a.findViewById(R.id.btncreateAnswerkey).performClick();
        assertEquals("2 Questions created, Please enter their answers to proceed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnAllotTask).getVisibility());
        LinearLayout rows = a.findViewById(R.id.relative1);
        assertEquals(2, rows.getChildCount());
        LinearLayout q1 = (LinearLayout) rows.getChildAt(0), q2 = (LinearLayout) rows.getChildAt(1);
        // The marks of Q1 are copied down to the later questions when the field is left.
        EditText plus1 = (EditText) q1.getChildAt(2), minus1 = (EditText) q1.getChildAt(3);
        plus1.setText("4");
        // setText does not move focus in Robolectric, so the focus-lost listener that copies marks
        // down to later questions is invoked by hand.
        plus1.getOnFocusChangeListener().onFocusChange(plus1, false);
        minus1.setText("1");
        minus1.getOnFocusChangeListener().onFocusChange(minus1, false);
        assertEquals("4", ((EditText) q2.getChildAt(2)).getText().toString());
        assertEquals("1", ((EditText) q2.getChildAt(3)).getText().toString());

        ((EditText) q1.getChildAt(1)).setText(" B ");
        // Q1 now has an answer but Q2 does not, so allotting stops at the first empty answer.
        a.findViewById(R.id.btnAllotTask).performClick();
        assertEquals("Please enter answer to Q.N. 2", ShadowToast.getTextOfLatestToast());
        ((EditText) q2.getChildAt(1)).setText("ca");
        // All answers are now filled, so validation moves on and stops at the unchosen task type.
        a.findViewById(R.id.btnAllotTask).performClick();
        assertEquals("Please select TASK TYPE from list", ShadowToast.getTextOfLatestToast());

        fillTwoQuestionTest(a);
        assertEquals("15-Jan-2030", ((EditText) a.findViewById(R.id.TaskLastDate)).getText().toString());
        // Allotting pushes one post to Firebase and writes one testanswerkey row per question to
        // MariaDB.
        a.findViewById(R.id.btnAllotTask).performClick();

        List<DataSnapshot> posts = postsOf(g);
        assertEquals(1, posts.size());
        // The post's push key serves as the task key, so the answer-key rows are found under g
        // plus that key.
        String taskKey = posts.get(0).getKey();
        GroupPostingMessage post = posts.get(0).getValue(GroupPostingMessage.class);
        assertEquals("TestCreated", post.getTaskstatus());
        assertEquals("open", post.getChallengestatus());
        assertEquals("Test", post.getTasktype());
        assertEquals("Test : Optics", post.getForBatch());
        assertEquals("2", post.getTotalque());
        assertEquals("30", post.getTimeallotted());
        assertEquals("15-Jan-2030", post.getLastdate());
        // No paper was attached, so the post carries no link.
        assertNull(post.getLink());
        assertTrue(post.getMessage().contains("Test Date: 15-Jan-2030\n"));
        assertTrue(post.getMessage().contains("Last Date of Submission: 15-Jan-2030 By 17:5 Hrs"));

        // The test treats the activity finishing as the sign that the answer-key rows have been
        // written; reading earlier could find none.
        TestSupport.waitUntil(a::isFinishing);
        List<Map<String, Object>> key = TestSupport.rows("SELECT * FROM testanswerkey WHERE groupkeytaskkey=? ORDER BY qn", g + taskKey);
        assertEquals(2, key.size());
        assertEquals("1", key.get(0).get("qn"));
        assertEquals("b", key.get(0).get("ans"));
        assertEquals("4", key.get(0).get("plus"));
        assertEquals("1", key.get(0).get("minus"));
        assertEquals(g + taskKey + "1", key.get(0).get("groupkeytaskkeyqn"));
        // challangednos comes back as an integer and starts at 0 for every question.
        assertEquals(0, key.get(0).get("challangednos"));
        assertEquals("ac", key.get(1).get("ans"));
    }

    @Test
    public void questionPaperAndSolutionAreUploadedWithTheTest() throws Exception {
        // Two PDF documents as a file picker hands them over: content URIs with their content.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "picked");
        // This is the same provider authority the opened solution's URI is checked against.
        String authority = "dravelin.akshat.dhairya.com.faculty.provider";
        Uri paper = FileProvider.getUriForFile(app(), authority, new File(dir, "paper.pdf"));
        Uri solution = FileProvider.getUriForFile(app(), authority, new File(dir, "solution.pdf"));
        // When the app opens these URIs, the content resolver returns these bytes, which are later
        // read back from the upload.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(paper,
                () -> new ByteArrayInputStream("questions".getBytes(StandardCharsets.UTF_8)));
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(solution,
                () -> new ByteArrayInputStream("answers".getBytes(StandardCharsets.UTF_8)));

        TaskAllotmentTestQuiz a = Robolectric.buildActivity(TaskAllotmentTestQuiz.class,
                new Intent().putExtra("Key_group", g)).setup().get();
        a.findViewById(R.id.AttachmentBrowserTask).performClick();
        // receiveResult answers the picker intent the click started, passing the picked URI to the
        // activity's result handler.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(paper));
        // The solution picker becomes visible only once a question paper has been picked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.AttachmentSolution).getVisibility());
        a.findViewById(R.id.AttachmentSolution).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(solution));
        assertEquals("Solution File Selected now Click Create Answerkey", text(a.getWindow().getDecorView(), R.id.AttachmentSolution));

        fillTwoQuestionTest(a);
        a.findViewById(R.id.btnAllotTask).performClick();
        TestSupport.waitUntil(a::isFinishing);

        List<DataSnapshot> posts = postsOf(g);
        GroupPostingMessage post = posts.get(0).getValue(GroupPostingMessage.class);
        assertEquals("Question Paper of Optics", post.getAttachDetails());
        assertEquals("pdf", post.getExtension());
        assertEquals("pdf", post.getExtension2());
        // Downloading the stored file and comparing its text shows that the uploaded bytes are the
        // picked content, not just a name.
        assertEquals("questions", TestSupport.fetch(post.getLink()));
        assertEquals("answers", TestSupport.fetch(post.getLink2()));
        // Attachments do not change the answer-key write: both question rows are there.
        assertEquals(2, TestSupport.rows("SELECT * FROM testanswerkey WHERE groupkeytaskkey=?", g + posts.get(0).getKey()).size());
    }

    @Test
    public void studentAnswersAndSubmitsATestAndIsGraded() throws Exception {
        // An empty answer list leaves all three answers at "na".
        localSheet();
        TaskSubmissionTestQuiz a = Robolectric.buildActivity(TaskSubmissionTestQuiz.class, taskExtras()).setup().get();
        assertEquals("30 Min.", text(a.getWindow().getDecorView(), R.id.TaskTimeTakenSubmitTQ));
        RecyclerView rv = a.findViewById(R.id.RecyclerListTSTQ);
        assertEquals(3, rv.getAdapter().getItemCount());
        // The label comes from Q1's plus marks, 4.
        assertEquals("Correct +4", text(row(rv, 0), R.id.plusTSTQ));
        // Options in any order count as the same answer; Q3 is left out.
        ((EditText) row(rv, 0).findViewById(R.id.youransTSTQ)).setText("CA");
        ((EditText) row(rv, 1).findViewById(R.id.youransTSTQ)).setText("d");
        assertEquals("ac", localAnswer(g + t, 0, 6));

        // With time taken empty, submit only toasts and opens no dialog.
        a.findViewById(R.id.btnSubmitTaskTQ).performClick();
        assertEquals("Please enter time taken", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.TaskTimeTakenSubmitETTQ)).setText("25");
        ((EditText) a.findViewById(R.id.TaskSubmitRemarkTQ)).setText("Sure");
        a.findViewById(R.id.btnSubmitTaskTQ).performClick();
        // The first dialog confirms the submission; the second asks about the attempt count, which
        // is 2 because Q3 is still "na".
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("You have attempted 2 Questions, is it correct ?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        TestSupport.waitUntil(a::isFinishing);
        // The server result row is keyed s+g+t; it is asserted field by field against the 3/10
        // trace.
        Map<String, Object> r = TestSupport.rows("SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?", s + g + t).get(0);
        assertEquals("3/10", r.get("marks"));
        // totalmarks comes back as an integer, while marksobtained is stored as text.
        assertEquals(3, r.get("totalmarks"));
        assertEquals("3", r.get("marksobtained"));
        // maxmarks counts unattempted Q3 as well: 4+4+2 = 10.
        assertEquals("10", r.get("maxmarks"));
        assertEquals("2", r.get("attemptedquestions"));
        assertEquals("1", r.get("correctquestions"));
        assertEquals("1", r.get("wrongque"));
        assertEquals(t + g, r.get("taskkeygroupkey"));
        assertEquals(s + g, r.get("studentkeygroupkey"));
        assertEquals(STUDENT, r.get("namestu"));
        assertEquals("Optics", r.get("chaptername"));
        // The same marks are kept in the local result row under t+g, in column 11.
        assertEquals("3/10", localResult(t + g, 11));
    }

    @Test
    public void changingTheAnswerSheetDeletesTheLocalCopy() throws Exception {
        // A sheet with one answer is enough to count as downloaded before the copy is deleted.
        localSheet("ac");
        TaskSubmissionTestQuiz a = Robolectric.buildActivity(TaskSubmissionTestQuiz.class, taskExtras()).setup().get();
        // The button is found by its label rather than by a view id.
        withText(a.getWindow().getDecorView(), "Change OMR").performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deleting Answersheet .....", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        DBManager db = new DBManager(app()).open();
        // After the deletion taskdownloadedquery finds nothing for g+t, so the sheet would be
        // copied afresh next time.
        assertEquals(0, db.taskdownloadedquery(g + t));
        db.close();
    }

    @Test
    public void aRecycledAnswerRowSavesOnlyItsOwnQuestion() throws Exception {
        localSheet();
        TaskSubmissionTestQuiz a = Robolectric.buildActivity(TaskSubmissionTestQuiz.class, taskExtras()).setup().get();
        RecyclerView rv = a.findViewById(R.id.RecyclerListTSTQ);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Creating and binding a holder by hand reproduces recycling: one holder is bound first to
        // Q1 and then to Q2.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(holder, 0);
        ((EditText) holder.itemView.findViewById(R.id.youransTSTQ)).setText("b");
        adapter.onBindViewHolder(holder, 1);
        EditText field = holder.itemView.findViewById(R.id.youransTSTQ);
        // Rebinding must clear the field, or Q1's "b" would show on Q2.
        assertEquals("", field.getText().toString());
        field.setText("d");
        // Q1 keeps "b" and Q2 gets "d", so the watcher from the first binding no longer writes
        // once the holder shows Q2.
        assertEquals("b", localAnswer(g + t, 0, 6));
        assertEquals("d", localAnswer(g + t, 1, 6));
    }

    /** Extras with which the joined group's page opens the graded answer sheet. */
    private Intent omrExtras(String challengeStatus) {
        // "open" lets the answer sheet offer challenges, and the solution link and extension feed
        // the download below.
        return taskExtras().putExtra("Name_Group", "Class 9A").putExtra("BelongsTo_Group", "By: Mr Rao")
                .putExtra("Task_Details", "Test Details").putExtra("Challenge_Status", challengeStatus)
                .putExtra("Solution_Link", "https://files.example.com/solution.pdf").putExtra("Solution_Extension", "pdf");
    }

    @Test
    public void studentSeesTheGradedAnswerSheetAndGetsTheSolution() throws Exception {
        // Q1 right, Q2 wrong and Q3 unattempted, the same sheet the stored 3/10 result was traced
        // from.
        localSheet("ac", "d");
        storeLocalResult();
        TaskSubmissionTestQuizOMR a = Robolectric.buildActivity(TaskSubmissionTestQuizOMR.class, omrExtras("open")).setup().get();
        View screen = a.getWindow().getDecorView();
        // The header is filled from the local result row, not from the server.
        assertEquals("3/10", text(screen, R.id.MarksVTSD));
        assertEquals(STUDENT, text(screen, R.id.StudentNameVTSD));
        assertEquals("Allotted:30", text(screen, R.id.TimeAllottedVTSD));
        assertEquals("SubmittedOn:01-Jan,10:30 AM", text(screen, R.id.SubmittedOnVTSD));
        assertEquals("2", text(screen, R.id.AttemptedQueVTSD));

        RecyclerView rv = a.findViewById(R.id.RecyclerListTSTQ);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Correct", text(row(rv, 0), R.id.Result));
        assertEquals("+4", text(row(rv, 0), R.id.MarksGiven));
        assertEquals("Wrong", text(row(rv, 1), R.id.Result));
        assertEquals("d", text(row(rv, 1), R.id.youransTSTQ));
        assertEquals("b", text(row(rv, 1), R.id.CorrectAns));
        assertEquals("+4/-1", text(row(rv, 1), R.id.MarkingScheme));
        // A wrong Q2 shows its minus mark as -1; an unattempted Q3 shows 0.
        assertEquals("-1", text(row(rv, 1), R.id.MarksGiven));
        assertEquals("Unattempted", text(row(rv, 2), R.id.Result));
        assertEquals("--", text(row(rv, 2), R.id.youransTSTQ));
        assertEquals("0", text(row(rv, 2), R.id.MarksGiven));

        TextView solution = a.findViewById(R.id.Solution);
        assertEquals(View.VISIBLE, solution.getVisibility());
        assertEquals("Click to Download Detail Solution of Test of Optics", solution.getText().toString());
        solution.performClick();
        assertEquals("Downloading Solution to  .... Optics", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager shadow records each enqueued request, and there must be
        // exactly one.
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The id the shadow gave that single request; the completion broadcast below carries the
        // same id.
        long id = 0;
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(Uri.parse("https://files.example.com/solution.pdf"), shadowOf(request).getUri());
        // The destination is Downloads/My Faculty, and the file name is built from the chapter,
        // Task_GivenOn and the extension.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "My Faculty/Solution Optics(Mon,01-Jan-2024,10:00 AM).pdf");
        assertEquals(saved.getPath(), new File(shadowOf(request).getDestination().getPath()).getPath());

        // The download finishes: the file is there and the label offers to open it through the FileProvider.
        saved.getParentFile().mkdirs();
        new FileOutputStream(saved).close();
        // The broadcast carries the request's id, so the activity's receiver takes it as its
        // download and relabels the solution.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.idle();
        assertEquals("Download Completed! Click to open File", ShadowToast.getTextOfLatestToast());
        assertEquals("Click to Open Detail Solution of Test of Optics", solution.getText().toString());
        solution.performClick();
        // The file opens through a FileProvider content URI, with its MIME type taken from the
        // "pdf" extension.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("dravelin.akshat.dhairya.com.faculty.provider", open.getData().getAuthority());
        assertEquals("Solution Optics(Mon,01-Jan-2024,10:00 AM).pdf", open.getData().getLastPathSegment());
    }

    /**
     * Q2 (answered "d", key "b") was challenged; the review screen is opened from the graded answer sheet,
     * with the extras that screen puts.
     */
    private ChallengeAnsReview openReview(String status, String updatedans, int reviewedcount) throws Exception {
        localSheet("ac", "d");
        storeLocalResult();
        DBManager db = new DBManager(app()).open();
        // Marks Q2 as challenged in the local sheet, with "d" as the suggested answer and its
        // explanation.
        db.UPDATEChallengeStatus(g + t + "2", "d", "Option d is right");
        db.close();
        // A minimal server result row at 3/10 that the review can rewrite.
        TestSupport.sql("INSERT INTO taskdetails (studentkeygroupkeytaskkey,taskkeygroupkey,tasktype,marks,totalmarks,namestu) VALUES(?,?,?,?,?,?)",
                s + g + t, t + g, "Test", "3/10", 3, STUDENT);
        // Two challenges on the same question by different students, so the review list shows two
        // rows.
        TestSupport.sql("INSERT INTO challanged (groupkeytaskkeyqn,suggestedans,explanation,challengedby) VALUES(?,?,?,?)",
                g + t + "2", "d", "Option d is right", STUDENT);
        TestSupport.sql("INSERT INTO challanged (groupkeytaskkeyqn,suggestedans,explanation,challengedby) VALUES(?,?,?,?)",
                g + t + "2", "d", "Same here", "Ravi");
        // Each scenario is set by the review outcome: status, updated answer and reviewed count.
        TestSupport.sql("INSERT INTO Challangedcount (groupkeytaskkeyqn,qn,challengestatus,details,updatedans,reviewedcount) VALUES(?,?,?,?,?,?)",
                g + t + "2", "2", status, "Reviewed by Mr Rao", updatedans, reviewedcount);

        TaskSubmissionTestQuizOMR omr = Robolectric.buildActivity(TaskSubmissionTestQuizOMR.class, omrExtras("open")).setup().get();
        RecyclerView rv = omr.findViewById(R.id.RecyclerListTSTQ);
        // Q2 has a challenge, so its button offers the status rather than a new challenge.
        assertEquals("View Status", text(row(rv, 1), R.id.ChellangeOMR));
        row(rv, 1).findViewById(R.id.ChellangeOMR).performClick();
        Intent review = shadowOf(omr).getNextStartedActivity();
        assertEquals(ChallengeAnsReview.class.getName(), review.getComponent().getClassName());
        // The review is built from the very intent the answer sheet started, so its extras are
        // exactly the ones that screen puts.
        return Robolectric.buildActivity(ChallengeAnsReview.class, review).setup().get();
    }

    @Test
    public void studentSeesTheAcceptedChallengeAndTheResultIsBroughtUpToDate() throws Exception {
        // An accepted review: the answer changes to "d" and the reviewed count is 1.
        ChallengeAnsReview a = openReview("Answer changed to d", "d", 1);
        View screen = a.getWindow().getDecorView();
        // Before the update the screen still shows Q2 as it was first graded.
        assertEquals("Wrong", text(screen, R.id.Result1));
        assertEquals("-1", text(screen, R.id.MarksGiven1));
        assertEquals("d", text(screen, R.id.ChellangeEnterCorrectAnsET));
        assertEquals("Option d is right", text(screen, R.id.detailsChellange));

        // Q1 right (+4), Q2 now right (+4), Q3 left out: 8 of 10.
        TestSupport.waitUntil(() -> "Result Updated".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> r = TestSupport.rows("SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?", s + g + t).get(0);
        assertEquals("8/10", r.get("marks"));
        assertEquals(8, r.get("totalmarks"));
        assertEquals("2", r.get("correctquestions"));
        assertEquals("0", r.get("wrongque"));
        assertEquals("2", r.get("attemptedquestions"));
        assertEquals("8/10", localResult(t + g, 11));
        // The local key of Q2 becomes "d", and column 11 of that row equals the reviewed count 1
        // written to Challangedcount.
        assertEquals("d", localAnswer(g + t, 1, 3));
        assertEquals("1", localAnswer(g + t, 1, 11));
        assertEquals("Answer changed to d", text(screen, R.id.ReviewStaus));
        assertEquals("Reviewed by Mr Rao", text(screen, R.id.detailsofReview));
        // The update button is hidden once the result has been brought up to date.
        assertEquals(View.GONE, a.findViewById(R.id.UpdateMyResult).getVisibility());

        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        // The challenge list gets its own adapter only after the challenge rows have loaded.
        TestSupport.waitUntil(() -> rv.getAdapter() instanceof ChallengeAnsReview.MyAppAdapter);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("- By : " + STUDENT, text(row(rv, 0), R.id.snQnCAQN));
        assertEquals("Suggested Ans: d", text(row(rv, 0), R.id.suggestedansCAQN));
        assertEquals("- By : Ravi", text(row(rv, 1), R.id.snQnCAQN));

        // Opened again after that review, the result is already up to date.
        Intent again = new Intent(a.getIntent()).putExtra("Local_Reviewed_Count", "1");
        Robolectric.buildActivity(ChallengeAnsReview.class, again).setup();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("your result is UpToDate"));
    }

    @Test
    public void aBonusQuestionCountsEvenUnattemptedAndARejectionChangesNothing() throws Exception {
        // A rejection with no updated answer leaves the server result at 3/10 and keeps the update
        // button visible.
        ChallengeAnsReview rejected = openReview("Challenge Rejected", null, 1);
        TestSupport.waitUntil(() -> "Challenge Rejected".equals(text(rejected.getWindow().getDecorView(), R.id.ReviewStaus)));
        // Lets any pending work run before the marks are read, so a late write would still be
        // caught.
        TestSupport.idle();
        assertEquals("3/10", TestSupport.rows("SELECT marks FROM taskdetails WHERE studentkeygroupkeytaskkey=?", s + g + t).get(0).get("marks"));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.UpdateMyResult).getVisibility());

        // Fresh keys keep the bonus scenario apart from the rows the rejection scenario wrote.
        login();
        ChallengeAnsReview bonus = openReview("Bonous Question", null, 1);
        // Q1 right (+4) and Q2, now a bonus, +4 for everyone; Q3 left out: 8 of 10, only Q1 attempted and correct.
        TestSupport.waitUntil(() -> bonus.findViewById(R.id.UpdateMyResult).getVisibility() == View.GONE);
        Map<String, Object> r = TestSupport.rows("SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?", s + g + t).get(0);
        assertEquals("8/10", r.get("marks"));
        assertEquals("1", r.get("attemptedquestions"));
        assertEquals("1", r.get("correctquestions"));
        assertEquals("0", r.get("wrongque"));
        // Q2's local key becomes "Bonus": it is no longer counted as attempted, yet it still earns
        // +4.
        assertEquals("Bonus", localAnswer(g + t, 1, 3));
    }

    /**
     * A complete server result row for another student, in the same task t+g; its key is that
     * student's name plus g+t.
     */
    private void otherResult(String student, String marks, int total, String submittedon) throws Exception {
        TestSupport.sql("INSERT INTO taskdetails (studentkeygroupkeytaskkey,taskkeygroupkey,tasktype,namestu,marks,totalmarks,"
                        + "totalquestions,attemptedquestions,correctquestions,wrongque,taskdueon,submittedon,timetaken,timeallotted) "
                        + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                student + g + t, t + g, "Test", student, marks, total, "3", "3", "2", "1", "05-Jan-2024", submittedon, "20", "30");
    }

    /** Extras with which the joined group's page opens the class results of a task. */
    private Intent resultExtras(String status) {
        // Task_Status decides whether the current student may resubmit.
        return taskExtras().putExtra("Name_Group", "Class 9A").putExtra("BelongsTo_Group", "By: Mr Rao")
                .putExtra("Task_Details", "Test Details").putExtra("Task_Status", status);
    }

    @Test
    public void studentSeesTheRankedClassResultsAndResubmits() throws Exception {
        // Two other students; the list is expected to rank 9 above 5, whatever order the rows were
        // inserted in.
        otherResult("Ravi", "5/10", 5, "02-Jan,09:00 AM");
        otherResult("Meena", "9/10", 9, "02-Jan,11:00 AM");
        ViewTaskSpecificDetailsMainActivity a = Robolectric.buildActivity(ViewTaskSpecificDetailsMainActivity.class,
                resultExtras("Submission Reopened")).setup().get();
        assertEquals("Class 9A", text(a.getWindow().getDecorView(), R.id.GroupNameVTSD));
        RecyclerView rv = a.findViewById(R.id.RecyclerListVTSD);
        // Only two rows load, because the current student has no result on the server.
        TestSupport.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("Meena", text(row(rv, 0), R.id.StudentNameVTSD));
        assertEquals("Rank: 1", text(row(rv, 0), R.id.TaskTypeVTSD));
        assertEquals("9/10", text(row(rv, 0), R.id.MarksVTSD));
        assertEquals("Submit:02-Jan,11:00 AM", text(row(rv, 0), R.id.SubmittedOnVTSD));
        assertEquals("Taken:20 Min", text(row(rv, 0), R.id.TimeTakenVTSD));
        assertEquals("Rank: 2", text(row(rv, 1), R.id.TaskTypeVTSD));
        assertEquals("Ravi", text(row(rv, 1), R.id.StudentNameVTSD));

        // This student's result is not on the server, so the test can be submitted again.
        TextView resubmit = a.findViewById(R.id.Resubmit1VTSD);
        // Resubmit appears only after the lookup of the student's own row finds none, hence the
        // wait.
        TestSupport.waitUntil(() -> resubmit.getVisibility() == View.VISIBLE);
        resubmit.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskSubmissionTestQuiz.class.getName(), next.getComponent().getClassName());
        // Resubmitting must pass on the same eight extras the group page uses to start a test.
        for (String extra : new String[]{"Task_Type", "Chapter_Name", "Time_Allotted", "Total_Questions", "Group_Key",
                "Task_Key", "Task_GivenOn", "Task_DueOn"}) {
            assertEquals(extra, taskExtras().getStringExtra(extra), next.getStringExtra(extra));
        }
        assertEquals(View.GONE, resubmit.getVisibility());
    }

    @Test
    public void noResubmitOnceStoredOrWhenSubmissionIsClosed() throws Exception {
        // The current student's own server row, which must keep resubmit hidden.
        otherResult(s, "3/10", 3, "01-Jan,10:30 AM");
        ViewTaskSpecificDetailsMainActivity stored = Robolectric.buildActivity(ViewTaskSpecificDetailsMainActivity.class,
                resultExtras("Submission Reopened")).setup().get();
        RecyclerView rv = stored.findViewById(R.id.RecyclerListVTSD);
        TestSupport.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // Idles after the list loads so the own-row check has run; otherwise GONE could just be
        // the initial state.
        TestSupport.idle();
        assertEquals(View.GONE, stored.findViewById(R.id.Resubmit1VTSD).getVisibility());

        // Fresh keys mean no stored row, so only the closed status can keep resubmit hidden.
        login();
        ViewTaskSpecificDetailsMainActivity closed = Robolectric.buildActivity(ViewTaskSpecificDetailsMainActivity.class,
                resultExtras("Submission Closed")).setup().get();
        RecyclerView rv2 = closed.findViewById(R.id.RecyclerListVTSD);
        TestSupport.waitUntil(() -> rv2.getAdapter() != null);
        TestSupport.idle();
        assertEquals(View.GONE, closed.findViewById(R.id.Resubmit1VTSD).getVisibility());
    }
}
