/*
 * Drives the teacher's batch screens under Robolectric against Firebase and the SQL tables that
 * TestSupport reads. It covers the plain and sorted rosters, manual and OTP attendance, the
 * academic-interaction list, projects, and the per-student panel (block, drop, delete, linked
 * screens, dial and chat). Each test makes a fresh group key with key, seeds students through
 * join, and starts a screen with the extras built by extras. batch then waits until the adapter
 * holds the expected number of rows. row binds a detached holder to read or click a row, yes
 * confirms the latest dialog, and at and pushKey read Firebase back to check writes.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A teacher's batch: rosters, joining, attendance by hand and by OTP, projects, per-student panel. */
@RunWith(RobolectricTestRunner.class)
public class BatchTest {

    /**
     * Today's date as day-of-week abbreviation, day, month abbreviation and year, matched against
     * the Date column of the Attendance and OtpAttendance rows that the attendance tests write. It
     * is computed once, when the class loads.
     */
    private static final String TODAY = new SimpleDateFormat("E,dd-MMM-yyyy").format(new Date());
    /**
     * Root reference shared by every helper: join writes through it and at reads through it.
     */
    private static final DatabaseReference DB = FirebaseDatabase.getInstance().getReference();

    /**
     * Appends System.nanoTime to the prefix, so each call gives a distinct key within a run. For
     * example, key("g") gives "g" followed by digits, and queries filtered by that group see only
     * this test's records.
     */
    private static String key(String prefix) {
        return prefix + System.nanoTime();
    }

    /** A student who joined group g, as the join code writes it to joinedgroups and joinedgroupsforteachers. */
    private static String join(String g, String name) {
        // The student's key is fresh per call; the tests combine it with the group key to match
        // the composite columns.
        String s = key("s");
        String on = "Mon,01-Jan-2024,10:00:00";
        Map<String, Object> m = new HashMap<>();
        m.put("joinedbykey", s);
        m.put("joinedon", on);
        m.put("groupname", "Batch " + g);
        m.put("groupkey", g);
        m.put("joineename", name);
        m.put("joineecontact", "9876543210");
        m.put("joineeemail", name + "@mail.test");
        m.put("creatorname", "Teacher");
        m.put("creatorkey", "t1");
        m.put("status", "Joined");
        // Group key followed by student key; pushKey and the SQL assertions look records up by
        // this composite.
        m.put("groupkeyjoineekey", g + s);
        // The student-side copy is written before the two teacher-only fields are added. Because
        // the same map is reused, moving these puts earlier would copy those fields into
        // joinedgroups as well.
        DB.child("joinedgroups").push().setValue(m);
        // Adds the join time to the composite key, which appears only in the teacher-side record.
        m.put("groupkeyjoineekeyjoinedon", g + s + on);
        m.put("attendance", "P");
        // Teacher-side copy with the default attendance "P". The block, drop and delete tests
        // locate this record by groupkeyjoineekey. The returned student key lets callers build the
        // expected composites.
        DB.child("joinedgroupsforteachers").push().setValue(m);
        return s;
    }

    /** As the teacher's group page starts the screens. */
    private static Intent extras(Class<?> screen, String g, String joining) {
        // The screen title is expected as "Batch " plus the group key, which comes from
        // Name_group. Current_JoiningStatus is always "open" in these tests.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("Key_group", g).putExtra("Name_group", "Batch " + g).putExtra("Current_JoiningStatus", joining);
    }

    /**
     * Starts the sorted batch roster and returns once the adapter reports exactly students rows,
     * then drains pending work so buttons hidden after the load are settled. Pass 0 for a group
     * with no joins.
     */
    private static JoinedStudentListNew batch(String g, int students) throws Exception {
        JoinedStudentListNew a = Robolectric.buildActivity(JoinedStudentListNew.class, extras(JoinedStudentListNew.class, g, "open")).setup().get();
        TestSupport.waitUntil(() -> a.myAdapter.getItemCount() == students);
        TestSupport.idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(Activity a, int position) {
        // Creates a new holder of view type 0 and binds it at position directly, without
        // RecyclerView layout. Each call yields a separate unattached view, so tests that open a
        // row's panel keep one returned view and click inside it.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.JSLRecyclerList);
        RecyclerView.Adapter ad = rv.getAdapter();
        // Each call gets a new holder, so state from clicks on an earlier holder is not carried
        // over.
        RecyclerView.ViewHolder vh = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(vh, position);
        return vh;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the positive button of the most recent dialog, which must be a support AlertDialog,
     * or the cast fails.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the click's handlers run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for an exact match of the latest toast, including trailing spaces, such as the one
     * after "Successfully !".
     */
    private static void toast(String text) throws Exception {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The value stored at a Firebase path, read once. */
    private static Object at(String... path) throws Exception {
        // Walks the varargs path into a child reference. For example, at("joinedgroups", key,
        // "status") reads that one field.
        DatabaseReference ref = DB;
        for (String p : path) ref = ref.child(p);
        // Slot 0 holds the value and slot 1 marks completion. A separate flag is needed because a
        // missing path yields null, which the delete test expects, so slot 0 alone cannot signal
        // that the read finished.
        final Object[] out = new Object[2];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                out[0] = s.getValue();
                out[1] = Boolean.TRUE;
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        TestSupport.waitUntil(() -> out[1] != null);
        return out[0];
    }

    /** The push key of the only record under node whose field equals value. */
    @SuppressWarnings("unchecked")
    private static String pushKey(String node, String field, String value) throws Exception {
        // Reads the whole node as a map and returns the key of the first child whose field equals
        // value. Children lacking the field are skipped because value.equals(null) is false. No
        // match returns null. The node must exist, since an empty node makes at return null and
        // entrySet would then throw.
        Map<String, Object> all = (Map<String, Object>) at(node);
        for (Map.Entry<String, Object> e : all.entrySet()) {
            if (value.equals(((Map<String, Object>) e.getValue()).get(field))) return e.getKey();
        }
        return null;
    }

    @Test
    public void plainRosterListsTheStudentsOfTheGroup() throws Exception {
        String g = key("g");
        // Two students in this group and one in another, so a count of exactly 2 shows the roster
        // filters by group key.
        join(g, "Ravi");
        join(g, "Asha");
        join(key("g"), "Other");
        JoinedStudentList a = Robolectric.buildActivity(JoinedStudentList.class, extras(JoinedStudentList.class, g, "open")).setup().get();
        TestSupport.waitUntil(() -> a.myAdapter.getItemCount() == 2);

        assertEquals("Batch " + g, text(a.getWindow().getDecorView(), R.id.GSLclasssbatch));
        View first = row(a, 0).itemView;
        // Rows are numbered from 1, and the name follows the number and a dot.
        assertEquals("1. Ravi", text(first, R.id.StudentNameJSL));
        assertEquals("Joined on Mon,01-Jan-2024,10:00:00", text(first, R.id.JoinedonJSL));
        assertEquals("Contact: 9876543210, email: Ravi@mail.test", text(first, R.id.StudentDetailsJSL));
        // The empty-state view stays hidden once the list has rows.
        assertEquals(View.GONE, a.findViewById(R.id.JSLSelecttvEmptyView2).getVisibility());
    }

    @Test
    public void rostersLeftNoLongerFollowJoins() throws Exception {
        String g = key("g");
        ActivityController<JoinedStudentList> plain = Robolectric.buildActivity(JoinedStudentList.class, extras(JoinedStudentList.class, g, "open")).setup();
        ActivityController<JoinedStudentListNew> batch = Robolectric.buildActivity(JoinedStudentListNew.class, extras(JoinedStudentListNew.class, g, "open")).setup();
        // Lets the initial (empty) loads finish before destroying, so a later change in count
        // could come only from the join's event.
        TestSupport.idle();
        plain.pause().stop().destroy();
        batch.pause().stop().destroy();
        // Written after both screens are destroyed; counts still 0 show that neither adapter
        // receives updates after destroy.
        join(g, "Asha");
        TestSupport.idle();
        assertEquals(0, plain.get().myAdapter.getItemCount());
        assertEquals(0, batch.get().myAdapter.getItemCount());
    }

    @Test
    public void batchRosterIsSortedByName() throws Exception {
        String g = key("g");
        // Joined in reverse alphabetical order, so a sorted result differs from insertion order.
        join(g, "Zara");
        join(g, "Asha");
        JoinedStudentListNew a = batch(g, 2);

        assertEquals("1. Asha", text(row(a, 0).itemView, R.id.StudentNameJSL));
        assertEquals("2. Zara", text(row(a, 1).itemView, R.id.StudentNameJSL));
        // The progress bar is hidden once the load completes.
        assertEquals(View.GONE, a.findViewById(R.id.progressBarJSLN).getVisibility());
    }

    // manual attendance; the day's manual attendance hides the attendance buttons on reopening
    @Test
    public void manualAttendanceIsSubmittedPerStudent() throws Exception {
        String g = key("g");
        String asha = join(g, "Asha");
        String ravi = join(g, "Ravi");
        // The roster is sorted, so position 0 is the first join's student and position 1 is the
        // second's.
        JoinedStudentListNew a = batch(g, 2);
        ((CheckBox) row(a, 1).itemView.findViewById(R.id.AttendanceCheckBox)).performClick();

        // Submitting needs confirmation; the screen finishes after the success toast.
        a.findViewById(R.id.btnAttendance).performClick();
        yes();
        toast("Attendance Submission Successfully ! ");
        assertTrue(a.isFinishing());
        // The day's OtpAttendance row records ManualAttendance "yes", which later hides both
        // attendance buttons.
        assertEquals("yes", TestSupport.rows("SELECT ManualAttendance FROM OtpAttendance WHERE groupkey=? AND Date=?", g, TODAY).get(0).get("ManualAttendance"));
        // Ordering by student name lines these rows up with the sorted roster positions.
        List<Map<String, Object>> rows = TestSupport.rows("SELECT * FROM Attendance WHERE groupkey=? AND Date=? ORDER BY studentname", g, TODAY);
        assertEquals(2, rows.size());
        assertEquals(g + asha, rows.get(0).get("groupkeystudentkey"));
        assertEquals("P", rows.get(0).get("attendancestatus"));
        assertEquals(g + ravi, rows.get(1).get("groupkeystudentkey"));
        assertEquals("A", rows.get(1).get("attendancestatus"));
        assertEquals("Batch " + g, rows.get(1).get("groupname"));

        JoinedStudentListNew again = batch(g, 2);
        // The buttons hide only after the day's record has been read, so this waits rather than
        // checking at once.
        TestSupport.waitUntil(() -> again.findViewById(R.id.btnAttendance).getVisibility() == View.GONE);
        assertEquals(View.GONE, again.findViewById(R.id.btnAttendanceCreateOTP).getVisibility());
    }

    @Test
    public void otpAttendanceMarksAllAbsentAndIsDeactivatedAndActivated() throws Exception {
        String g = key("g");
        join(g, "Asha");
        join(g, "Ravi");
        JoinedStudentListNew a = batch(g, 2);
        Button create = (Button) a.findViewById(R.id.btnAttendanceCreateOTP);

        create.performClick();
        yes();
        // After confirmation, the create button shows "OTP: " and the code. substring(5) strips
        // that five-character prefix.
        TestSupport.waitUntil(() -> create.getText().toString().startsWith("OTP: "));
        String otp = create.getText().toString().substring(5);
        // Creating an OTP hides the manual attendance button on the same screen.
        assertEquals(View.GONE, a.findViewById(R.id.btnAttendance).getVisibility());
        // The created day record stores the same code, status "open" and ManualAttendance "no".
        Map<String, Object> day = TestSupport.rows("SELECT * FROM OtpAttendance WHERE groupkey=? AND Date=?", g, TODAY).get(0);
        assertEquals(otp, day.get("OTP"));
        assertEquals("open", day.get("status"));
        assertEquals("no", day.get("ManualAttendance"));
        // Creating the OTP pre-marks every student absent: 2 students give 2 "A" rows.
        assertEquals(2, TestSupport.rows("SELECT * FROM Attendance WHERE groupkey=? AND Date=? AND attendancestatus='A'", g, TODAY).size());

        // A reopened screen shows the code with "(Active)", offers the toggle, and hides the
        // create button.
        JoinedStudentListNew again = batch(g, 2);
        TextView shown = (TextView) again.findViewById(R.id.DisplayOTP);
        Button toggle = (Button) again.findViewById(R.id.btnDeactivateOTP);
        TestSupport.waitUntil(() -> ("OTP: " + otp + " (Active)").equals(shown.getText().toString()));
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnAttendanceCreateOTP).getVisibility());

        // Each confirmed toggle flips the status between "close" and "open", with a matching toast
        // and label.
        toggle.performClick();
        yes();
        toast("Successfull, OTP Attendance is close now");
        assertEquals("OTP: " + otp + " (Inactive)", shown.getText().toString());
        assertEquals("close", TestSupport.rows("SELECT status FROM OtpAttendance WHERE groupkey=?", g).get(0).get("status"));

        toggle.performClick();
        yes();
        toast("Successfull, OTP Attendance is open now");
        // After reopening, the toggle label returns to the deactivate wording.
        assertEquals("Deactivate OTP Attendance", toggle.getText().toString());
        assertEquals("open", TestSupport.rows("SELECT status FROM OtpAttendance WHERE groupkey=?", g).get(0).get("status"));
    }

    // AttendanceReview runs on the extras it gets
    @Test
    public void reviewOpensAttendanceReview() throws Exception {
        String g = key("g");
        // No students are needed; the review button works on an empty roster.
        JoinedStudentListNew a = batch(g, 0);
        a.findViewById(R.id.btnAttendanceReview).performClick();

        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceReview.class.getName(), review.getComponent().getClassName());
        assertEquals(g, review.getStringExtra("groupkey"));
        // Builds the review screen from the exact intent started, to check it renders the batch
        // name from those extras.
        AttendanceReview r = Robolectric.buildActivity(AttendanceReview.class, review).setup().get();
        assertEquals("Batch " + g, ((TextView) r.findViewById(R.id.BatchClassName)).getText().toString());
    }

    // first menu item; a second run only counts the attempt
    @Test
    public void menuAddsTheBatchToTheAcademicInteractionList() throws Exception {
        String g = key("g");
        String s = join(g, "Asha");
        JoinedStudentListNew a = batch(g, 1);

        // Runs the update twice. The toast is reset each time so the second wait is not satisfied
        // by the first run's toast.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            shadowOf(a).clickMenuItem(R.id.action_Update_StudentList_for_Academic_Interaction);
            yes();
            toast("List Updation Successfull! ");
        }
        List<Map<String, Object>> rows = TestSupport.rows("SELECT * FROM joinedListAndAcademicInteractionCount WHERE groupkey=?", g);
        // Still one row after two runs, and NoOfJoinAttempt stays 1.
        assertEquals(1, rows.size());
        assertEquals(g + s, rows.get(0).get("groupkeystudentkey"));
        assertEquals("Asha", rows.get(0).get("studentname"));
        assertEquals(1, rows.get(0).get("NoOfJoinAttempt"));
    }

    // project for the batch and the project list
    @Test
    public void projectIsCreatedForEveryStudentAndTheListOpens() throws Exception {
        String g = key("g");
        String asha = join(g, "Asha");
        join(g, "Ravi");
        JoinedStudentListNew a = batch(g, 2);

        shadowOf(a).clickMenuItem(R.id.action_Create_Project);
        assertEquals(View.VISIBLE, a.findViewById(R.id.EnterProjectDetails).getVisibility());
        // The list becomes INVISIBLE, not GONE, while the details field is shown.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.JSLRecyclerList).getVisibility());
        ((EditText) a.findViewById(R.id.EnterProjectDetails)).setText("Solar model");
        a.findViewById(R.id.btnCreateProject).performClick();
        yes();
        toast("Created Project Successfully ! ");

        Map<String, Object> project = TestSupport.rows("SELECT * FROM ProjectList WHERE groupkey=?", g).get(0);
        assertEquals("Solar model", project.get("taskdetails"));
        String id = (String) project.get("ProjectId");
        // The ProjectId begins with the first four characters of the details, so "Solar model"
        // gives "Sola".
        assertTrue(id.startsWith("Sola"));
        // One ProjectDetails row per student: 2 joins give 2 rows, carrying both the composite and
        // the bare student key.
        List<Map<String, Object>> each = TestSupport.rows("SELECT * FROM ProjectDetails WHERE projectid=? ORDER BY studentname", id);
        assertEquals(2, each.size());
        assertEquals(g + asha, each.get(0).get("groupkeystudentkey"));
        assertEquals(asha, each.get(0).get("studentkey"));

        shadowOf(a).clickMenuItem(R.id.action_Open_Project_List);
        // The project list gets groupkey and Name_group, not the Key_group name used to start this
        // screen.
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ProjectList.class.getName(), list.getComponent().getClassName());
        assertEquals(g, list.getStringExtra("groupkey"));
        assertEquals("Batch " + g, list.getStringExtra("Name_group"));
    }

    @Test
    public void projectNeedsDetails() throws Exception {
        JoinedStudentListNew a = batch(key("g"), 0);
        shadowOf(a).clickMenuItem(R.id.action_Create_Project);
        // With empty details, a toast is shown and no confirmation appears. getLatestDialog may be
        // null, and instanceof on null is false.
        a.findViewById(R.id.btnCreateProject).performClick();
        assertEquals("Please enter Project Details", ShadowToast.getTextOfLatestToast());
        assertFalse("no confirmation", ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    // block and unblock, mirrored to the student's joinedgroups entry
    @Test
    public void blockAndUnblockReachJoinedgroups() throws Exception {
        String g = key("g");
        String s = join(g, "Asha");
        JoinedStudentListNew a = batch(g, 1);
        View r = row(a, 0).itemView;
        // Clicking the row reveals its panel, which is where block, drop, delete and the links
        // live.
        r.performClick();
        TextView block = (TextView) r.findViewById(R.id.BlockUnblockJSL);
        assertEquals(View.VISIBLE, block.getVisibility());
        String teacherSide = pushKey("joinedgroupsforteachers", "groupkeyjoineekey", g + s);
        String studentSide = pushKey("joinedgroups", "groupkeyjoineekey", g + s);

        block.performClick();
        // Waits on the student-side record first; the teacher-side value is then read directly.
        // Both must show the status.
        TestSupport.waitUntil(() -> "Blocked".equals(at("joinedgroups", studentSide, "status")));
        assertEquals("Blocked", at("joinedgroupsforteachers", teacherSide, "status"));
        // The label flips to the opposite action after each click; blocking needs no confirmation
        // dialog.
        assertEquals("Unblock", block.getText().toString());

        block.performClick();
        TestSupport.waitUntil(() -> "Joined".equals(at("joinedgroups", studentSide, "status")));
        assertEquals("Joined", at("joinedgroupsforteachers", teacherSide, "status"));
        assertEquals("Block", block.getText().toString());
    }

    // dropped, then undone on the same screen
    @Test
    public void droppedIsMarkedAndUndone() throws Exception {
        String g = key("g");
        String s = join(g, "Asha");
        JoinedStudentListNew a = batch(g, 1);
        String teacherSide = pushKey("joinedgroupsforteachers", "groupkeyjoineekey", g + s);
        View r = row(a, 0).itemView;
        r.performClick();
        TextView drop = (TextView) r.findViewById(R.id.MarkAsDroppedSLN);

        // Dropping asks for confirmation, writes markasdropped "yes" on the teacher-side record
        // only, and relabels the action to undo.
        drop.performClick();
        yes();
        toast("Student Asha marked as Dropped");
        assertEquals("yes", at("joinedgroupsforteachers", teacherSide, "markasdropped"));
        assertEquals("Undo-Dropping", drop.getText().toString());

        // The second click on the same view reverses it to "no" with the original label.
        drop.performClick();
        yes();
        toast("Student Asha marked as Undropped");
        assertEquals("no", at("joinedgroupsforteachers", teacherSide, "markasdropped"));
        assertEquals("Mark Dropping", drop.getText().toString());
    }

    // delete removes the teacher-side record only
    @Test
    public void deleteRemovesTheStudentFromTheTeachersList() throws Exception {
        String g = key("g");
        String s = join(g, "Asha");
        JoinedStudentListNew a = batch(g, 1);
        String teacherSide = pushKey("joinedgroupsforteachers", "groupkeyjoineekey", g + s);
        View r = row(a, 0).itemView;
        r.performClick();

        r.findViewById(R.id.DeleteSLN).performClick();
        yes();
        toast("Student Asha deleted from list");
        // The teacher-side record is gone, so at returns null. The student-side record in
        // joinedgroups keeps its data.
        assertNull(at("joinedgroupsforteachers", teacherSide));
        assertEquals("Asha", at("joinedgroups", pushKey("joinedgroups", "groupkeyjoineekey", g + s), "joineename"));
    }

    // the student's screens, call and WhatsApp; each screen runs on the extras it gets
    @Test
    @SuppressWarnings("unchecked")
    public void panelOpensTheStudentsScreens() throws Exception {
        String g = key("g");
        String s = join(g, "Asha");
        JoinedStudentListNew a = batch(g, 1);
        View r = row(a, 0).itemView;
        r.performClick();

        // Four parallel arrays indexed together: the panel view, the screen it starts, the extra
        // carrying the key, and that key's expected value.
        int[] views = {R.id.StudyHours, R.id.ViewTestDossierJSL, R.id.ViewTASKDossierJSL, R.id.TrackProjectDetails,
                R.id.FeeDetails, R.id.ViewAttendanceJSL, R.id.StudyPoonchtashJSL};
        Class<?>[] screens = {StudentReportStatus.class, ViewTaskSpecificStudentWiseTestMainActivity.class,
                ViewTaskSpecificStudentWiseNonTestMainActivity.class, ProjectDetailsStudentSpecific.class,
                FinanceCreateFee.class, AttendanceStudentView.class, StudentAcademicInteraction.class};
        // The extra names differ in case and order between screens, and two of them carry student
        // key before group key.
        String[] keyExtra = {"groupkeystudentkey", "studentkeygroupkey", "studentkeygroupkey", "GroupKeyStudentKey",
                "groupkeystudentkey", "groupkeystudentkey", "groupkeystudentkey"};
        String[] keyValue = {g + s, s + g, s + g, g + s, g + s, g + s, g + s};
        for (int i = 0; i < views.length; i++) {
            // Each click is followed by building the started screen from its intent, so each
            // screen must start with only these extras.
            r.findViewById(views[i]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(keyValue[i], started.getStringExtra(keyExtra[i]));
            Robolectric.buildActivity((Class<Activity>) screens[i], started).setup();
        }

        r.findViewById(R.id.CallStudent).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Dialing uses the joined contact number.
        assertEquals("tel:9876543210", call.getData().toString());
        r.findViewById(R.id.WhatsAppStudent).performClick();
        // The chat link prefixes country code 91 to the same number.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210", shadowOf(a).getNextStartedActivity().getData().toString());
    }
}
