/*
 * Exercises the project screens by writing rows straight into the SQL tables through
 * TestSupport.sql, opening each activity with Robolectric under the intent extras its caller
 * sends, and checking rows, toasts, dialogs and the next started activity. createProject writes
 * one ProjectList row for the batch and one ProjectDetails row per student, which the batch list,
 * the per-project status screen and the per-student history read. Each test keys its batch on
 * System.nanoTime, so rows left in the same tables by other tests or earlier runs fall outside its
 * queries. The screens load on another thread, so every test polls until the expected adapter type
 * is installed before counting or laying out rows.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Projects: ProjectList, ProjectDetails, ProjectDetailsStudentSpecific against MariaDB. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    // The INSERTs with which JoinedStudentListNew creates a project for a batch.
    private static void createProject(String groupkey, String date, String details, String projectId, String... students)
            throws Exception {
        // The batch row ties groupkey to a project ID the test chooses, so the ID that ProjectList
        // later passes on can be compared with a known value.
        TestSupport.sql("INSERT INTO ProjectList (groupkey,date,taskdetails,ProjectId) VALUES( ?, ?, ?, ?); ",
                groupkey, date, details, projectId);
        // Each student gets a status row whose groupkeystudentkey is groupkey, then "S", then the
        // name, and whose studentkey is "S" plus the name: groupkey "g7" and student "X" give
        // "g7SX" and "SX". With no students only the batch row is written.
        for (String s : students) {
            TestSupport.sql("INSERT INTO ProjectDetails (groupkeystudentkey,date,groupkey,projectid, taskdetails,studentname,studentkey) VALUES( ?, ?, ?, ?, ?, ?, ?);",
                    groupkey + "S" + s, date, groupkey, projectId, details, s, "S" + s);
        }
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at a fixed 1000 by 5000 pixels before the holder is looked up; a position that was not laid
     * out yields a null holder, and reading its itemView then throws NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of a child view found by id; the view must be a TextView or the cast fails.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void projectListShowsTheBatchProjectsAndOpensOne() throws Exception {
        // A groupkey unique to this run keeps rows from earlier runs out of the count.
        String g = "g" + System.nanoTime();
        createProject(g, "01-Mar-2024", "Solar model", "Sola01-Mar-202410:15", "Asha");
        createProject(g, "05-Mar-2024", "Essay on rivers", "Essa05-Mar-202409:00", "Asha");
        // A project under a different groupkey must not be listed, which is why the expected count
        // is two rather than three.
        createProject("other" + g, "06-Mar-2024", "Not this batch", "Not 06-Mar-202409:00", "Asha");

        Intent in = new Intent().putExtra("Name_group", "Class 9A").putExtra("groupkey", g);
        ProjectList a = Robolectric.buildActivity(ProjectList.class, in).setup().get();
        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        // The adapter is swapped in only when loading finishes, so rows are counted only after
        // this wait.
        TestSupport.waitUntil(() -> rv.getAdapter() instanceof ProjectList.MyAppAdapter);

        assertEquals("Class 9A", ((TextView) a.findViewById(R.id.headerStudentName)).getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        // The serial column starts at "1. ", so positions are shown counted from one.
        assertEquals("1. ", text(first, R.id.snCAQN));
        assertEquals("01-Mar-2024", text(first, R.id.StudentName));
        assertEquals("Solar model", text(first, R.id.TotalSI));
        assertEquals("Essay on rivers", text(row(rv, 1), R.id.TotalSI));

        // Clicking the second row must carry that row's own ID, details and date into the
        // ProjectDetails intent, along with the batch name from the extras.
        row(rv, 1).performClick();
        assertEquals("Opening Deails of Project Essay on rivers", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProjectDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("Essa05-Mar-202409:00", next.getStringExtra("ProjectID"));
        assertEquals("Essay on rivers", next.getStringExtra("ProjectDetails"));
        assertEquals("Class 9A", next.getStringExtra("Name_group"));
        assertEquals("05-Mar-2024", next.getStringExtra("Date"));
    }

    /**
     * ProjectDetails takes its header and project line from these extras rather than from the
     * database: the details panel shows the Date extra, a newline, then the ProjectDetails extra.
     */
    private static ProjectDetails openDetails(String projectId) {
        Intent in = new Intent().putExtra("ProjectID", projectId).putExtra("ProjectDetails", "Volcano")
                .putExtra("Name_group", "Class 9A").putExtra("Date", "02-Apr-2024");
        return Robolectric.buildActivity(ProjectDetails.class, in).setup().get();
    }

    @Test
    public void projectDetailsListsStudentsAndMarksOneSubmitted() throws Exception {
        String g = "g" + System.nanoTime();
        String p = "Volc" + g;
        // The students go in out of alphabetical order, so finding the alphabetically first one at
        // position 0 actually tests the ordering of the status list.
        createProject(g, "02-Apr-2024", "Volcano", p, "Bala", "Asha");

        ProjectDetails a = openDetails(p);
        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        TestSupport.waitUntil(() -> rv.getAdapter() instanceof ProjectDetails.MyAppAdapter);
        assertEquals("Class 9A", ((TextView) a.findViewById(R.id.headerStudentName)).getText().toString());
        assertEquals("02-Apr-2024\nVolcano", ((TextView) a.findViewById(R.id.ProjectDetails)).getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());

        // Sorted by name; a new project starts as pending for everyone.
        View asha = row(rv, 0);
        assertEquals("Asha", text(asha, R.id.suggestedansCAQN));
        assertEquals("Still Pending", text(asha, R.id.snQnCAQN));
        assertEquals(View.VISIBLE, asha.findViewById(R.id.MarkBackUpDone).getVisibility());

        // NO leaves it pending.
        asha.findViewById(R.id.MarkBackUpDone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs queued main-thread work so the toast posted by the dialog's negative button is
        // visible to ShadowToast.
        TestSupport.idle();
        assertEquals(" Action Cancelled", ShadowToast.getTextOfLatestToast());

        asha.findViewById(R.id.MarkBackUpDone).performClick();
        // The confirmation text is read from the dialog's standard message view and names the
        // student of the tapped row.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to mark project of Asha as Submitted?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The update completes asynchronously and its success toast is the signal to stop waiting;
        // the mark button of that same row view is then hidden.
        TestSupport.waitUntil(() -> "Project  status of  Asha marked as COMPLETED, Successfully !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, asha.findViewById(R.id.MarkBackUpDone).getVisibility());

        // The table is read back directly: ordered by name, index 0 is the student just marked,
        // with status Completed and a completion date, while the other stays Pending.
        List<Map<String, Object>> rows = TestSupport.rows(
                "SELECT studentname, status, CompletionDate FROM ProjectDetails WHERE projectid=? ORDER BY studentname", p);
        assertEquals("Completed", rows.get(0).get("status"));
        assertNotNull(rows.get(0).get("CompletionDate"));
        assertEquals("Pending", rows.get(1).get("status"));
        // Bound again, as when scrolled back, Asha's row shows the submission.
        ProjectDetails.MyAppAdapter ad = (ProjectDetails.MyAppAdapter) rv.getAdapter();
        // Creating and binding a holder by hand runs onBindViewHolder over the adapter's own list,
        // so the expected "Submitted On: " text proves that list was updated, not only the tapped
        // view.
        ProjectDetails.MyAppAdapter.ViewHolder vh = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(vh, 0);
        assertEquals("Submitted On: " + rows.get(0).get("CompletionDate"), vh.CompletedOn1.getText().toString());
        assertEquals(View.GONE, vh.MarkCompleted1.getVisibility());

        // Opened again: Asha submitted, Bala still pending; a row opens that student's history.
        ProjectDetails again = openDetails(p);
        RecyclerView rv2 = again.findViewById(R.id.RecyclerListCAQN);
        TestSupport.waitUntil(() -> rv2.getAdapter() instanceof ProjectDetails.MyAppAdapter);
        View asha2 = row(rv2, 0);
        assertEquals("Submitted On: " + rows.get(0).get("CompletionDate"), text(asha2, R.id.snQnCAQN));
        assertEquals(View.GONE, asha2.findViewById(R.id.MarkBackUpDone).getVisibility());
        assertEquals("Still Pending", text(row(rv2, 1), R.id.snQnCAQN));

        row(rv2, 1).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(ProjectDetailsStudentSpecific.class.getName(), next.getComponent().getClassName());
        assertEquals("Bala", next.getStringExtra("Name_Student"));
        // The history screen receives the same composite key createProject wrote: groupkey, "S",
        // then the student's name.
        assertEquals(g + "SBala", next.getStringExtra("GroupKeyStudentKey"));
        assertEquals("Class 9A", next.getStringExtra("Name_group"));
    }

    @Test
    public void studentProjectHistoryShowsEachProjectWithItsStatus() throws Exception {
        String g = "g" + System.nanoTime();
        createProject(g, "01-Mar-2024", "Solar model", "Sola" + g, "Asha", "Bala");
        createProject(g, "05-Mar-2024", "Essay on rivers", "Essa" + g, "Asha");
        // One student is marked completed for the first project only, directly in the table, so
        // the history holds one submitted and one pending entry.
        TestSupport.sql("UPDATE ProjectDetails SET status='Completed',CompletionDate=?  WHERE groupkeystudentkey=? AND projectid=?",
                "04-Mar-2024,10:30 AM", g + "SAsha", "Sola" + g);

        // As the batch roster's "Track Project" action starts it.
        Intent in = new Intent().putExtra("Name_Student", "Asha").putExtra("GroupKeyStudentKey", g + "SAsha")
                .putExtra("Name_group", "Class 9A");
        ProjectDetailsStudentSpecific a = Robolectric.buildActivity(ProjectDetailsStudentSpecific.class, in).setup().get();
        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        TestSupport.waitUntil(() -> rv.getAdapter() instanceof ProjectDetailsStudentSpecific.MyAppAdapter);

        assertEquals("Class 9A", ((TextView) a.findViewById(R.id.headerStudentName)).getText().toString());
        assertEquals("Asha", ((TextView) a.findViewById(R.id.ProjectDetails)).getText().toString());
        // The history has two entries because it is keyed by this student's groupkeystudentkey;
        // the other student's row for the first project is not counted.
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("01-Mar-2024", text(first, R.id.suggestedansCAQN));
        assertEquals("Solar model", text(first, R.id.ProjectDetails));
        assertEquals("Submitted On: 04-Mar-2024,10:30 AM", text(first, R.id.snQnCAQN));
        View second = row(rv, 1);
        assertEquals("Essay on rivers", text(second, R.id.ProjectDetails));
        assertEquals("Still Pending", text(second, R.id.snQnCAQN));
        // A pending entry is drawn in the Red colour resource, compared as the resolved colour
        // int.
        assertEquals(a.getResources().getColor(R.color.Red),
                ((TextView) second.findViewById(R.id.snQnCAQN)).getCurrentTextColor());
    }
}
