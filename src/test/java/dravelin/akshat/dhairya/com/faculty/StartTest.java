/*
 * Drives the app's entry flow through real activities under Robolectric, seeding and reading the
 * "MyPrefsFile" preferences that hold the login state and writing fixture users and groups to the
 * Firebase Realtime Database through root. LauncherMain routes on the stored status and policy
 * values; sign-up and login look the user up in the database before moving on, and login mails a
 * one-time code through a local GreenMail server that the OTP screen then checks against the
 * stored code. The remaining tests cover the home screen: its tabs, options menu, support-mail
 * button, and the group list of tab 1 as its database listeners add, remove and stop following
 * records. Values built from System.nanoTime keep each test's emails, keys and mobiles apart from
 * data already in the database.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher routing, sign-up, login by emailed OTP, the policy, the home screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Root of the default database instance; fixtures are pushed under it and read back to check
     * what the screens wrote.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    /**
     * The same preferences file the app reads, so values written here steer the screens and values
     * the screens store can be asserted.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Takes the intent of the next activity the screen started and removes it from the shadow's
     * queue, so a second call returns the following one, or null when none is queued; tests that
     * only need to wait use peekNextStartedActivity instead.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * System.nanoTime as text, used as a suffix or as a source of digits for values that must not
     * collide with earlier data.
     */
    private static String unique() {
        return String.valueOf(System.nanoTime());
    }

    @Test
    public void launcherRoutesByStoredStatus() {
        // With nothing stored yet, the launcher goes to LoginSignUp.
        assertEquals(LoginSignUp.class.getName(), next(Robolectric.buildActivity(LauncherMain.class).setup().get()).getComponent().getClassName());

        // commit writes synchronously, so the launcher built on the next line already sees the
        // status; a code sent but not verified leads to OTP with the stored email passed as
        // KEY_email25.
        prefs().edit().putString("status", "OTP sent but Not Verified").putString("email", "a@b.in").commit();
        Intent otp = next(Robolectric.buildActivity(LauncherMain.class).setup().get());
        assertEquals(OTP.class.getName(), otp.getComponent().getClassName());
        assertEquals("a@b.in", otp.getStringExtra("KEY_email25"));

        // A verified user who has not accepted the policy is sent to PrivacyPolicy, and only after
        // acceptance to MainActivity; each case builds a new launcher because routing happens as
        // it starts.
        prefs().edit().putString("status", "Verified").putString("privacypolicy", "Not Accepted").commit();
        assertEquals(PrivacyPolicy.class.getName(), next(Robolectric.buildActivity(LauncherMain.class).setup().get()).getComponent().getClassName());

        prefs().edit().putString("privacypolicy", "Accepted").commit();
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(LauncherMain.class).setup().get()).getComponent().getClassName());
    }

    @Test
    public void signUpStoresTheUserAndRefusesANineDigitMobile() throws Exception {
        String email = "s" + unique() + "@school.in";
        // The first ten digits of nanoTime serve as the mobile; its first nine are entered first
        // to hit the length check, which answers with a toast at once, before any lookup.
        String mobile = unique().substring(0, 10);
        signup screen = Robolectric.buildActivity(signup.class, new Intent().putExtra("KEY_email21", email)).setup().get();
        ((EditText) screen.findViewById(R.id.Namesignup)).setText("asha rao");
        ((EditText) screen.findViewById(R.id.Mobilesignup)).setText(mobile.substring(0, 9));
        screen.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Enter a 10 Digit Mobile Number", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.Mobilesignup)).setText(mobile);
        // The button is disabled as soon as the lookup starts, so the check can follow the click
        // directly while the lookup has not yet answered.
        screen.findViewById(R.id.btnSignUp).performClick();
        // a second tap before the mobile lookup returns is not taken
        assertFalse(screen.findViewById(R.id.btnSignUp).isEnabled());
        // The lookup answers asynchronously, so the test waits with peek, which leaves the intent
        // queued for next to take.
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent login = next(screen);
        assertEquals(LoginSignUp.class.getName(), login.getComponent().getClassName());
        assertEquals(email, login.getStringExtra("KEY_email22"));
        // Success returns to LoginSignUp with the same email as KEY_email22 and toasts that the
        // data was uploaded.
        assertEquals("Data uploaded", ShadowToast.getTextOfLatestToast());

        // the same mobile again is refused
        signup again = Robolectric.buildActivity(signup.class, new Intent().putExtra("KEY_email21", "x" + email)).setup().get();
        ((EditText) again.findViewById(R.id.Namesignup)).setText("someone else");
        ((EditText) again.findViewById(R.id.Mobilesignup)).setText(mobile);
        // A second sign-up with a mobile already stored is refused by toast, starts nothing, and
        // enables the button again so the number can be corrected.
        again.findViewById(R.id.btnSignUp).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("already registered"));
        assertNull(next(again));
        assertTrue(again.findViewById(R.id.btnSignUp).isEnabled());
    }

    @Test
    public void loginMailsAnOtpThatVerifiesTheUser() throws Exception {
        String email = "l" + unique() + "@school.in";
        // push gives the user record a generated key; the login screen finds the record by email
        // and must store exactly this key in the preferences.
        DatabaseReference user = root.child("userslogins").push();
        user.child("email").setValue(email);
        user.child("mobile").setValue("9" + unique().substring(0, 9));
        user.child("name").setValue("Ravi Kumar");

        // GreenMail listens on its test SMTP port and accepts the Config.EMAIL account with
        // Config.PASSWORD, so the app's mail is delivered here and can be inspected.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
        smtp.setUser(Config.EMAIL, Config.EMAIL, Config.PASSWORD);
        smtp.start();
        // notes the thread that calls the mail web service
        AtomicReference<Thread> mailCaller = new AtomicReference<>();
        // The JVM-wide default ProxySelector is wrapped to note the thread that opens a connection
        // to the mail web service host, while every lookup is handed to the previous selector so
        // connections behave as before.
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("mail.example".equals(uri.getHost())) mailCaller.set(Thread.currentThread());
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The finally block restores the previous selector and stops the server even when an
        // assertion fails, since both would otherwise carry over into later tests.
        try {
            LoginSignUp login = Robolectric.buildActivity(LoginSignUp.class, new Intent().putExtra("KEY_email22", email)).setup().get();
            login.findViewById(R.id.btnLogin).performClick();
            TestSupport.waitUntil(() -> smtp.getReceivedMessages().length > 0 && mailCaller.get() != null);
            // The mail call must run off the main looper's thread, where Android refuses network
            // calls.
            assertNotSame(Looper.getMainLooper().getThread(), mailCaller.get());
            MimeMessage mail = smtp.getReceivedMessages()[0];
            // The app keeps the code it sent under "otp", and the mail subject must carry that
            // same code.
            String otp = prefs().getString("otp", "");
            assertEquals("OTP is: " + otp, mail.getSubject());
            assertEquals(email, mail.getAllRecipients()[0].toString());
            assertEquals(user.getKey(), prefs().getString("key", ""));

            Intent toOtp = next(login);
            assertEquals(OTP.class.getName(), toOtp.getComponent().getClassName());
            OTP screen = Robolectric.buildActivity(OTP.class, toOtp).setup().get();
            EditText code = (EditText) screen.findViewById(R.id.EnterOTPET);
            // Appending a digit makes a code that cannot match; the status stays unverified and no
            // screen opens.
            code.setText(otp + "1");
            screen.findViewById(R.id.btnVerifyOTP).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Wrong OTP"));
            assertEquals("OTP sent but Not Verified", prefs().getString("status", ""));
            assertNull(next(screen));

            // The matching code marks the user Verified and moves on to the policy screen.
            code.setText(otp);
            screen.findViewById(R.id.btnVerifyOTP).performClick();
            assertEquals("Verified", prefs().getString("status", ""));
            assertEquals(PrivacyPolicy.class.getName(), next(screen).getComponent().getClassName());
        } finally {
            ProxySelector.setDefault(proxies);
            smtp.stop();
        }
    }

    @Test
    public void loginOfAnUnknownEmailOpensSignUp() throws Exception {
        String email = "u" + unique() + "@school.in";
        LoginSignUp login = Robolectric.buildActivity(LoginSignUp.class, new Intent().putExtra("KEY_email22", email)).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // An email with no user record opens sign-up, passing that email as KEY_email21.
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toSignup = next(login);
        assertEquals(signup.class.getName(), toSignup.getComponent().getClassName());
        assertEquals(email, toSignup.getStringExtra("KEY_email21"));
    }

    @Test
    public void acceptingThePolicyOpensTheHomeScreenWithFourTabs() {
        // Accepting stores "Accepted" and opens MainActivity; the home screen is then built from
        // that same intent.
        prefs().edit().putString("privacypolicy", "Not Accepted").commit();
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        policy.findViewById(R.id.btnAcceptPrivacyPolicy).performClick();
        assertEquals("Accepted", prefs().getString("privacypolicy", ""));
        Intent home = next(policy);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        assertEquals(4, pager.getAdapter().getCount());
        // The fourth page of the pager adapter is a TabOnlioneContent4 fragment.
        assertTrue(((MainActivity.SectionsPagerAdapter) pager.getAdapter()).getItem(3) instanceof TabOnlioneContent4);
    }

    @Test
    public void menuEntriesOpenTheirScreensAndTheOtpEntryIsForTheAdminOnly() {
        prefs().edit().putString("email", "teacher@school.in").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A PopupMenu supplies a real Menu to inflate into, so the activity's menu callbacks can
        // be called directly without an action bar.
        Menu menu = new PopupMenu(main, new FrameLayout(main)).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        // For a non-admin email the OTP entry is hidden.
        assertFalse(menu.findItem(R.id.action_OTP).isVisible());

        // items and screens are parallel: selecting items[i] must start screens[i]. The OTP item
        // is selected here although it is hidden, so its handler routes regardless of visibility.
        int[] items = {R.id.action_Profile, R.id.action_Help, R.id.action_PrivacyPolicy, R.id.action_OTP};
        Class<?>[] screens = {UserProfile.class, Help.class, PrivacyPolicy.class, OtpSent.class};
        for (int i = 0; i < items.length; i++) {
            main.onOptionsItemSelected(menu.findItem(items[i]));
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }

        // The admin email makes the same entry visible.
        prefs().edit().putString("email", "admin@mail.example").commit();
        MainActivity admin = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu adminMenu = new PopupMenu(admin, new FrameLayout(admin)).getMenu();
        admin.onCreateOptionsMenu(adminMenu);
        admin.onPrepareOptionsMenu(adminMenu);
        assertTrue(adminMenu.findItem(R.id.action_OTP).isVisible());
    }

    @Test
    public void fabPreparesTheSupportMail() {
        prefs().edit().putString("name", "Ravi Kumar").putString("contact", "9876543210").putString("email", "ravi@school.in").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button builds an ACTION_SEND intent to the support address with a fixed subject and
        // a body that ends with the stored name, contact and email on separate lines.
        main.findViewById(R.id.fab).performClick();
        Intent mail = next(main);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("My Faculty App Related Issue", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Ravi Kumar\n9876543210\nravi@school.in"));
    }

    @Test
    public void aGroupCreatedWhileAHomeScreenIsOpenIsListedWholeAndStaysGoneOnceDeleted() throws Exception {
        String teacher = "t" + unique();
        // Tab 1 lists the groups whose creator key matches the stored key, and CreateGroup takes
        // the creator key and name from here.
        prefs().edit().putString("key", teacher).putString("name", "Ravi Kumar").commit();
        // This home screen stays open while the group is created; moving to tab 1 makes that tab's
        // page and its RecyclerList2 exist.
        MainActivity behind = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) behind.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView listedBehind = (RecyclerView) behind.findViewById(R.id.RecyclerList2);
        CreateGroup create = Robolectric.buildActivity(CreateGroup.class).setup().get();
        ((EditText) create.findViewById(R.id.ETnameofgrouptobecreated)).setText("Physics XI");
        // Creating the group returns to MainActivity.
        create.findViewById(R.id.btnCreateGroup).performClick();
        Intent home = next(create);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        // idle runs pending main-thread work, including the fragment transactions that build the
        // tab.
        TestSupport.idle();
        RecyclerView created = (RecyclerView) main.findViewById(R.id.RecyclerList2);
        // Waiting for exactly one row checks that the new group is listed once, and the bound row
        // then shows its name.
        TestSupport.waitUntil(() -> created.getAdapter().getItemCount() == 1);
        UserAdapter2.MyViewHolder row = bind(created, 0);
        assertEquals("Physics XI", ((TextView) row.GroupTab2).getText().toString());
        // The screen left open receives the same group through its own listener.
        assertEquals(1, listedBehind.getAdapter().getItemCount());
        assertEquals("Physics XI", ((TextView) ((UserAdapter2.MyViewHolder) bind(listedBehind, 0)).GroupTab2).getText().toString());

        // Deleting asks for confirmation; the positive button removes the group.
        row.myButtonDelete.performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(0, created.getAdapter().getItemCount());
        // The second idle and check show that no late listener callback brings the deleted group
        // back, in the new screen or in the one behind.
        TestSupport.idle();
        assertEquals(0, created.getAdapter().getItemCount());
        assertEquals(0, listedBehind.getAdapter().getItemCount());
    }

    @Test
    public void deletingAGroupTakesTheTeachersOwnAndItsRowThenShowsTheNextGroupWhole() throws Exception {
        String teacher = "t" + unique();
        // Two groups share this createdon string and the other teacher's is pushed first, so the
        // delete has to pick the record by more than createdon.
        String createdon = "Mon,01-Dec-2026,10:00:00 AM " + unique();
        // another teacher's group created in the same second, earlier in the node
        DatabaseReference others = root.child("CreatedGroups").push();
        others.setValue(new MessageGroupList("t" + unique(), "Asha Rao", "Chemistry XI", createdon, "public"));
        // A second group of this teacher remains after the delete.
        root.child("CreatedGroups").push().setValue(new MessageGroupList(teacher, "Ravi Kumar", "Biology XI", "Sun,30-Nov-2026,09:00:00 AM", "public"));
        DatabaseReference mine = root.child("CreatedGroups").push();
        mine.setValue(new MessageGroupList(teacher, "Ravi Kumar", "Physics XI", createdon, "public"));
        prefs().edit().putString("key", teacher).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView created = (RecyclerView) main.findViewById(R.id.RecyclerList2);
        // Two rows: only this teacher's groups are listed, not the other teacher's.
        TestSupport.waitUntil(() -> created.getAdapter().getItemCount() == 2);
        UserAdapter2.MyViewHolder row = bind(created, 0);
        assertEquals("Physics XI", row.GroupTab2.getText().toString());

        row.myButtonDelete.performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> created.getAdapter().getItemCount() == 1);
        TestSupport.idle();
        // The teacher's own record is gone while the other teacher's group with the same createdon
        // is still there.
        assertNull(TestSupport.read(mine).getValue());
        assertNotNull(TestSupport.read(others).getValue());

        // the same holder bound to the group left
        ((UserAdapter2) created.getAdapter()).onBindViewHolder(row, 0);
        // Rebinding the tapped holder to the remaining group must reset the delete button and the
        // deleted message left by the delete.
        assertEquals("Biology XI", row.GroupTab2.getText().toString());
        assertEquals(View.VISIBLE, row.myButtonDelete.getVisibility());
        assertEquals(View.GONE, row.deteledmessage.getVisibility());
    }

    @Test
    public void theTabsOfAClosedHomeScreenNoLongerListen() throws Exception {
        String teacher = "t" + unique();
        prefs().edit().putString("key", teacher).commit();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) home.get().findViewById(R.id.container)).setCurrentItem(2);
        TestSupport.idle();
        // Selecting page 2 also keeps its neighbour, tab 1, so both RecyclerList2 and the feedback
        // list RecyclerListTab3fb exist before the activity is destroyed.
        RecyclerView created = (RecyclerView) home.get().findViewById(R.id.RecyclerList2);
        RecyclerView feedback = (RecyclerView) home.get().findViewById(R.id.RecyclerListTab3fb);
        // After destroy, records matching this teacher are written; the lists stay empty, so the
        // listeners were removed when the screen went away.
        home.destroy();

        root.child("CreatedGroups").push().setValue(new MessageGroupList(teacher, "Ravi Kumar", "Physics XI", "Mon,01-Dec-2026,10:00:00 AM", "public"));
        root.child("commentfeedback").push().child("creatorkey").setValue(teacher);
        TestSupport.idle();
        assertEquals(0, created.getAdapter().getItemCount());
        assertEquals(0, feedback.getAdapter().getItemCount());
    }

    @SuppressWarnings("unchecked")
    private static <H extends RecyclerView.ViewHolder> H bind(RecyclerView list, int position) {
        // Builds a holder of the position's view type and binds it without any layout, so a row
        // can be checked whatever is on screen; the unchecked cast relies on the adapter's holder
        // type being H.
        RecyclerView.Adapter<H> adapter = (RecyclerView.Adapter<H>) list.getAdapter();
        H holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        assertNotNull(holder);
        return holder;
    }
}
