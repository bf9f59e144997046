/*
 * Robolectric tests of the teacher's group page, run against the Firebase Realtime Database
 * through one shared root reference. openGroup stores a group for a new teacher key, puts that key
 * in "MyPrefsFile", opens MainActivity's second tab, clicks the one created group and builds
 * GroupPostingMain from the intent that click started. groupKey, set there, is the state every
 * later helper and assertion relies on, so openGroup must run first in each test. Posts live under
 * "users" tagged with groupkey, and several tests add another group's entry with the same time to
 * prove the page acts only on its own. TestSupport waits and reads keep the asynchronous database
 * callbacks in step with the assertions.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's group page, opened from the created-groups tab: posts, posting, per-post actions, menu, chapters. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPageTest {

    /**
     * All writes and reads go through this reference, so they reach the same nodes the screens
     * listen to.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    /**
     * post() and the extra checks depend on this key being set by openGroup.
     */
    private String groupKey;

    /** Creates a group of a new teacher and opens it from the created-groups tab, as the teacher does. */
    private GroupPostingMain openGroup(String name) throws Exception {
        // A fresh teacher key means the created-groups tab lists only this group, which is why the
        // wait expects exactly one item.
        String teacher = "t" + System.nanoTime();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("key", teacher).putString("name", "Ravi Kumar").commit();
        DatabaseReference group = root.child("CreatedGroups").push();
        groupKey = group.getKey();
        Map<String, Object> g = new HashMap<>();
        g.put("creatorkey", teacher);
        g.put("groupname", name);
        // The nanoTime suffix keeps each group's createdon value distinct across tests.
        g.put("createdon", "Mon,01-Dec-2026,10:00:00 AM " + System.nanoTime());
        g.put("joiningstatus", "Open");
        group.setValue(g);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView created = (RecyclerView) main.findViewById(R.id.RecyclerList2);
        TestSupport.waitUntil(() -> created.getAdapter().getItemCount() == 1);
        UserAdapter2.MyViewHolder row = bind(created, 0);
        row.itemView.performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(groupKey, open.getStringExtra("KEY_Group"));
        // The joining status extra carries the stored "Open" value through to the page.
        assertEquals("Open", open.getStringExtra("Current_JoiningStatus"));
        // The page is built from the captured intent, so it receives exactly what MainActivity
        // sent.
        GroupPostingMain page = Robolectric.buildActivity(GroupPostingMain.class, open).setup().get();
        // idle() lets the page's first database callbacks run before the caller asserts on it.
        TestSupport.idle();
        return page;
    }

    /**
     * The caller's map is changed in place to carry groupKey. The returned reference lets tests
     * read or watch the post's fields.
     */
    private DatabaseReference post(Map<String, Object> fields) {
        DatabaseReference post = root.child("users").push();
        fields.put("groupkey", groupKey);
        post.setValue(fields);
        return post;
    }

    /**
     * The time is a parameter so two posts, one from another group, can share the same time value.
     */
    private static Map<String, Object> test(String time) {
        Map<String, Object> t = new HashMap<>();
        t.put("forBatch", "Test : Vectors");
        t.put("time", time);
        t.put("message", "Test Details");
        t.put("taskstatus", "TestCreated");
        t.put("tasktype", "Test");
        t.put("challengestatus", "open");
        t.put("chaptername", "Vectors");
        t.put("totalque", "2");
        t.put("timeallotted", "30");
        t.put("lastdate", "20-Dec-2026");
        return t;
    }

    /**
     * getValue() yields null when the node does not exist, which the delete checks rely on.
     */
    private static Object read(com.google.firebase.database.Query ref) throws Exception {
        return TestSupport.read(ref).getValue();
    }

    private static RecyclerView posts(GroupPostingMain page) {
        return (RecyclerView) page.findViewById(R.id.RecyclerList5);
    }

    @Test
    public void aNewGroupOpensEmptyAndListsWhatIsPosted() throws Exception {
        GroupPostingMain page = openGroup("Physics XI");
        assertEquals("Physics XI", page.GroupName.getText().toString());
        // textViewEmptyView is a static field, read through the class rather than the page
        // instance.
        assertEquals(View.VISIBLE, GroupPostingMain.textViewEmptyView.getVisibility());

        ((EditText) page.findViewById(R.id.EditForBatch5)).setText("All batches");
        ((EditText) page.findViewById(R.id.EditMessage5)).setText("Holiday on Friday");
        page.findViewById(R.id.btnsend5).performClick();
        TestSupport.waitUntil(() -> posts(page).getAdapter().getItemCount() == 1);
        GroupPostingUserAdapter.MyViewHolder row = bind(posts(page), 0);
        assertEquals("Holiday on Friday", row.Message2.getText().toString());
        assertEquals("All batches", row.ForBatch2.getText().toString());
        assertEquals(View.GONE, row.TaskStatus2.getVisibility());
        // Once a post is listed, the empty notice hides.
        assertEquals(View.GONE, GroupPostingMain.textViewEmptyView.getVisibility());

        // an empty message is refused
        page.findViewById(R.id.btnsend5).performClick();
        // The message field is not refilled, so the second click finds it empty and the toast
        // appears.
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        // idle() gives any stray write time to arrive, and the count staying at 1 shows none was
        // made.
        assertEquals(1, posts(page).getAdapter().getItemCount());

        // the plain post's holder, recycled for a test with a paper, shows the test's controls
        Map<String, Object> paper = test("Tue,02-Dec-2026,09:00 AM " + System.nanoTime());
        paper.put("attachDetails", "Paper");
        paper.put("extension", "pdf");
        post(paper);
        TestSupport.waitUntil(() -> posts(page).getAdapter().getItemCount() == 2);
        ((GroupPostingUserAdapter) posts(page).getAdapter()).onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.TaskStatus2.getVisibility());
        assertEquals(View.VISIBLE, row.CloseChallenged2.getVisibility());
        assertEquals(View.VISIBLE, row.DownloadTV2.getVisibility());
    }

    @Test
    public void anAttachmentIsUploadedWithItsPostDownloadedOpenedAndDeletedWithIt() throws Exception {
        // The download destination depends on external storage, so TestSupport prepares it before
        // the page opens.
        TestSupport.downloadsInExternalStorage();
        GroupPostingMain page = openGroup("Chemistry XII");
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "table.pdf");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("the table".getBytes("UTF-8"));
        }
        page.findViewById(R.id.AttachmentBrowser5).performClick();
        // The attachment button starts a chooser for a result, and its answer is faked with the
        // cached file's URI.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ((EditText) page.findViewById(R.id.EditMessage5)).setText("Learn this table");
        page.findViewById(R.id.btnsend5).performClick();
        // With a file attached, a post also needs the attachment's name in AttachDetails5.
        assertEquals("Please enter name of the attachment", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.AttachDetails5)).setText("Table");
        page.findViewById(R.id.btnsend5).performClick();
        TestSupport.waitUntil(() -> posts(page).getAdapter().getItemCount() == 1);

        GroupPostingUserAdapter.MyViewHolder row = bind(posts(page), 0);
        // The label is built from the attachment name and its extension, "Table" + ".pdf".
        assertEquals("Click to Download: Table.pdf", row.DownloadTV2.getText().toString());
        // An ordered query returns a map keyed by push id, and the post is its only entry.
        Map<?, ?> stored = (Map<?, ?>) ((Map<?, ?>) read(root.child("users").orderByChild("groupkey").equalTo(groupKey))).values().iterator().next();
        String link = (String) stored.get("link");
        assertEquals("Table", stored.get("attachDetails"));
        assertEquals("pdf", stored.get("extension"));
        // another group's post of the same second
        Map<String, Object> elsewhere = new HashMap<>();
        elsewhere.put("groupkey", "g" + System.nanoTime());
        elsewhere.put("time", stored.get("time"));
        elsewhere.put("message", "Other batch");
        // This entry shares the post's time but not its group, so a lookup by time alone would
        // find two entries.
        root.child("users").push().setValue(elsewhere);

        // the download asks for the post's link, which serves the uploaded file
        row.DownloadTV2.performClick();
        TestSupport.idle();
        assertEquals("Downloading Please Wait .....", row.DownloadTV2.getText().toString());
        // The adapter's list field holds enqueued download ids, and the first is this row's
        // request.
        long id = ((GroupPostingUserAdapter) posts(page).getAdapter()).list.get(0);
        DownloadManager.Request request = shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals(link, shadowOf(request).getUri().toString());
        assertEquals("the table", TestSupport.fetch(link));
        // The destination is Downloads/My Faculty/<name>(<time>).<ext>, that is "Table(" + the
        // stored time + ").pdf".
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "My Faculty/Table(" + stored.get("time") + ").pdf");
        assertEquals(file, new File(shadowOf(request).getDestination().getPath()));

        // the download completes, and the row then opens the file
        file.getParentFile().mkdirs();
        // No real download happens under Robolectric, so the file is created by hand before
        // completion is announced.
        assertTrue(file.createNewFile());
        // The completion broadcast carries the same id, which lets the page match it to the row.
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.idle();
        assertEquals("Download Completed! Click to open File", ShadowToast.getTextOfLatestToast());
        ((GroupPostingUserAdapter) posts(page).getAdapter()).onBindViewHolder(row, 0);
        assertEquals("Click to Open: Table.pdf", row.DownloadTV2.getText().toString());
        assertTrue(row.DownloadTV2.isEnabled());
        row.DownloadTV2.performClick();
        TestSupport.idle();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Intent before = shadowOf(page).getNextStartedActivity();
        // The only intent queued after the view intent is not a second ACTION_VIEW, so one click
        // opens the file once.
        assertTrue("opened once", before == null || !Intent.ACTION_VIEW.equals(before.getAction()));

        // the row's delete button appears on a tap; the post and its stored file go
        row.itemView.performClick();
        assertEquals(View.VISIBLE, row.myButtonDelete.getVisibility());
        row.myButtonDelete.performClick();
        TestSupport.waitUntil(() -> posts(page).getAdapter().getItemCount() == 0);
        TestSupport.idle();
        // After the delete, the link no longer serves the file, so the stored upload went with the
        // post.
        assertNull(TestSupport.fetch(link));
        assertEquals(View.VISIBLE, GroupPostingMain.textViewEmptyView.getVisibility());
    }

    @Test
    public void aTestPostTogglesChallengingAndSubmissionAndOpensItsChallengesAndProgress() throws Exception {
        // else each bind asks for it, and the request is a started activity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupPostingMain page = openGroup("Maths X");
        // another group's test, posted earlier in the same minute
        String time = "Tue,02-Dec-2026,09:00 AM " + System.nanoTime();
        Map<String, Object> elsewhere = test(time);
        elsewhere.put("groupkey", "g" + System.nanoTime());
        DatabaseReference other = root.child("users").push();
        other.setValue(elsewhere);
        DatabaseReference test = post(test(time));
        TestSupport.waitUntil(() -> posts(page).getAdapter().getItemCount() == 1);
        GroupPostingUserAdapter.MyViewHolder row = bind(posts(page), 0);
        assertEquals("Current Status: Task TestCreated", row.TaskStatus2.getText().toString());
        assertEquals("Close Challenging", row.CloseChallenged2.getText().toString());
        assertEquals("Open Task", row.CloseTask2.getText().toString());

        row.CloseChallenged2.performClick();
        // Each toggle writes challengestatus, and the wait polls the stored value until it
        // changes.
        TestSupport.waitUntil(() -> "closed".equals(read(test.child("challengestatus"))));
        row.CloseChallenged2.performClick();
        TestSupport.waitUntil(() -> "open".equals(read(test.child("challengestatus"))));

        // From "TestCreated", the first click stores "Submission Reopened".
        row.CloseTask2.performClick();
        TestSupport.waitUntil(() -> "Submission Reopened".equals(read(test.child("taskstatus"))));
        // Rebinding picks up the status the first click wrote, so the next click closes
        // submission.
        row = bind(posts(page), 0);
        row.CloseTask2.performClick();
        TestSupport.waitUntil(() -> "Submission Closed".equals(read(test.child("taskstatus"))));

        row.Challenged2.performClick();
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent challenges = shadowOf(page).getNextStartedActivity();
        assertEquals(ChallengeAddressedList.class.getName(), challenges.getComponent().getClassName());
        // The challenge list is keyed by groupKey followed by the post's push key, which serves as
        // the task key.
        assertEquals(groupKey + test.getKey(), challenges.getStringExtra("Key_groupkeytaskkey"));
        assertEquals("Maths X", challenges.getStringExtra("Name_Group"));
        // Building the screen checks that it starts from these extras.
        Robolectric.buildActivity(ChallengeAddressedList.class, challenges).setup();

        row.ViewTaskProgress2.performClick();
        // A bind follows the click, and the queue is then checked for a second start.
        bind(posts(page), 0);
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent progress = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.class.getName(), progress.getComponent().getClassName());
        assertEquals(test.getKey(), progress.getStringExtra("Task_Key"));
        assertEquals(groupKey, progress.getStringExtra("Group_Key"));
        Robolectric.buildActivity(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.class, progress).setup();
        TestSupport.idle();
        // After the progress screen is built and idled, no further activity is queued, so the
        // click and the bind started one screen between them.
        assertNull(shadowOf(page).getNextStartedActivity());

        // deleting it leaves the other group's test alone
        row.myButtonDelete.performClick();
        TestSupport.waitUntil(() -> posts(page).getAdapter().getItemCount() == 0);
        assertNull(read(test));
        // Deleting removes only this group's test, while the same-time post of the other group
        // stays.
        assertNotNull(read(other));
    }

    @Test
    public void eachMenuEntryOpensItsScreenForTheGroup() throws Exception {
        GroupPostingMain page = openGroup("Biology IX");
        Map<String, Object> joined = new HashMap<>();
        joined.put("groupkey", groupKey);
        joined.put("joineename", "Asha Rao");
        joined.put("joinedbykey", "s" + System.nanoTime());
        root.child("joinedgroups").push().setValue(joined);
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to inflate into, since a built
        // activity offers none to the test directly.
        Menu menu = new PopupMenu(page, new FrameLayout(page)).getMenu();
        page.onCreateOptionsMenu(menu);
        // items and screens are parallel arrays: entry i of one opens entry i of the other, so
        // both must keep the same order.
        int[] items = {R.id.action_AllotTest, R.id.action_StudentListNew, R.id.action_StudentList, R.id.action_BackUp,
                R.id.action_Complaints, R.id.action_Finance, R.id.action_Interactions, R.id.action_Reports};
        @SuppressWarnings("unchecked") Class<? extends Activity>[] screens = new Class[]{TaskAllotmentTestQuiz.class, JoinedStudentListNew.class, JoinedStudentList.class, AttendanceBackUpTracking.class,
                ComplaintParentVisitAdminView.class, FinanceTrackInAccounts.class, StudentAcademicInteractionList.class,
                StudentReportStatusForTeacherFull.class};
        for (int i = 0; i < items.length; i++) {
            page.onOptionsItemSelected(menu.findItem(items[i]));
            TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent open = shadowOf(page).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            // Screens receive the group under either "Key_group" or "groupkey", and whichever is
            // present must equal groupKey.
            String key = open.hasExtra("Key_group") ? open.getStringExtra("Key_group") : open.getStringExtra("groupkey");
            assertEquals(groupKey, key);
            Activity screen = Robolectric.buildActivity(screens[i], open).setup().get();
            TestSupport.idle();
            // Only the joined-student list is expected to show the student pushed above.
            if (screens[i] == JoinedStudentList.class)
                TestSupport.waitUntil(() -> shows(screen.getWindow().getDecorView(), "Asha Rao"));
            // FinanceTrackInAccounts is excluded from the heading check even when it receives
            // Name_group.
            if (open.hasExtra("Name_group") && screens[i] != FinanceTrackInAccounts.class) {
                assertEquals("Biology IX", open.getStringExtra("Name_group"));
                assertTrue(screens[i].getSimpleName(), shows(screen.getWindow().getDecorView(), "Biology IX"));
            }
        }
    }

    @Test
    public void oneTapClosesJoiningAndTheRosterReopenedFromThePageShowsIt() throws Exception {
        GroupPostingMain page = openGroup("Civics X");
        JoinedStudentListNew roster = roster(page);
        // The group was stored as "Open", and the roster labels that state "Opened".
        assertEquals("Opened", ((TextView) roster.findViewById(R.id.JSLGroupJoiningStatus1)).getText().toString());
        roster.findViewById(R.id.btnChangeJoinStatus).performClick();
        // Confirming writes "close" to the group's joiningstatus.
        yes();
        assertEquals("close", read(root.child("CreatedGroups").child(groupKey).child("joiningstatus")));

        // back on the page, the roster opens closed, and its switch opens joining again
        JoinedStudentListNew again = roster(page);
        assertEquals("Closed", ((TextView) again.findViewById(R.id.JSLGroupJoiningStatus1)).getText().toString());
        again.findViewById(R.id.btnChangeJoinStatus).performClick();
        yes();
        assertEquals("open", read(root.child("CreatedGroups").child(groupKey).child("joiningstatus")));
        assertEquals("Opened", ((TextView) again.findViewById(R.id.JSLGroupJoiningStatus1)).getText().toString());
    }

    /**
     * Inflates the page's menu, picks the new-roster entry and builds the roster from the intent
     * that selection started.
     */
    private static JoinedStudentListNew roster(GroupPostingMain page) throws Exception {
        Menu menu = new PopupMenu(page, new FrameLayout(page)).getMenu();
        page.onCreateOptionsMenu(menu);
        page.onOptionsItemSelected(menu.findItem(R.id.action_StudentListNew));
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(JoinedStudentListNew.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /**
     * Confirms the newest AlertDialog with its positive button, then lets the resulting write run.
     */
    private static void yes() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void theChaptersTaughtInTheGroupAreListed() throws Exception {
        // Chapters are read from the chaptertaught node by groupkey, separately from the posts
        // list.
        GroupPostingMain page = openGroup("History VIII");
        Map<String, Object> chapter = new HashMap<>();
        chapter.put("groupkey", groupKey);
        chapter.put("date", "03-Dec-2026");
        chapter.put("chapter", "The Mughals");
        chapter.put("chapterdetails", "Akbar's reign");
        root.child("chaptertaught").push().setValue(chapter);
        RecyclerView chapters = (RecyclerView) page.findViewById(R.id.RecyclerListChapter5);
        TestSupport.waitUntil(() -> chapters.getAdapter().getItemCount() == 1);
        ChapterTaughtUserAdapter.MyViewHolder row = bind(chapters, 0);
        // Each chapter row numbers its date, starting with "1. ".
        assertEquals("1. 03-Dec-2026", row.ChapterDate.getText().toString());
        assertEquals("The Mughals", row.ChapterName.getText().toString());
    }

    /**
     * Depth-first search of the view tree for any TextView whose text contains the given string.
     * It returns at the first match and false for an empty group.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * The unchecked cast lets callers assign the holder to the adapter's own type. A mismatch
     * fails with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private static <H extends RecyclerView.ViewHolder> H bind(RecyclerView list, int position) {
        RecyclerView.Adapter<H> adapter = (RecyclerView.Adapter<H>) list.getAdapter();
        // Like row() in the other tests, this creates a new holder instead of reading a laid-out
        // child, so each call reflects the adapter's current data.
        H holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        assertNotNull(holder);
        return holder;
    }
}
