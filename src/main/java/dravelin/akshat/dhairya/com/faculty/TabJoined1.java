/*
 * A fragment tab with two jobs: a teacher search by mobile number and a live list of the groups
 * the current user has joined. The search runs one query on userslogins and opens
 * JoinGroupSelectGroup with the first match's key and name plus the typed number. The list comes
 * from a child listener on joinedgroups, filtered by the "key" entry in MyPrefsFile. It keeps two
 * parallel lists, rows and their database keys, which every event updates at the same index before
 * handing the rows to UserAdapterTab1.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class TabJoined1 extends Fragment {

    private static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Root reference of the database, assigned at the start of onCreateView before any query uses
     * it.
     */
    DatabaseReference databaseReference;

    public UserAdapterTab1 myAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Static, so it holds the view of whichever instance ran creatingLayouts last.
     */
    public static TextView textViewEmptyView;
    View rootView;
    public RecyclerView recyclerListView;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public TabJoined1() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        // rootView must be set before creatingLayouts runs, because that method finds its views
        // inside it.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        final EditText SearchTeacherMobile = (EditText) rootView.findViewById(R.id.SearchTeacherMobileTab1);
        final Button btnSearchTeacher = (Button) rootView.findViewById(R.id.btnSearchTeacherTab1);
        btnSearchTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String mobile = SearchTeacherMobile.getText().toString().trim();
                // The mobile number is unique among the users, so it names one teacher.
                databaseReference.child("userslogins").orderByChild("mobile").equalTo(mobile)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // No userslogins child has a mobile equal to the typed text.
                                if (!dataSnapshot.exists()) {
                                    Toast.makeText(getActivity(), "No teacher found with mobile number " + mobile, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The loop body ends in break, so only the first match opens a
                                // screen even if several entries share the number. A missing name
                                // is passed on as null.
                                for (DataSnapshot teacher : dataSnapshot.getChildren()) {
                                    Intent intent = new Intent(getActivity(), JoinGroupSelectGroup.class);
                                    intent.putExtra("KEY_creator", teacher.getKey());
                                    intent.putExtra("Name_creator", teacher.child("name").getValue(String.class));
                                    intent.putExtra("Mobile_creator", mobile);
                                    startActivity(intent);
                                    break;
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        creatingLayouts();

        return rootView;
    }

    public void creatingLayouts() {
        textViewEmptyView = (TextView) rootView.findViewById(R.id.tvEmptyView1);
        recyclerListView = (RecyclerView) rootView.findViewById(R.id.RecyclerList1);
        recyclerListView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new UserAdapterTab1(getActivity());
        recyclerListView.setAdapter(myAdapter);
        // Attaches the joined-groups listener, which stays registered and fills the list as events
        // arrive.
        updateAdapter();
    }

    public void updateAdapter() {

        SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no stored key, the query looks for rows whose joinedbykey is the text "not found".
        final String StoredKey = sp.getString("key", "not found");

        // Both lists are local to this call and captured by the listener. They persist between
        // events, but a new call starts a fresh pair.
        final List<MessageJoinedTab1> ListUsers = new ArrayList<>();
        // The push keys of the rows, in the same order: rows are matched by key, not by a field.
        final List<String> ListKeys = new ArrayList<>();

        databaseReference.child("joinedgroups").orderByChild("joinedbykey").equalTo(StoredKey)
                .addChildEventListener(new ChildEventListener() {

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Newest joining first
                        ListUsers.add(0, dataSnapshot.getValue(MessageJoinedTab1.class));
                        // Inserting the key at index 0 as well keeps both lists aligned; children
                        // delivered as A, B, C end up as C, B, A in each list.
                        ListKeys.add(0, dataSnapshot.getKey());
                        // The same list object is passed on every event.
                        displayUsers(ListUsers);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        // A status the teacher set (blocked, deleted).
                        int i = ListKeys.indexOf(dataSnapshot.getKey());
                        // indexOf returns -1 for a key not in the list; in that case nothing is
                        // replaced, but the list is still redrawn.
                        if (i >= 0) ListUsers.set(i, dataSnapshot.getValue(MessageJoinedTab1.class));
                        displayUsers(ListUsers);
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        int i = ListKeys.indexOf(dataSnapshot.getKey());
                        // Removing at the same index from both lists keeps them paired. With keys
                        // [k3, k2, k1] and k2 removed, index 1 goes from each list, leaving [k3,
                        // k1].
                        if (i >= 0) { ListUsers.remove(i); ListKeys.remove(i); }
                        displayUsers(ListUsers);
                    }

                    // Moves are ignored, so rows keep the order they were inserted in.
                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void displayUsers(List<MessageJoinedTab1> users) {

        // An empty list shows the empty-state text and hides the RecyclerView; a non-empty list
        // does the reverse.
        textViewEmptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerListView.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);

        myAdapter.setData(users);
        myAdapter.notifyDataSetChanged();
    }
}
