/*
 * Shows the groups one creator has made as a list, and lets the creator open or delete each one.
 * Rows come from setData, which replaces userList. Tapping a row runs a one-time read of
 * "CreatedGroups" to find the group's database key, then opens GroupPostingMain with that key. The
 * delete button runs the same read, asks for confirmation, and on YES removes the group node and
 * drops the row. It then deletes the group's posts under "users" along with their stored files,
 * removes its "chaptertaught" entries, and sets the status of each "joinedgroups" membership to a
 * deletion message. All reads and writes start from the shared root databaseReference and run
 * asynchronously through Firebase callbacks.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter2 extends RecyclerView.Adapter<UserAdapter2.MyViewHolder> {
    /**
     * Root of the default Firebase Realtime Database; every query and write in this adapter is
     * built from it with child paths.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    /**
     * Used for toasts, confirmation dialogs and starting activities, so the context passed in must
     * be able to show an AlertDialog and launch an activity.
     */
    private final Context mContext;
    ArrayList<Long> list = new ArrayList<>();





    /**
     * Caches the views of one singleitem_created_tab2 row, so binding does not repeat findViewById
     * for each row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView GroupTab2, CreatedOnTab2, CreatedByTab2;
        public Button myButtonDelete;
        public TextView deteledmessage;


        public MyViewHolder(View view) {
            super(view);

            GroupTab2 = (TextView) view.findViewById(R.id.Group2);
            CreatedOnTab2 = (TextView) view.findViewById(R.id.CreatedOn2);
            myButtonDelete = (Button) view.findViewById(R.id.DeleteButtonTab2);
            deteledmessage = (TextView) view.findViewById(R.id.DetetedMessageTab2);
        }
    }

    public UserAdapter2(Context context) {
        this.mContext = context;
    }


    /**
     * Rows backing the list: getItemCount and onBindViewHolder read it, setData replaces it, and a
     * confirmed delete removes an element from it.
     */
    private List<MessageGroupList> userList = new ArrayList<>();

    /**
     * Clears and refills the adapter's own list instead of keeping lst, then redraws every row; an
     * empty lst leaves zero rows.
     */
    public void setData(List<MessageGroupList> lst) {
        userList.clear();
        userList.addAll(lst);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singleitem_created_tab2, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // position is captured as final, so both click handlers below act on the index this holder
        // had when it was bound.
        final MessageGroupList user = userList.get(position);
        holder.GroupTab2.setText(user.getGroupname());
        // The createdon value shown here is also the value the click handlers use to match this
        // row to its database record.
        holder.CreatedOnTab2.setText("Created on "+user.getCreatedon());
        // A recycled holder may come from a row deleted earlier.
        holder.myButtonDelete.setVisibility(View.VISIBLE);
        // Hides the deleted notice so that only a delete made through this holder's current bind
        // shows it.
        holder.deteledmessage.setVisibility(View.GONE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown at once because the matching read finishes later, in its callback.
                Toast.makeText(mContext, "Wait........ ", Toast.LENGTH_SHORT).show();
                // The row is matched to its database key by comparing createdon values against a
                // one-time read of this creator's groups in "CreatedGroups". The loop does not
                // break, so every such group with an equal createdon starts GroupPostingMain.
                databaseReference.child("CreatedGroups").orderByChild("creatorkey").equalTo(user.getCreatorkey()).addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {

                            // Each child of the creator's groups is turned into a MessageGroupList
                            // so its createdon can be compared; a child with no createdon gives
                            // null and does not match.
                            MessageGroupList group = dataSnapshot1.getValue(MessageGroupList.class);
                            if (user.getCreatedon().equals(group.getCreatedon())) {
                                String key = dataSnapshot1.getKey();
                                // The matched child's key goes under "KEY_Group", with the row's
                                // name and joining status as further extras.
                                Intent i = new Intent(mContext, GroupPostingMain.class).putExtra("KEY_Group", key);
                                i.putExtra("Name_Group", user.getGroupname());
                                i.putExtra("Current_JoiningStatus", user.getJoiningstatus());

                                mContext.startActivity(i);
                            }
                        }
                    }

                    // A failed or denied read is ignored, so the tap then does nothing after the
                    // toast.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }
        });

        holder.myButtonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Re-reads this creator's groups in "CreatedGroups" to find this row's key. The
                // break below stops at the first createdon match, so at most one dialog appears
                // per tap.
                databaseReference.child("CreatedGroups").orderByChild("creatorkey").equalTo(user.getCreatorkey()).addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                        for (final DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            final MessageGroupList group = dataSnapshot1.getValue(MessageGroupList.class);
                            if (user.getCreatedon().equals(group.getCreatedon())) {

                                // The dialog is built inside the read callback, so it appears only
                                // after the matching record has been found.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

                                alertDialog.setTitle("Confirm Leaving of Class/Batch ?");

                                alertDialog.setMessage("Are you sure you want delete this class/batch, "+user.getGroupname()+" Remember all its content will be deleted and can not be recovered ? ?");


                                // YES removes the group node first and then starts three
                                // independent asynchronous cleanups keyed on the trimmed group
                                // key; none of them waits for another.
                                alertDialog.setPositiveButton("YES",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(mContext, "Deleting........ ", Toast.LENGTH_SHORT).show();
                                                // The trimmed key is the value that the "users",
                                                // "chaptertaught" and "joinedgroups" queries below
                                                // compare with.
                                                final String key=dataSnapshot1.getKey().trim();
                                                databaseReference.child("CreatedGroups").child(dataSnapshot1.getKey()).removeValue();
                                                // Removing shifts every later row down by one. For
                                                // example, in a three-row list, deleting position 1
                                                // moves the old row 2 to index 1;
                                                // notifyDataSetChanged then rebinds all rows with
                                                // their new positions.
                                                userList.remove(position);
                                                // INVISIBLE rather than GONE keeps the button's
                                                // space, so the row keeps its layout while the
                                                // deleted notice appears.
                                                holder.myButtonDelete.setVisibility(View.INVISIBLE);
                                                holder.deteledmessage.setVisibility(View.VISIBLE);
                                                notifyDataSetChanged();

                                    // Posts of the group are stored under "users" with a groupkey
                                    // field, so this read finds every post that belongs to the
                                    // deleted group.
                                    databaseReference.child("users").orderByChild("groupkey").equalTo(key).addListenerForSingleValueEvent(new ValueEventListener() {

                                        @Override

                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {

                                                final GroupPostingMessage post = dataSnapshot1.getValue(GroupPostingMessage.class);
                                                String postGroupKey=post.getGroupkey();
                                                // Re-checks the groupkey inside the loop, so only
                                                // posts whose groupkey equals the key exactly are
                                                // removed.
                                                if (key.equals(postGroupKey))
                                                {
                                                    String postKey=dataSnapshot1.getKey().trim();
                                                    databaseReference.child("users").child(postKey).removeValue();
                                                    // A post with a link also has a file in Firebase
                                                    // Storage: getReferenceFromUrl turns the link into a
                                                    // storage reference, and delete() removes the file
                                                    // without the result being checked here.
                                                    if (post.getLink()!=null) {
                                                        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(post.getLink());
                                                        storageReference.delete();
                                                    }
                                                } }

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });
                                                //Delete its corresponding chapter
                                                databaseReference.child("chaptertaught").orderByChild("groupkey").equalTo(key).addValueEventListener(new ValueEventListener() {
                                                    // addValueEventListener stays attached after the
                                                    // first callback, so while it is registered this
                                                    // handler runs again whenever matching chapter
                                                    // entries change.
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                                                        for (final DataSnapshot dataSnapshot2 : dataSnapshot1.getChildren()) {
                                                            // Each chapter entry for the group is removed by its
                                                            // own key.
                                                            databaseReference.child("chaptertaught").child(dataSnapshot2.getKey()).removeValue();
                                                        }

                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                                    }
                                                });  databaseReference.child("joinedgroups").orderByChild("groupkey").equalTo(key).addListenerForSingleValueEvent(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                                            // Memberships are kept rather than removed: their
                                            // status is set to a message, which UserAdapterTab1
                                            // then shows on the member's row and uses to block
                                            // opening the group.
                                            for (final DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {

                                                final JoinedStudentListMessage joining = dataSnapshot1.getValue(JoinedStudentListMessage.class);
                                                String joiningGroupKey=joining.getGroupkey();
                                                if (key.equals(joiningGroupKey))
                                                {

                                                                                    databaseReference.child("joinedgroups").child(dataSnapshot1.getKey().trim()).child("status").setValue("Deleted by your Teacher");

                                                }}}

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });

                                            }
                                        });
                                // NO only shows a toast and closes the dialog; nothing in the
                                // database or the list changes.
                                alertDialog.setNegativeButton("NO",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(mContext, "Delete Class/Batch,  Action Cancelled", Toast.LENGTH_SHORT).show();
                                                dialog.cancel();
                                            }
                                        });
                                alertDialog.show();


                                // Checked as soon as the dialog is shown; if userList holds no
                                // rows at that moment, the empty view held statically by
                                // TabCreated2 is made visible.
                                if (userList.size() == 0) {
                                    TabCreated2.textViewEmptyView.setVisibility(View.VISIBLE);
                                }
                                break;

                            }
                        }


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is read straight from userList, so it drops by one as soon as a confirmed
        // delete removes a row.
        return userList.size();
    }
}
