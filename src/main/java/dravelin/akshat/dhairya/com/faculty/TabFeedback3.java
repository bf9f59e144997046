/*
 * Shows, live from the Firebase Realtime Database, the commentfeedback entries whose creatorkey
 * equals the key saved in shared preferences. New entries are appended at the bottom and the list
 * scrolls to them. onCreateView inflates the view and calls creatingLayouts, which sets up the
 * RecyclerView and adapter and then calls updateAdapter. updateAdapter attaches a child listener
 * whose callbacks edit a local list and hand it to displayUsers. onDestroyView detaches that
 * listener using the query and listener kept in fields.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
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

public class TabFeedback3 extends Fragment   {


    private static final String PREFS_NAME = "MyPrefsFile";
    DatabaseReference databaseReference;
    // The listener that this view added, removed when the view goes.
    Query feedbackQuery;
    ChildEventListener feedbackListener;

    public TabFeedback3UserAdapter3 myAdapter;
    private LinearLayoutManager mLayoutManager;


    public static TextView textViewEmptyView;
    View rootView3;
    public RecyclerView recyclerListView;

    public TabFeedback3()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        rootView3 = inflater.inflate(R.layout.fragment_main3, container, false);




        // Must follow the inflate, because it finds its views in rootView3.
        creatingLayouts();


        return rootView3;
    }



    public void creatingLayouts()
    {

        textViewEmptyView=(TextView)rootView3.findViewById(R.id.tvEmptyView3fb);
        recyclerListView=(RecyclerView)rootView3.findViewById(R.id.RecyclerListTab3fb);
        recyclerListView.setHasFixedSize(true);

        mLayoutManager=new LinearLayoutManager(getActivity());
        recyclerListView.setLayoutManager(mLayoutManager);
        // Stacking from the end keeps a short list against the bottom edge, next to where new
        // entries are appended.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new TabFeedback3UserAdapter3(getActivity());
        recyclerListView.setAdapter(myAdapter);
        // Called last, because the listener's callbacks use myAdapter and recyclerListView.
        updateAdapter();
    }


    public void updateAdapter(){

        SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // When no key is saved, the query filters on the literal "not found".
        final String StoredKey = sp.getString("key", "not found");

        // Local to this call and captured by the listener, which is its only writer.
        final List<TabFeedbackMessage> ListUsers=new ArrayList<>();

        feedbackQuery = databaseReference.child("commentfeedback").orderByChild("creatorkey").equalTo(StoredKey);
        feedbackListener = feedbackQuery
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                        // Appended in arrival order, unlike the created-groups tab, which inserts
                        // at the front.
                        ListUsers.add(dataSnapshot.getValue(TabFeedbackMessage.class));

                        myAdapter.notifyDataSetChanged();
                        displayUsers(ListUsers);
                        //Scroll to Last line item from bottom
                        recyclerListView.scrollToPosition(ListUsers.size() - 1);

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        // List.remove(Object) drops the first element that
                        // TabFeedbackMessage.equals matches against the deserialized value. If
                        // none matches, the list is left unchanged.
                        ListUsers.remove(dataSnapshot.getValue(TabFeedbackMessage.class));
                        myAdapter.notifyDataSetChanged();
                        displayUsers(ListUsers);

                    }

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


    public void displayUsers(List<TabFeedbackMessage> users) {

        // Also hidden when a removal leaves the list empty, so the empty view never shows after
        // the first callback.
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);


        myAdapter.setData(users);
        myAdapter.notifyDataSetChanged();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener added in updateAdapter, so no callback touches this view's widgets
        // after they are gone.
        feedbackQuery.removeEventListener(feedbackListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
