/*
 * Runs the attendance and study-report screens under Robolectric, against a live database. The
 * helpers seed rows with TestSupport.sql and start each activity with an intent shaped like the
 * app's own launch. list() waits for the background load, row() and rebound() bind holders
 * directly, yes() confirms the latest dialog, and toast() waits for the result message. Each test
 * then reads the tables back to check what was written. key() gives each test its own group key,
 * so rows from other tests or runs do not match its queries.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Attendance and study-hours reports, against MariaDB. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Formatted once, when the class loads, in the "E,dd-MMM-yyyy" shape of the seeded dates, such
     * as "Mon,01-Jan-2024". A run that crosses midnight keeps the earlier day.
     */
    private static final String TODAY = new SimpleDateFormat("E,dd-MMM-yyyy").format(new Date());

    // The rows JoinedStudentListNew writes (SubmitAttendanceLoop / InsertOtpAttendance), with its SQL.
    private static void attendance(String gk, String sk, String name, String date, String status) throws Exception {
        // The row key is the group and student keys joined, so "g5" and "s1" give "g5s1". The
        // column and value lists must stay in the same order.
        TestSupport.sql("INSERT INTO Attendance (groupkeystudentkey,Date,studentname, studentkey, groupname, groupkey,attendancestatus) VALUES( ?, ?, ?, ?, ?, ?, ?);",
                gk + sk, date, name, sk, "Batch " + gk, gk, status);
    }

    private static void openOtp(String gk, String otp) throws Exception {
        // Every OTP row seeded here is for TODAY, with status 'open' and ManualAttendance 'no'.
        TestSupport.sql("INSERT INTO OtpAttendance (groupkey,Date,OTP,status,ManualAttendance) VALUES( ?, ?, ?,'open','no');", gk, TODAY, otp);
    }

    private static Object column(String col, String gks, String date) throws Exception {
        // Takes the first row returned. It throws IndexOutOfBoundsException when no row matches
        // the key and date.
        return TestSupport.rows("SELECT " + col + " FROM Attendance WHERE groupkeystudentkey=? AND Date=?", gks, date).get(0).get(col);
    }

    private static String key() {
        // The "g" prefix plus nanoTime gives a fresh group key for each call within a run and
        // across runs.
        return "g" + System.nanoTime();
    }

    // As ViewJoinedMainActivity (student) and JoinedStudentListNewUserAdapter (teacher) start it.
    private static AttendanceStudentView studentView(String gk, String sk, String mode) {
        // The cast picks the CharSequence overload of putExtra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AttendanceStudentView.class)
                .putExtra("Name_group", (CharSequence) ("Batch " + gk));
        i.putExtra("groupkeystudentkey", gk + sk);
        i.putExtra("groupkey", (CharSequence) gk);
        i.putExtra("Name_Student", "Asha");
        i.putExtra("Display_Code", mode);
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(AttendanceStudentView.class, i).setup().get();
    }

    private static RecyclerView list(Activity a, int rows) throws Exception {
        // All the screens tested here use this same list id.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.RecyclerListCAQN);
        // The placeholder adapter stays until the load from MariaDB has come back.
        TestSupport.waitUntil(() -> !(rv.getAdapter() instanceof ChallengedAddressedQNUserAdapter)
                && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter a = rv.getAdapter();
        // A new holder for each call, so the returned view carries only this row's binding.
        // rebound() checks the recycling case instead.
        RecyclerView.ViewHolder vh = a.onCreateViewHolder(rv, a.getItemViewType(position));
        a.onBindViewHolder(vh, position);
        return vh.itemView;
    }

    /** Binds the rows one after the other to one holder, as when a scrolled row is recycled, and returns its view. */
    @SuppressWarnings("unchecked")
    private static View rebound(RecyclerView rv, RecyclerView.ViewHolder vh, int... positions) {
        // The holder is bound in the order given, so the last position is what the view shows. Any
        // state an earlier binding failed to reset shows up in that view.
        for (int p : positions) rv.getAdapter().onBindViewHolder(vh, p);
        return vh.itemView;
    }

    /** The row whose TextView `id` shows `text`. */
    private static View rowWith(RecyclerView rv, int id, String text) {
        // Binds every row until the TextView matches and returns the first match. It throws
        // AssertionError when no row matches.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            if (text(v, id).equals(text)) return v;
        }
        throw new AssertionError("no row with " + text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void yes() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void toast(String expected) throws Exception {
        // The result toast comes after background database work, so the helper polls instead of
        // reading the toast once.
        TestSupport.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studentSeesOwnHistoryWithBackupAndExplanation() throws Exception {
        String gk = key();
        attendance(gk, "s1", "Asha", "Mon,01-Jan-2024", "A");
        attendance(gk, "s1", "Asha", "Tue,02-Jan-2024", "P");
        attendance(gk, "s2", "Ravi", "Mon,01-Jan-2024", "A");
        // Ravi's row has a different student key, so only Asha's two rows are expected.
        RecyclerView rv = list(studentView(gk, "s1", "Student"), 2);

        View absent = rowWith(rv, R.id.suggestedansCAQN, "Mon,01-Jan-2024");
        assertEquals("Absent", text(absent, R.id.snQnCAQN));
        assertEquals("Backup Reporting: Pending...", text(absent, R.id.BackupStatusOnAbsenteeism));
        assertEquals(View.VISIBLE, absent.findViewById(R.id.BackupStatusOnAbsenteeism).getVisibility());
        assertEquals("Click here to Submit Explanation", text(absent, R.id.explanationCAQN));
        View present = rowWith(rv, R.id.suggestedansCAQN, "Tue,02-Jan-2024");
        assertEquals("Present", text(present, R.id.snQnCAQN));
        assertEquals(View.GONE, present.findViewById(R.id.BackupStatusOnAbsenteeism).getVisibility());
        // The test does not fix the row order, so it first finds the position of the Absent row.
        int absentAt = text(row(rv, 0), R.id.snQnCAQN).equals("Absent") ? 0 : 1;
        // Binding the Absent row and then the Present row onto one holder checks that the Present
        // binding clears the backup status and the animation left by the absent one.
        View recycled = rebound(rv, rv.getAdapter().onCreateViewHolder(rv, 0), absentAt, 1 - absentAt);
        assertEquals(View.GONE, recycled.findViewById(R.id.BackupStatusOnAbsenteeism).getVisibility());
        assertNull(recycled.findViewById(R.id.explanationCAQN).getAnimation());
    }

    @Test
    public void studentMarksTodayWithTheOpenOtp() throws Exception {
        String gk = key();
        attendance(gk, "s1", "Asha", TODAY, "A");
        openOtp(gk, "4821");
        AttendanceStudentView a = studentView(gk, "s1", "Student");
        list(a, 1);

        ((EditText) a.findViewById(R.id.EnterOTP)).setText(" 4821 ");
        a.findViewById(R.id.btnSubmitReporting).performClick();
        yes();
        toast("Successfully Updated, OTP Attendance! ");
        assertEquals("P", column("attendancestatus", gk + "s1", TODAY));
    }

    @Test
    public void otpRefusalsEachShowTheirMessage() throws Exception {
        // Five groups, one for each refusal path, each seeded with an absent row for TODAY.
        String empty = key(), wrong = key(), closed = key(), manual = key(), none = key();
        for (String gk : new String[]{empty, wrong, closed, manual, none}) attendance(gk, "s1", "Asha", TODAY, "A");
        openOtp(wrong, "1111");
        openOtp(closed, "2222");
        // The OTP is opened and then closed, so the code is right but the session is not open.
        TestSupport.sql("UPDATE OtpAttendance SET status=? WHERE groupkey=? AND Date=?", "close", closed, TODAY);
        // This row has no OTP and ManualAttendance 'yes', which is the manual-attendance refusal.
        TestSupport.sql("INSERT INTO OtpAttendance (groupkey,Date,ManualAttendance) VALUES( ?, ?,'yes');", manual, TODAY);

        String[][] cases = {
                {empty, "", "Please enter a valid OTP"},
                {wrong, "9999", "Wrong OTP, Please check and Try again"},
                {closed, "2222", "Sorry, OTP attendance is Closed now, Please Contact Your Teacher"},
                {manual, "2222", "OTP Attendance  not possible\nAs Manual Attendance is Taken for this Date for your BATCH/CLASS"},
                {none, "3333", "OTP does not exist ( or Not yet generated) for yor batch for Today"}};
        for (String[] c : cases) {
            // Cleared so that the previous case's toast cannot satisfy this case's wait.
            ShadowToast.reset();
            AttendanceStudentView a = studentView(c[0], "s1", "Student");
            list(a, 1);
            ((EditText) a.findViewById(R.id.EnterOTP)).setText(c[1]);
            a.findViewById(R.id.btnSubmitReporting).performClick();
            // An empty code is refused before any confirmation dialog opens, so yes() runs only
            // for non-empty input.
            if (!c[1].isEmpty()) yes();
            toast(c[2]);
            // Each refusal leaves the status as "A".
            assertEquals("A", column("attendancestatus", c[0] + "s1", TODAY));
        }
    }

    @Test
    public void studentExplainsAnAbsence() throws Exception {
        String gk = key();
        attendance(gk, "s1", "Asha", "Mon,01-Jan-2024", "A");
        RecyclerView rv = list(studentView(gk, "s1", "Student"), 1);

        View r = row(rv, 0);
        EditText box = (EditText) r.findViewById(R.id.AbsenteeExplanation);
        // The explanation box stays hidden until the row is clicked.
        assertEquals(View.GONE, box.getVisibility());
        r.performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setText("Fever, doctor's note given");
        r.findViewById(R.id.btnSubmitexplanation).performClick();
        toast("Explanation submitted, Successfully !");
        assertEquals("Fever, doctor's note given", column("explanation", gk + "s1", "Mon,01-Jan-2024"));
        // row() builds a fresh holder, so this checks the adapter's data rather than the edited
        // view.
        assertEquals("Fever, doctor's note given", text(row(rv, 0), R.id.explanationCAQN));
    }

    @Test
    public void teacherViewsOneStudentsHistoryReadOnly() throws Exception {
        String gk = key();
        attendance(gk, "s1", "Asha", "Mon,01-Jan-2024", "A");
        AttendanceStudentView a = studentView(gk, "s1", "Teacher");
        RecyclerView rv = list(a, 1);

        assertEquals("Asha", ((TextView) a.findViewById(R.id.headerStudentName)).getText().toString());
        // In teacher mode the OTP field and submit button are hidden, and a row click does not
        // open the explanation box.
        assertEquals(View.GONE, a.findViewById(R.id.EnterOTP).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnSubmitReporting).getVisibility());
        View r = row(rv, 0);
        assertEquals("Explanation Pending ...... ?", text(r, R.id.explanationCAQN));
        r.performClick();
        assertEquals(View.GONE, r.findViewById(R.id.AbsenteeExplanation).getVisibility());
    }

    @Test
    public void teacherReviewsAndCorrectsTodaysAttendance() throws Exception {
        String gk = key();
        attendance(gk, "s1", "Bina", TODAY, "P");
        attendance(gk, "s2", "Amit", TODAY, "A");
        // Amit's older absence is not for TODAY, and the test expects only today's two rows.
        attendance(gk, "s2", "Amit", "Mon,01-Jan-2024", "A");
        // As JoinedStudentListNew.ReviewAttendance starts it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AttendanceReview.class)
                .putExtra("Name_group", (CharSequence) "Batch X");
        i.putExtra("groupkey", (CharSequence) gk);
        AttendanceReview a = Robolectric.buildActivity(AttendanceReview.class, i).setup().get();
        RecyclerView rv = list(a, 2);

        assertEquals("Batch X", ((TextView) a.findViewById(R.id.BatchClassName)).getText().toString());
        // The test expects Amit at position 0 and Bina at position 1.
        View amit = row(rv, 0);
        CheckBox box = (CheckBox) amit.findViewById(R.id.AttendanceCheckBoxAR);
        assertEquals("Amit", text(amit, R.id.StudentNameAR));
        assertFalse(box.isChecked());
        assertEquals("Absent", box.getText().toString());
        assertTrue(((CheckBox) row(rv, 1).findViewById(R.id.AttendanceCheckBoxAR)).isChecked());

        // The click writes "P" for TODAY only. The older row checked below stays "A".
        box.performClick();
        toast("Attendance of Amit updated, Successfully !");
        assertEquals("Present", box.getText().toString());
        assertEquals("P", column("attendancestatus", gk + "s2", TODAY));
        assertTrue(((CheckBox) row(rv, 0).findViewById(R.id.AttendanceCheckBoxAR)).isChecked());
        assertEquals("A", column("attendancestatus", gk + "s2", "Mon,01-Jan-2024"));
    }

    @Test
    public void teacherMarksPendingBackupDone() throws Exception {
        String gk = key();
        attendance(gk, "s1", "Asha", "Mon,01-Jan-2024", "A");
        attendance(gk, "s2", "Ravi", "Mon,01-Jan-2024", "A");
        // Mina was present, so the tracking list holds the two absences. Ravi's has an explanation
        // and Asha's does not.
        attendance(gk, "s3", "Mina", "Mon,01-Jan-2024", "P");
        TestSupport.sql("UPDATE Attendance SET explanation=? WHERE groupkeystudentkey=? AND Date=?", "Was ill", gk + "s2", "Mon,01-Jan-2024");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AttendanceBackUpTracking.class)
                .putExtra("groupkey", gk).putExtra("Name_group", "Batch X").putExtra("Display_Code", "Teacher");
        AttendanceBackUpTracking a = Robolectric.buildActivity(AttendanceBackUpTracking.class, i).setup().get();
        RecyclerView rv = list(a, 2);

        assertEquals("Batch X", ((TextView) a.findViewById(R.id.headerStudentName)).getText().toString());
        assertEquals("Was ill", text(rowWith(rv, R.id.snQnCAQN, "Ravi"), R.id.explanationCAQN));
        int ashaAt = text(row(rv, 0), R.id.snQnCAQN).equals("Asha") ? 0 : 1;
        // One holder is reused across rows, so enabled state from one row must not carry over to
        // another.
        RecyclerView.ViewHolder holder = rv.getAdapter().onCreateViewHolder(rv, 0);
        View asha = rebound(rv, holder, ashaAt);
        assertEquals("Explanation Pending", text(asha, R.id.explanationCAQN));
        asha.findViewById(R.id.MarkBackUpDone).performClick();
        yes();
        toast("Backup status of  Asha for date Mon,01-Jan-2024 marked as COMPLETED, Successfully !");
        assertFalse(asha.findViewById(R.id.MarkBackUpDone).isEnabled());
        // The same holder bound to Ravi's row offers his mark; Asha's row bound again keeps hers off.
        assertTrue(rebound(rv, holder, 1 - ashaAt).findViewById(R.id.MarkBackUpDone).isEnabled());
        // A fresh holder for Asha still has the button disabled, so the completed state is held in
        // the row data and not only in the view.
        assertFalse(row(rv, ashaAt).findViewById(R.id.MarkBackUpDone).isEnabled());
        assertEquals("yes", column("BackUp", gk + "s1", "Mon,01-Jan-2024"));
        // Only Asha's row is marked; Ravi's stays "no".
        assertEquals("no", column("BackUp", gk + "s2", "Mon,01-Jan-2024"));
    }

    // ---------------- study-hours reports ----------------

    private static void report(String gk, String sk, String type, String details, String name) throws Exception {
        // The Date value carries a time after the day, unlike attendance dates.
        TestSupport.sql("INSERT INTO StudentReportingStatus(groupkeystudentkey,Date,ReportingType, Details, groupkey, studentname) VALUES( ?, ?, ?, ?, ?, ?);",
                gk + sk, "Mon,01-Jan-2024,07:30 PM", type, details, gk, name);
    }

    // As ViewJoinedMainActivity's menu starts it.
    private static StudentReportStatus studentReports(String gk, String sk) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StudentReportStatus.class)
                .putExtra("Name_group", (CharSequence) ("Batch " + gk));
        i.putExtra("groupkeystudentkey", gk + sk);
        i.putExtra("groupkey", (CharSequence) gk);
        i.putExtra("Name_Student", "Asha");
        i.putExtra("Display_Code", "Student");
        return Robolectric.buildActivity(StudentReportStatus.class, i).setup().get();
    }

    @Test
    public void studentSubmitsStudyHoursAndSeesOwnReports() throws Exception {
        String gk = key();
        report(gk, "s1", "Weekly Study Hours", "30 hours", "Asha");
        report(gk, "s2", "Weekly Study Hours", "12 hours", "Ravi");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                .edit().putString("name", "Asha").commit();
        StudentReportStatus a = studentReports(gk, "s1");
        RecyclerView rv = list(a, 1);
        View r = row(rv, 0);
        assertEquals("Weekly Study Hours", text(r, R.id.snQnCAQN));
        assertEquals("30 hours", text(r, R.id.explanationCAQN));

        ((Spinner) a.findViewById(R.id.SpinnerReportStatus)).setSelection(2);
        ((EditText) a.findViewById(R.id.EnterReporting)).setText("5 hours");
        a.findViewById(R.id.btnSubmitReporting).performClick();
        yes();
        toast("Reporting Successfully, Wait .... ");
        // A successful submission also finishes the screen.
        assertTrue(a.isFinishing());
        assertEquals(1, TestSupport.rows("SELECT * FROM StudentReportingStatus WHERE groupkeystudentkey=? AND ReportingType='Daily Study Hours'"
                + " AND Details='5 hours' AND groupkey=? AND studentname='Asha'", gk + "s1", gk).size());
    }

    @Test
    public void reportNeedsATypeAndDetails() throws Exception {
        String gk = key();
        StudentReportStatus a = studentReports(gk, "s1");
        list(a, 0);
        View submit = a.findViewById(R.id.btnSubmitReporting);
        ((EditText) a.findViewById(R.id.EnterReporting)).setText("5 hours");
        // The details are filled but no type is chosen, so the type check refuses first.
        submit.performClick();
        assertEquals("Please select Reporting Type from list", ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.SpinnerReportStatus)).setSelection(1);
        ((EditText) a.findViewById(R.id.EnterReporting)).setText("  ");
        submit.performClick();
        assertEquals("Please give details of Weekly Study Hours", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestSupport.rows("SELECT * FROM StudentReportingStatus WHERE groupkey=?", gk).size());
    }

    @Test
    public void teacherViewsOneStudentsAndTheBatchsReports() throws Exception {
        String gk = key();
        report(gk, "s1", "Weekly Study Hours", "30 hours", "Asha");
        report(gk, "s2", "Daily Study Hours", "4 hours", "Ravi");

        // One student, as JoinedStudentListNewUserAdapter starts it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StudentReportStatus.class).putExtra("Name_Student", "Ravi");
        i.putExtra("groupkeystudentkey", gk + "s2");
        i.putExtra("Display_Code", "Teacher");
        StudentReportStatus one = Robolectric.buildActivity(StudentReportStatus.class, i).setup().get();
        RecyclerView rv = list(one, 1);
        assertEquals("Ravi", ((TextView) one.findViewById(R.id.headerStudentName)).getText().toString());
        assertEquals(View.GONE, one.findViewById(R.id.btnSubmitReporting).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.SpinnerReportStatus).getVisibility());
        assertEquals("4 hours", text(row(rv, 0), R.id.explanationCAQN));

        // The whole batch.
        Intent b = new Intent(RuntimeEnvironment.getApplication(), StudentReportStatusForTeacherFull.class)
                .putExtra("groupkey", gk).putExtra("Name_group", "Batch X").putExtra("Display_Code", "Teacher");
        StudentReportStatusForTeacherFull all = Robolectric.buildActivity(StudentReportStatusForTeacherFull.class, b).setup().get();
        rv = list(all, 2);
        assertEquals(View.GONE, all.findViewById(R.id.btnSubmitReporting).getVisibility());
        // In the batch view each row's text puts the student name before the details. rowWith
        // fails the test when a row is missing.
        rowWith(rv, R.id.explanationCAQN, "Asha : 30 hours");
        rowWith(rv, R.id.explanationCAQN, "Ravi : 4 hours");
    }
}
