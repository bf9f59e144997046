/*
 * Robolectric tests that drive the fee screens from end to end: a teacher creating fees, a student
 * viewing them, receiving a payment, reading a fee's history, the accounts search with its status
 * steps, and bounced cheques. Each test seeds FinanceMain, FinanceDossier or ChequeBounced rows
 * directly through TestSupport.sql. It then builds the screens with intents shaped like the app's
 * own callers and drives them with clicks, spinner picks and dialog buttons. Results are checked
 * both in the stored rows and in list rows bound by hand. setUp stores the teacher's key and name
 * in shared preferences, and the saved rows are expected to carry them.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test gets fresh group, student and teacher keys from setUp, so its queries filtered by
 * those keys match only its own rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {
    /**
     * Group key; seeded rows and intents use it, and the screens filter their lists by it.
     */
    private String g;
    /**
     * Student key; joined to the group key as g + s, it forms the groupkeystudentkey the fee list
     * is filtered on.
     */
    private String s;
    /**
     * Teacher key put into shared preferences; a payment kept with the teacher is expected to
     * store it in AmountChequeDDWithKey.
     */
    private String teacherKey;
    /**
     * java.sql.Date.toString gives yyyy-MM-dd, so the same string serves as an SQL date parameter
     * and, through Date.valueOf, as the expected value of DATE columns.
     */
    private final String today = new Date(System.currentTimeMillis()).toString();

    @Before
    public void setUp() {
        // The nanoTime suffix differs between tests, so rows that earlier tests left under other
        // keys never meet this test's filters.
        long n = System.nanoTime();
        g = "g" + n;
        s = "s" + n;
        teacherKey = "t" + n;
        // commit writes synchronously, so the key and name are stored before any activity built
        // later reads them. "Teacher T" is what the tests expect in LastUpdatedBy and the dossier
        // texts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
                .putString("key", teacherKey).putString("name", "Teacher T").commit();
    }

    // ---------- the screens' starters ----------

    /** As JoinedStudentListNewUserAdapter's FeeDetails action puts it (teacher). */
    private Intent teacherFees() {
        // The teacher's intent carries creatorkey "c1", which a received payment is expected to
        // save as GroupCreatorKey. Display_Code "Teacher" gives the entry form and clickable rows.
        return new Intent(RuntimeEnvironment.getApplication(), FinanceCreateFee.class)
                .putExtra("studentname", "Asha").putExtra("groupkeystudentkey", g + s)
                .putExtra("Name_group", "Batch A").putExtra("groupkey", g)
                .putExtra("creatorkey", "c1").putExtra("studentkey", s).putExtra("Display_Code", "Teacher");
    }

    /** As ViewJoinedMainActivity's "My Fees" menu puts it (student). */
    private Intent studentFees() {
        // Same as the teacher's intent but without creatorkey and with Display_Code "Student". The
        // tests expect the entry controls hidden and row clicks to open nothing.
        return new Intent(RuntimeEnvironment.getApplication(), FinanceCreateFee.class)
                .putExtra("studentname", "Asha").putExtra("groupkeystudentkey", g + s)
                .putExtra("Name_group", "Batch A").putExtra("groupkey", g)
                .putExtra("studentkey", s).putExtra("Display_Code", "Student");
    }

    /** As the teacher's group page starts the accounts screen. */
    private FinanceTrackInAccounts accounts() throws Exception {
        // setup() takes the activity through create, start and resume before TestSupport.idle lets
        // queued work settle; only groupkey and Name_group are passed.
        FinanceTrackInAccounts a = Robolectric.buildActivity(FinanceTrackInAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceTrackInAccounts.class)
                        .putExtra("groupkey", g).putExtra("Name_group", "Batch A")).setup().get();
        TestSupport.idle();
        return a;
    }

    private FinanceCreateFee feeList(Intent intent) throws Exception {
        // Builds and resumes the fee screen, then blocks until its list has been replaced by the
        // loaded one.
        FinanceCreateFee a = Robolectric.buildActivity(FinanceCreateFee.class, intent).setup().get();
        waitForList(a);
        return a;
    }

    /** Opens the fee list as the teacher and clicks the fee row, as the teacher does to receive a payment. */
    private FinanceReceivePayment openPayment(int row) throws Exception {
        // Robolectric does not start the next activity on its own. The click only records the
        // intent, so the payment screen is built from that recorded intent and receives exactly
        // the extras the list put in it.
        FinanceCreateFee list = feeList(teacherFees());
        row(list, row).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // Fails early if the row click led anywhere other than the payment screen.
        assertEquals(FinanceReceivePayment.class.getName(), next.getComponent().getClassName());
        FinanceReceivePayment a = Robolectric.buildActivity(FinanceReceivePayment.class, next).setup().get();
        // The payment screen shares the list id and its loading sign, so the same wait applies to
        // it.
        waitForList(a);
        return a;
    }

    // ---------- helpers ----------

    private int seedFee(int amount, String mode, String status, String finalStatus, String paidBy, String due) throws Exception {
        // Inserts one fee for the current student. ReceivedOn is today only when paidBy is set,
        // and bank name, cheque number and cheque date are filled (SBI, 777, today) only for
        // paidBy "Cheque". For example, seedFee(1400, "Cheque", ..., "Cheque", ...) yields the
        // "Ref No.:777" asserted later. LastUpdatedDateTime is a fixed string.
        TestSupport.sql("INSERT INTO FinanceMain(groupkeystudentkey,groupkey,studentkey,studentname,AmountFixed,Mode,Status,"
                        + "FinalStatus,PaidByMode,ReceivedOn,DateCreated,DueDate,LastUpdatedBy,LastUpdatedDateTime,BankName,ChequeNo,ChequeDate) "
                        + "VALUES(?,?,?,'Asha',?,?,?,?,?,?,?,?,'Teacher T','01-Jan-2030,10:00 AM',?,?,?)",
                g + s, g, s, amount, mode, status, finalStatus, paidBy, paidBy == null ? null : today, today, due,
                "Cheque".equals(paidBy) ? "SBI" : null, "Cheque".equals(paidBy) ? "777" : null,
                "Cheque".equals(paidBy) ? today : null);
        // Returns the highest FinanceMainID in this group, which is the row just inserted as long
        // as ids grow with each insert.
        return ((Number) TestSupport.rows("SELECT MAX(FinanceMainID) AS id FROM FinanceMain WHERE groupkey=?", g)
                .get(0).get("id")).intValue();
    }

    /**
     * Reads the full stored row for one fee; get(0) throws if the id matches no row.
     */
    private Map<String, Object> fee(int id) throws Exception {
        return TestSupport.rows("SELECT * FROM FinanceMain WHERE FinanceMainID=?", id).get(0);
    }

    /**
     * Treats any adapter other than ChallengedAddressedQNUserAdapter as the sign that the list has
     * finished loading.
     */
    private static void waitForList(Activity a) throws Exception {
        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        // Polls through TestSupport.waitUntil, because the load completes after setup() returns.
        TestSupport.waitUntil(() -> !(rv.getAdapter() instanceof ChallengedAddressedQNUserAdapter));
    }

    private static RecyclerView.Adapter adapter(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.RecyclerListCAQN)).getAdapter();
    }

    /** Binds one row of the activity's list and returns its view. */
    @SuppressWarnings("unchecked")
    private static View row(Activity a, int position) {
        // The holder is created with view type 0 and never attached through a layout pass. Clicks
        // on the returned view therefore reach only the listeners set during onBindViewHolder.
        // position must be below getItemCount.
        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder vh = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(vh, position);
        return vh.itemView;
    }

    /** Binds two rows, one after the other, to one holder, as a scrolled list reuses a row's view. */
    @SuppressWarnings("unchecked")
    private static View rebind(Activity a, int first, int second) {
        // Whatever the first bind sets and the second bind does not reset stays visible in the
        // returned view. The tests use this to check that cheque dates, red status text and bold
        // text do not leak from one row to the next.
        RecyclerView rv = a.findViewById(R.id.RecyclerListCAQN);
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder vh = ad.onCreateViewHolder(rv, 0);
        ad.onBindViewHolder(vh, first);
        ad.onBindViewHolder(vh, second);
        return vh.itemView;
    }

    private static String text(View v, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void select(Activity a, int spinnerId, int position) throws Exception {
        // as a user's pick: the spinner lays out and tells its listener once, and the screen settles
        ((Spinner) a.findViewById(spinnerId)).setSelection(position, false);
        // Lets the selection listener's queued work, such as a reload, finish before the test
        // looks at the screen.
        TestSupport.idle();
    }

    /**
     * Taps Search. The tap itself relays the screen out (the total shrinks to "Wait ....."); that
     * layout pass is run before the search's background work, which refills the listed rows, so
     * that no layout pass meets them half refilled.
     */
    private static void search(Activity a) throws Exception {
        // overrideExecutor makes AsyncTask hand its background runnables to this list instead of
        // running them.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        a.findViewById(R.id.btnSearchRecords).performClick();
        // The click's own main-thread work and layout run here, while the collected background
        // work is still waiting.
        TestSupport.idle();
        // The default executor is restored before the collected work runs, so later tasks execute
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs the held background work in order on the test thread.
        for (Runnable work : background) work.run();
    }

    /** Clicks YES on the confirmation dialog the last click opened. */
    private static void confirm() throws Exception {
        // Throws ClassCastException when the latest dialog is not a support AlertDialog, for
        // example when it is a date picker.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Picks a date in the DatePickerDialog the last click opened. */
    private static void pickDate(int year, int month0, int day) throws Exception {
        // month0 is zero-based, as DatePickerDialog expects: pickDate(2031, 0, 15) gives
        // 15-Jan-2031 and pickDate(2030, 4, 20) gives 2030-05-20.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month0, day);
        // Pressing the positive button delivers the date to the screen's listener, as a user's OK
        // would.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private static void waitForToast(String text) throws Exception {
        // Waits for this exact text in the latest toast; an earlier toast with other text keeps it
        // waiting.
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String display(String isoDate) {
        // Converts yyyy-MM-dd to the screens' dd-MMM-yyyy form, for example 2030-01-09 to
        // 09-Jan-2030. Month names follow the default locale.
        return new SimpleDateFormat("dd-MMM-yyyy").format(Date.valueOf(isoDate));
    }

    // ---------- J1: create a fee ----------

    @Test
    public void teacherCreatesFeeForStudent() throws Exception {
        // J1: the teacher fills amount, due date and mode, confirms, and then finds the fee
        // stored, logged in the dossier and listed.
        FinanceCreateFee a = feeList(teacherFees());
        // The header joins Name_group and studentname from the intent.
        assertEquals("Batch A\n ( Asha )", ((TextView) a.findViewById(R.id.StudentNameTV)).getText().toString());

        ((TextView) a.findViewById(R.id.EnterOTP)).setText("2500");
        a.findViewById(R.id.EnterDueDate).performClick();
        pickDate(2031, 0, 15);
        assertEquals("15-Jan-2031", ((TextView) a.findViewById(R.id.EnterDueDate)).getText().toString());
        // Position 1 of the mode spinner is Cash; position 0 is left for no choice.
        select(a, R.id.SelectModeOfPaymentSpinner, 1); // Cash
        a.findViewById(R.id.btnSubmitReporting).performClick();
        confirm();
        waitForToast("Successfully Updated, FEE Entry details! ");

        // Exactly one row must exist for g + s, so a single confirmation saves one fee.
        List<Map<String, Object>> fees = TestSupport.rows("SELECT * FROM FinanceMain WHERE groupkeystudentkey=?", g + s);
        assertEquals(1, fees.size());
        Map<String, Object> f = fees.get(0);
        assertEquals(2500, f.get("AmountFixed"));
        assertEquals("Cash", f.get("Mode"));
        assertEquals("Pending", f.get("Status"));
        assertEquals("Pending", f.get("FinalStatus"));
        assertEquals(Date.valueOf("2031-01-15"), f.get("DueDate"));
        assertEquals(g, f.get("groupkey"));
        assertEquals("Asha", f.get("studentname"));
        assertEquals("Teacher T", f.get("LastUpdatedBy"));
        // Saving a fee also writes one FinanceDossier row, keyed by the new fee's id, that records
        // the amount, mode and due date.
        List<Map<String, Object>> dossier = TestSupport.rows("SELECT * FROM FinanceDossier WHERE FinanceMainID=?", f.get("FinanceMainID"));
        assertEquals(1, dossier.size());
        assertEquals(" Fee Created Rs 2500 /- , To be Paid By  : Cash, Due On 15-Jan-2031", dossier.get(0).get("details"));

        // After saving, the list reloads and shows the new fee.
        assertEquals(1, adapter(a).getItemCount());
        View r = row(a, 0);
        assertEquals("Rs 2500 /-", text(r, R.id.snQnCAQN));
        assertEquals("Due on: 15-Jan-2031", text(r, R.id.DueOnNotCreated));
        assertEquals("Status: Pending", text(r, R.id.paymentStatus));

        // the next fee, with the cleared date field, needs a date of its own
        ((TextView) a.findViewById(R.id.EnterOTP)).setText("3000");
        a.findViewById(R.id.btnSubmitReporting).performClick();
        assertEquals("Please Select Due Date for Fee/Installment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createFeeRefusesMissingAmountDueDateOrMode() throws Exception {
        // The checks run in a fixed order: amount first, then due date, then mode. Each refusal
        // names only the first missing field.
        FinanceCreateFee a = feeList(teacherFees());
        View submit = a.findViewById(R.id.btnSubmitReporting);

        submit.performClick();
        assertEquals("Please enter Fee/Installment Amount", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.EnterOTP)).setText("900");
        submit.performClick();
        assertEquals("Please Select Due Date for Fee/Installment", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.EnterDueDate).performClick();
        pickDate(2031, 5, 1);
        // The mode spinner is never moved, so its first entry counts as no mode picked.
        submit.performClick();
        assertEquals("Please select Payment Mode from list", ShadowToast.getTextOfLatestToast());

        // The latest dialog is the DatePickerDialog from pickDate, which is not a support
        // AlertDialog, so no confirmation was opened and nothing is stored.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog); // no confirmation asked
        assertTrue(TestSupport.rows("SELECT * FROM FinanceMain WHERE groupkey=?", g).isEmpty());
    }

    // ---------- J2: the student's own fees ----------

    @Test
    public void studentSeesOwnFeesAndTheirStatus() throws Exception {
        // J2: three fees, one for each stage (pending, cash in accounts, cheque credited), so that
        // each shows its own status text.
        seedFee(1000, "Cash", "Pending", "Pending", null, "2031-02-01");
        seedFee(1200, "Cash", "Cash Received in Accounts", "In Process", "Cash", "2031-03-01");
        seedFee(1400, "Cheque", "Cheque Credited in Bank", "Credited In Bank", "Cheque", "2031-04-01");

        // The student's intent turns the form into a read-only payment schedule.
        FinanceCreateFee a = feeList(studentFees());
        assertEquals("Payment Schedule/Status:-", ((TextView) a.findViewById(R.id.header)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.EnterOTP).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.SelectModeOfPaymentSpinner).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnSubmitReporting).getVisibility());

        assertEquals(3, adapter(a).getItemCount());
        assertEquals("Status: Pending", text(row(a, 0), R.id.paymentStatus));
        // The stored status "Cash Received in Accounts" is expected to read as "Paid By Cash" for
        // the student.
        assertEquals("Status: Paid By Cash", text(row(a, 1), R.id.paymentStatus));
        View cheque = row(a, 2);
        // A fee credited in bank by cheque reads "Cheque Encashed", and its cheque date and
        // reference number (777 from seedFee) are shown.
        assertEquals("Status:  Cheque Encashed", text(cheque, R.id.paymentStatus));
        assertEquals(View.VISIBLE, cheque.findViewById(R.id.DateOnCheque).getVisibility());
        assertEquals("Ref No.:777", text(cheque, R.id.ChequeDDNo));

        row(a, 0).performClick(); // a student's click opens nothing
        // No intent is recorded, so a student's row click starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void feeRowBoundAgainShowsNoChequeDetailsOfTheRowBefore() throws Exception {
        // A cash fee at position 0 and a cheque fee at position 1, so rebinding can move from a
        // cheque row to a cash row.
        seedFee(900, "Cash", "Pending", "Pending", null, "2031-02-01");
        seedFee(5000, "Cheque", "Cheque Received", "In Process", "Cheque", "2031-03-01");

        FinanceCreateFee a = feeList(teacherFees());
        // Binds the cheque row first, then the cash row into the same holder.
        View r = rebind(a, 1, 0);
        assertEquals(View.GONE, r.findViewById(R.id.DateOnCheque).getVisibility());
        // The status colour must not stay red from the cheque row.
        assertNotEquals(a.getResources().getColor(R.color.Red), ((TextView) r.findViewById(R.id.paymentStatus)).getCurrentTextColor());
    }

    // ---------- J3: receive a payment ----------

    @Test
    public void receiveCashPaymentAndSeeFeeListedWithNewStatus() throws Exception {
        // J3: a pending cash fee is received. A first try with NEFT is refused for its missing
        // date, then the payment is made in cash.
        int id = seedFee(1800, "Cash", "Pending", "Pending", null, "2031-02-01");

        FinanceReceivePayment p = openPayment(0);
        TextView amount = p.findViewById(R.id.EnterOTP);
        // The amount is copied from the fee and cannot be edited.
        assertEquals("1800", amount.getText().toString());
        assertFalse(amount.isEnabled());
        // Position 4 is NEFT; even with a bank name set, a missing date is refused.
        select(p, R.id.SelectModeOfPaymentSpinner, 4); // NEFT tried first, refused without its date
        ((TextView) p.findViewById(R.id.BankName)).setText("HDFC");
        p.findViewById(R.id.btnSubmitReporting).performClick();
        assertEquals("Please Select Cheque dated", ShadowToast.getTextOfLatestToast());
        select(p, R.id.SelectModeOfPaymentSpinner, 1); // Cash
        // Switching to Cash hides the bank field again.
        assertEquals(View.GONE, p.findViewById(R.id.BankName).getVisibility());
        p.findViewById(R.id.btnSubmitReporting).performClick();
        confirm();
        waitForToast("Successfully Updated, FEE Entry details! ");
        // The submit button stays disabled after a save, so the same payment cannot be saved
        // twice.
        assertFalse(p.findViewById(R.id.btnSubmitReporting).isEnabled());

        Map<String, Object> f = fee(id);
        assertEquals("Cash Received", f.get("Status"));
        assertEquals("In Process", f.get("FinalStatus"));
        assertEquals("Cash", f.get("PaidByMode"));
        assertEquals(Date.valueOf(today), f.get("ReceivedOn"));
        assertNull(f.get("ChequeDate"));
        assertNull(f.get("BankName"));
        assertNull(f.get("ChequeNo"));
        // For cash the teacher's key from shared preferences is stored, and GroupCreatorKey comes
        // from the intent's creatorkey.
        assertEquals(teacherKey, f.get("AmountChequeDDWithKey"));
        assertEquals("c1", f.get("GroupCreatorKey"));
        // The dossier line names the amount, the mode and the teacher's name.
        assertEquals(1, TestSupport.rows("SELECT * FROM FinanceDossier WHERE FinanceMainID=? AND details=?",
                id, "Received Rs 1800 By Cash By Teacher T").size());

        // A new teacher list shows the same fee with its new status.
        FinanceCreateFee list = feeList(teacherFees());
        assertEquals(1, adapter(list).getItemCount());
        assertEquals("Status: Cash Received", text(row(list, 0), R.id.paymentStatus));
    }

    @Test
    public void receiveOnlinePaymentNeedsItsDetailsAndKeepsNoAccountsKey() throws Exception {
        // A NEFT payment must have a date, a bank and a reference number, and keeps no teacher
        // key.
        int id = seedFee(700, "Online", "Pending", "Pending", null, "2031-02-01");

        FinanceReceivePayment p = openPayment(0);
        select(p, R.id.SelectModeOfPaymentSpinner, 4); // NEFT
        // Choosing NEFT reveals the date field that cheques also use.
        assertEquals(View.VISIBLE, p.findViewById(R.id.EnterDueDate).getVisibility());
        View submit = p.findViewById(R.id.btnSubmitReporting);
        submit.performClick();
        // The date is checked first, before the bank name or reference number.
        assertEquals("Please Select Cheque dated", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.EnterDueDate).performClick();
        pickDate(2031, 1, 3);
        ((TextView) p.findViewById(R.id.BankName)).setText("HDFC");
        submit.performClick();
        // With date and bank given, the reference number is the next thing asked for.
        assertEquals("Please Select Cheque/DD/Refrence Number", ShadowToast.getTextOfLatestToast());
        ((TextView) p.findViewById(R.id.ChequeDDNo)).setText("UTR42");
        submit.performClick();
        confirm();
        waitForToast("Successfully Updated, FEE Entry details! ");

        Map<String, Object> f = fee(id);
        assertEquals("NEFT Received", f.get("Status"));
        assertEquals(Date.valueOf("2031-02-03"), f.get("ChequeDate"));
        assertEquals("HDFC", f.get("BankName"));
        assertEquals("UTR42", f.get("ChequeNo"));
        // Unlike cash and cheque, an online payment leaves AmountChequeDDWithKey empty.
        assertNull(f.get("AmountChequeDDWithKey"));
    }

    // ---------- J4: a fee's history ----------

    @Test
    public void receivedFeeShowsItsHistoryReadOnly() throws Exception {
        // J4: a fee already received, with two dossier rows inserted directly.
        int id = seedFee(600, "Cash", "Cash Received", "In Process", "Cash", "2031-02-01");
        TestSupport.sql("INSERT INTO FinanceDossier(Date,UpdatedBy,details,FinanceMainID) VALUES('2030-01-05','At 10:00 AM, By Teacher T',' Fee Created Rs 600',?)", id);
        TestSupport.sql("INSERT INTO FinanceDossier(Date,UpdatedBy,details,FinanceMainID) VALUES('2030-01-09','At 11:00 AM, By Teacher T','Received Rs 600 By Cash',?)", id);

        FinanceReceivePayment p = openPayment(0);
        TextView button = p.findViewById(R.id.btnSubmitReporting);
        // A received fee turns the submit button into a disabled notice and hides the mode
        // spinner.
        assertEquals("This Payment/Cheque/DD is Received", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(View.GONE, p.findViewById(R.id.SelectModeOfPaymentSpinner).getVisibility());

        // On this screen the list shows the fee's dossier rows, one per entry.
        assertEquals(2, adapter(p).getItemCount());
        View r = row(p, 1);
        // Row numbers count from 1, so position 1 shows "2. ", and the stored date is displayed as
        // dd-MMM-yyyy.
        assertEquals("2. ", text(r, R.id.snCAQN));
        assertEquals("09-Jan-2030", text(r, R.id.suggestedansCAQN));
        assertEquals("At 11:00 AM, By Teacher T", text(r, R.id.snQnCAQN));
        assertEquals("Received Rs 600 By Cash", text(r, R.id.LastUpdateBy1));
    }

    // ---------- J5: accounts ----------

    @Test
    public void accountsSearchesByStatusModeAndDateRangeWithTotalInWords() throws Exception {
        // Ten days are counted in milliseconds as a long (864000000 ms) and turned back into
        // yyyy-MM-dd.
        String tenDaysAgo = new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000).toString();
        // Two pending fees, due today and ten days ago, two in-process fees paid by cheque and
        // NEFT, and one credited fee. The search steps below filter these apart.
        seedFee(1250, "Cash", "Pending", "Pending", null, today);
        seedFee(2101, "Cheque", "Pending", "Pending", null, tenDaysAgo);
        seedFee(3000, "Cheque", "Cheque Received", "In Process", "Cheque", today);
        seedFee(4000, "Online", "NEFT Received", "In Process", "NEFT", today);
        int credited = seedFee(150000, "Cash", "Cash Deposited in Bank", "Credited In Bank", "Cash", today);
        // Only the credited fee gets a credit date, which the Credited In Bank search filters on.
        TestSupport.sql("UPDATE FinanceMain SET AccountCreditDate=? WHERE FinanceMainID=?", today, credited);

        FinanceTrackInAccounts a = accounts();
        TextView total = a.findViewById(R.id.TotalAmount);

        // Pending by due date, today only
        select(a, R.id.SelectModeOfPaymentSpinner, 2); // ALL
        search(a);
        TestSupport.waitUntil(() -> total.getText().toString().startsWith("Total Amount"));
        assertEquals(1, adapter(a).getItemCount());
        // The total is written in figures and in words.
        assertEquals("Total Amount Rs 1250 /-\nINR  One Thousand Two Hundred and Fifty ONLY", total.getText().toString());
        assertTrue(text(row(a, 0), R.id.ReceivedOnFTIA).startsWith("Payment Pending"));

        // widen the due-date range
        a.findViewById(R.id.SelectStartingDate).performClick();
        Date from = Date.valueOf(tenDaysAgo);
        // LocalDate months run from 1 and the picker's from 0, hence the minus one.
        pickDate(from.toLocalDate().getYear(), from.toLocalDate().getMonthValue() - 1, from.toLocalDate().getDayOfMonth());
        search(a);
        // With the wider range both pending fees match: 1250 + 2101 = 3351.
        TestSupport.waitUntil(() -> total.getText().toString().startsWith("Total Amount Rs 3351"));
        assertEquals(2, adapter(a).getItemCount());
        assertEquals("Total Amount Rs 3351 /-\nINR  Three Thousand Three Hundred and Fifty One ONLY", total.getText().toString());

        // Position 1, All Except Cheque, drops the 2101 cheque fee and leaves 1250.
        select(a, R.id.SelectModeOfPaymentSpinner, 1); // All Except Cheque
        search(a);
        TestSupport.waitUntil(() -> total.getText().toString().startsWith("Total Amount Rs 1250 "));

        // in process, by the mode actually paid
        select(a, R.id.SelectPaymentStatusSpinner, 1); // In Process
        assertEquals(View.GONE, a.findViewById(R.id.SelectStartingDate).getVisibility());
        // The mode filter uses PaidByMode: Cheque finds the 3000 fee and NEFT at position 5 finds
        // the 4000 fee.
        select(a, R.id.SelectModeOfPaymentSpinner, 0); // Cheque
        search(a);
        TestSupport.waitUntil(() -> total.getText().toString().startsWith("Total Amount Rs 3000 "));
        assertEquals("Status: Cheque Received", text(row(a, 0), R.id.CurrentStatusFTIA));
        select(a, R.id.SelectModeOfPaymentSpinner, 5); // NEFT
        search(a);
        TestSupport.waitUntil(() -> total.getText().toString().startsWith("Total Amount Rs 4000 "));

        // credited in bank, by credit date
        select(a, R.id.SelectPaymentStatusSpinner, 2); // Credited In Bank
        assertEquals("Select Bank Credit Date", ((TextView) a.findViewById(R.id.SelectDateRange1)).getText().toString());
        select(a, R.id.SelectModeOfPaymentSpinner, 2); // ALL
        search(a);
        TestSupport.waitUntil(() -> total.getText().toString().startsWith("Total Amount Rs 150000 "));
        // Words follow Indian grouping: 150000 reads as One Lakh Fifty Thousand.
        assertEquals("Total Amount Rs 150000 /-\nINR  One Lakh Fifty Thousand ONLY", total.getText().toString());
        assertEquals(1, adapter(a).getItemCount());
    }

    /** Clicks the row's status action and YES; returns after the update's toast. */
    private void advance(FinanceTrackInAccounts a, int position) throws Exception {
        // Counting toasts beforehand lets the wait end on a new toast even when its text repeats
        // an earlier one.
        int toasts = ShadowToast.shownToastCount();
        row(a, position).findViewById(R.id.UpdateStatusFTIA).performClick();
        confirm();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Successfully Updated, Payment Status! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountsMoveCashAlongItsStatusesAndOnlyTheCreditStepCarriesADate() throws Exception {
        // Two identical cash fees, so one can be moved to credit while the other shows that the
        // credit date does not carry over.
        int x = seedFee(500, "Cash", "Cash Received", "In Process", "Cash", today);
        int y = seedFee(800, "Cash", "Cash Received", "In Process", "Cash", today);

        FinanceTrackInAccounts a = accounts();
        select(a, R.id.SelectPaymentStatusSpinner, 1); // In Process
        select(a, R.id.SelectModeOfPaymentSpinner, 3); // Cash
        search(a);
        TestSupport.waitUntil(() -> adapter(a).getItemCount() == 2);
        // A Cash Received fee offers its next step as the action label.
        assertEquals("Mark as Cash Received in Accounts", text(row(a, 0), R.id.UpdateStatusFTIA));

        // The first step changes only Status, keeps FinalStatus In Process and the teacher's key,
        // and adds a matching dossier row.
        advance(a, 0);
        Map<String, Object> f = fee(x);
        assertEquals("Cash Received in Accounts", f.get("Status"));
        assertEquals("In Process", f.get("FinalStatus"));
        assertNull(f.get("AccountCreditDate"));
        assertEquals(teacherKey, f.get("AmountChequeDDWithKey"));
        assertEquals(1, TestSupport.rows("SELECT * FROM FinanceDossier WHERE FinanceMainID=? AND details='Cash Received in Accounts'", x).size());

        // The second step moves the same fee on to Cash Sent to Bank.
        advance(a, 0);
        assertEquals("Cash Sent to Bank", fee(x).get("Status"));

        // The third step asks for a date after the confirmation, so the picker is handled before
        // waiting for the update's toast.
        int toasts = ShadowToast.shownToastCount();
        row(a, 0).findViewById(R.id.UpdateStatusFTIA).performClick();
        confirm();
        pickDate(2030, 4, 20);
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        f = fee(x);
        assertEquals("Cash Deposited in Bank", f.get("Status"));
        assertEquals("Credited In Bank", f.get("FinalStatus"));
        // Picked month 4 is May, hence 2030-05-20.
        assertEquals(Date.valueOf("2030-05-20"), f.get("AccountCreditDate"));
        // Once credited, the row offers no further action.
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.UpdateStatusFTIA).getVisibility());
        // Binding the credited row and then the other fee into one holder must show the action
        // again.
        assertEquals(View.VISIBLE, rebind(a, 0, 1).findViewById(R.id.UpdateStatusFTIA).getVisibility());

        // a later, non-credit step of another fee does not take that date
        advance(a, 1);
        f = fee(y);
        assertEquals("Cash Received in Accounts", f.get("Status"));
        assertNull(f.get("AccountCreditDate"));
    }

    // ---------- J6: bounced cheques ----------

    @Test
    public void chequePaymentBouncesAndIsListedAsNotReplaced() throws Exception {
        // J6: the cheque is received through the payment screen, so its bank and number come from
        // the form.
        int id = seedFee(5000, "Cheque", "Pending", "Pending", null, "2031-02-01");
        FinanceReceivePayment p = openPayment(0);
        select(p, R.id.SelectModeOfPaymentSpinner, 2); // Cheque
        p.findViewById(R.id.EnterDueDate).performClick();
        pickDate(2031, 0, 10);
        ((TextView) p.findViewById(R.id.BankName)).setText("SBI");
        ((TextView) p.findViewById(R.id.ChequeDDNo)).setText("123456");
        p.findViewById(R.id.btnSubmitReporting).performClick();
        confirm();
        waitForToast("Successfully Updated, FEE Entry details! ");
        assertEquals("Cheque Received", fee(id).get("Status"));
        assertEquals(teacherKey, fee(id).get("AmountChequeDDWithKey"));
        // Moves the fee straight to Cheque Sent to Bank through SQL, the stage at which the
        // accounts list offers the bounce action.
        TestSupport.sql("UPDATE FinanceMain SET Status='Cheque Sent to Bank' WHERE FinanceMainID=?", id);

        FinanceTrackInAccounts a = accounts();
        select(a, R.id.SelectPaymentStatusSpinner, 1); // In Process
        // The mode spinner is left at position 0, which is Cheque.
        search(a); // mode: Cheque
        TestSupport.waitUntil(() -> adapter(a).getItemCount() == 1);
        View r = row(a, 0);
        // Bank and reference number as typed on the payment screen.
        assertEquals("Bank:SBI Ref No. 123456", text(r, R.id.PaymentDetailsFTIA));
        View bounce = r.findViewById(R.id.UpdateStatusFTIAChequeBounced);
        assertEquals(View.VISIBLE, bounce.getVisibility());
        int toasts = ShadowToast.shownToastCount();
        bounce.performClick();
        confirm();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);

        // A bounce keeps FinalStatus at Pending, so the fee is open to be paid again.
        Map<String, Object> f = fee(id);
        assertEquals("Cheque Bounced", f.get("Status"));
        assertEquals("Pending", f.get("FinalStatus"));
        List<Map<String, Object>> bounced = TestSupport.rows("SELECT * FROM ChequeBounced WHERE groupkey=?", g);
        assertEquals(1, bounced.size());
        // BatchName holds the Name_group given to the accounts screen; ReplacementStatus stays
        // null until a new payment comes in.
        assertEquals("Batch A", bounced.get(0).get("BatchName"));
        assertEquals("123456", bounced.get(0).get("ChequeNo"));
        assertNull(bounced.get(0).get("ReplacementStatus"));

        // The menu item records an intent for the bounced cheque screen, which is then built from
        // it.
        shadowOf(a).clickMenuItem(R.id.action_BouncedCheque);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FinanceTrackInAccountsBouncedCheque.class.getName(), next.getComponent().getClassName());
        FinanceTrackInAccountsBouncedCheque b = Robolectric.buildActivity(FinanceTrackInAccountsBouncedCheque.class, next).setup().get();
        waitForList(b);
        assertEquals(1, adapter(b).getItemCount());
        View br = row(b, 0);
        assertEquals("1. Bounced On " + display(today), text(br, R.id.SNFTIA));
        // The bounce line combines number, bank and amount; a bounce not yet replaced reads as
        // pending replacement.
        assertEquals("Bounced Cheque , ( Number : 123456 ), Bank : SBI, Amount Rs 5000", text(br, R.id.BouncedDetailsFTIABC));
        assertEquals("Payment Replacement Pending", text(br, R.id.RePaymentDetailsFTIABC));
    }

    @Test
    public void payingABouncedFeeAgainMarksItReplaced() throws Exception {
        // A fee already bounced, with its ChequeBounced row inserted directly.
        int id = seedFee(5000, "Cheque", "Cheque Bounced", "Pending", "Cheque", "2031-02-01");
        TestSupport.sql("INSERT INTO ChequeBounced(DateBounced,FinanceMainID,StudentName,BatchName,ChequeNo,BounceDetails,LastUpdatedBy,groupkey) "
                + "VALUES(?,?,'Asha','Batch A','777','Bounced Cheque','At 10:00 AM, By Teacher T',?)", today, id, g);

        FinanceReceivePayment p = openPayment(0);
        // The bounced fee's full amount is offered for payment again.
        assertEquals("5000", ((TextView) p.findViewById(R.id.EnterOTP)).getText().toString());
        select(p, R.id.SelectModeOfPaymentSpinner, 1); // Cash
        p.findViewById(R.id.btnSubmitReporting).performClick();
        confirm();
        waitForToast("Successfully Updated, FEE Entry details! ");

        Map<String, Object> f = fee(id);
        assertEquals("Cash Received", f.get("Status"));
        assertNull(f.get("ChequeDate"));
        Map<String, Object> bounced = TestSupport.rows("SELECT * FROM ChequeBounced WHERE FinanceMainID=?", id).get(0);
        // Paying again marks the bounce row as replaced and dates it today.
        assertEquals("yes", bounced.get("ReplacementStatus"));
        assertEquals(Date.valueOf(today), bounced.get("DateReplaced"));

        FinanceTrackInAccountsBouncedCheque b = Robolectric.buildActivity(FinanceTrackInAccountsBouncedCheque.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceTrackInAccountsBouncedCheque.class).putExtra("groupkey", g)).setup().get();
        waitForList(b);
        // The default filter lists only bounces not replaced, so the one replaced bounce is
        // hidden.
        assertEquals(0, adapter(b).getItemCount()); // not replaced: none left
        // The load set off by the spinner is held back and run by hand, to show that the list does
        // not change while that work runs.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        select(b, R.id.SelectModeOfPaymentSpinner, 1); // Cheque Bounced and Replaced
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable work : background) work.run();
        // The count is still 0 right after the background work, so the new list arrives in a later
        // step that the wait below covers.
        assertEquals(0, adapter(b).getItemCount()); // the shown list changes only when the load is done
        TestSupport.waitUntil(() -> adapter(b).getItemCount() == 1);
        TextView replaced = row(b, 0).findViewById(R.id.RePaymentDetailsFTIABC);
        assertTrue(replaced.getText().toString().startsWith(display(today) + ", Replaced with Cash"));
        // A replaced bounce is shown in green and names the replacement mode.
        assertEquals(b.getResources().getColor(R.color.Green), replaced.getCurrentTextColor());
    }

    @Test
    public void bouncedRowBoundAgainIsNotBoldOnceReplaced() throws Exception {
        // Two bounces: FinanceMainID 1 not replaced, 2 replaced with cash.
        String bounced = "INSERT INTO ChequeBounced(DateBounced,FinanceMainID,StudentName,BatchName,ChequeNo,BounceDetails,"
                + "LastUpdatedBy,groupkey,ReplacementStatus,DateReplaced,Replacementdetails) VALUES(?,?,'Asha','Batch A','777','Bounced Cheque','x',?,?,?,?)";
        TestSupport.sql(bounced, today, 1, g, null, null, null);
        TestSupport.sql(bounced, today, 2, g, "yes", today, "Replaced with Cash");

        FinanceTrackInAccountsBouncedCheque b = Robolectric.buildActivity(FinanceTrackInAccountsBouncedCheque.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceTrackInAccountsBouncedCheque.class).putExtra("groupkey", g)).setup().get();
        waitForList(b);
        // Position 2, All, lists both bounces.
        select(b, R.id.SelectModeOfPaymentSpinner, 2); // All
        TestSupport.waitUntil(() -> adapter(b).getItemCount() == 2);
        // The replaced row is bound after the one not replaced, so its text must not stay bold.
        TextView replaced = rebind(b, 0, 1).findViewById(R.id.RePaymentDetailsFTIABC);
        assertTrue(replaced.getText().toString().endsWith("Replaced with Cash"));
        assertNotEquals(Typeface.DEFAULT_BOLD, replaced.getTypeface());
    }
}
