/*
 * Lists the groups one member has joined, showing group name, join time, creator name and any
 * status other than "Joined". Tapping a row opens ViewJoinedMainActivity with the group and
 * creator details carried by the row, unless the status denies access. The leave button reads the
 * member's "joinedgroups" records once, matches this row by joinedon and refuses if the status is
 * "Blocked". Otherwise it asks for confirmation and, on YES, removes the membership record and
 * drops the row from userList. It then writes a "leftOn" time on the matching
 * "joinedgroupsforteachers" record, found by a single concatenated key.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserAdapterTab1 extends RecyclerView.Adapter<UserAdapterTab1.MyViewHolder> {
    private static final String PREFS_NAME = "MyPrefsFile";
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    /**
     * Used for toasts, dialogs and starting ViewJoinedMainActivity, so it must be able to show an
     * AlertDialog and launch an activity.
     */
    private final Context mContext;

    ArrayList<Long> list = new ArrayList<>();



    /**
     * Caches the views of one singleitem_joined_tab1 row, including the group-status text and the
     * notice shown after leaving.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView GroupNameTab1, JoinedOnTab1, CreatedByTab1;
        public Button myButtonDelete;
        public TextView deteledmessage;
        public TextView deteledgroupmessage;


        public MyViewHolder(View view) {
            super(view);

            GroupNameTab1 = (TextView) view.findViewById(R.id.GroupNameTab1);
            JoinedOnTab1 = (TextView) view.findViewById(R.id.JoinedOnTab1);
            CreatedByTab1 = (TextView) view.findViewById(R.id.CreatedByTab1);
            myButtonDelete = (Button) view.findViewById(R.id.DeleteButtonTab1);
            deteledmessage = (TextView) view.findViewById(R.id.DetetedMessageTab1);
            deteledgroupmessage = (TextView) view.findViewById(R.id.DetetedMessageTVTab1);
        }
    }

    public UserAdapterTab1(Context context) {
        this.mContext = context;
    }


    /**
     * Rows backing the list: getItemCount and onBindViewHolder read it, setData replaces it, and a
     * confirmed leave removes an element from it.
     */
    private List<MessageJoinedTab1> userList = new ArrayList<>();

    /**
     * Clears and refills the adapter's own list, then redraws all rows; an empty lst leaves zero
     * rows.
     */
    public void setData(List<MessageJoinedTab1> lst) {
        userList.clear();
        userList.addAll(lst);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singleitem_joined_tab1, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final MessageJoinedTab1 user = userList.get(position);
        holder.GroupNameTab1.setText(user.getGroupname());
        holder.JoinedOnTab1.setText("Joined on "+user.getJoinedon());
        holder.CreatedByTab1.setText(user.getCreatorname());
        // A status is shown only when it is non-empty and not "Joined". For example, "Blocked" or
        // "Deleted by your Teacher" is shown, while "Joined" or a null status shows nothing.
        if (user.getStatus()!=null &&  !TextUtils.isEmpty(user.getStatus()) && !user.getStatus().equals("Joined")){
            holder.deteledgroupmessage.setText(user.getStatus());
        }
        else
        {
            // Clearing the text keeps a recycled holder from showing the status of the row it held
            // before.
            holder.deteledgroupmessage.setText(null);
        }
        // A recycled holder may come from a row left earlier.
        holder.myButtonDelete.setVisibility(View.VISIBLE);
        holder.deteledmessage.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening uses the same status rule as the label: any non-empty status other than
                // "Joined" gives a toast with that status instead of opening.
                if (user.getStatus()!=null &&  !TextUtils.isEmpty(user.getStatus()) && !user.getStatus().equals("Joined") ){
                    Toast.makeText(mContext, "Access denied ! ,\nReason : "+user.getStatus(),Toast.LENGTH_SHORT).show();

                }
                else {
                    // Unlike the created-groups list, the group key is stored on the row itself,
                    // so opening needs no database read.
                    String key = user.getGroupkey();
                    Intent i = new Intent(mContext, ViewJoinedMainActivity.class).putExtra("KEY_Group", key);
                    i.putExtra("Name_Group", user.getGroupname());
                    i.putExtra("KEY_Creator", user.getCreatorkey());
                    i.putExtra("BelongsTo_Group", user.getCreatorname());
                    mContext.startActivity(i);
                }
            }
        });

        holder.myButtonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads this member's records in "joinedgroups" once and matches this row by its
                // joinedon value.
                databaseReference.child("joinedgroups").orderByChild("joinedbykey").equalTo(user.getJoinedbykey()).addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                        for (final DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            // Each of the member's records is turned into a MessageJoinedTab1; the
                            // first one whose joinedon equals this row's is taken as this row's
                            // record.
                            final MessageJoinedTab1 joining = dataSnapshot1.getValue(MessageJoinedTab1.class);
                            if (user.getJoinedon().equals(joining.getJoinedon())) {
                                // The constant is written first so a null status does not throw; a
                                // blocked member gets a toast and no dialog.
                                if ("Blocked".equals(user.getStatus())) {
                                    Toast.makeText(mContext, "Sorry, you are not allowed to leave Class/Batch if you are BLOCKED", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

                                    alertDialog.setTitle("Confirm Delete ..");

                                    alertDialog.setMessage("Are you sure you want Leave this class/batch ( " + user.getGroupname() + " ) ?");


                                    alertDialog.setPositiveButton("YES",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Removes only this membership record, found by the
                                                    // matched key; the teacher-side copy is updated
                                                    // below rather than removed.
                                                    databaseReference.child("joinedgroups").child(dataSnapshot1.getKey()).removeValue();
                                                    // Removing shifts later rows down by one;
                                                    // notifyDataSetChanged below rebinds all rows with
                                                    // their new positions.
                                                    userList.remove(position);
                                                    holder.myButtonDelete.setVisibility(View.INVISIBLE);
                                                    holder.deteledmessage.setVisibility(View.VISIBLE);
                                                    // The teacher-side copy is found by joining
                                                    // groupkey, joinedbykey and joinedon with no
                                                    // separator. For example, "g1" + "u7" + the joinedon
                                                    // text must equal the stored
                                                    // groupkeyjoineekeyjoinedon exactly, or no record is
                                                    // updated.
                                                    databaseReference.child("joinedgroupsforteachers").orderByChild("groupkeyjoineekeyjoinedon").equalTo(user.getGroupkey() + user.getJoinedbykey() + user.getJoinedon()).addListenerForSingleValueEvent(new ValueEventListener() {

                                                        @Override

                                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                            for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {

                                                                JoinedStudentListMessage teacherCopy = dataSnapshot1.getValue(JoinedStudentListMessage.class);
                                                                Date date = new Date();
                                                                @SuppressLint("SimpleDateFormat")
                                                                SimpleDateFormat ft = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a");
                                                                String leftOn = ft.format(date);
                                                                String keyjoinedforteachers = dataSnapshot1.getKey().trim();
                                                                // Only the leftOn field is written, so the teacher's
                                                                // record of the membership remains, with the time
                                                                // the member left.
                                                                databaseReference.child("joinedgroupsforteachers").child(keyjoinedforteachers).child("leftOn").setValue(leftOn);


                                                            }

                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                                        }
                                                    });

                                                    // Redraws as soon as the leftOn query has been
                                                    // started, without waiting for it to finish.
                                                    notifyDataSetChanged();
                                                }
                                            });
                                    // NO only shows a toast and closes the dialog; the record and
                                    // the row stay as they were.
                                    alertDialog.setNegativeButton("NO",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(mContext, "Leave Class/Batch, Action Cancelled", Toast.LENGTH_SHORT).show();
                                                    dialog.cancel();
                                                }
                                            });
                                    alertDialog.show();
                                }

                                // Checked when this row's record is matched; if userList holds no
                                // rows at that point, the empty view held statically by TabJoined1
                                // is made visible.
                                if (userList.size() == 0) {
                                    TabJoined1.textViewEmptyView.setVisibility(View.VISIBLE);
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
        return userList.size();
    }

}
