/*
 * Robolectric tests that drive the app's task screens through their intents and views, then check
 * the rows those screens leave in the SQL tables read through TestSupport and DBManager. setUp
 * gives every test a fresh student, group and task key and stores the student's name and key in
 * the "MyPrefsFile" preferences; the asserted "Ravi" values show the screens take the student's
 * name from there. The helpers seed taskdetails and testanswerkey rows, build the graded
 * answer-sheet screen, and bind list rows the way the RecyclerView would. The tests cover a
 * student challenging an answer, the teacher accepting, rejecting or giving a bonus, class
 * ranking, one student's history and a non-test submission, each with the input that is refused.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Tests and tasks: challenge, review, progress, student-wise results, non-test task. */
@RunWith(RobolectricTestRunner.class)
public class TasksReviewTest {
    /**
     * Application context from Robolectric, used to build intents and open DBManager on the same
     * storage the screens use.
     */
    private Context ctx;
    /**
     * Keys are rebuilt in setUp before every test and joined into the composite keys the tables
     * use, such as g + t + "1" for a question or s + g for a student in a group.
     */
    private String s, g, t;

    /**
     * The System.nanoTime suffix makes each test's keys distinct, for example s = "s123456789", so
     * rows left by one test never match another test's queries.
     */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        long n = System.nanoTime();
        s = "s" + n;
        g = "g" + n;
        t = "t" + n;
        // commit() writes synchronously, so the name and key are in place before any activity is
        // built.
        ctx.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("name", "Ravi").putString("key", s).commit();
    }

    // ---- helpers ----

    /** Creates and binds row i of the RecyclerView's adapter, as the list would show it. */
    private static View row(RecyclerView rv, int i) {
        // The helper creates and binds a new holder instead of reading a laid-out child, so it
        // works before layout and returns a fresh view on every call. A row fetched before a
        // reload still shows the old data.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView rv) {
        // Returns -1 while no adapter is set, so a waitUntil(count(list) == n) condition keeps
        // polling instead of throwing on a null adapter.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * Fails the test unless the query matches exactly one row, so a duplicate write is caught as
     * well as a missing one.
     */
    private static Map<String, Object> one(String query, Object... p) throws Exception {
        List<Map<String, Object>> r = TestSupport.rows(query, p);
        assertEquals(1, r.size());
        return r.get(0);
    }

    /** A taskdetails row as TaskSubmissionTestQuiz / TaskSubmission store it. */
    private void taskRow(String student, String name, String task, String type, String chapter, String correct, String wrong, String marks, int total) throws Exception {
        // Values follow the column list in order. The composite keys join their parts in the order
        // the column names give: for student "a"+s and task t, studentkeygroupkeytaskkey is
        // "a"+s+g+t and taskkeygroupkey is t+g. totalmarks is stored as the int total and
        // marksobtained as its string. maxmarks is always "8", while the marks text such as "3/8"
        // comes from the caller.
        TestSupport.sql("INSERT INTO taskdetails (studentkeygroupkeytaskkey,tasktype,chaptername,timeallotted,timetaken,totalquestions,attemptedquestions,submittedon,taskkey,groupkey,studentkey,taskkeygroupkey,studentkeygroupkey,studentkeytaskkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions,totalmarks,marksobtained,maxmarks) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                student + g + task, type, chapter, "30", "20", "2", "2", "02-Jan,10:00 AM", task, g, student, task + g, student + g, student + task,
                "Mon,01-Jan-2024,09:00 AM", "05-Jan-2024", name, wrong, marks, correct, total, String.valueOf(total), "8");
    }

    private void answerKeyRow(String qn, String ans, int challanged) throws Exception {
        // Every key row carries plus '4' and minus '1'. The challenged flag is 1 only when
        // challangednos is positive, so answerKeyRow("1", "a", 2) stores challangednos 2 and
        // challenged 1.
        TestSupport.sql("INSERT INTO testanswerkey (groupkeytaskkey,qn,ans,plus,minus,groupkeytaskkeyqn,challangednos,challenged) VALUES(?,?,?,'4','1',?,?,?)",
                g + t, qn, ans, g + t + qn, challanged, challanged > 0 ? 1 : 0);
    }

    /** The graded answer sheet: Q1 wrong ("c" for "a"), Q2 unattempted, and the student's local result row. */
    private ActivityController<TaskSubmissionTestQuizOMR> omr(String challengeStatus) throws Exception {
        // The answer key is Q1 "a" and Q2 "b". The two DBManager.insert rows below give the
        // student's answers, "c" for Q1 and "na" for Q2.
        answerKeyRow("1", "a", 0);
        answerKeyRow("2", "b", 0);
        DBManager db = new DBManager(ctx).open();
        db.insert(g + t, "1", "a", "4", "1", "c", g + t + "1", "no", 0);
        db.insert(g + t, "2", "b", "4", "1", "na", g + t + "2", "no", 0);
        // The "-1/8" and "-1" values agree with the key: Q1 wrong costs its minus mark of 1, Q2
        // unattempted scores 0, and 2 questions at 4 marks give 8.
        db.insertlocaltask("30", "20", "2", "1", "02-Jan,10:00 AM", t + g, "Mon,01-Jan-2024,09:00 AM", "05-Jan-2024", "Ravi", "1", "-1/8", "0", "-1");
        // The database is closed before the activity opens, so the screen reads the rows through
        // its own connection.
        db.close();
        // The extras mirror those a task screen sends. Challenge_Status is the one the tests vary:
        // "open" lets a row start ChallengeAns, while "closed" gets a toast instead.
        Intent i = new Intent(ctx, TaskSubmissionTestQuizOMR.class)
                .putExtra("Task_Type", "Test").putExtra("Chapter_Name", "Optics").putExtra("Time_Allotted", "30")
                .putExtra("Total_Questions", "2").putExtra("Group_Key", g).putExtra("Task_Key", t)
                .putExtra("Task_GivenOn", "Mon,01-Jan-2024,09:00 AM").putExtra("Task_DueOn", "05-Jan-2024")
                .putExtra("Name_Group", "Class 12").putExtra("BelongsTo_Group", "{ Teacher's Name: Rao}")
                .putExtra("Task_Details", "Test Details").putExtra("Challenge_Status", challengeStatus)
                .putExtra("Solution_Link", "NO").putExtra("Solution_Extension", "NO");
        // setup() runs the activity through create, start and resume, so the list is populated
        // before the test touches it.
        return Robolectric.buildActivity(TaskSubmissionTestQuizOMR.class, i).setup();
    }

    // ---- a student challenges a question ----

    @Test
    public void studentChallengesWrongAnswerFromGradedSheet() throws Exception {
        // Row 0 is Q1, the wrongly answered question, so its challenge button is expected to open
        // ChallengeAns.
        ActivityController<TaskSubmissionTestQuizOMR> c = omr("open");
        TaskSubmissionTestQuizOMR omr = c.get();
        RecyclerView list = (RecyclerView) omr.findViewById(R.id.RecyclerListTSTQ);
        row(list, 0).findViewById(R.id.ChellangeOMR).performClick();
        // getNextStartedActivity removes the intent from the queue, so the same start cannot
        // satisfy a later check.
        Intent started = shadowOf(omr).getNextStartedActivity();
        assertEquals(ChallengeAns.class.getName(), started.getComponent().getClassName());

        // The screen is built from the captured intent, so it receives exactly the extras the OMR
        // row sent for Q1.
        ChallengeAns ca = Robolectric.buildActivity(ChallengeAns.class, started).setup().get();
        assertEquals("c", text(ca.getWindow().getDecorView(), R.id.youransCA));
        assertEquals("Wrong", text(ca.getWindow().getDecorView(), R.id.ResultCA));
        // "-1" is Q1's minus mark applied to the wrong answer "c".
        assertEquals("-1", text(ca.getWindow().getDecorView(), R.id.MarksGivenCA));
        ((EditText) ca.findViewById(R.id.ChellangeEnterCorrectAnsET)).setText("c");
        ((EditText) ca.findViewById(R.id.detailsChellangeET)).setText("Both a and c fit the data");
        // The click should write three records: a challanged row holding the suggestion and the
        // student's name, a pending Challangedcount row, and an incremented count on the answer
        // key.
        ca.findViewById(R.id.btnChallenge).performClick();
        // Waiting for isFinishing lets the work the click started complete before the tables are
        // queried.
        TestSupport.waitUntil(ca::isFinishing);

        Map<String, Object> ch = one("SELECT * FROM challanged WHERE groupkeytaskkeyqn=?", g + t + "1");
        assertEquals("c", ch.get("suggestedans"));
        assertEquals("Ravi", ch.get("challengedby"));
        Map<String, Object> cc = one("SELECT * FROM Challangedcount WHERE groupkeytaskkeyqn=?", g + t + "1");
        assertEquals("pending", cc.get("challengestatus"));
        assertEquals("1", cc.get("qn"));
        Map<String, Object> key = one("SELECT * FROM testanswerkey WHERE groupkeytaskkeyqn=?", g + t + "1");
        // challangednos goes from 0, as seeded by omr, to 1, and the challenged flag is set with
        // it.
        assertEquals(1, key.get("challangednos"));
        assertEquals(1, key.get("challenged"));

        // Pausing and resuming makes the sheet reload. Q1's button then reads "View Status" while
        // the unchallenged Q2 still offers "Challenge".
        c.pause().resume();
        assertEquals("View Status", text(row(list, 0), R.id.ChellangeOMR));
        assertEquals("Challenge", text(row(list, 1), R.id.ChellangeOMR));
    }

    @Test
    public void challengeIsRefusedWhenClosedOrWithoutSuggestedAnswer() throws Exception {
        // With Challenge_Status "closed", the click shows the toast and starts nothing.
        TaskSubmissionTestQuizOMR omr = omr("closed").get();
        row((RecyclerView) omr.findViewById(R.id.RecyclerListTSTQ), 0).findViewById(R.id.ChellangeOMR).performClick();
        assertEquals("Challenging  question , is CLOSED by your teacher for this test.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(omr).getNextStartedActivity());

        // ChallengeAns is built directly for Q2 with a null student key. The suggested-answer
        // field is left empty and only the details field is filled, so the check for a missing
        // answer is reached.
        Intent i = new Intent(ctx, ChallengeAns.class).putExtra("studentkeygroupkeytaskkeyqn_1", (String) null)
                .putExtra("groupkeytaskkeyqn_1", g + t + "2").putExtra("groupkeytaskkey", g + t).putExtra("qn_1", "2")
                .putExtra("yourAns_1", "na").putExtra("correctansis_1", "b").putExtra("CorrectMarks_1", "4").putExtra("Wrongmarks_1", "1");
        ChallengeAns ca = Robolectric.buildActivity(ChallengeAns.class, i).setup().get();
        ((EditText) ca.findViewById(R.id.detailsChellangeET)).setText("why");
        ca.findViewById(R.id.btnChallenge).performClick();
        // idle() runs the posted work so the toast exists before it is read.
        TestSupport.idle();
        assertEquals("Please enter the answer you suggest", ShadowToast.getTextOfLatestToast());
        // A refused challenge writes no challanged row for Q2.
        assertEquals(0, TestSupport.rows("SELECT * FROM challanged WHERE groupkeytaskkeyqn=?", g + t + "2").size());
    }

    // ---- the teacher reviews the challenges of a test ----

    private ChallengeAddressedList reviewScreenWithThreeChallengedQuestions() throws Exception {
        // Q1 has two challenges, Q2 and Q3 one each, and Q4 none. Only Q1 to Q3 get a
        // Challangedcount row, and the list is expected to hold exactly those 3 entries.
        answerKeyRow("1", "a", 2);
        answerKeyRow("2", "b", 1);
        answerKeyRow("3", "c", 1);
        answerKeyRow("4", "d", 0);
        for (String[] c : new String[][]{{"1", "b", "Ravi"}, {"1", "c", "Sita"}, {"2", "a", "Ravi"}, {"3", "d", "Sita"}}) {
            TestSupport.sql("INSERT INTO challanged (groupkeytaskkeyqn,suggestedans,explanation,challengedby) VALUES(?,?,'see page 4',?)", g + t + c[0], c[1], c[2]);
        }
        for (String qn : new String[]{"1", "2", "3"}) {
            TestSupport.sql("INSERT INTO Challangedcount (groupkeytaskkeyqn,qn,challengestatus) VALUES(?,?,'pending')", g + t + qn, qn);
        }
        Intent i = new Intent(ctx, ChallengeAddressedList.class).putExtra("Key_groupkeytaskkey", g + t)
                .putExtra("Name_Group", "Class 12").putExtra("Task_Details", "Test Details");
        ChallengeAddressedList a = Robolectric.buildActivity(ChallengeAddressedList.class, i).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.RecyclerListCAL);
        TestSupport.waitUntil(() -> count(list) == 3);
        return a;
    }

    /** Fills a question's review fields and clicks one of its buttons, then waits for the list to reload. */
    private void review(ChallengeAddressedList a, int pos, String newAns, String details, int button) throws Exception {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.RecyclerListCAL);
        // The screen is expected to install a new adapter when it reloads, so the wait compares
        // adapter identity instead of item counts, which stay at 3.
        RecyclerView.Adapter before = list.getAdapter();
        View r = row(list, pos);
        ((EditText) r.findViewById(R.id.newAnswerCAQN1)).setText(newAns);
        ((EditText) r.findViewById(R.id.newDetailsCAQN1)).setText(details);
        // The button id chosen by the caller is btnAccept, btnReject or btnBonus.
        r.findViewById(button).performClick();
        TestSupport.waitUntil(() -> list.getAdapter() != before);
    }

    @Test
    public void teacherAcceptsRejectsAndGivesBonus() throws Exception {
        ChallengeAddressedList a = reviewScreenWithThreeChallengedQuestions();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.RecyclerListCAL);
        View q1 = row(list, 0);
        assertEquals("Q.N. 1", text(q1, R.id.QnCAL));
        assertEquals("Review Status: pending", text(q1, R.id.StatusCAL));
        // Q1's nested list holds its two challenges, Ravi's "b" and Sita's "c".
        assertEquals(2, ((RecyclerView) q1.findViewById(R.id.RecyclerListCAQN)).getAdapter().getItemCount());

        // " B " is entered on purpose: the stored updatedans and key answer are "b", so the new
        // answer is trimmed and lowercased before it is saved.
        review(a, 0, " B ", "Key misprinted", R.id.btnAccept);
        // Reject and bonus are given empty new answers, and neither is refused.
        review(a, 1, "", "Key is right", R.id.btnReject);
        review(a, 2, "", "Data missing", R.id.btnBonus);

        Map<String, Object> c1 = one("SELECT * FROM Challangedcount WHERE groupkeytaskkeyqn=?", g + t + "1");
        assertEquals("Challenge Accepted", c1.get("challengestatus"));
        assertEquals("b", c1.get("updatedans"));
        assertEquals("Key misprinted", c1.get("details"));
        // reviewedcount goes from its starting 0 to 1 with each reviewed question.
        assertEquals(1, c1.get("reviewedcount"));
        assertEquals("b", one("SELECT ans FROM testanswerkey WHERE groupkeytaskkeyqn=?", g + t + "1").get("ans"));

        Map<String, Object> c2 = one("SELECT * FROM Challangedcount WHERE groupkeytaskkeyqn=?", g + t + "2");
        assertEquals("Challenge Rejected", c2.get("challengestatus"));
        assertEquals(1, c2.get("reviewedcount"));
        // A rejected challenge leaves the key answer "b" unchanged.
        assertEquals("b", one("SELECT ans FROM testanswerkey WHERE groupkeytaskkeyqn=?", g + t + "2").get("ans"));

        Map<String, Object> c3 = one("SELECT * FROM Challangedcount WHERE groupkeytaskkeyqn=?", g + t + "3");
        // The status string is compared exactly as the screen stores it.
        assertEquals("Bonous Question", c3.get("challengestatus"));
        assertEquals(1, c3.get("reviewedcount"));
        // A bonus leaves the key answer "c" unchanged.
        assertEquals("c", one("SELECT ans FROM testanswerkey WHERE groupkeytaskkeyqn=?", g + t + "3").get("ans"));

        // Row 0 is rebound from the reloaded adapter, so it shows the saved status.
        assertEquals("Review Status: Challenge Accepted", text(row(list, 0), R.id.StatusCAL));
    }

    @Test
    public void acceptWithoutNewAnswerIsRefused() throws Exception {
        ChallengeAddressedList a = reviewScreenWithThreeChallengedQuestions();
        // Only the details field is filled, so accepting has no new answer to save.
        View q1 = row((RecyclerView) a.findViewById(R.id.RecyclerListCAL), 0);
        ((EditText) q1.findViewById(R.id.newDetailsCAQN1)).setText("Key misprinted");
        q1.findViewById(R.id.btnAccept).performClick();
        TestSupport.idle();
        assertEquals("Please enter new answer for Q.N. 1", ShadowToast.getTextOfLatestToast());
        Map<String, Object> c1 = one("SELECT * FROM Challangedcount WHERE groupkeytaskkeyqn=?", g + t + "1");
        assertEquals("pending", c1.get("challengestatus"));
        // The helper's Challangedcount insert sets no reviewedcount, so this 0 is the column's
        // default and shows the refused accept left it untouched.
        assertEquals(0, c1.get("reviewedcount"));
    }

    // ---- the teacher views a task's progress ----

    @Test
    public void teacherSeesClassResultsRankedByMarks() throws Exception {
        // Asha is inserted first with 3/8 and Bala second with 8/8. Bala appearing as Rank 1 shows
        // the list is ordered by marks, not by insertion.
        taskRow("a" + s, "Asha", t, "Test", "Optics", "1", "1", "3/8", 3);
        taskRow("b" + s, "Bala", t, "Test", "Optics", "2", "0", "8/8", 8);
        Intent i = new Intent(ctx, ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.class)
                .putExtra("Task_Type", "Test").putExtra("Chapter_Name", "Optics").putExtra("Time_Allotted", "30")
                .putExtra("Total_Questions", "2").putExtra("Group_Key", g).putExtra("Task_Key", t)
                .putExtra("Task_GivenOn", "Mon,01-Jan-2024,09:00 AM").putExtra("Task_DueOn", "05-Jan-2024")
                .putExtra("Name_Group", "Class 12").putExtra("Task_Details", "Test Details");
        ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher a = Robolectric.buildActivity(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.class, i).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.RecyclerListVTSD);
        TestSupport.waitUntil(() -> count(list) == 2);

        View first = row(list, 0), second = row(list, 1);
        assertEquals("Bala", text(first, R.id.StudentNameVTSD));
        // The rank text is shown in the TaskTypeVTSD view.
        assertEquals("Rank: 1", text(first, R.id.TaskTypeVTSD));
        assertEquals("8/8", text(first, R.id.MarksVTSD));
        assertEquals("Asha", text(second, R.id.StudentNameVTSD));
        assertEquals("Rank: 2", text(second, R.id.TaskTypeVTSD));
        assertEquals("Class 12", text(a.getWindow().getDecorView(), R.id.GroupNameVTSD));
        // The resubmit control stays hidden on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.Resubmit1VTSD).getVisibility());
    }

    // ---- one student's test and non-test results ----

    private void historyRows() throws Exception {
        // Ravi has one Test and one Assignment in the group, and Asha has a Test. Each history
        // screen is expected to show exactly one of these rows, so it must filter by both student
        // and task kind.
        taskRow(s, "Ravi", t, "Test", "Optics", "1", "1", "3/8", 3);
        taskRow(s, "Ravi", "w" + t, "Assignment", "Waves", "6", "2", "6/10", 6);
        taskRow("x" + s, "Asha", t, "Test", "Optics", "2", "0", "8/8", 8);
    }

    @Test
    public void teacherOpensOneStudentsTestResultsFromRoster() throws Exception {
        historyRows();
        // The teacher's variant is keyed by studentkeygroupkey s + g. Name_group carries the
        // student's name, and the screen shows it as its heading.
        Intent i = new Intent(ctx, ViewTaskSpecificStudentWiseTestMainActivity.class).putExtra("Name_group", "Ravi")
                .putExtra("studentkeygroupkey", s + g).putExtra("Display_Code", "Teacher");
        ViewTaskSpecificStudentWiseTestMainActivity a = Robolectric.buildActivity(ViewTaskSpecificStudentWiseTestMainActivity.class, i).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.RecyclerListSW);
        TestSupport.waitUntil(() -> count(list) == 1);
        View r = row(list, 0);
        // The single row is numbered "1." and built as "<type> : <chapter>".
        assertEquals("1. Test : Optics", text(r, R.id.TaskSW));
        assertEquals("3/8", text(r, R.id.MarksSW));
        assertEquals("Ravi", text(a.getWindow().getDecorView(), R.id.GroupNameSW));
        // The empty-list notice is hidden once a row exists.
        assertEquals(View.GONE, a.findViewById(R.id.tvEmptyViewSW).getVisibility());
    }

    @Test
    public void studentOpensOwnNonTestResultsFromGroupMenu() throws Exception {
        historyRows();
        // The student's variant passes SpannableString extras and only the group key. The student
        // is identified through the key stored in the preferences by setUp.
        Intent i = new Intent(ctx, ViewTaskSpecificStudentWiseNonTestMainActivity.class)
                .putExtra("Name_group", new SpannableString("Class 12")).putExtra("Key_group", new SpannableString(g))
                .putExtra("BelongsTo_Group", new SpannableString("{ Teacher's Name: Rao}")).putExtra("Display_Code", "Student");
        ViewTaskSpecificStudentWiseNonTestMainActivity a = Robolectric.buildActivity(ViewTaskSpecificStudentWiseNonTestMainActivity.class, i).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.RecyclerListSW);
        TestSupport.waitUntil(() -> count(list) == 1);
        View r = row(list, 0);
        assertEquals("1. Assignment : Waves", text(r, R.id.TaskSW));
        // A non-test row relabels the counts as Solved and Doubts, shows the solved count 6, and
        // hides the marks.
        assertEquals("Solved", text(r, R.id.CorrectQueSW1));
        assertEquals("6", text(r, R.id.CorrectQueSW));
        assertEquals("Doubts", text(r, R.id.WrongQueSW1));
        assertEquals(View.GONE, r.findViewById(R.id.MarksSW).getVisibility());
    }

    // ---- a student submits a task that is not a test ----

    private TaskSubmission nonTestTask() {
        // This Assignment intent has no Challenge_Status or solution extras, unlike the test sheet
        // built by omr.
        Intent i = new Intent(ctx, TaskSubmission.class).putExtra("Task_Type", "Assignment").putExtra("Chapter_Name", "Waves")
                .putExtra("Time_Allotted", "30").putExtra("Total_Questions", "10").putExtra("Group_Key", g).putExtra("Task_Key", t)
                .putExtra("Task_GivenOn", "Mon,01-Jan-2024,09:00 AM").putExtra("Task_DueOn", "05-Jan-2024");
        return Robolectric.buildActivity(TaskSubmission.class, i).setup().get();
    }

    private static void fill(TaskSubmission a, String taken, String attempted, String solved, String doubts, String remark) {
        ((EditText) a.findViewById(R.id.TaskTimeTakenSubmitET)).setText(taken);
        ((EditText) a.findViewById(R.id.TaskAttemptedSubmitET)).setText(attempted);
        ((EditText) a.findViewById(R.id.TaskSolvedSubmitET)).setText(solved);
        ((EditText) a.findViewById(R.id.TaskDoubtsSubmitET)).setText(doubts);
        ((EditText) a.findViewById(R.id.TaskSubmitRemark)).setText(remark);
    }

    @Test
    public void studentSubmitsNonTestTask() throws Exception {
        TaskSubmission a = nonTestTask();
        // The values are 25 minutes taken, 8 attempted, 6 solved and 2 doubts.
        fill(a, "25", "8", "6", "2", "Doubts in Q9");
        a.findViewById(R.id.btnSubmitTask).performClick();
        // The screen finishing marks the end of the submission, and the success toast comes with
        // it.
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("Task Submission Successful !", ShadowToast.getTextOfLatestToast());

        Map<String, Object> r = one("SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?", s + g + t);
        assertEquals("Assignment", r.get("tasktype"));
        assertEquals(t + g, r.get("taskkeygroupkey"));
        assertEquals(s + g, r.get("studentkeygroupkey"));
        assertEquals("8", r.get("attemptedquestions"));
        assertEquals("6", r.get("correctquestions"));
        // The doubts count is stored in the wrongque column.
        assertEquals("2", r.get("wrongque"));
        // totalmarks is stored as the int 6, equal to the solved count entered.
        assertEquals(6, r.get("totalmarks"));
        assertEquals("Ravi", r.get("namestu"));
        DBManager db = new DBManager(ctx).open();
        // Besides the taskdetails row, a local record keyed by t + g is expected to exist.
        assertEquals(1, db.CheckIfLOcalTaskDetailsExists(t + g));
        db.close();
    }

    @Test
    public void nonTestTaskWithoutSolvedCountIsRefused() throws Exception {
        TaskSubmission a = nonTestTask();
        // The solved field is left empty while every other field is filled, so only that check can
        // refuse the submission.
        fill(a, "25", "8", "", "2", "ok");
        a.findViewById(R.id.btnSubmitTask).performClick();
        TestSupport.idle();
        assertEquals("Please enter number of questions solved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestSupport.rows("SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?", s + g + t).size());
        DBManager db = new DBManager(ctx).open();
        // A refused submission writes neither the taskdetails row nor the local record.
        assertEquals(0, db.CheckIfLOcalTaskDetailsExists(t + g));
        db.close();
    }
}
