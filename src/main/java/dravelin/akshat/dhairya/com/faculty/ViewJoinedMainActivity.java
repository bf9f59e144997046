/*
 * Shows a joined group's message feed to a student and lets the student send a comment to the
 * group's creator. creatingLayouts fills the header from the launching intent's extras and reads
 * the student's key and name from shared preferences. updateAdapter then attaches a live child
 * listener to "users" entries whose groupkey equals the shown key. Each callback edits one local
 * list and hands it to ViewJoinedUserAdapter through displayUsers. Sending writes a separate
 * record under "commentfeedback", menu items open other screens with the group and student keys,
 * and onDestroy detaches the listener saved in postsQuery and postsListener.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The header TextViews hold the group data for the whole screen: later code reads GroupName,
 * GroupKey and GroupBelongsTo back from them instead of from the intent.
 */
public class ViewJoinedMainActivity extends AppCompatActivity {
    public EditText EditMessage5;
    Button sendbutton5;
    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    public ViewJoinedUserAdapter myAdapter;
    private static final int PICKFILE_RESULT_CODE = 1;
    public String extension;

    public TextView GroupName;
    public TextView GroupKey;
    public TextView GroupBelongsTo;

    private TextView AttachmentBrowser1;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    private FirebaseDatabase firebaseDatabase;
    public ProgressBar ViewJoinedLoader2;
    /**
     * Static, so it is shared by every instance of this activity and refers to the view bound by
     * the most recent creatingLayouts call.
     */
    public static TextView textViewEmptyView;

    DatabaseReference databaseReference;
    public String commentedbyname;
    public String creatorkey;
    /**
     * Shared preferences file that supplies the student's key, name, contact and email; each read
     * falls back to "not found" when the entry is absent.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    public static final String TAG = "FIREBASE";
    public String USER,PASS,DB_URL;
    public String StudentKey;
    /**
     * postsQuery and postsListener are assigned only in updateAdapter and kept so onDestroy can
     * detach exactly that listener.
     */
    private Query postsQuery;
    private ChildEventListener postsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewjoinind_mainactivity);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        // Root database reference; every read and write below builds its path from it.
        databaseReference = FirebaseDatabase.getInstance ().getReference();

       creatingLayouts ();
    }

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout,
     * and it must set GroupKey's text before updateAdapter, whose query filters on that text.
     */
    public void creatingLayouts() {

            DB_URL = getString(R.string.MySql_DB_URL);
            USER = getString(R.string.MySql_DB_User_Name);
            PASS = getString(R.string.MySql_DB_Password);

            ViewJoinedLoader2 = (ProgressBar) findViewById(R.id.progressBarViewJoined);
            GroupName = (TextView) ViewJoinedMainActivity.this.findViewById(R.id.GroupNamevj);
        Intent groupname = getIntent();
        String GN = groupname.getStringExtra("Name_Group");
        GroupName.setText(GN);
        GroupKey =(TextView)ViewJoinedMainActivity.this.findViewById(R.id.GroupNameKeyvj);
        Intent groupnamekey = getIntent();
        String GK = groupnamekey.getStringExtra("KEY_Group");
        GroupKey.setText(GK);
        GroupBelongsTo = (TextView) ViewJoinedMainActivity.this.findViewById(R.id.GroupBelongsTovj);
        Intent groupbelongsto = getIntent();
        String GBT = groupbelongsto.getStringExtra("BelongsTo_Group");
        // If the extra is absent, GBT is null and the label reads "{ Teacher's Name: null}"; this
        // decorated text is also what the menu forwards as BelongsTo_Group.
        GBT = "{ Teacher's Name: " + GBT + "}";
        GroupBelongsTo.setText(GBT);
        Intent creatorkeyvalue = getIntent();
        creatorkey = creatorkeyvalue.getStringExtra("KEY_Creator");
            textViewEmptyView = (TextView)ViewJoinedMainActivity.this.findViewById(R.id.tvEmptyViewvj);

            EditMessage5 = (EditText) ViewJoinedMainActivity.this.findViewById(R.id.EditMessagevj);
            sendbutton5 = (Button) ViewJoinedMainActivity.this.findViewById(R.id.btnsendvj);

            recyclerListView = (RecyclerView) ViewJoinedMainActivity.this.findViewById(R.id.RecyclerListvj);

            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // With no saved key, StudentKey is the literal "not found" and is later concatenated
            // into groupkeystudentkey extras unchanged.
            StudentKey = settings.getString("key", "not found");
            commentedbyname = settings.getString("name", "not found");


            recyclerListView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager (this);
            recyclerListView.setLayoutManager(mLayoutManager);

            // Stacking from the end keeps the newest entry, which is always appended last, pinned
            // at the bottom like a chat.
            mLayoutManager.setStackFromEnd(true);
            mLayoutManager.setSmoothScrollbarEnabled(true);

            myAdapter = new ViewJoinedUserAdapter(this);
            recyclerListView.setAdapter(myAdapter);

            updateAdapter();
        }

    /**
     * Trims the typed text and stops with a toast when nothing remains, so whitespace-only input
     * writes nothing.
     */
    public void btnAddOnClickvj(View v) {

        String Message5_ = EditMessage5.getText().toString().trim();

        String Key_ = GroupKey.getText().toString().trim();

        if (TextUtils.isEmpty(Message5_)) {
            Toast.makeText(getApplicationContext(), "Please enter feedback/comment/enquiry", Toast.LENGTH_SHORT).show();
            return;
        }

        // Preferences are read again at send time, so the record carries the values saved at the
        // moment of sending, not those from screen creation.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        StudentKey = settings.getString("key", "not found");
        commentedbyname = settings.getString("name", "not found");
        String commentedbycontact = settings.getString("contact", "not found");
        String commentedbyemail = settings.getString("email", "not found");

        Date myDate = new Date ();
        // Pattern yields short day name, day-month-year and 12-hour time with seconds and an AM/PM
        // marker, in the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a");
        String time =  simpleDateFormat.format(myDate);

        /*### Define EntityName to push as a child of the root object ###*/
        DatabaseReference commentfeedbackRef= databaseReference.child("commentfeedback").push();

        // Each field is a separate setValue on the pushed key, so the record is built by seven
        // independent writes rather than one atomic one.
        commentfeedbackRef.child("comment").setValue(Message5_);
        commentfeedbackRef.child("time").setValue(time);
        commentfeedbackRef.child("commentedbyname").setValue(commentedbyname);
        commentfeedbackRef.child("commentedbycontact").setValue(commentedbycontact);
        commentfeedbackRef.child("commentedbyemail").setValue(commentedbyemail);
        commentfeedbackRef.child("commentingroup").setValue(GroupName.getText());
        commentfeedbackRef.child("creatorkey").setValue(creatorkey);

        // Clears the input right after queuing the writes; it does not wait for them to complete.
        EditMessage5.setText(null);



    }

    /**
     * Stores the whole message object under a fresh push key in "users", then calls updateAdapter,
     * which builds a new list from a new query.
     */
    public void updateDatabase(ViewJoinedMessage message) {


        //Generate Key for the comment and add entry against that key to the database.
        databaseReference.child("users").push ().setValue(message);
        EditMessage5.setText(null);

        updateAdapter();

    }

    /**
     * Runs two queries with the same filter: a one-time read that only detects an empty result,
     * and a child listener that builds the list.
     */
    public void updateAdapter() {

        Query noquery = databaseReference.child("users").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim());
        noquery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot dataSnapshot) {
                // When nothing matches, onChildAdded never fires and displayUsers never hides the
                // loader, so this branch hides it and shows the empty message instead.
                if (!dataSnapshot.exists() || dataSnapshot == null) {
                    ViewJoinedLoader2.setVisibility(View.GONE);
                    textViewEmptyView.setVisibility(View.VISIBLE);



                    return;
                }

            }
            @Override public void onCancelled(DatabaseError databaseError) {}
        });

        // listUsers is owned by this call and captured by every callback below; displayUsers
        // passes this same list object to the adapter.
        final List<ViewJoinedMessage>listUsers = new ArrayList ();
        postsQuery = databaseReference.child("users").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim());
        postsListener = postsQuery.addChildEventListener(new ChildEventListener() {
            // Fires once for each existing match and then for each new one, appending at the end;
            // for the third entry the list scrolls to position 2.
            @Override public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                // This will be called for every item found.
                listUsers.add(dataSnapshot.getValue(ViewJoinedMessage.class));
                displayUsers(listUsers);
                myAdapter.notifyDataSetChanged();
                recyclerListView.scrollToPosition(listUsers.size()-1);

            }



            // Entries are matched by their time string, not by database key: the first entry with
            // an equal time is removed and the new value appended, so an edited item moves to the
            // bottom. If no time matches, including when the time itself changed, the list stays
            // as it was.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {

                if (dataSnapshot.getValue() != null) {
                    ViewJoinedMessage taskExist = dataSnapshot.getValue(ViewJoinedMessage.class);
                    if (taskExist != null) {

                        // Item already exists. So just update the adapter
                        for (int i=0;i<listUsers.size ();i++){
                            if(TextUtils.equals(listUsers.get(i).getTime(), taskExist.getTime())){
                                listUsers.remove(i);
                                listUsers.add(dataSnapshot.getValue(ViewJoinedMessage.class));
                                displayUsers(listUsers);
                                myAdapter.notifyDataSetChanged();
                                recyclerListView.scrollToPosition(listUsers.size()-1);
                                return;

                            }
                        }
                        return;
                    }
                }
            }

            // Removes the first local entry whose time equals the removed child's time; without a
            // match the list and display are untouched.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {
                    ViewJoinedMessage taskExist = dataSnapshot.getValue(ViewJoinedMessage.class);
                    if (taskExist != null) {

                        // Remove the matching item and refresh the adapter
                        for (int i=0;i<listUsers.size ();i++){
                            if(TextUtils.equals(listUsers.get(i).getTime(), taskExist.getTime())){
                                listUsers.remove(i);
                                displayUsers (listUsers);
                                myAdapter.notifyDataSetChanged();
                                recyclerListView.scrollToPosition(listUsers.size()-1);
                                return;

                            }
                        }

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only shows a toast; the list keeps whatever entries it already had.
                Toast.makeText (getApplicationContext(),"Cancelled",Toast.LENGTH_SHORT).show ();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
            }

        });

    }

    /**
     * Called on every list change, so it also clears any text the student is typing whenever the
     * feed updates.
     */
    public void displayUsers(List<ViewJoinedMessage>listUsers) {

        ViewJoinedLoader2.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        EditMessage5.setText(null);

        myAdapter.setData(listUsers);
        myAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        // Stops the child listener so its callbacks no longer update this activity's views;
        // postsQuery is set because onCreate always reaches updateAdapter.
        postsQuery.removeEventListener(postsListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_view_joined, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The checks are independent ifs, not else-ifs, and every path ends by returning the
        // superclass result, whether or not an item matched.
        int id = item.getItemId();



        if (id == R.id.action_MyTest){

            // These extra names differ in case from the ones creatingLayouts reads ("Name_group"
            // vs "Name_Group"), and extras keys are case-sensitive.
            Intent In = new Intent(this,ViewTaskSpecificStudentWiseTestMainActivity.class).putExtra("Name_group", GroupName.getText());
            In.putExtra("Key_group", GroupKey.getText());
            In.putExtra("BelongsTo_Group", GroupBelongsTo.getText());
            In.putExtra("Display_Code", "Student");
            startActivity(In);

        }

        if (id == R.id.action_MyWork){

            Intent In = new Intent(this,ViewTaskSpecificStudentWiseNonTestMainActivity.class).putExtra("Name_group", GroupName.getText());
            In.putExtra("Key_group", GroupKey.getText());
            In.putExtra("BelongsTo_Group", GroupBelongsTo.getText());
            In.putExtra("Display_Code", "Student");
            startActivity(In);

        }

        if (id == R.id.action_MyReporting){

            Intent studentreportingdash = new Intent(this,StudentReportStatus.class).putExtra("Name_group", GroupName.getText());
            // The combined key is plain concatenation with no separator, so group key "G1" and
            // student key "S9" give "G1S9".
            studentreportingdash.putExtra("groupkeystudentkey", GroupKey.getText()+StudentKey);
            studentreportingdash.putExtra("groupkey", GroupKey.getText());
            studentreportingdash.putExtra("Name_Student", commentedbyname);
            studentreportingdash.putExtra("Display_Code", "Student");
            startActivity(studentreportingdash);

        }

        if (id == R.id.action_MyAttendance){

            Intent attendance = new Intent(this,AttendanceStudentView.class).putExtra("Name_group", GroupName.getText());
            attendance.putExtra("groupkeystudentkey", GroupKey.getText()+StudentKey);
            attendance.putExtra("groupkey", GroupKey.getText());
            attendance.putExtra("Name_Student", commentedbyname);
            attendance.putExtra("Display_Code", "Student");
            startActivity(attendance);

        }

        if (id == R.id.action_MyFees){

            Intent financecreatefee = new Intent(this,FinanceCreateFee.class).putExtra("studentname", commentedbyname);
            financecreatefee.putExtra("groupkeystudentkey", GroupKey.getText()+StudentKey);
            financecreatefee.putExtra("Name_group", GroupName.getText());
            financecreatefee.putExtra("groupkey", GroupKey.getText());
            financecreatefee.putExtra("studentkey", StudentKey);
            financecreatefee.putExtra("Display_Code", "Student");
            startActivity(financecreatefee);

        }

        if (id == R.id.action_MyComplaint){

            Intent complaintparentvisit = new Intent(this,ComplaintParentVisit.class).putExtra("studentname", commentedbyname);
            complaintparentvisit.putExtra("groupkeystudentkey", GroupKey.getText()+StudentKey);
            complaintparentvisit.putExtra("Name_group", GroupName.getText());
            complaintparentvisit.putExtra("groupkey", GroupKey.getText());
            complaintparentvisit.putExtra("studentkey", StudentKey);
            complaintparentvisit.putExtra("Display_Code", "Student");
            startActivity(complaintparentvisit);

        }

        return super.onOptionsItemSelected(item);
    }



}
