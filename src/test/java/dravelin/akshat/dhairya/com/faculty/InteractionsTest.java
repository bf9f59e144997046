/*
 * Robolectric tests drive the academic interaction screens against a live database through
 * TestSupport. Rows are seeded with SQL, activities are built from intents carrying the batch and
 * student keys, and results are checked both in the tables and in the RecyclerView rows. Each test
 * builds a fresh group key from System.nanoTime(), so its rows stay apart from other runs in the
 * shared tables. Before reading rows, a test polls until the activity's own adapter type is set;
 * after submitting a form, it waits for the activity to finish before it queries.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Academic interactions against MariaDB. */
@RunWith(RobolectricTestRunner.class)
public class InteractionsTest {

    // The INSERT with which JoinedStudentListNew puts a batch's students in the interaction list.
    private static void listStudent(String groupkeystudentkey, String name, String groupkey) throws Exception {
        // Listing the same key twice bumps NoOfJoinAttempt instead of failing. The count columns
        // are left to their defaults, which the refusal test expects to read back as 0.
        TestSupport.sql("INSERT INTO joinedListAndAcademicInteractionCount (groupkeystudentkey,studentname,groupkey) VALUES( ?, ?, ?) ON DUPLICATE KEY UPDATE NoOfJoinAttempt=NoOfJoinAttempt+1;",
                groupkeystudentkey, name, groupkey);
    }

    /**
     * Takes the first matching row, so get(0) throws unless the student has a count row. The tests
     * compare these columns with int literals, which box to Integer, so equality holds only if the
     * row map holds them as Integer.
     */
    private static Map<String, Object> counts(String groupkeystudentkey) throws Exception {
        return TestSupport.rows("SELECT total,answered,unanswered,ReviewPending FROM joinedListAndAcademicInteractionCount WHERE groupkeystudentkey=?",
                groupkeystudentkey).get(0);
    }

    /**
     * Without a measure and layout pass the RecyclerView binds no children, and
     * findViewHolderForAdapterPosition returns null. A fixed 1000 by 5000 exact size makes the
     * rows these tests read get laid out.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        // Throws a NullPointerException if the position was not laid out, for example when it is
        // past the adapter's item count.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        // Throws a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs the activity through create, start and resume. The student name extra is fixed,
     * so every test that uses this helper checks against that one name.
     */
    private static StudentAcademicInteraction openInteraction(String gs, String g) throws Exception {
        Intent in = new Intent().putExtra("groupkeystudentkey", gs).putExtra("studentname", "Asha").putExtra("groupkey", g);
        StudentAcademicInteraction a = Robolectric.buildActivity(StudentAcademicInteraction.class, in).setup().get();
        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        // The adapter is only set once loading is done, so reading rows before this wait would
        // find none.
        TestSupport.waitUntil(() -> rv.getAdapter() instanceof StudentAcademicInteraction.MyAppAdapter);
        return a;
    }

    /**
     * The status is a spinner position: 0 is refused as no choice, 1 stores Answered and 2 stores
     * Unanswered, as the tests below show.
     */
    private static void submit(StudentAcademicInteraction a, int status, String questions, String task) {
        ((Spinner) a.findViewById(R.id.SpinnerReportStatus)).setSelection(status);
        ((EditText) a.findViewById(R.id.EnterReporting)).setText(questions);
        ((EditText) a.findViewById(R.id.EnterPunishment)).setText(task);
        // The fields are set before the click so that the submit handler reads the new values.
        a.findViewById(R.id.btnSubmitReporting).performClick();
    }

    @Test
    public void teacherLogsUnansweredAndAnsweredInteractions() throws Exception {
        // A unique key per run keeps this test's rows separate from rows left by earlier runs.
        String g = "g" + System.nanoTime();
        String gs = g + "S1";
        listStudent(gs, "Asha", g);

        StudentAcademicInteraction a = openInteraction(gs, g);
        assertEquals("Asha", ((TextView) a.findViewById(R.id.StudentNameSAI)).getText().toString());
        submit(a, 2, "Newton's laws", "Write the laws 10 times");
        // The button label changes as soon as it is clicked, before the insert finishes.
        assertEquals("Submitting .....", ((TextView) a.findViewById(R.id.btnSubmitReporting)).getText().toString());
        // A successful submission finishes the activity, so this is the signal that the row has
        // been written.
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("Interaction details updated Successfully, Wait .... ", ShadowToast.getTextOfLatestToast());

        StudentAcademicInteraction b = openInteraction(gs, g);
        submit(b, 1, "Ohm's law", "None");
        TestSupport.waitUntil(b::isFinishing);

        // ORDER BY id returns rows in insert order, so row 0 is the first submission.
        List<Map<String, Object>> rows = TestSupport.rows(
                "SELECT groupkey,Date,status,details,punishment,ReviewStatus,studentname FROM AcademicInteractionDetails WHERE groupkeystudentkey=? ORDER BY id", gs);
        assertEquals(2, rows.size());
        // The stored date is today's date in this pattern under the default locale, so the
        // expected value is built the same way.
        String today = new SimpleDateFormat("E,dd-MMM-yyyy").format(new Date());
        assertEquals(g, rows.get(0).get("groupkey"));
        assertEquals(today, rows.get(0).get("Date"));
        assertEquals("Unanswered", rows.get(0).get("status"));
        assertEquals("Newton's laws", rows.get(0).get("details"));
        assertEquals("Write the laws 10 times", rows.get(0).get("punishment"));
        // An Unanswered interaction starts with review Pending; an Answered one is stored as
        // Completed.
        assertEquals("Pending", rows.get(0).get("ReviewStatus"));
        assertEquals("Asha", rows.get(0).get("studentname"));
        assertEquals("Answered", rows.get(1).get("status"));
        assertEquals("Completed", rows.get(1).get("ReviewStatus"));

        // total 2 is answered 1 plus unanswered 1, and ReviewPending counts only the unanswered
        // one that still waits for settlement.
        Map<String, Object> c = counts(gs);
        assertEquals(2, c.get("total"));
        assertEquals(1, c.get("answered"));
        assertEquals(1, c.get("unanswered"));
        assertEquals(1, c.get("ReviewPending"));

        // The history: the unanswered one shows its pending settlement and its task.
        StudentAcademicInteraction h = openInteraction(gs, g);
        RecyclerView rv = h.findViewById(R.id.RecyclerListCAQN);
        assertEquals(2, rv.getAdapter().getItemCount());
        View unanswered = row(rv, 0);
        assertEquals(today, text(unanswered, R.id.suggestedansCAQN));
        assertEquals("Unanswered", text(unanswered, R.id.snQnCAQN));
        assertEquals("Newton's laws", text(unanswered, R.id.Details));
        // The review status is shown with a "Settlement: " prefix, and only for unanswered rows.
        assertEquals("Settlement: Pending", text(unanswered, R.id.explanationCAQN));
        assertEquals(View.VISIBLE, unanswered.findViewById(R.id.explanationCAQN).getVisibility());
        assertEquals("Write the laws 10 times", text(unanswered, R.id.Punishment));
        View answered = row(rv, 1);
        assertEquals("Answered", text(answered, R.id.snQnCAQN));
        assertEquals(View.GONE, answered.findViewById(R.id.explanationCAQN).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.Punishment).getVisibility());
        // The unanswered row's holder, recycled for the answered row, keeps none of it.
        StudentAcademicInteraction.MyAppAdapter ad = (StudentAcademicInteraction.MyAppAdapter) rv.getAdapter();
        // A fresh holder is bound to position 0 and then to position 1 to stand in for recycling.
        // Binding must undo every change made for an unanswered row: the visibility, the animation
        // and the status text color.
        StudentAcademicInteraction.MyAppAdapter.ViewHolder vh = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(vh, 0);
        ad.onBindViewHolder(vh, 1);
        assertEquals(View.GONE, vh.ReviewStatus.getVisibility());
        assertEquals(View.GONE, vh.Punishment.getVisibility());
        assertNull(vh.ReviewStatus.getAnimation());
        // The status color matching the details color means the unanswered highlight was reset.
        assertEquals(vh.Details.getCurrentTextColor(), vh.Status.getCurrentTextColor());
    }

    @Test
    public void firstInteractionOfAStudentNotYetListedIsCounted() throws Exception {
        // No listStudent call here, so submitting must create the count row by itself.
        String g = "g" + System.nanoTime();
        StudentAcademicInteraction a = openInteraction(g + "S1", g);
        submit(a, 2, "Newton's laws", "Write the laws 10 times");
        TestSupport.waitUntil(a::isFinishing);

        Map<String, Object> c = counts(g + "S1");
        assertEquals(1, c.get("total"));
        assertEquals(1, c.get("unanswered"));
        assertEquals(1, c.get("ReviewPending"));
        // Exactly one row proves that submitting neither skipped the count row nor made a
        // duplicate for the student.
        assertEquals(1, TestSupport.rows("SELECT * FROM joinedListAndAcademicInteractionCount WHERE groupkey=? AND studentname='Asha'", g).size());
    }

    @Test
    public void interactionIsRefusedUntilStatusQuestionsAndTaskAreGiven() throws Exception {
        String g = "g" + System.nanoTime();
        String gs = g + "S1";
        listStudent(gs, "Asha", g);
        StudentAcademicInteraction a = openInteraction(gs, g);

        submit(a, 0, "Newton's laws", "Revise");
        assertEquals("Please Select Interaction Status from list", ShadowToast.getTextOfLatestToast());
        // Questions made only of spaces are refused, so the check trims the input before testing
        // for empty.
        submit(a, 2, "  ", "Revise");
        assertEquals("Please enter questions asked to student during academic interaction (in short)", ShadowToast.getTextOfLatestToast());
        submit(a, 2, "Newton's laws", "");
        assertEquals("Please Enter task/punishment given to student for not answering  ", ShadowToast.getTextOfLatestToast());

        // Draining the main looper lets any queued work run before checking that nothing was
        // written and the button was never left disabled.
        TestSupport.idle();
        assertTrue(a.findViewById(R.id.btnSubmitReporting).isEnabled());
        assertEquals(0, TestSupport.rows("SELECT id FROM AcademicInteractionDetails WHERE groupkeystudentkey=?", gs).size());
        assertEquals(0, counts(gs).get("total"));
    }

    @Test
    public void batchCountsListOpensAStudentAndThePendingList() throws Exception {
        String g = "g" + System.nanoTime();
        listStudent(g + "S1", "Asha", g);
        listStudent(g + "S2", "Bala", g);
        // A student in a different batch, whose key starts with "x", must not appear in this
        // batch's list.
        listStudent("x" + g + "S3", "Other batch", "x" + g);
        // With a total of 3 against 1, the ordering check below sees the student with fewer
        // interactions first.
        TestSupport.sql("UPDATE joinedListAndAcademicInteractionCount SET total=3,answered=1,unanswered=2,ReviewPending=1 WHERE groupkeystudentkey=?", g + "S1");
        TestSupport.sql("UPDATE joinedListAndAcademicInteractionCount SET total=1,answered=1 WHERE groupkeystudentkey=?", g + "S2");

        Intent in = new Intent().putExtra("Name_group", "Class 9A").putExtra("groupkey", g);
        StudentAcademicInteractionList a = Robolectric.buildActivity(StudentAcademicInteractionList.class, in).setup().get();
        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        TestSupport.waitUntil(() -> rv.getAdapter() instanceof StudentAcademicInteractionList.MyAppAdapter);

        assertEquals("Class 9A", ((TextView) a.findViewById(R.id.headerStudentName)).getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        // Fewest interactions first.
        assertEquals("Bala", text(row(rv, 0), R.id.StudentName));
        View asha = row(rv, 1);
        // The serial number is position plus one, followed by ". ".
        assertEquals("2. ", text(asha, R.id.snCAQN));
        assertEquals("Asha", text(asha, R.id.StudentName));
        assertEquals("3", text(asha, R.id.TotalSI));
        assertEquals("1", text(asha, R.id.answeredSI));
        assertEquals("2", text(asha, R.id.unansweredSI));
        assertEquals("1", text(asha, R.id.PendingReviewSI));

        asha.performClick();
        assertEquals("Opening Academic interaction details for Asha", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so the later call gets the
        // pending-list intent rather than this one.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StudentAcademicInteraction.class.getName(), next.getComponent().getClassName());
        assertEquals(g + "S1", next.getStringExtra("groupkeystudentkey"));
        assertEquals("Asha", next.getStringExtra("studentname"));
        assertEquals(g, next.getStringExtra("groupkey"));

        // The pending-list button forwards the batch name and group key it was opened with.
        a.findViewById(R.id.btnPendingInteractionList).performClick();
        Intent pending = shadowOf(a).getNextStartedActivity();
        assertEquals(StudentAcademicInteractionCompletionTracking.class.getName(), pending.getComponent().getClassName());
        assertEquals("Class 9A", pending.getStringExtra("Name_group"));
        assertEquals(g, pending.getStringExtra("groupkey"));
    }

    // The INSERT with which StudentAcademicInteraction logs an interaction.
    private static void logInteraction(String gs, String g, String date, String status, String details, String task,
                                       String review, String name) throws Exception {
        // Writes all eight columns directly, the same way a submission does, so the tracking
        // screen can be seeded without the form.
        TestSupport.sql("INSERT INTO AcademicInteractionDetails(groupkeystudentkey,groupkey,Date,status,details,punishment,ReviewStatus,studentname) VALUES( ?, ?, ?, ?, ?, ?, ?, ?)",
                gs, g, date, status, details, task, review, name);
    }

    @Test
    public void pendingInteractionIsSettled() throws Exception {
        String g = "g" + System.nanoTime();
        String gs = g + "S1";
        listStudent(gs, "Asha", g);
        // The seeded ReviewPending of 2 matches the two Pending rows logged below, so the
        // decrement can be checked.
        TestSupport.sql("UPDATE joinedListAndAcademicInteractionCount SET total=3,answered=1,unanswered=2,ReviewPending=2 WHERE groupkeystudentkey=?", gs);
        logInteraction(gs, g, "Mon,04-Mar-2024", "Unanswered", "Newton's laws", "Write the laws 10 times", "Pending", "Asha");
        logInteraction(gs, g, "Tue,05-Mar-2024", "Answered", "Ohm's law", "None", "Completed", "Asha");
        logInteraction(gs, g, "Wed,06-Mar-2024", "Unanswered", "Lenz's law", "Revise", "Pending", "Asha");

        Intent in = new Intent().putExtra("Name_group", "Class 9A").putExtra("groupkey", g);
        StudentAcademicInteractionCompletionTracking a =
                Robolectric.buildActivity(StudentAcademicInteractionCompletionTracking.class, in).setup().get();
        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        TestSupport.waitUntil(() -> rv.getAdapter() instanceof StudentAcademicInteractionCompletionTracking.MyAppAdapter);

        assertEquals("Class 9A", ((TextView) a.findViewById(R.id.headerStudentName)).getText().toString());
        // Only rows whose review is Pending are listed: two of the three logged.
        assertEquals(2, rv.getAdapter().getItemCount());
        View r = row(rv, 0);
        assertEquals("Mon,04-Mar-2024", text(r, R.id.suggestedansCAQN));
        assertEquals("Asha", text(r, R.id.snQnCAQN));
        assertEquals("Task: Write the laws 10 times", text(r, R.id.explanationCAQN));
        // Task and question are shown with "Task: " and "Que: " prefixes.
        assertEquals("Que: Newton's laws", text(r, R.id.QuestionAsked));

        r.findViewById(R.id.MarkBackUpDone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(" Action Cancelled", ShadowToast.getTextOfLatestToast());

        r.findViewById(R.id.MarkBackUpDone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The update runs asynchronously, so the test polls for the success toast rather than
        // asserting at once.
        TestSupport.waitUntil(() -> "Task status of  Asha for date Mon,04-Mar-2024 marked as COMPLETED, Successfully !"
                .equals(ShadowToast.getTextOfLatestToast()));
        // A settled row hides its mark button straight away.
        assertEquals(View.GONE, r.findViewById(R.id.MarkBackUpDone).getVisibility());
        // Its holder, recycled for the other pending row, offers that one's mark; the settled row bound again does not.
        StudentAcademicInteractionCompletionTracking.MyAppAdapter ad = (StudentAcademicInteractionCompletionTracking.MyAppAdapter) rv.getAdapter();
        // The item count is unchanged after settling, so the adapter must remember which positions
        // were settled. A fresh holder bound to position 0 still hides the button, while position
        // 1 shows it.
        StudentAcademicInteractionCompletionTracking.MyAppAdapter.ViewHolder vh = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(vh, 0);
        assertEquals(View.GONE, vh.MarkAsDone1.getVisibility());
        ad.onBindViewHolder(vh, 1);
        assertEquals(View.VISIBLE, vh.MarkAsDone1.getVisibility());
        // The settled row's review status is updated in place to Completed.
        assertEquals("Completed", TestSupport.rows(
                "SELECT ReviewStatus FROM AcademicInteractionDetails WHERE groupkeystudentkey=? AND Date=?", gs, "Mon,04-Mar-2024")
                .get(0).get("ReviewStatus"));
        // ReviewPending drops from 2 to 1, while total stays 3 because settling adds no
        // interaction.
        assertEquals(1, counts(gs).get("ReviewPending"));
        assertEquals(3, counts(gs).get("total"));
    }
}
