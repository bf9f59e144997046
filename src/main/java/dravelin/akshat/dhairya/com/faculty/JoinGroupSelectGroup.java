/*
 * Shows the groups made by one creator, whose name, mobile and key come in the starting Intent,
 * and lets the user pick one to join. onCreate fills the header views, then creatingLayouts wires
 * a RecyclerView to a JoinGroupSelectUserAdapter and calls updateAdapter. updateAdapter must run
 * after the key view is set, because its query reads that view's text. The query's child listener
 * feeds a list it owns into displayUsers, which copies it into the adapter, newest group first.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JoinGroupSelectGroup extends AppCompatActivity {

    DatabaseReference databaseReference;
    public RecyclerView recyclerListView;
    public JoinGroupSelectUserAdapter myAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static, so it is shared by every instance of this activity and points at the view of the one
     * whose creatingLayouts ran last.
     */
    public static TextView textViewEmptyView;
    public TextView GroupCreatorName, GroupCreatorMobile, GroupCreatorKey;
    public EditText EditMessage5;
    public EditText EditForBatch5;
    public EditText AttachDetails5;
    Button sendbutton5;
    public TextView AttachmentBrowser5;
    public ProgressBar myProgressBar;
    private ProgressBar Progressbar5;
    private TextView AttachmentBrowser1;
    public String extension;
    private static final int PICKFILE_RESULT_CODE = 1;

    private FirebaseDatabase firebaseDatabase;
    public static final String TAG = "FIREBASE";
    private Uri uri = null;

    private StorageReference storageRefrence = null;
    /**
     * The query and listener attached by the latest updateAdapter call; onDestroy detaches this
     * pair, so it must be set once onCreate has run.
     */
    private Query groupsQuery;
    private ChildEventListener groupsListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_select_group);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance()
                .getReference();

        creatingLayouts();
    }

    public void creatingLayouts() {
        GroupCreatorName=(TextView)findViewById(R.id.GJSelectFacultyName);
        GroupCreatorName.setText(getIntent().getStringExtra("Name_creator"));
        GroupCreatorMobile=(TextView)findViewById(R.id.GJSelectMobile);
        GroupCreatorMobile.setText(getIntent().getStringExtra("Mobile_creator"));
        GroupCreatorKey=(TextView)findViewById(R.id.GJSelectTeacherCreatorKEY);
        // Must be set before updateAdapter below, which reads this view to build its query.
        GroupCreatorKey.setText(getIntent().getStringExtra("KEY_creator"));

        textViewEmptyView = (TextView)findViewById(R.id.GJSelecttvEmptyView2);
        recyclerListView = (RecyclerView)findViewById(R.id.GJSelectRecyclerList);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);


        // The adapter is given this activity as its Context, which it uses for preferences, toasts
        // and starting MainActivity.
        myAdapter = new JoinGroupSelectUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        updateAdapter();


    }



    protected void onDestroy()
    {
        // Detaches the live child listener so no more onChildAdded calls reach this finished
        // activity.
        groupsQuery.removeEventListener(groupsListener);
        super.onDestroy();
    }

    public void updateDatabase(JoinGroupSelectMessage message){
        // push() adds a child with a generated key under users; updateAdapter then builds a new
        // list and attaches a new listener, which again receives every matching group already
        // stored.
        databaseReference.child("users").push().setValue(message);
        updateAdapter();
    }

    /**
     * This matches CreatedGroups children whose creatorkey equals the shown key, with whitespace
     * trimmed. The listener stays attached until onDestroy: every matching child, whether already
     * stored or added later, fires onChildAdded once.
     */
    public void updateAdapter() {
        // Fresh for each call and captured by the listener, so it grows by one group per
        // onChildAdded while the listener is attached.
        final List<JoinGroupSelectMessage> listUsers = new ArrayList<>();
        groupsQuery = databaseReference.child("CreatedGroups").orderByChild("creatorkey").equalTo(GroupCreatorKey.getText().toString().trim());
        groupsListener = groupsQuery.addChildEventListener(
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Firebase builds the object through its no-argument constructor, matching
                        // child keys to its property names.
                        JoinGroupSelectMessage users = dataSnapshot.getValue(JoinGroupSelectMessage.class);

                        listUsers.add(users);
                        // The adapter gets the groups newest first, and the list is turned back to
                        // arrival order for the next child. After children A, B and C arrive, the
                        // adapter shows C, B, A.
                        Collections.reverse(listUsers);
                        displayUsers(listUsers);
                        // Reversing back does not change the rows shown, because setData copied
                        // the elements into the adapter's own list.
                        Collections.reverse(listUsers);
                        myAdapter.notifyDataSetChanged();
                        // Scrolls to the last row, which after the reversal holds the first group
                        // that arrived: with A, B and C shown as C, B, A, size 3 gives position 2,
                        // row A.
                        recyclerListView.scrollToPosition(listUsers.size() - 1);
                        //This will refresh if any new message is there
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On a refused or failed read only this toast appears, and the list keeps
                        // what it had.
                        Toast.makeText(getApplicationContext(),"Cancelled",Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    public void displayUsers(List<JoinGroupSelectMessage> users){
        // Hides the empty-state text once any group arrives.
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(users);
        myAdapter.notifyDataSetChanged();

    }


}
