/*
 * Tests the care-request flow across three screens. A student submits enquiries, complaints and
 * guardian-visit requests on ComplaintParentVisit, which writes ComplaintRequestEnquiryParentVisit
 * and a first ComplaintDossier entry. Staff filter requests by type and status on
 * ComplaintParentVisitAdminView and open one on ComplaintParentVisitDossier. There they add
 * updates, close with the request's OTP, or contact the student and guardian. setUp makes fresh
 * group and student keys per test and signs in as the student through shared preferences. dossier
 * signs in as staff before building the dossier screen, so updates are attributed to staff.
 * Requests come either from the form or directly from insertRequest.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A student's enquiries, complaints and guardian-visit requests, and the staff's search, dossier, updates, closing and contacts. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    /**
     * Student details used both to sign in and to build expected rows and intents. Contact and
     * email reach the stored request through the sign-in preferences, not the form.
     */
    private static final String STUDENT = "Asha Rao";
    private static final String STUDENT_CONTACT = "9876543210";
    private static final String STUDENT_EMAIL = "asha@example.com";
    /**
     * Staff name set by the sign-in in dossier; updates and closings are expected to end with "By
     * " and this name.
     */
    private static final String STAFF = "Mr. Iyer";

    /**
     * Fresh for each test, so every query filtered by these keys sees only that test's rows.
     */
    private String group;
    private String student;

    @Before
    public void setUp() {
        // Two separate nanoTime calls, so the group and student keys differ.
        group = "g" + System.nanoTime();
        student = "s" + System.nanoTime();
        signIn(student, STUDENT, STUDENT_CONTACT, STUDENT_EMAIL);
    }

    /**
     * Writes the signed-in identity to "MyPrefsFile". commit() writes synchronously, so a screen
     * built next reads the new identity.
     */
    private static void signIn(String key, String name, String contact, String email) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("key", key).putString("name", name).putString("contact", contact).putString("email", email)
                .commit();
    }

    // ---- helpers ----

    /** The student's screen, with the extras ViewJoinedMainActivity's "My Complaint" menu puts; waits for the history. */
    private ComplaintParentVisit studentScreen() throws Exception {
        // The extras include a composite of group key then student key, and a "Student" display
        // code.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ComplaintParentVisit.class)
                .putExtra("studentname", STUDENT)
                .putExtra("groupkeystudentkey", group + student)
                .putExtra("Name_group", "Batch A")
                .putExtra("groupkey", group)
                .putExtra("studentkey", student)
                .putExtra("Display_Code", "Student");
        final ComplaintParentVisit a = Robolectric.buildActivity(ComplaintParentVisit.class, i).setup().get();
        // Waits on the adapter's type, not a count, so an empty history also ends the wait.
        TestSupport.waitUntil(() -> list(a).getAdapter() instanceof ComplaintParentVisit.MyAppAdapter);
        return a;
    }

    /** Fills the student's form (relation and guardian name only if given) and presses Submit. */
    private static void fill(ComplaintParentVisit a, int type, String details, int relation, String guardian, String contact)
            throws Exception {
        ((Spinner) a.findViewById(R.id.SelectCareTypeSpinner)).setSelection(type);
        TestSupport.idle();
        ((EditText) a.findViewById(R.id.EnterDetails)).setText(details);
        ((Spinner) a.findViewById(R.id.SelectGuardian)).setSelection(relation);
        // A null guardian leaves that field untouched, for requests that are not visits.
        if (guardian != null) ((EditText) a.findViewById(R.id.GuardianName)).setText(guardian);
        ((EditText) a.findViewById(R.id.GuardianContact)).setText(contact);
        a.findViewById(R.id.btnSubmitComplaint).performClick();
    }

    /** Clicks YES on the confirmation just shown and waits for the task's Toast. */
    private static void confirm() throws Exception {
        // Counts toasts before clicking, so the wait ends only on a new toast, not on one shown
        // earlier.
        final int toasts = ShadowToast.shownToastCount();
        clickYes();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    private static void clickYes() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog is not a showing AlertDialog, which is the case
        // after a refused form.
        assertTrue("a confirmation is shown", d instanceof AlertDialog && d.isShowing());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed action's work start before the caller waits or asserts.
        TestSupport.idle();
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.RecyclerListCAQN);
    }

    /** Binds row {@code pos} of the screen's list and returns its view. */
    @SuppressWarnings("unchecked")
    private static View row(Activity a, int pos) {
        RecyclerView rv = list(a);
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder vh = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(vh, pos);
        return vh.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int insertRequest(String type, String status, int otp, String guardianRelation, String guardianContact)
            throws Exception {
        // Inserts a request dated today (CURDATE) with LastUpdateNBy "registered" and Details of
        // the type plus " details". Rows inserted this way get no dossier entry.
        TestSupport.sql("INSERT INTO ComplaintRequestEnquiryParentVisit(DateOfComplaint, OTP, ComplaintType, BatchClass,"
                        + " StudentName, StudentContact, StudentEmail, GuardianNameRelation, GuardianContact, Details,"
                        + " groupkey, studentkey, LastUpdateNBy, ComplaintStatus) VALUES(CURDATE(), ?, ?, 'Batch A', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                otp, type, STUDENT, STUDENT_CONTACT, STUDENT_EMAIL, guardianRelation, guardianContact,
                type + " details", group, student, "registered", status);
        // Returns the highest ID in this group, which is the row just inserted when IDs grow with
        // each insert.
        return ((Number) TestSupport.rows("SELECT MAX(ID) AS id FROM ComplaintRequestEnquiryParentVisit WHERE groupkey=?",
                group).get(0).get("id")).intValue();
    }

    /** The staff's search screen (extras: groupkey, Name_group, Display_Code), searched for type and status. */
    private ComplaintParentVisitAdminView search(String type, String status) throws Exception {
        // Staff screen extras: the group, the batch name, and a "Teacher" display code.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ComplaintParentVisitAdminView.class)
                .putExtra("groupkey", group)
                .putExtra("Name_group", "Batch A")
                .putExtra("Display_Code", "Teacher");
        final ComplaintParentVisitAdminView a = Robolectric.buildActivity(ComplaintParentVisitAdminView.class, i).setup().get();
        select(a, R.id.SelectCareTypeSpinner, type);
        select(a, R.id.SelectGuardian, status);
        // Searching also needs confirmation before results load.
        a.findViewById(R.id.btnSubmitComplaint).performClick();
        clickYes();
        TestSupport.waitUntil(() -> list(a).getAdapter() instanceof ComplaintParentVisitAdminView.MyAppAdapter);
        return a;
    }

    /** Picks item as a user does: the spinner lays out and tells its listener once, and the screen settles. */
    private static void select(Activity a, int spinnerId, String item) throws Exception {
        Spinner s = (Spinner) a.findViewById(spinnerId);
        // Picks by item text without animation. If the item occurs more than once, the last match
        // wins.
        for (int p = 0; p < s.getCount(); p++) if (s.getItemAtPosition(p).equals(item)) s.setSelection(p, false);
        TestSupport.idle();
        // Fails if the item text is not in the spinner, because the selection would be unchanged.
        assertEquals(item, s.getSelectedItem());
    }

    /** Opens the dossier of the only listed request the way the staff's search screen does, signed in as staff. */
    private ComplaintParentVisitDossier dossier(String type, String status) throws Exception {
        ComplaintParentVisitAdminView search = search(type, status);
        // Expects exactly one matching request, so the row clicked is the one the test inserted.
        assertEquals(1, list(search).getAdapter().getItemCount());
        row(search, 0).performClick();
        // The expected toast has two spaces after "Opening".
        assertEquals("Opening  Care Details.....", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ComplaintParentVisitDossier.class.getName(), started.getComponent().getClassName());
        // Switches the sign-in to staff after the search but before the dossier is built, so
        // updates from the dossier carry the staff name.
        signIn("t" + System.nanoTime(), STAFF, "9000000001", "iyer@example.com");
        final ComplaintParentVisitDossier d = Robolectric.buildActivity(ComplaintParentVisitDossier.class, started).setup().get();
        TestSupport.waitUntil(() -> list(d).getAdapter() instanceof ComplaintParentVisitDossier.MyAppAdapter);
        return d;
    }

    // ---- the student logs, sees and reveals ----

    @Test
    public void studentLogsEachKindOfRequestAndRevealsItsOtp() throws Exception {
        ComplaintParentVisit a = studentScreen();
        // The header is the batch name, a newline, then the student name in parentheses.
        assertEquals("Batch A\n ( " + STUDENT + " )", text(a, R.id.StudentNameTV));

        fill(a, 1, "When is the next test?", 0, null, "9123456780");
        confirm();
        fill(a, 2, "Fan not working", 0, null, "9123456781");
        confirm();
        // Relation position 1 with a guardian name gives the stored "name, Father". The guardian
        // field is visible only for the visit type.
        fill(a, 3, "Father wants to meet", 1, "Ravi", "9123456782");
        assertEquals(View.VISIBLE, a.findViewById(R.id.GuardianName).getVisibility());
        confirm();

        List<Map<String, Object>> rows = TestSupport.rows("SELECT * FROM ComplaintRequestEnquiryParentVisit"
                + " WHERE groupkey=? AND studentkey=? ORDER BY ID", group, student);
        assertEquals(3, rows.size());
        assertEquals("Enquiry", rows.get(0).get("ComplaintType"));
        assertEquals("Complaint", rows.get(1).get("ComplaintType"));
        Map<String, Object> visit = rows.get(2);
        assertEquals("Guardian Visit Request", visit.get("ComplaintType"));
        // Name and relation are joined with a comma and a space.
        assertEquals("Ravi, Father", visit.get("GuardianNameRelation"));
        assertEquals("9123456782", visit.get("GuardianContact"));
        assertEquals(STUDENT_CONTACT, visit.get("StudentContact"));
        assertEquals(STUDENT_EMAIL, visit.get("StudentEmail"));
        // New requests start with status "open".
        assertEquals("open", visit.get("ComplaintStatus"));
        // The first dossier entry names the request type and the student who registered it.
        assertEquals("Guardian Visit Request Registered By Student " + STUDENT,
                TestSupport.rows("SELECT details FROM ComplaintDossier WHERE ComplainMainID=?", visit.get("ID"))
                        .get(0).get("details"));

        // the new request is listed as open, and its closing OTP can be revealed
        assertEquals(3, list(a).getAdapter().getItemCount());
        View last = row(a, 2);
        assertEquals("Status: open", text(last, R.id.Status));
        TextView otp = (TextView) last.findViewById(R.id.ViewOTP);
        assertEquals(View.VISIBLE, otp.getVisibility());
        // Revealing the OTP needs confirmation; the label is then replaced with the stored code.
        otp.performClick();
        clickYes();
        assertEquals("OTP is: " + visit.get("OTP"), otp.getText().toString());
    }

    @Test
    public void studentSeesOwnRequestsWithTheOtpHiddenOnceClosed() throws Exception {
        // One open and one Closed request; the rows come back in insertion order.
        insertRequest("Enquiry", "open", 4321, ", Select Relation", "9123456780");
        insertRequest("Complaint", "Closed", 8765, ", Select Relation", "9123456781");
        ComplaintParentVisit a = studentScreen();

        assertEquals(2, list(a).getAdapter().getItemCount());
        View open = row(a, 0);
        // The row's summary starts with the type and the last update text.
        assertTrue(text(open, R.id.LastUpdateAndUpdatedBy).startsWith("Type: Enquiry, LastUpdate:registered"));
        assertEquals(View.VISIBLE, open.findViewById(R.id.ViewOTP).getVisibility());
        View closed = row(a, 1);
        assertEquals("Status: Closed", text(closed, R.id.Status));
        // A Closed request hides its OTP button, so its code cannot be revealed.
        assertEquals(View.GONE, closed.findViewById(R.id.ViewOTP).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void studentRowBoundAgainShowsItsOwnStatusAndOtpButton() throws Exception {
        insertRequest("Enquiry", "open", 4321, ", Select Relation", "9123456780");
        insertRequest("Complaint", "Closed", 8765, ", Select Relation", "9123456781");
        insertRequest("Enquiry", "open", 1357, ", Select Relation", "9123456782");
        ComplaintParentVisit a = studentScreen();

        // one row view, as a scrolled list reuses it: a revealed OTP, then a closed request, then an open one
        RecyclerView.Adapter ad = list(a).getAdapter();
        RecyclerView.ViewHolder vh = ad.onCreateViewHolder(list(a), 0);
        ad.onBindViewHolder(vh, 0);
        TextView otp = (TextView) vh.itemView.findViewById(R.id.ViewOTP);
        otp.performClick();
        clickYes();
        assertEquals("OTP is: 4321", otp.getText().toString());
        // Rebinding to the closed row and then an open one must reset what earlier binds set: the
        // revealed code, the hidden button, and the status colour.
        ad.onBindViewHolder(vh, 1);
        ad.onBindViewHolder(vh, 2);
        assertEquals(View.VISIBLE, otp.getVisibility());
        // The label must return to the default reveal wording, not keep the revealed code.
        assertEquals(a.getString(R.string.complaint_view_otp), otp.getText().toString());
        assertNotEquals(a.getResources().getColor(R.color.Green),
                ((TextView) vh.itemView.findViewById(R.id.Status)).getCurrentTextColor());
    }

    @Test
    public void studentFormRefusesIncompleteRequests() throws Exception {
        ComplaintParentVisit a = studentScreen();

        // Each submission below breaks one rule, and each refusal is a toast.
        fill(a, 0, "Something", 0, null, "9123456780");
        assertEquals("Please select Request Type", ShadowToast.getTextOfLatestToast());
        fill(a, 2, "", 0, null, "9123456780");
        assertEquals("Please enter Complain/Request Details", ShadowToast.getTextOfLatestToast());
        // Nine digits are refused; the alternate contact must be exactly 10 digits.
        fill(a, 2, "Fan not working", 0, null, "912345678");
        assertEquals("Alternate Contact Number is not of 10 Digit", ShadowToast.getTextOfLatestToast());
        // A visit request with relation position 0 is refused even when a guardian name is given.
        fill(a, 3, "Mother wants to meet", 0, "Lata", "9123456780");
        assertEquals("Please Select Relation With Guardian", ShadowToast.getTextOfLatestToast());
        // With a relation chosen, an empty guardian name is refused.
        fill(a, 3, "Mother wants to meet", 2, "", "9123456780");
        assertEquals("Please Enter Guardian Name", ShadowToast.getTextOfLatestToast());

        // No refusal reached a confirmation, and no row was written.
        assertFalse("no confirmation for a refused form", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(TestSupport.rows("SELECT ID FROM ComplaintRequestEnquiryParentVisit WHERE groupkey=?", group).isEmpty());
    }

    // ---- staff search ----

    @Test
    public void staffSearchByTypeAndStatus() throws Exception {
        // Three requests: an open Enquiry, an open Complaint, and a Closed Complaint.
        insertRequest("Enquiry", "open", 1111, ", Select Relation", "9123456780");
        int complaint = insertRequest("Complaint", "open", 2222, ", Select Relation", "9123456781");
        insertRequest("Complaint", "Closed", 3333, ", Select Relation", "9123456782");

        // The status item "Open" matches the stored lowercase "open"; only the open Complaint is
        // listed.
        ComplaintParentVisitAdminView a = search("Complaint", "Open");
        assertEquals("Class/Batch: Batch A", text(a, R.id.StudentNameTV));
        assertEquals(1, list(a).getAdapter().getItemCount());
        View r = row(a, 0);
        assertEquals("Complaint ID: " + complaint, text(r, R.id.ComplaintID));
        assertEquals("Student: " + STUDENT, text(r, R.id.StudentName1));

        // "ALL" ignores type: 1 Closed and 2 open among the three rows.
        assertEquals(1, list(search("ALL", "Closed")).getAdapter().getItemCount());
        assertEquals(2, list(search("ALL", "Open")).getAdapter().getItemCount());
    }

    @Test
    public void staffSearchRefusesWithoutStatus() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ComplaintParentVisitAdminView.class)
                .putExtra("groupkey", group).putExtra("Name_group", "Batch A").putExtra("Display_Code", "Teacher");
        ComplaintParentVisitAdminView a = Robolectric.buildActivity(ComplaintParentVisitAdminView.class, i).setup().get();
        // Only a type is chosen; the status stays unselected.
        select(a, R.id.SelectCareTypeSpinner, "Enquiry");
        a.findViewById(R.id.btnSubmitComplaint).performClick();
        // The search is refused before any confirmation.
        assertEquals("Please Select Request Status", ShadowToast.getTextOfLatestToast());
    }

    // ---- the dossier ----

    @Test
    public void staffViewsDossierOfOneRequest() throws Exception {
        int id = insertRequest("Guardian Visit Request", "open", 5555, "Ravi, Father", "9123456782");
        // Two dossier entries dated directly in the table; the list shows them in insertion order.
        TestSupport.sql("INSERT INTO ComplaintDossier(Date, UpdatedBy, details, ComplainMainID) VALUES('2024-03-05', 'At 10:00 AM, By x', 'Registered', ?)", id);
        TestSupport.sql("INSERT INTO ComplaintDossier(Date, UpdatedBy, details, ComplainMainID) VALUES('2024-03-06', 'At 11:00 AM, By y', 'Visit fixed', ?)", id);

        ComplaintParentVisitDossier d = dossier("Guardian Visit Request", "Open");
        assertEquals("Batch A\n ( " + STUDENT + " )", text(d, R.id.StudentNameTV));
        // The guardian line shows the stored name and relation.
        assertEquals("Guardian: Ravi, Father", text(d, R.id.Guardiandetail1));
        assertEquals(2, list(d).getAdapter().getItemCount());
        View r = row(d, 1);
        // The stored year-month-day date is shown as day, month abbreviation and year.
        assertEquals("06-Mar-2024", text(r, R.id.suggestedansCAQN));
        assertEquals("At 11:00 AM, By y", text(r, R.id.snQnCAQN));
        assertEquals("Visit fixed", text(r, R.id.LastUpdateBy1));
    }

    // ---- a progress update ----

    @Test
    public void staffAddsProgressUpdate() throws Exception {
        // The request has no dossier entries yet, so the single entry after the update is the new
        // one.
        int id = insertRequest("Complaint", "open", 6666, ", Select Relation", "9123456781");
        ComplaintParentVisitDossier d = dossier("Complaint", "Open");

        ((EditText) d.findViewById(R.id.EnterOTP)).setText("Electrician called");
        d.findViewById(R.id.btnSubmitReporting).performClick();
        confirm();

        assertEquals("Successfully Updated,Complaint Status ! ", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> log = TestSupport.rows("SELECT UpdatedBy, details FROM ComplaintDossier WHERE ComplainMainID=?", id);
        assertEquals(1, log.size());
        assertEquals("Electrician called", log.get(0).get("details"));
        // UpdatedBy holds a time and ends with ", By " and the signed-in staff name.
        assertTrue(((String) log.get(0).get("UpdatedBy")).endsWith(", By " + STAFF));
        String last = (String) TestSupport.rows("SELECT LastUpdateNBy FROM ComplaintRequestEnquiryParentVisit WHERE ID=?", id)
                .get(0).get("LastUpdateNBy");
        // LastUpdateNBy on the request becomes the text, " , -- at ", a time, and "By " plus the
        // staff name.
        assertTrue(last, last.startsWith("Electrician called , -- at ") && last.endsWith("By " + STAFF));
        // The dossier list refreshes to show the new entry.
        assertEquals(1, list(d).getAdapter().getItemCount());
    }

    @Test
    public void closedRequestTakesNoUpdate() throws Exception {
        int id = insertRequest("Enquiry", "Closed", 7777, ", Select Relation", "9123456780");
        ComplaintParentVisitDossier d = dossier("Enquiry", "Closed");
        ((EditText) d.findViewById(R.id.EnterOTP)).setText("More");
        d.findViewById(R.id.btnSubmitReporting).performClick();
        // A closed request is refused before any confirmation, and no dossier entry is written.
        assertEquals("This Request is CLOSED and further updation is  not possible", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.rows("SELECT id FROM ComplaintDossier WHERE ComplainMainID=?", id).isEmpty());
    }

    // ---- closing with the student's OTP ----

    @Test
    public void staffClosesWithTheStudentsOtpOnly() throws Exception {
        int id = insertRequest("Complaint", "open", 4242, ", Select Relation", "9123456781");
        ComplaintParentVisitDossier d = dossier("Complaint", "Open");

        // CloseComplaint swaps the update button for the OTP field and close button.
        d.findViewById(R.id.CloseComplaint).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.EnterOTP1).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnCloseComplaint).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btnSubmitReporting).getVisibility());

        ((EditText) d.findViewById(R.id.EnterOTP)).setText("Fan replaced");
        ((EditText) d.findViewById(R.id.EnterOTP1)).setText("4243");
        // A code off by one is refused.
        d.findViewById(R.id.btnCloseComplaint).performClick();
        assertEquals("OTP did not match, Please enter Correct OTP", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.EnterOTP1)).setText(STUDENT_CONTACT); // a mobile number typed by mistake
        d.findViewById(R.id.btnCloseComplaint).performClick();
        assertEquals("OTP did not match, Please enter Correct OTP", ShadowToast.getTextOfLatestToast());
        // After both refusals the request is still open.
        assertEquals("open", TestSupport.rows("SELECT ComplaintStatus FROM ComplaintRequestEnquiryParentVisit WHERE ID=?", id)
                .get(0).get("ComplaintStatus"));

        ((EditText) d.findViewById(R.id.EnterOTP1)).setText("4242");
        d.findViewById(R.id.btnCloseComplaint).performClick();
        // Only the stored code leads to confirmation and closing.
        confirm();
        assertEquals("Successfully Closed your ,Complaint", ShadowToast.getTextOfLatestToast());
        // DateOfClosing = CURDATE() gives 1 when the closing date is today.
        Map<String, Object> main = TestSupport.rows("SELECT ComplaintStatus, DateOfClosing = CURDATE() AS today, LastUpdateNBy"
                + " FROM ComplaintRequestEnquiryParentVisit WHERE ID=?", id).get(0);
        assertEquals("Closed", main.get("ComplaintStatus"));
        assertEquals(1L, ((Number) main.get("today")).longValue());
        // The closing remark is prefixed with "Closed. " in LastUpdateNBy and with "Complaint
        // Closed. " in the dossier entry.
        assertTrue(((String) main.get("LastUpdateNBy")).startsWith("Closed. Fan replaced , -- at "));
        assertEquals("Complaint Closed. Fan replaced",
                TestSupport.rows("SELECT details FROM ComplaintDossier WHERE ComplainMainID=?", id).get(0).get("details"));

        ((EditText) d.findViewById(R.id.EnterOTP)).setText("Again");
        // A second close on the now-closed request is refused, and the dossier still holds one
        // entry.
        d.findViewById(R.id.btnCloseComplaint).performClick();
        assertEquals("This Request is CLOSED and further updation is  not possible", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.rows("SELECT id FROM ComplaintDossier WHERE ComplainMainID=?", id).size());
    }

    // ---- contacting the student or guardian ----

    @Test
    public void staffContactsStudentAndGuardianWithStoredDetails() throws Exception {
        insertRequest("Guardian Visit Request", "open", 9999, "Ravi, Father", "9123456782");
        ComplaintParentVisitDossier d = dossier("Guardian Visit Request", "Open");

        // Call and chat use the student contact stored on the request.
        d.findViewById(R.id.CallStudent).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + STUDENT_CONTACT, call.getData().toString());

        d.findViewById(R.id.WhatsAppStudent).performClick();
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat link prefixes country code 91 to the ten-digit number.
        assertEquals("https://api.whatsapp.com/send?phone=91" + STUDENT_CONTACT, chat.getData().toString());

        d.findViewById(R.id.EmailStudent).performClick();
        Intent mail = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The email goes to the stored student email. Its subject carries the request type, and
        // its body includes the request's Details.
        assertArrayEquals(new String[]{STUDENT_EMAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Re: Your Request ( Guardian Visit Request )", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Guardian Visit Request details"));

        // Guardian call and chat use the request's GuardianContact, not the student's number.
        d.findViewById(R.id.CallGuardian).performClick();
        assertEquals("tel:9123456782", shadowOf(d).getNextStartedActivity().getData().toString());
        d.findViewById(R.id.WhatsAppGuardian).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=919123456782",
                shadowOf(d).getNextStartedActivity().getData().toString());
    }
}
