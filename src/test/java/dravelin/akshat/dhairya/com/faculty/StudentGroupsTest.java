/*
 * Drives the student side of groups under Robolectric: looking a teacher up by mobile, listing and
 * joining that teacher's groups, the joined tab of MainActivity, a joined group's page of posts
 * and its options menu. Fixtures are written straight into the Firebase Realtime Database in the
 * shape the screens read: CreatedGroups for groups, joinedgroups and joinedgroupsforteachers for
 * the student and teacher copies of a membership, and users for a group's posts, while local
 * submissions go into the app's DBManager store and answer keys into SQL through TestSupport.
 * student() stores the signed-in identity in the preferences that the screens copy into what they
 * write. Keys and times carry a System.nanoTime suffix so queries miss other tests' records,
 * except where a test shares a value on purpose to check that the screen picks its record by key.
 * Screens load asynchronously, so the tests wait on counts, toasts or started activities before
 * asserting.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static dravelin.akshat.dhairya.com.faculty.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A student's groups: finding a teacher, joining, the joined tab, a joined group's page, its posts and its menu. */
@RunWith(RobolectricTestRunner.class)
public class StudentGroupsTest {

    /**
     * Root of the default database; the helpers push fixtures under it and tests read records back
     * through TestSupport.read.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    @Before
    public void storageMayBeWritten() {
        // else each post row asks for it, and the request is the next started activity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The preferences file the screens read for the signed-in user.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Removes and returns the next started activity's intent, or null when none is queued.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Digits of System.nanoTime, used for suffixes, keys and mobile numbers.
     */
    private static String unique() {
        return String.valueOf(System.nanoTime());
    }

    /** A signed-in student with a fresh key. */
    private static String student() {
        // The key, name, contact and email stored here are what the join, feedback and menu code
        // copy into records and extras, such as the teacher copy's joineename and the feedback
        // sender line checked later.
        String key = "s" + unique();
        prefs().edit().putString("key", key).putString("name", "Asha Rao").putString("contact", "9000000001")
                .putString("email", "asha@school.in").commit();
        return key;
    }

    /** Pushes a child under parent with the given field/value pairs. */
    private DatabaseReference node(String parent, String... fieldsAndValues) {
        // Arguments alternate field and value: ("a", "1", "b", "2") sets a to "1" and b to "2".
        // Each field is a separate write, and an odd count throws ArrayIndexOutOfBoundsException
        // at the last field.
        DatabaseReference ref = root.child(parent).push();
        for (int i = 0; i < fieldsAndValues.length; i += 2) ref.child(fieldsAndValues[i]).setValue(fieldsAndValues[i + 1]);
        return ref;
    }

    private String group(String teacher, String name, String joiningstatus) {
        // The unique createdon suffix keeps two groups from sharing a creation time unless a test
        // copies one deliberately.
        return node("CreatedGroups", "creatorkey", teacher, "creatorname", "Ravi Kumar", "groupname", name,
                "createdon", "Mon,01-Dec-2026,10:00:00 AM " + unique(), "joiningstatus", joiningstatus).getKey();
    }

    /** A membership as JoinGroupSelectUserAdapter writes it (student copy and teacher copy); returns joinedon. */
    private String joined(String student, String group, String name, String status) {
        // The joined time gets a unique suffix, and the teacher copy's lookup key joins group,
        // student and joinedon: group "g1", student "s2" and time "T" give "g1s2T". Both copies
        // carry the fixed creator "t1", the same key groupPage passes.
        String joinedon = "Tue,02-Dec-2026,09:00:00 AM " + unique();
        node("joinedgroups", "joinedbykey", student, "joinedon", joinedon, "groupname", name, "groupkey", group,
                "creatorname", "Ravi Kumar", "creatorkey", "t1", "status", status, "groupkeyjoineekey", group + student);
        node("joinedgroupsforteachers", "joinedbykey", student, "joinedon", joinedon, "groupname", name, "groupkey", group,
                "status", status, "groupkeyjoineekeyjoinedon", group + student + joinedon, "attendance", "P");
        return joinedon;
    }

    /** A post of a group under "users"; tasks add taskstatus/tasktype and the rest. */
    private DatabaseReference post(String group, String... more) {
        // Every post gets forBatch "All", a unique time, a message and its group key; the pairs in
        // more are written after these, so passing "time" replaces the default, which tests use to
        // give two posts the same time.
        DatabaseReference ref = node("users", "forBatch", "All", "time", "Wed,03-Dec-2026,11:00 AM " + unique(),
                "message", "Chapter 3 worksheet", "groupkey", group);
        for (int i = 0; i < more.length; i += 2) ref.child(more[i]).setValue(more[i + 1]);
        return ref;
    }


    /**
     * Returns the single child of a query result and fails on a second child or on none, which is
     * how tests prove an action wrote exactly one record.
     */
    private static DataSnapshot only(DataSnapshot snapshot) {
        DataSnapshot one = null;
        for (DataSnapshot child : snapshot.getChildren()) {
            assertNull("one record only", one);
            one = child;
        }
        assertNotNull(one);
        return one;
    }

    @SuppressWarnings("unchecked")
    private static <H extends RecyclerView.ViewHolder> H bind(RecyclerView list, int position) {
        // Builds and binds a holder for a position without layout; callers cast it to the
        // adapter's own holder type.
        RecyclerView.Adapter<H> adapter = (RecyclerView.Adapter<H>) list.getAdapter();
        H holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static RecyclerView joinedTab(MainActivity main) throws Exception {
        // idle lets the home screen build its tab fragments before the joined list, RecyclerList1,
        // is looked up.
        TestSupport.idle();
        return (RecyclerView) main.findViewById(R.id.RecyclerList1);
    }

    /**
     * The extras a joined group's page reads: group key and name, creator key and teacher name.
     */
    private static ViewJoinedMainActivity groupPage(String group, String name) {
        return Robolectric.buildActivity(ViewJoinedMainActivity.class, new Intent().putExtra("KEY_Group", group)
                .putExtra("Name_Group", name).putExtra("KEY_Creator", "t1").putExtra("BelongsTo_Group", "Ravi Kumar")).setup().get();
    }

    /** The page of a group holding the one post given, that post's row bound. */
    private static ViewJoinedUserAdapter.MyViewHolder onlyPostOf(ViewJoinedMainActivity page) throws Exception {
        RecyclerView posts = (RecyclerView) page.findViewById(R.id.RecyclerListvj);
        // Waits until the page has loaded exactly one post, so the test's lone post is at position
        // 0.
        TestSupport.waitUntil(() -> posts.getAdapter().getItemCount() == 1);
        return bind(posts, 0);
    }

    private static void submittedLocally(String post, String group) {
        // Stores a local submission record keyed by the post key followed by the group key, so
        // post "p1" in group "g1" gives "p1g1"; the page then treats that task as submitted.
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.open();
        db.insertlocaltask("30", "20", "2", "2", "04-Dec,10:00 AM", post + group, "given", "due", "Asha Rao", "0", "2/2", "2", "2");
        db.close();
    }

    @Test
    public void findsATeacherByMobileAndBrowsesTheTeachersGroups() throws Exception {
        // The teacher's mobile starts with 8 and the searched one with 7, so the first search
        // cannot match this teacher.
        String mobile = "8" + unique().substring(0, 9);
        DatabaseReference teacher = node("userslogins", "name", "Ravi Kumar", "mobile", mobile, "email", "ravi@school.in");
        group(teacher.getKey(), "Physics XI", "open");
        group(teacher.getKey(), "Chemistry XII", "open");
        group(teacher.getKey(), "Biology X", "open");
        student();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        EditText mobileField = (EditText) main.findViewById(R.id.SearchTeacherMobileTab1);
        mobileField.setText("7" + unique().substring(0, 9));
        main.findViewById(R.id.btnSearchTeacherTab1).performClick();
        // String.valueOf turns a missing toast into "null", so polling before any toast is shown
        // does not throw.
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No teacher found"));
        assertNull(next(main));

        mobileField.setText(mobile);
        main.findViewById(R.id.btnSearchTeacherTab1).performClick();
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent browse = next(main);
        // The group browser is opened with the teacher's generated userslogins key as KEY_creator.
        assertEquals(JoinGroupSelectGroup.class.getName(), browse.getComponent().getClassName());
        assertEquals(teacher.getKey(), browse.getStringExtra("KEY_creator"));

        JoinGroupSelectGroup groups = Robolectric.buildActivity(JoinGroupSelectGroup.class, browse).setup().get();
        // Name and mobile come from the teacher record the search found.
        assertEquals("Ravi Kumar", ((TextView) groups.findViewById(R.id.GJSelectFacultyName)).getText().toString());
        assertEquals(mobile, ((TextView) groups.findViewById(R.id.GJSelectMobile)).getText().toString());
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.GJSelectRecyclerList);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        JoinGroupSelectUserAdapter.MyViewHolder row = bind(list, 0);
        // The groups were pushed Physics, Chemistry, Biology, so the last pushed is at position 0
        // and the first at 2.
        assertEquals("Biology X", row.GroupJGSelect.getText().toString()); // newest first
        row = bind(list, 1);
        assertEquals("Chemistry XII", row.GroupJGSelect.getText().toString());
        row = bind(list, 2);
        assertEquals("Physics XI", row.GroupJGSelect.getText().toString());
        // The status column shows the group's stored joiningstatus value.
        assertEquals("open", row.ProcessStatus.getText().toString());
        assertEquals(View.GONE, groups.findViewById(R.id.GJSelecttvEmptyView2).getVisibility());
    }

    private JoinGroupSelectGroup groupsOf(String teacher) {
        // Opens a teacher's group list with fixed name and mobile extras, for tests that only need
        // its rows.
        return Robolectric.buildActivity(JoinGroupSelectGroup.class, new Intent().putExtra("KEY_creator", teacher)
                .putExtra("Name_creator", "Ravi Kumar").putExtra("Mobile_creator", "8000000000")).setup().get();
    }

    @Test
    public void screensLeftNoLongerFollowTheDatabase() throws Exception {
        String teacher = "t" + unique();
        String group = "g" + unique();
        student();
        // Both screens are set up, given time to attach their listeners, then taken through pause,
        // stop and destroy before any matching data exists.
        ActivityController<JoinGroupSelectGroup> groups = Robolectric.buildActivity(JoinGroupSelectGroup.class,
                new Intent().putExtra("KEY_creator", teacher)).setup();
        ActivityController<ViewJoinedMainActivity> page = Robolectric.buildActivity(ViewJoinedMainActivity.class,
                new Intent().putExtra("KEY_Group", group)).setup();
        TestSupport.idle();
        groups.pause().stop().destroy();
        page.pause().stop().destroy();
        // A group for that teacher and a post for that group arrive only after the screens are
        // gone; both adapters staying empty shows the listeners were detached during teardown.
        group(teacher, "Physics XI", "open");
        post(group);
        TestSupport.idle();
        assertEquals(0, groups.get().myAdapter.getItemCount());
        assertEquals(0, page.get().myAdapter.getItemCount());
    }

    @Test
    public void joiningWritesBothRecordsAndListsTheGroupInTheJoinedTab() throws Exception {
        String teacher = "t" + unique();
        // The other teacher's group pushed next copies this group's createdon as read back from
        // the database, so the join must take the tapped group by key, which the creatorkey
        // asserted later confirms.
        String group = group(teacher, "Chemistry XII", "open");
        // another teacher's group, created in the same second
        node("CreatedGroups", "creatorkey", "t" + unique(), "groupname", "Chemistry XI", "joiningstatus", "open",
                "createdon", read(root.child("CreatedGroups").child(group).child("createdon")).getValue(String.class));
        String me = student();
        // A roster entry already present for the group, which the batch roster counts, so its
        // count reaches two after the join while the plain roster reaches one.
        node("joinedgroupsforteachers", "groupkey", group, "joineename", "Ravi Verma");
        // the teacher's rosters, open while the student joins
        Intent roster = new Intent().putExtra("Key_group", group).putExtra("Name_group", "Chemistry XII");
        // Both rosters are open before the join, so their counts can change only through live
        // listeners.
        JoinedStudentListNew batch = Robolectric.buildActivity(JoinedStudentListNew.class, roster).setup().get();
        JoinedStudentList plain = Robolectric.buildActivity(JoinedStudentList.class, roster).setup().get();

        JoinGroupSelectGroup groups = groupsOf(teacher);
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.GJSelectRecyclerList);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Tapping the row of an open group joins it and returns to MainActivity with a toast
        // naming the group.
        bind(list, 0).itemView.performClick();
        TestSupport.waitUntil(() -> shadowOf(groups).peekNextStartedActivity() != null);
        Intent home = next(groups);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Class/Batch Chemistry XII is added to your account", ShadowToast.getTextOfLatestToast());

        // The student copy is queried by group key plus student key and by student key alone, and
        // only() finds one record each time, so the join wrote no duplicate.
        DataSnapshot mine = only(read(root.child("joinedgroups").orderByChild("groupkeyjoineekey").equalTo(group + me)));
        only(read(root.child("joinedgroups").orderByChild("joinedbykey").equalTo(me)));
        assertEquals(me, mine.child("joinedbykey").getValue(String.class));
        assertEquals("Joined", mine.child("status").getValue(String.class));
        assertEquals(teacher, mine.child("creatorkey").getValue(String.class));
        String joinedon = mine.child("joinedon").getValue(String.class);
        // The teacher copy is found by group, student and the student copy's joinedon; it starts
        // with attendance "P" and the student's stored name.
        DataSnapshot teachers = only(read(root.child("joinedgroupsforteachers").orderByChild("groupkeyjoineekeyjoinedon").equalTo(group + me + joinedon)));
        assertEquals("P", teachers.child("attendance").getValue(String.class));
        assertEquals("Asha Rao", teachers.child("joineename").getValue(String.class));
        TestSupport.waitUntil(() -> batch.myAdapter.getItemCount() == 2 && plain.myAdapter.getItemCount() == 1);
        // The batch roster numbers its rows from "1. ", and the plain roster shows the stored
        // contact and email.
        assertEquals("1. Asha Rao", ((TextView) bind(batch.recyclerListView, 0).itemView.findViewById(R.id.StudentNameJSL)).getText().toString());
        assertEquals("Contact: 9000000001, email: asha@school.in",
                ((TextView) bind(plain.recyclerListView, 0).itemView.findViewById(R.id.StudentDetailsJSL)).getText().toString());

        // The home screen built from the returned intent lists the new group in the joined tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        RecyclerView joined = joinedTab(main);
        TestSupport.waitUntil(() -> joined.getAdapter().getItemCount() == 1);
        assertEquals("Chemistry XII", ((UserAdapterTab1.MyViewHolder) bind(joined, 0)).GroupNameTab1.getText().toString());
    }

    @Test
    public void joiningIsRefusedWhenClosedOrAlreadyJoined() throws Exception {
        String teacher = "t" + unique();
        // A group whose joiningstatus is "close" cannot be joined: the tap writes the refusal into
        // the row, starts nothing and writes no membership.
        group(teacher, "Closed Batch", "close");
        String me = student();

        JoinGroupSelectGroup closed = groupsOf(teacher);
        RecyclerView list = (RecyclerView) closed.findViewById(R.id.GJSelectRecyclerList);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        JoinGroupSelectUserAdapter.MyViewHolder row = bind(list, 0);
        row.itemView.performClick();
        TestSupport.waitUntil(() -> "Joining Closed !".equals(row.itemClicked.getText().toString()));
        assertNull(next(closed));
        assertFalse(read(root.child("joinedgroups").orderByChild("joinedbykey").equalTo(me)).exists());

        // closed by its teacher after the list was loaded
        String teacher3 = "t" + unique();
        String late = group(teacher3, "Physics XI", "open");
        JoinGroupSelectGroup stale = groupsOf(teacher3);
        RecyclerView list3 = (RecyclerView) stale.findViewById(R.id.GJSelectRecyclerList);
        TestSupport.waitUntil(() -> list3.getAdapter().getItemCount() == 1);
        JoinGroupSelectUserAdapter.MyViewHolder row3 = bind(list3, 0);
        // The status is switched to "close" after the row was bound as open, so the tap has to
        // read the group's current status from the database rather than the loaded row.
        root.child("CreatedGroups").child(late).child("joiningstatus").setValue("close");
        row3.itemView.performClick();
        TestSupport.waitUntil(() -> "Joining Closed !".equals(row3.itemClicked.getText().toString()));
        assertNull(next(stale));
        assertFalse(read(root.child("joinedgroups").orderByChild("joinedbykey").equalTo(me)).exists());

        String teacher2 = "t" + unique();
        String open = group(teacher2, "Maths XI", "open");
        // A first join succeeds; next consumes its intent, so the later null check concerns the
        // second screen alone.
        JoinGroupSelectGroup first = groupsOf(teacher2);
        RecyclerView list1 = (RecyclerView) first.findViewById(R.id.GJSelectRecyclerList);
        TestSupport.waitUntil(() -> list1.getAdapter().getItemCount() == 1);
        bind(list1, 0).itemView.performClick();
        TestSupport.waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        next(first);

        JoinGroupSelectGroup again = groupsOf(teacher2);
        RecyclerView list2 = (RecyclerView) again.findViewById(R.id.GJSelectRecyclerList);
        TestSupport.waitUntil(() -> list2.getAdapter().getItemCount() == 1);
        JoinGroupSelectUserAdapter.MyViewHolder row2 = bind(list2, 0);
        // Joining the same group again is refused with a label and a toast, starts nothing, and
        // only() shows the first membership is still the sole one.
        row2.itemView.performClick();
        TestSupport.waitUntil(() -> "Already joined".equals(row2.itemClicked.getText().toString()));
        assertEquals("You have already joined Maths XI !", ShadowToast.getTextOfLatestToast());
        assertNull(next(again));
        only(read(root.child("joinedgroups").orderByChild("groupkeyjoineekey").equalTo(open + me)));
    }

    @Test
    public void joinedTabListsTheGroupsWithTheirStatusOrShowsTheEmptyView() throws Exception {
        String me = student();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView joined = joinedTab(main);
        // With no memberships the empty view is visible and the list has no rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmptyView1).getVisibility());
        assertEquals(0, joined.getAdapter().getItemCount());

        // Two memberships, the second written with status "Blocked".
        joined(me, "g" + unique(), "Biology XI", "Joined");
        joined(me, "g" + unique(), "Biology XII", "Blocked");
        TestSupport.waitUntil(() -> joined.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.tvEmptyView1).getVisibility());
        // The newest membership comes first; a status other than "Joined" is shown in
        // deteledgroupmessage, while a joined one leaves it empty.
        UserAdapterTab1.MyViewHolder newest = bind(joined, 0);
        assertEquals("Biology XII", newest.GroupNameTab1.getText().toString());
        assertEquals("Ravi Kumar", newest.CreatedByTab1.getText().toString());
        // The joined line starts with "Joined on " followed by the stored joinedon.
        assertTrue(newest.JoinedOnTab1.getText().toString().startsWith("Joined on Tue,02-Dec-2026"));
        assertEquals("Blocked", newest.deteledgroupmessage.getText().toString());
        assertEquals("", ((UserAdapterTab1.MyViewHolder) bind(joined, 1)).deteledgroupmessage.getText().toString());
    }

    @Test
    public void openingAJoinedGroupShowsItsPosts() throws Exception {
        String me = student();
        String group = "g" + unique();
        joined(me, group, "Physics XII", "Joined");
        post(group);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView joined = joinedTab(main);
        TestSupport.waitUntil(() -> joined.getAdapter().getItemCount() == 1);
        // Tapping a joined membership opens the group page with the record's group key and creator
        // key.
        bind(joined, 0).itemView.performClick();
        Intent open = next(main);
        assertEquals(ViewJoinedMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(group, open.getStringExtra("KEY_Group"));
        assertEquals("t1", open.getStringExtra("KEY_Creator"));

        ViewJoinedMainActivity page = Robolectric.buildActivity(ViewJoinedMainActivity.class, open).setup().get();
        assertEquals("Physics XII", ((TextView) page.findViewById(R.id.GroupNamevj)).getText().toString());
        // The teacher line wraps the creator name in braces after "Teacher's Name: ".
        assertEquals("{ Teacher's Name: Ravi Kumar}", ((TextView) page.findViewById(R.id.GroupBelongsTovj)).getText().toString());
        ViewJoinedUserAdapter.MyViewHolder row = onlyPostOf(page);
        assertEquals("Chapter 3 worksheet", row.Message2.getText().toString());
        // A post without task fields has no submit control.
        assertEquals(View.GONE, row.SubmitTaskTV2.getVisibility());

        // A group with no posts shows the empty view once its load finishes.
        ViewJoinedMainActivity empty = groupPage("g" + unique(), "New Batch");
        TestSupport.waitUntil(() -> empty.findViewById(R.id.tvEmptyViewvj).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBlockedOrDeletedMembershipCannotOpenTheGroup() throws Exception {
        String me = student();
        // A membership whose status records a teacher's deletion cannot open the page: the toast
        // gives the status as the reason and no screen starts.
        joined(me, "g" + unique(), "Physics XII", "Deleted by your Teacher");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView joined = joinedTab(main);
        TestSupport.waitUntil(() -> joined.getAdapter().getItemCount() == 1);
        bind(joined, 0).itemView.performClick();
        assertEquals("Access denied ! ,\nReason : Deleted by your Teacher", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
    }

    @Test
    public void leavingRemovesTheMembershipAndStampsTheTeachersCopy() throws Exception {
        String me = student();
        String group = "g" + unique();
        String joinedon = joined(me, group, "History XI", "Joined");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView joined = joinedTab(main);
        TestSupport.waitUntil(() -> joined.getAdapter().getItemCount() == 1);
        UserAdapterTab1.MyViewHolder row = bind(joined, 0);
        // Leaving asks for confirmation before anything is written.
        row.myButtonDelete.performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The student copy is removed, while the teacher copy, found by group, student and
        // joinedon, stays and gains a leftOn field.
        TestSupport.waitUntil(() -> !read(root.child("joinedgroups").orderByChild("joinedbykey").equalTo(me)).exists());
        DataSnapshot teachers = only(read(root.child("joinedgroupsforteachers").orderByChild("groupkeyjoineekeyjoinedon").equalTo(group + me + joinedon)));
        TestSupport.waitUntil(() -> read(root.child("joinedgroupsforteachers").child(teachers.getKey()).child("leftOn")).exists());
        // The tapped row shows the deleted message; once the listener drops the record the list
        // empties and the empty view returns.
        assertEquals(View.VISIBLE, row.deteledmessage.getVisibility());
        TestSupport.waitUntil(() -> joined.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmptyView1).getVisibility());
    }

    @Test
    public void aBlockedStudentCannotLeave() throws Exception {
        String me = student();
        // A Blocked membership is refused at the button with a toast and its record stays.
        joined(me, "g" + unique(), "History XII", "Blocked");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView joined = joinedTab(main);
        TestSupport.waitUntil(() -> joined.getAdapter().getItemCount() == 1);
        ((UserAdapterTab1.MyViewHolder) bind(joined, 0)).myButtonDelete.performClick();
        TestSupport.waitUntil(() -> "Sorry, you are not allowed to leave Class/Batch if you are BLOCKED".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(read(root.child("joinedgroups").orderByChild("joinedbykey").equalTo(me)).exists());
    }

    @Test
    public void leavingTakesTheStudentsOwnRecordAndItsRowThenShowsTheNextGroupWhole() throws Exception {
        String me = student();
        // Another student's record pushed next shares this joinedon and comes earlier in the node,
        // so leaving must remove the student's own record by key.
        String joinedon = "Tue,02-Dec-2026,09:00:00 AM " + unique();
        // another student's record of the same second, earlier in the node
        DatabaseReference others = node("joinedgroups", "joinedbykey", "s" + unique(), "joinedon", joinedon,
                "groupname", "Maths XI", "groupkey", "g" + unique(), "status", "Joined");
        joined(me, "g" + unique(), "History XI", "Joined");
        // no status: an active membership
        DatabaseReference mine = node("joinedgroups", "joinedbykey", me, "joinedon", joinedon,
                "groupname", "Physics XI", "groupkey", "g" + unique(), "creatorname", "Ravi Kumar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView joined = joinedTab(main);
        // Two rows for this student, the other student's record not listed, and the record without
        // status at position 0.
        TestSupport.waitUntil(() -> joined.getAdapter().getItemCount() == 2);
        UserAdapterTab1.MyViewHolder row = bind(joined, 0);
        assertEquals("Physics XI", row.GroupNameTab1.getText().toString());
        row.myButtonDelete.performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The student's own record is removed and the other student's record with the same
        // joinedon remains.
        TestSupport.waitUntil(() -> !read(mine).exists());
        assertTrue(read(others).exists());
        // the same holder bound to the group left
        ((UserAdapterTab1) joined.getAdapter()).onBindViewHolder(row, 0);
        // Rebinding the tapped holder to the remaining group must show its name, restore the
        // delete button and hide the deleted message.
        assertEquals("History XI", row.GroupNameTab1.getText().toString());
        assertEquals(View.VISIBLE, row.myButtonDelete.getVisibility());
        assertEquals(View.GONE, row.deteledmessage.getVisibility());
    }

    @Test
    public void feedbackReachesTheTeachersFeedbackTabAndAnEmptyOneIsRefused() throws Exception {
        student();
        String teacher = "t" + unique();
        ViewJoinedMainActivity page = Robolectric.buildActivity(ViewJoinedMainActivity.class, new Intent()
                .putExtra("KEY_Group", "g" + unique()).putExtra("Name_Group", "Physics XII")
                .putExtra("KEY_Creator", teacher).putExtra("BelongsTo_Group", "Ravi Kumar")).setup().get();
        EditText message = (EditText) page.findViewById(R.id.EditMessagevj);
        // Spaces alone count as empty: the page toasts and writes no commentfeedback record for
        // the teacher.
        message.setText("   ");
        page.findViewById(R.id.btnsendvj).performClick();
        assertEquals("Please enter feedback/comment/enquiry", ShadowToast.getTextOfLatestToast());
        assertFalse(read(root.child("commentfeedback").orderByChild("creatorkey").equalTo(teacher)).exists());

        message.setText("Please explain optics again");
        // A sent comment clears the field.
        page.findViewById(R.id.btnsendvj).performClick();
        assertEquals("", message.getText().toString());

        // The stored key switches to the teacher, whose home screen lists feedback by creator key;
        // page 2 of its pager holds the feedback tab.
        prefs().edit().putString("key", teacher).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        RecyclerView feedback = (RecyclerView) main.findViewById(R.id.RecyclerListTab3fb);
        TestSupport.waitUntil(() -> feedback.getAdapter().getItemCount() == 1);
        TabFeedback3UserAdapter3.MyViewHolder row = bind(feedback, 0);
        assertEquals("Please explain optics again", row.Comment3.getText().toString());
        // The sender line is built from the stored student name, contact and email and the group
        // name extra.
        assertEquals("By Asha Rao (9000000001, asha@school.in) in Physics XII", row.CommentedBy3.getText().toString());
    }

    // take a test
    @Test
    public void takingATestLoadsItsAnswerKeyAndOpensTheTest() throws Exception {
        student();
        String group = "g" + unique();
        // A Test with status "Submission Reopened" can be taken; totalque and timeallotted travel
        // with it.
        DatabaseReference test = post(group, "taskstatus", "Submission Reopened", "tasktype", "Test", "chaptername", "Optics",
                "totalque", "2", "timeallotted", "30", "lastdate", "10-Dec-2026");
        // Answer-key rows are keyed by group key followed by task key, the reverse of the order of
        // local submission keys, and each question row also carries that key plus its number.
        String key = group + test.getKey();
        for (String qn : new String[]{"1", "2"}) {
            TestSupport.sql("INSERT INTO testanswerkey (groupkeytaskkey,qn,ans,plus,minus,groupkeytaskkeyqn,challangednos,challenged) VALUES (?,?,?,?,?,?,0,0)",
                    key, qn, "A", "4", "1", key + qn);
        }

        ViewJoinedMainActivity page = groupPage(group, "Physics XII");
        ViewJoinedUserAdapter.MyViewHolder row = onlyPostOf(page);
        // The submit control is shown for this test.
        assertEquals(View.VISIBLE, row.SubmitTaskTV2.getVisibility());
        row.SubmitTaskTV2.performClick();
        bind((RecyclerView) page.findViewById(R.id.RecyclerListvj), 0);
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent quiz = next(page);
        // The quiz screen receives the task key, the group key and the allotted time.
        assertEquals(TaskSubmissionTestQuiz.class.getName(), quiz.getComponent().getClassName());
        assertEquals(test.getKey(), quiz.getStringExtra("Task_Key"));
        assertEquals(group, quiz.getStringExtra("Group_Key"));
        assertEquals("30", quiz.getStringExtra("Time_Allotted"));

        // The tap copied the answer key into the local store, one row per question, two here.
        DBManager db = new DBManager(page);
        db.open();
        Cursor sheet = db.fetch(key);
        assertEquals(2, sheet.getCount());
        sheet.close();
        db.close();
    }

    @Test
    public void aTestIsRefusedOnceSubmittedAndHiddenOnceClosed() throws Exception {
        student();
        String group = "g" + unique();
        DatabaseReference test = post(group, "taskstatus", "Submission Reopened", "tasktype", "Test", "totalque", "2");
        // With a local submission record the test cannot be taken again.
        submittedLocally(test.getKey(), group);
        ViewJoinedUserAdapter.MyViewHolder row = onlyPostOf(groupPage(group, "Physics XII"));
        row.SubmitTaskTV2.performClick();
        TestSupport.waitUntil(() -> "This task has already been submitted by you.".equals(ShadowToast.getTextOfLatestToast()));

        String group2 = "g" + unique();
        // A closed test hides the submit control and shows the answer-sheet control.
        post(group2, "taskstatus", "Submission Closed", "tasktype", "Test", "totalque", "2");
        ViewJoinedUserAdapter.MyViewHolder closed = onlyPostOf(groupPage(group2, "Physics XII"));
        assertEquals(View.GONE, closed.SubmitTaskTV2.getVisibility());
        assertEquals(View.VISIBLE, closed.ViewOMR.getVisibility());
    }

    @Test
    public void aHolderRecycledFromATestNotStartedShowsEachRowsOwnControls() throws Exception {
        student();
        String group = "g" + unique();
        // Three posts of different kinds: a Test not yet started with a paper attached, a plain
        // attachment, and a reopened Test.
        post(group, "taskstatus", "TestCreated", "tasktype", "Test", "attachDetails", "Paper", "extension", "pdf");
        post(group, "attachDetails", "Notes", "extension", "pdf", "link", "https://files.example/notes.pdf");
        post(group, "taskstatus", "Submission Reopened", "tasktype", "Test", "totalque", "2");
        ViewJoinedMainActivity page = groupPage(group, "Physics XII");
        RecyclerView posts = (RecyclerView) page.findViewById(R.id.RecyclerListvj);
        TestSupport.waitUntil(() -> posts.getAdapter().getItemCount() == 3);
        // Position 0 holds the Test not yet started, which shows its notice.
        ViewJoinedUserAdapter.MyViewHolder row = bind(posts, 0);
        assertEquals(View.VISIBLE, row.TestNotStartedTV.getVisibility());

        // The same holder rebound to the attachment must hide that notice and show the download
        // control, and rebound to the reopened Test must show the view-result control, so each
        // bind sets these views instead of keeping the previous row's state.
        page.myAdapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.TestNotStartedTV.getVisibility());
        assertEquals(View.VISIBLE, row.DownloadTV2.getVisibility());
        page.myAdapter.onBindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.ViewTasksubmissionTV2.getVisibility());
    }

    // submit a task that is not a test
    @Test
    public void aTaskThatIsNotATestIsSubmittedOnceThroughTaskSubmission() throws Exception {
        student();
        String group = "g" + unique();
        // An Assignment is not a Test, so it is submitted through the non-test control.
        DatabaseReference task = post(group, "taskstatus", "Allotted", "tasktype", "Assignment", "chaptername", "Waves",
                "totalque", "10", "timeallotted", "60", "lastdate", "12-Dec-2026");
        ViewJoinedMainActivity page = groupPage(group, "Physics XII");
        ViewJoinedUserAdapter.MyViewHolder row = onlyPostOf(page);
        assertEquals(View.GONE, row.SubmitTaskTV2.getVisibility());
        // The non-test control opens TaskSubmission with the task key.
        row.SubmitTaskTVNT2.performClick();
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent submit = next(page);
        assertEquals(TaskSubmission.class.getName(), submit.getComponent().getClassName());
        assertEquals(task.getKey(), submit.getStringExtra("Task_Key"));

        TaskSubmission screen = Robolectric.buildActivity(TaskSubmission.class, submit).setup().get();
        int[] fields = {R.id.TaskTimeTakenSubmitET, R.id.TaskAttemptedSubmitET, R.id.TaskSolvedSubmitET, R.id.TaskDoubtsSubmitET, R.id.TaskSubmitRemark};
        // Every field of the form is filled before submitting, and the screen finishing marks the
        // submission as done.
        for (int id : fields) ((EditText) screen.findViewById(id)).setText("5");
        screen.findViewById(R.id.btnSubmitTask).performClick();
        TestSupport.waitUntil(screen::isFinishing);

        // The same row then refuses a second submission with a toast and starts nothing.
        row.SubmitTaskTVNT2.performClick();
        TestSupport.waitUntil(() -> "This task has already been submitted by you.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(page));
    }

    // view the result: a task that is not a test goes as "Submission Closed"
    @Test
    public void viewingTheResultPassesTheStatusTheResultScreenExpects() throws Exception {
        student();
        String group = "g" + unique();
        // a task of another group, given in the same minute
        String time = "Wed,03-Dec-2026,11:00 AM " + unique();
        post("g" + unique(), "time", time, "taskstatus", "Allotted", "tasktype", "Assignment");
        DatabaseReference task = post(group, "time", time, "taskstatus", "Allotted", "tasktype", "Assignment", "totalque", "10");
        ViewJoinedMainActivity page = groupPage(group, "Physics XII");
        ViewJoinedUserAdapter.MyViewHolder row = onlyPostOf(page);
        // Before a local submission exists, the result screen is refused with a toast.
        row.ViewTasksubmissionTV2.performClick();
        TestSupport.waitUntil(() -> "First submit your task, only then you can view others ".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(page));

        submittedLocally(task.getKey(), group);
        // Clearing the toast record lets the count below show that this tap raised no toast.
        ShadowToast.reset();
        row.ViewTasksubmissionTV2.performClick();
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(0, ShadowToast.shownToastCount());
        Intent result = next(page);
        assertEquals(ViewTaskSpecificDetailsMainActivity.class.getName(), result.getComponent().getClassName());
        // For a task that is not a Test the result screen is sent "Submission Closed" whatever the
        // stored status, here "Allotted".
        assertEquals("Submission Closed", result.getStringExtra("Task_Status"));
        assertEquals(task.getKey(), result.getStringExtra("Task_Key"));

        String group2 = "g" + unique();
        DatabaseReference test = post(group2, "taskstatus", "Submission Reopened", "tasktype", "Test", "totalque", "2");
        submittedLocally(test.getKey(), group2);
        ViewJoinedMainActivity testPage = groupPage(group2, "Physics XII");
        onlyPostOf(testPage).ViewTasksubmissionTV2.performClick();
        TestSupport.waitUntil(() -> shadowOf(testPage).peekNextStartedActivity() != null);
        // A Test passes on its own stored status.
        assertEquals("Submission Reopened", next(testPage).getStringExtra("Task_Status"));
    }

    // the graded answer sheet
    @Test
    public void theAnswerSheetOpensForASubmittedClosedTestOnly() throws Exception {
        student();
        String group = "g" + unique();
        // A closed Test with challengestatus "open" and no solution link.
        DatabaseReference test = post(group, "taskstatus", "Submission Closed", "tasktype", "Test", "totalque", "2", "challengestatus", "open");
        ViewJoinedMainActivity page = groupPage(group, "Physics XII");
        ViewJoinedUserAdapter.MyViewHolder row = onlyPostOf(page);
        // Without a local submission the answer sheet is refused.
        row.ViewOMR.performClick();
        TestSupport.waitUntil(() -> "You have not submitted test marks ".equals(ShadowToast.getTextOfLatestToast()));

        submittedLocally(test.getKey(), group);
        row.ViewOMR.performClick();
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent omr = next(page);
        assertEquals(TaskSubmissionTestQuizOMR.class.getName(), omr.getComponent().getClassName());
        // The OMR screen gets the challenge status from the post, "NO" as the solution link when
        // the post has none, and the teacher line as shown on the page.
        assertEquals("open", omr.getStringExtra("Challenge_Status"));
        assertEquals("NO", omr.getStringExtra("Solution_Link"));
        assertEquals("{ Teacher's Name: Ravi Kumar}", omr.getStringExtra("BelongsTo_Group"));
    }

    // download an attachment, then open it
    @Test
    public void anAttachmentIsDownloadedThenOpened() throws Exception {
        TestSupport.downloadsInExternalStorage();
        student();
        String group = "g" + unique();
        // another group's notes, posted in the same minute
        String given = "Wed,03-Dec-2026,11:00 AM " + unique();
        // Another group's notes share this time but have a different link, so the request's URI
        // shows which post was downloaded.
        post("g" + unique(), "time", given, "attachDetails", "Notes", "extension", "pdf", "link", "https://files.example/other.pdf");
        DatabaseReference notes = post(group, "time", given, "attachDetails", "Notes", "extension", "pdf", "link", "https://files.example/notes.pdf");
        ViewJoinedMainActivity page = groupPage(group, "Physics XII");
        ViewJoinedUserAdapter.MyViewHolder row = onlyPostOf(page);
        // The download label is "Click to Download: " plus attachDetails, a dot and the extension.
        assertEquals("Click to Download: Notes.pdf", row.DownloadTV2.getText().toString());
        row.DownloadTV2.performClick();
        // The label changes to a wait message once the download is requested.
        TestSupport.waitUntil(() -> "Downloading Please Wait .....".equals(row.DownloadTV2.getText().toString()));

        ShadowDownloadManager downloads = shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE));
        // The adapter's list holds the IDs of downloads it enqueued, this one first.
        long id = ((ViewJoinedUserAdapter) ((RecyclerView) page.findViewById(R.id.RecyclerListvj)).getAdapter()).list.get(0);
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("https://files.example/notes.pdf", shadowOf(request).getUri().toString());
        String time = read(notes.child("time")).getValue(String.class);
        // The file goes to the public Downloads directory under "My Faculty", named with
        // attachDetails, the post time in brackets, then the extension.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "My Faculty/Notes(" + time + ").pdf");
        assertEquals(file, new File(shadowOf(request).getDestination().getPath()));

        // the download completes
        file.getParentFile().mkdirs();
        // The file is created and the completion broadcast carrying the download ID is sent, as
        // the download manager does once a download finishes.
        assertTrue(file.createNewFile());
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.idle();
        assertEquals("Download Completed! Click to open File", ShadowToast.getTextOfLatestToast());

        // Rebinding after the file exists turns the control into "Click to Open: " with the same
        // file name and keeps it enabled.
        page.myAdapter.onBindViewHolder(row, 0);
        assertEquals("Click to Open: Notes.pdf", row.DownloadTV2.getText().toString());
        assertTrue(row.DownloadTV2.isEnabled());
        // Opening starts ACTION_VIEW through the app's FileProvider authority, the package name
        // followed by ".provider", and starts no second activity.
        row.DownloadTV2.performClick();
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent view = next(page);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("dravelin.akshat.dhairya.com.faculty.provider", view.getData().getAuthority());
        assertNull(next(page));
    }

    @Test
    public void theQuestionPaperOfAClosedTestIsNotDownloaded() throws Exception {
        student();
        String group = "g" + unique();
        post(group, "taskstatus", "Submission Closed", "tasktype", "Test", "attachDetails", "Paper", "extension", "pdf", "link", "https://files.example/paper.pdf");
        ViewJoinedMainActivity page = groupPage(group, "Physics XII");
        // A closed Test's paper is refused with a toast and no download is enqueued.
        onlyPostOf(page).DownloadTV2.performClick();
        TestSupport.waitUntil(() -> "Access Denied !\nTest is closed by your teacher.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((ViewJoinedUserAdapter) ((RecyclerView) page.findViewById(R.id.RecyclerListvj)).getAdapter()).list.isEmpty());
    }

    @Test
    public void theGroupMenuOpensEachScreenWithTheExtrasItReads() throws Exception {
        String me = student();
        String group = "g" + unique();
        ViewJoinedMainActivity page = groupPage(group, "Physics XII");
        // A PopupMenu supplies a real Menu to inflate the page's options into.
        Menu menu = new PopupMenu(page, new FrameLayout(page)).getMenu();
        page.onCreateOptionsMenu(menu);

        // items and screens are parallel, and every screen is told by Display_Code that a student
        // opened it.
        int[] items = {R.id.action_MyTest, R.id.action_MyWork, R.id.action_MyReporting, R.id.action_MyAttendance, R.id.action_MyFees, R.id.action_MyComplaint};
        Class<?>[] screens = {ViewTaskSpecificStudentWiseTestMainActivity.class, ViewTaskSpecificStudentWiseNonTestMainActivity.class,
                StudentReportStatus.class, AttendanceStudentView.class, FinanceCreateFee.class, ComplaintParentVisit.class};
        for (int i = 0; i < items.length; i++) {
            page.onOptionsItemSelected(menu.findItem(items[i]));
            Intent in = next(page);
            assertEquals(screens[i].getName(), in.getComponent().getClassName());
            assertEquals("Student", in.getStringExtra("Display_Code"));
            // The first two screens get the group key and name as CharSequence extras.
            if (i < 2) {
                assertEquals(group, in.getCharSequenceExtra("Key_group").toString());
                assertEquals("Physics XII", in.getCharSequenceExtra("Name_group").toString());
            } else {
                // The others get groupkey and groupkeystudentkey, the group key followed by the
                // student key, and the student's name under "Name_Student" for the third and
                // fourth items and under "studentname" for the last two.
                assertEquals(group, in.getStringExtra("groupkey"));
                assertEquals(group + me, in.getStringExtra("groupkeystudentkey"));
                assertEquals("Asha Rao", in.getStringExtra(i < 4 ? "Name_Student" : "studentname"));
            }
            // The last two also get the student key.
            if (i >= 4) assertEquals(me, in.getStringExtra("studentkey"));
            // Each target is set up with the intent it was given, so a screen that fails on these
            // extras fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), in).setup();
        }
    }
}
