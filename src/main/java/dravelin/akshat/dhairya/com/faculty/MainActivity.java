/*
 * Hosts the signed-in user's four tabs. A ViewPager takes its pages from SectionsPagerAdapter and
 * stays in step with a TabLayout through one listener in each direction. onCreate also loads the
 * saved name, contact, email and code. The floating button uses them to prefill a support mail,
 * and onPrepareOptionsMenu uses the email to decide whether the OTP menu item is shown. Menu
 * choices open the profile, help, privacy policy or OtpSent screens. PlaceholderFragment is a
 * separate page type that picks its layout from a section number.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class MainActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private String mActivityTitle,email2,mobile2,otp2,name2;
    private static final String PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter); //Set up the ViewPager with the sections adapter
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Swiping updates the selected tab here, and tapping a tab moves the pager on the next
        // line; with only one of the two, the tab strip and the page would drift apart.
        mViewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // The saved email is loaded in onCreate, before the menu is prepared, and
        // onPrepareOptionsMenu compares against it.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        email2 = settings.getString("email", "not found");
        mobile2 = settings.getString("contact", "not found");
        otp2 = settings.getString("otp", "not found");
        name2 = settings.getString("name", "not found");


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Redirecting to GMAIL to send email to support@mail.example", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                // ACTION_SEND with type text/plain can be handled by any app that shares plain
                // text. The body ends with the user's saved name, mobile and email so the reply
                // can be matched to an account.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "My Faculty App Related Issue");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Dear Sir/Mam,\n\nwrite your issue here .....?" + "\n\n\n\nThanks\n"+name2+"\n"+mobile2+"\n"+email2);

                // prefer the Gmail app when it is installed
                ResolveInfo best = null;
                // Keeps the last resolved activity whose package ends in ".gm" or whose activity
                // name contains "gmail". If none matches, the intent stays implicit and the system
                // chooses a handler; if no app handles it, startActivity throws
                // ActivityNotFoundException.
                for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0))
                    if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
                if (best != null)
                    intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                startActivity(intent);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.action_OTP);
        // This only ever turns the item on; for any other email the item keeps whatever visibility
        // the menu resource gave it.
        if (email2.equals("admin@mail.example")){
            item.setVisible(true);

        }

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // Each id matches at most one of these checks, and every selection is still passed to
        // super for its return value.
        if (id == R.id.action_Profile) {
            Intent i = new Intent(this, UserProfile.class);
            startActivity(i);
        }
        if (id == R.id.action_Help) {
            Intent i = new Intent(this, Help.class);
            startActivity(i);
        }
        if (id == R.id.action_PrivacyPolicy) {
            Intent i = new Intent(this, PrivacyPolicy.class);
            startActivity(i);
        }

        if (id == R.id.action_OTP) {
            Intent i = new Intent(this, OtpSent.class);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter{



        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 3 map to the four tab fragments in tab order. Any other position returns
         * null, which getCount keeps the pager from requesting.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new TabJoined1();
                case 1: return new TabCreated2();
                case 2: return new TabFeedback3();
                case 3: return new TabOnlioneContent4();
                default: return null;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of cases handled in getItem; a larger count would make the
            // pager receive null for the extra page.
            return 4;
        }

        }


    /**
     * Must be created through newInstance so the section number is stored in its arguments, which
     * the framework restores when it recreates the fragment. onCreateView inflates one of four
     * layouts for numbers 1 to 4. For any other number rootView is left as it was, which is null
     * on a new instance.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
View rootView;
        public PlaceholderFragment() {
        }

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
           switch (getArguments().getInt(ARG_SECTION_NUMBER)){

               case 1: rootView = inflater.inflate(R.layout.fragment_main, container, false);

                   break;
               case 2: rootView = inflater.inflate(R.layout.fragment_main2, container, false);

                   break;
               case 3: rootView = inflater.inflate(R.layout.fragment_main3, container, false);

                   break;
               case 4: rootView = inflater.inflate(R.layout.fragment_main4, container, false);

                   break;

           }

            return rootView;
        }
    }
   }
