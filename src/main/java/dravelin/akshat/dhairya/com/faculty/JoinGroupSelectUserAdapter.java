/*
 * Binds each group row with its name, creation text and joining status, and on a tap joins the
 * current user to that group. A tap reads the creator's groups once and takes those whose
 * createdon equals the row's. A group whose stored status is close is refused. Otherwise
 * joinedgroups is searched for a record with the same group-and-joinee key. Only when none is
 * found does it write one record to joinedgroups and a copy with attendance to
 * joinedgroupsforteachers, then start MainActivity. The joinee's key, name, contact and email come
 * from the MyPrefsFile preferences.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinGroupSelectUserAdapter extends RecyclerView.Adapter<JoinGroupSelectUserAdapter.MyViewHolder> {

    /**
     * Owned by the adapter; setData replaces its contents and every row position indexes into it.
     */
    private List<JoinGroupSelectMessage> userList = new ArrayList<>();
    private final Context mContext;
    /**
     * Preferences file holding the joinee's key, name, contact and email, read on each join
     * attempt.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    DatabaseReference databaseReference = FirebaseDatabase.getInstance()
            .getReference();
    ArrayList<Long> list = new ArrayList<Long>();


    public static class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView GroupJGSelect;
        public TextView CreatedOnJGSelect;
        public TextView ProcessStatus;
        /**
         * Per-row status line, shown while a join is checked and then set to its outcome.
         */
        public TextView itemClicked;
        public TextView CreatorKeyGJSelect;

        public MyViewHolder(View view) {
            super(view);
            GroupJGSelect = (TextView) view.findViewById(R.id.GJSelectSingleItemGroupName);
            CreatedOnJGSelect = (TextView) view.findViewById(R.id.GJSelectSingleItemGroupCreatedOn);
            ProcessStatus = (TextView) view.findViewById(R.id.GJSelectSingleItemJoiningStatus);
            itemClicked=(TextView)view.findViewById(R.id.GJSelectSingleItemClicked);
        }
    }


    public JoinGroupSelectUserAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<JoinGroupSelectMessage> users) {
        userList.clear();
        userList.addAll(users); //this is just copying.
        notifyDataSetChanged();
    }


    @Override
    public JoinGroupSelectUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_joingroupselect, parent, false);
        return new JoinGroupSelectUserAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final JoinGroupSelectUserAdapter.MyViewHolder holder, int position) {
        final  JoinGroupSelectMessage user=userList.get(position);
            holder.GroupJGSelect.setText((user.getGroupname()));
            holder.CreatedOnJGSelect.setText("Created On: " + user.getCreatedon());
            // A group stored without joiningstatus leaves this row's status text and colour
            // unchanged.
            if (user.getJoiningstatus() != null) {
                holder.ProcessStatus.setText(user.getJoiningstatus());
                // Case-sensitive match on close; any other value, such as open, gets the open
                // colour.
                if (user.getJoiningstatus().equals( "close"))
                    holder.ProcessStatus.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                else {
                    holder.ProcessStatus.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                }
            }



        // Set on every bind, so a recycled holder gets the listener for the group now at its
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabled at once so repeat taps do not start more lookups; nothing in this
                // adapter enables it again.
                holder.itemView.setEnabled(false);
                //Check if already joined

                holder.itemClicked.setText("Under Process .... Wait ..");
                holder.itemClicked.setVisibility(View.VISIBLE);
                // The creator's groups are read once. The tapped group is found by an equal
                // createdon string because the row object has no database key, so every group of
                // this creator sharing that text matches.
                databaseReference.child("CreatedGroups").orderByChild("creatorkey").equalTo(user.getCreatorkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // If no stored group matches, the loop ends without effect and the row
                        // stays disabled with the wait text.
                        for (DataSnapshot current : dataSnapshot.getChildren())  {
                            JoinGroupSelectMessage storedGroup = current.getValue
                                    (JoinGroupSelectMessage.class);

                            if (user.getCreatedon().equals(storedGroup.getCreatedon())) {
                                SharedPreferences prefs = mContext.getSharedPreferences(
                                        PREFS_NAME, Context.MODE_PRIVATE);
                                // Each missing preference becomes the text not found, and that
                                // text is what gets stored.
                                final String Joineekeylocal = prefs.getString("key", "not found");
                                final String Joineename = prefs.getString("name", "not found");
                                final String Joineecontact = prefs.getString("contact", "not found");
                                final String Joineeemail = prefs.getString(
                                        "email", "not found");
                                Date date = new Date();
                                // Day name, date and 12-hour time with an AM/PM marker, formatted
                                // in the device's default locale and time zone.
                                final String Joinedon = (new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a").format(date));
                                // The push key of the matched group, which links both join records
                                // to it.
                                final String GroupKeyfromDatabase = current.getKey();
                                final String GroupName = user.getGroupname();
                                final String creatorname = user.getCreatorname();
                                final String creatorkey = user.getCreatorkey();

                                // The closed check uses the freshly read storedGroup, so a group
                                // closed after the list was loaded is refused.
                                if ((storedGroup.getJoiningstatus() != null) && (storedGroup.getJoiningstatus().equals("close"))) {

                                    // A closed group gets the close colour and message; no lookup
                                    // or write follows.
                                    holder.itemClicked.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                    holder.itemClicked.setText("Joining Closed !");
                                } else {
                                    // The lookup key is the group key followed directly by the
                                    // joinee key, e.g. group G1 and joinee K7 give G1K7, the same
                                    // value written as groupkeyjoineekey below.
                                    databaseReference.child("joinedgroups").orderByChild("groupkeyjoineekey").equalTo(GroupKeyfromDatabase + Joineekeylocal).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {
                                            // exists() is true when at least one join record
                                            // carries that combined key, so the user is told and
                                            // nothing is written.
                                            if (snapshot.exists() && snapshot != null) {
                                                holder.itemClicked.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                                Toast.makeText(mContext, "You have already joined " + GroupName + " !", Toast.LENGTH_SHORT).show();
                                                holder.itemClicked.setText("Already joined");
                                            } else {
                                                // Each record is written by a single setValue of
                                                // all its fields, and no write is awaited before
                                                // MainActivity starts.
                                                DatabaseReference refforjoinedgroups = databaseReference.child("joinedgroups").push();
                                                Map<String, Object> joined = new HashMap<>();
                                                joined.put("joinedbykey", Joineekeylocal);
                                                joined.put("joinedon", Joinedon);
                                                joined.put("groupname", GroupName);
                                                joined.put("groupkey", GroupKeyfromDatabase);
                                                joined.put("joineename", Joineename);
                                                joined.put("joineecontact", Joineecontact);
                                                joined.put("joineeemail", Joineeemail);
                                                joined.put("creatorname", creatorname);
                                                joined.put("creatorkey", creatorkey);
                                                joined.put("status", "Joined");
                                                // Stored so the lookup above finds this record on
                                                // the next tap.
                                                joined.put("groupkeyjoineekey", GroupKeyfromDatabase + Joineekeylocal);
                                                refforjoinedgroups.setValue(joined);

                                                DatabaseReference refforjoinedgroupsforteachers = databaseReference.child("joinedgroupsforteachers").push();
                                                // The HashMap copy holds all eleven join fields, so
                                                // the teachers' record repeats them and adds two of
                                                // its own without altering joined.
                                                Map<String, Object> joinedforteachers = new HashMap<>(joined);
                                                // Appends the formatted join time to the combined
                                                // key, e.g. G1K7 followed by the Joinedon text.
                                                joinedforteachers.put("groupkeyjoineekeyjoinedon", GroupKeyfromDatabase + Joineekeylocal + Joinedon);
                                                // Attendance starts as P for this join.
                                                joinedforteachers.put("attendance", "P");
                                                refforjoinedgroupsforteachers.setValue(joinedforteachers);

                                                // Only the text changes; the row stays disabled.
                                                holder.itemClicked.setText("Joining .....");

                                                holder.itemClicked.setVisibility(View.VISIBLE);

                                                Toast.makeText(mContext, "Class/Batch " + GroupName + " is added to your account", Toast.LENGTH_SHORT).show();

                                                Intent intent = new Intent(mContext, MainActivity.class);
                                                mContext.startActivity(intent);
                                            }

                                        }

                                        // A failed lookup leaves the row disabled and showing the
                                        // wait text.
                                        @Override
                                        public void onCancelled (DatabaseError databaseError){

                                        }
                                    });
                                }

                            }

                        }
                    }
                    // A failed read of the creator's groups likewise leaves the row disabled with
                    // the wait text.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });




            }

        });

    }



    @Override
    public int getItemCount() {
        // One row per group in userList.
        return userList.size();
    }

}
