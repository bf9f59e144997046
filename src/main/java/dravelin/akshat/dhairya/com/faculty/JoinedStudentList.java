/*
 * Lists the students who joined one group, whose name and key come in the starting Intent.
 * creatingLayouts fills the header views, wires a RecyclerView to a JoinedStudentListUserAdapter
 * and then calls updateAdapter, which reads the key view to query joinedgroups. Each matching
 * record is mapped to a JoinedStudentListMessage, appended to a list the listener owns and handed
 * to displayUsers, so rows appear in arrival order. joinedQuery and joinedListener hold the pair
 * attached by the latest updateAdapter call so onDestroy can detach it.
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
import java.util.List;

public class JoinedStudentList extends AppCompatActivity {
    DatabaseReference databaseReference;
    public RecyclerView recyclerListView;
    public JoinedStudentListUserAdapter myAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static, so every instance of this activity shares it; it holds the view of the latest one
     * created.
     */
    public static TextView textViewEmptyView;
    public TextView GroupName, GroupKey, GroupCreatorMobile;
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
    private Query joinedQuery;
    private ChildEventListener joinedListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joined_student_list);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance()
                .getReference();

        creatingLayouts();
    }

    public void creatingLayouts() {

        GroupName=(TextView)findViewById(R.id.GSLclasssbatch);
        GroupName.setText(getIntent().getStringExtra("Name_group"));

        GroupKey=(TextView)findViewById(R.id.JSLBatchClassKey);
        // Must be filled before updateAdapter runs, since the query matches this view's text.
        GroupKey.setText(getIntent().getStringExtra("Key_group"));

        textViewEmptyView = (TextView)findViewById(R.id.JSLSelecttvEmptyView2);
        recyclerListView = (RecyclerView)findViewById(R.id.JSLRecyclerList);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);


        // Given this activity as its Context.
        myAdapter = new JoinedStudentListUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        updateAdapter();


    }



    protected void onDestroy()
    {
        // Stops further onChildAdded calls once the activity is finished.
        joinedQuery.removeEventListener(joinedListener);
        super.onDestroy();
    }

    public void updateDatabase(JoinedStudentListMessage message){
        // Pushes the message under joinedgroups with a generated key; updateAdapter then starts a
        // new list and listener, which receives every matching record again, this one included if
        // its groupkey matches.
        databaseReference.child("joinedgroups").push().setValue(message);
        updateAdapter();
    }

    public void updateAdapter() {

            // Captured by the listener and grows by one record per onChildAdded.
            final List<JoinedStudentListMessage> listUsers = new ArrayList<>();
            // Matches on the exact groupkey after trimming. The listener stays attached until
            // onDestroy, so students who join later are added live.
            joinedQuery = databaseReference.child("joinedgroups").orderByChild("groupkey")
                    .equalTo(GroupKey.getText().toString().trim());
            joinedListener = joinedQuery.addChildEventListener(
                    new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            // Keys that JoinedStudentListMessage has no property for, such as
                            // groupkeyjoineekey written by the join adapter, are left out of the
                            // object.
                            JoinedStudentListMessage users = dataSnapshot.getValue(JoinedStudentListMessage.class);

                            listUsers.add(users);
                            displayUsers(listUsers);
                            myAdapter.notifyDataSetChanged();
                            // Scrolls to the newest record: the third arrival gives position 2,
                            // the last row.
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
                            // On a refused or failed read only this toast appears.
                            Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }


    public void displayUsers(List<JoinedStudentListMessage> users){
        // Hidden as soon as one record arrives.
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        // setData copies the list, so later appends reach the adapter only when displayUsers runs
        // again.
        myAdapter.setData(users);
        myAdapter.notifyDataSetChanged();

    }


}
