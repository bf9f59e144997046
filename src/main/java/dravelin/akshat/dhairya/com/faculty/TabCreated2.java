/*
 * Lists, live from the Firebase Realtime Database, the groups whose creatorkey equals the key
 * saved in shared preferences, and opens CreateGroup from the add button. onCreateView inflates
 * the view, wires the button and calls creatingLayouts. creatingLayouts sets up the RecyclerView
 * with UserAdapter2 and then calls updateAdapter, which attaches a child listener to the query.
 * Each added or removed child edits a local list and pushes it to the adapter through
 * displayUsers. The query and its listener are kept in fields so that onDestroyView can detach
 * them.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

public class TabCreated2 extends Fragment   {

    private static final String PREFS_NAME = "MyPrefsFile";
    DatabaseReference databaseReference;
    // The listener that this view added, removed when the view goes.
    Query createdGroupsQuery;
    ChildEventListener createdGroupsListener;

    public UserAdapter2 myAdapter;
    private LinearLayoutManager mLayoutManager;
    public android.widget.ProgressBar CreatedClassLoader2;

    public static TextView textViewEmptyView;
    View rootView1;
    public RecyclerView recyclerListView;

    public TabCreated2()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        rootView1 = inflater.inflate(R.layout.fragment_main2, container, false);
        final TextView AddClassBatch1 =(TextView) rootView1.findViewById(R.id.AddClassBatch);
        AddClassBatch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), CreateGroup.class);
                startActivity(intent);

            }
        });


        // Must come after the inflate, because it finds its views in rootView1.
        creatingLayouts();



        return rootView1;
    }



    public void creatingLayouts()
    {
        CreatedClassLoader2 = (android.widget.ProgressBar) rootView1.findViewById(R.id.progressBarTabCreated2);
        textViewEmptyView=(TextView)rootView1.findViewById(R.id.tvEmptyView2);
        recyclerListView=(RecyclerView)rootView1.findViewById(R.id.RecyclerList2);
        recyclerListView.setHasFixedSize(true);

        mLayoutManager=new LinearLayoutManager(getActivity());
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new UserAdapter2(getActivity());
        recyclerListView.setAdapter(myAdapter);
        // Called last, because the listener's callbacks use myAdapter and the views found above.
        updateAdapter();
    }


    public void updateAdapter(){

        SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // When no key is saved, the query filters on the literal "not found".
        final String StoredKey = sp.getString("key", "not found");

        // Local to this call and captured by the listener. Each call builds a new list and a new
        // listener and overwrites both fields.
        final List<MessageGroupList> ListUsers=new ArrayList<>();

        // orderByChild with equalTo keeps only the children of CreatedGroups whose creatorkey
        // equals StoredKey.
        createdGroupsQuery = databaseReference.child("CreatedGroups").orderByChild("creatorkey").equalTo(StoredKey);
        createdGroupsListener = createdGroupsQuery
                .addChildEventListener(new ChildEventListener() {

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s)     {

                        // Newest group first
                        ListUsers.add(0, dataSnapshot.getValue(MessageGroupList.class));
                        // Inserting at index 0 reverses arrival order: if A arrives and then B,
                        // the list is [B, A].
                        myAdapter.notifyDataSetChanged();
                        displayUsers(ListUsers);

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        // Finds the first group with the same createdon value as the removed
                        // child. The break ends the loop right after the remove, so iteration
                        // never continues over the modified list.
                        for (MessageGroupList group : ListUsers) {
                            if (group.getCreatedon().equals(dataSnapshot.getValue(MessageGroupList.class).getCreatedon())) {
                                ListUsers.remove(group);
                                break;
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                        displayUsers(ListUsers);

                    }

                    // Edits to a group are not applied here, so the list keeps the old values
                    // until the view is built again.
                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On cancel only a toast is shown; the current list stays as it is.
                        Toast.makeText(getActivity(), "Cancelled",Toast.LENGTH_SHORT).show();
                    }
                });

    }


    public void displayUsers(List<MessageGroupList> users) {

        // Runs only from a child callback, so when the query matches nothing the loader stays
        // visible.
        CreatedClassLoader2.setVisibility(View.GONE);

        // Also hidden when a removal leaves the list empty.
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);


        myAdapter.setData(users);
        myAdapter.notifyDataSetChanged();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener added in updateAdapter, so no callback touches this view's widgets
        // after they are gone. A new view attaches a new one.
        createdGroupsQuery.removeEventListener(createdGroupsListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }









}
