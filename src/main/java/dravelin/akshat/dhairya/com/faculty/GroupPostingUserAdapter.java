/*
 * Shows one group's posts in a RecyclerView for the teacher and turns taps on a row into Firebase
 * Realtime Database writes, activity launches or file downloads. Rows hold no database key, so
 * every click handler runs a one-time query for the group's children under "users" and picks the
 * node whose time equals the bound post's time; that node's key becomes the task key. setData
 * fills the list, onBindViewHolder sets which task, challenge and attachment controls a row shows,
 * and the click listeners act on the chosen node. Download state is shared across rows through
 * positionDownloading, refid and the pending-id list, which the onComplete receiver drains before
 * posting a notification and refreshing the row.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds GroupPostingMessage rows and keeps its own copy of them, so removing a row on delete
 * changes only this adapter's list.
 */
public class GroupPostingUserAdapter extends RecyclerView.Adapter<GroupPostingUserAdapter.MyViewHolder>{

    /**
     * Caches the views of one group_posting_singleitem row so that binding does not search the
     * layout again on every bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView ForBatch2;
        public TextView Time2;
        public TextView Message2;
        public  TextView DownloadTV2;
        public Button myButtonDelete;
        public TextView ViewTaskProgress2;
        public TextView TaskStatus2;
        public TextView CloseTask2;
        public TextView Challenged2;
        public TextView OpenTask2;
        public TextView CloseChallenged2;


        public MyViewHolder(View view){
            super(view);

            ForBatch2=(TextView) view.findViewById(R.id.ForBatchgp);
            Time2=(TextView) view.findViewById(R.id.Timegp);
            Message2=(TextView) view.findViewById(R.id.messagegp);
            DownloadTV2=(TextView) view.findViewById(R.id.downloadTVgp);
            myButtonDelete = (Button) view.findViewById(R.id.DeleteButtongp);
            // The delete button starts hidden and only the row's click listener shows it, so
            // deleting a post takes one tap to reveal the button and a second tap to press it.
            myButtonDelete.setVisibility(View.INVISIBLE);
            ViewTaskProgress2=(TextView) view.findViewById(R.id.TaskViewgp);
            CloseTask2=(TextView) view.findViewById(R.id.CloseTaskSubmissiongp);
            TaskStatus2=(TextView) view.findViewById(R.id.TaskStatusgp);
            Challenged2=(TextView)view.findViewById(R.id.Challengegp);
            CloseChallenged2=(TextView)view.findViewById(R.id.ChallengeClosegp);
        }
    }

    /**
     * Filled only through setData; getItemCount and every bind and click handler read from this
     * list.
     */
    private List<GroupPostingMessage> userList = new ArrayList<>();
    /**
     * Adapter position of the row whose download started last; onComplete refreshes only this row
     * once the pending-id list empties.
     */
    private int positionDownloading;
    private DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue for the latest request; it is also added to the
     * pending-id list that onComplete checks.
     */
    private long refid;

    private Uri Download_Uri;
    /**
     * Root reference; every read and write goes under the "users", "testanswerkey" or
     * "testanswersheets" children.
     */
    DatabaseReference databaseReference;
    /**
     * Besides being used for resources and toasts, this context is cast to GroupPostingMain and to
     * Activity, so the adapter must be built with that activity or those casts throw
     * ClassCastException.
     */
    private final Context mContext;
    public GroupPostingUserAdapter(Context context) {
        databaseReference= FirebaseDatabase.getInstance().getReference();
        mContext = context;
    }

    /**
     * Replaces the contents rather than keeping the caller's list, then redraws every row; an
     * empty list leaves no rows, and a null list makes addAll throw NullPointerException.
     */
    public void setData(List<GroupPostingMessage> users) {
        userList.clear();
        userList.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching here
        // too would add the view twice.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_posting_singleitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Final so that each click listener below works on the post that was bound when the
        // listener was created.
        final GroupPostingMessage user = userList.get(position);
        holder.ForBatch2.setText(user.getForBatch());
        holder.Time2.setText(user.getTime());
        holder.Message2.setText(user.getMessage());

        // A null taskstatus marks a plain message, so all task controls are hidden. Each branch
        // sets visibility explicitly because a recycled holder keeps whatever the previous row
        // left visible.
        if(user.getTaskstatus()==null){
            holder.ViewTaskProgress2.setVisibility(View.GONE);
            holder.CloseTask2.setVisibility(View.GONE);
            holder.TaskStatus2.setVisibility(View.GONE);
            holder.Challenged2.setVisibility(View.GONE);
            holder.CloseChallenged2.setVisibility(View.GONE);
        }
        else {
            holder.ViewTaskProgress2.setVisibility(View.VISIBLE);
            holder.CloseTask2.setVisibility(View.VISIBLE);
            holder.TaskStatus2.setVisibility(View.VISIBLE);

            // Only "Test" tasks show the challenge controls; any other task type falls through to
            // the branch that hides them.
            if (user.getTasktype().equals("Test")) {
                holder.Challenged2.setVisibility(View.VISIBLE);
                holder.CloseChallenged2.setVisibility(View.VISIBLE);

                // The status text is the same in both cases; only the color changes, using
                // downloadattachment for "Submission Closed" and openattachment for any other
                // status.
                if (user.getTaskstatus().equals("Submission Closed")) {
                    holder.TaskStatus2.setText("Current Status: Task " + user.getTaskstatus());
                    holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));

                } else {
                    holder.TaskStatus2.setText("Current Status: Task " + user.getTaskstatus());
                    holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                }

                // For tests, "TestCreated" also counts as not yet open. For example, taskstatus
                // "TestCreated" shows "Current Status: Task TestCreated" in the open color, while
                // the button offers "Open Task".
                if (user.getTaskstatus().equals("Submission Closed") || user.getTaskstatus().equals("TestCreated")) {
                    holder.CloseTask2.setText("Open Task");
                    holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                } else {
                    holder.CloseTask2.setText("Close Task");
                    holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                }

                // Only the exact value "closed" offers reopening; any other challengestatus, such
                // as "open", shows "Close Challenging".
                if(user.getChallengestatus().equals("closed")){
                    holder.CloseChallenged2.setText("Open Challenging");
                    holder.CloseChallenged2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                }
                else
                {
                    holder.CloseChallenged2.setText("Close Challenging");
                    holder.CloseChallenged2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                }
            }

            else
            {
                // Non-test tasks hide the challenge views. Here only "Submission Closed" offers
                // "Open Task", so a status of "TestCreated" would show "Close Task".
                holder.Challenged2.setVisibility(View.GONE);
                holder.CloseChallenged2.setVisibility(View.GONE);
                if (user.getTaskstatus().equals("Submission Closed")) {
                    holder.TaskStatus2.setText("Current Status: Task " + user.getTaskstatus());
                    holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));

                } else {
                    holder.TaskStatus2.setText("Current Status: Task " + user.getTaskstatus());
                    holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                }

                if (user.getTaskstatus().equals("Submission Closed")) {
                    holder.CloseTask2.setText("Open Task");
                    holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                }
                else
                {
                    holder.CloseTask2.setText("Close Task");
                    holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                }
            }
        }



        // TextUtils.isEmpty is true for both null and "", so a post with no attachment name gets
        // no download link.
        if(TextUtils.isEmpty(user.getAttachDetails())){
            holder.DownloadTV2.setVisibility(View.GONE);

        }
        else {
            holder.DownloadTV2.setVisibility(View.VISIBLE);
            // Re-enabled on every bind because the download click disables the view and a recycled
            // holder would otherwise stay disabled.
            holder.DownloadTV2.setEnabled(true);
            // The local copy lives at Downloads/My Faculty/name(time).ext. For example,
            // attachDetails "notes", time "10:30" and extension "pdf" give ".../My
            // Faculty/notes(10:30).pdf". This is the same formula the download request uses as its
            // destination, so a finished download is recognised on the next bind.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+File.separator+"/My Faculty");
            File file = new File(folder + "/"+ userList.get(position).getAttachDetails()+"("+userList.get(position).getTime()+")."+userList.get(position).getExtension());
            // The file counts as downloaded only if its canonical path stays inside the folder and
            // the file exists; a name whose ".." parts lead outside the folder is shown as not
            // downloaded.
            if(isInsideFolder(folder, file) && file.exists()) {
                holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                holder.DownloadTV2.setText("Click to Open: " + user.getAttachDetails() + "." + user.getExtension());

            }
            else {

                holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                holder.DownloadTV2.setText("Click to Download: "+user.getAttachDetails()+"."+user.getExtension());
            }
        }

        // Runs on every bind. On API 23 and above without the storage permission it asks the
        // activity for it, and the boolean result is not used here.
        isStoragePermissionGranted();

        // A tap on the row toggles the delete button between INVISIBLE and VISIBLE.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.myButtonDelete.getVisibility() == View.INVISIBLE)
                {
                    holder.myButtonDelete.setVisibility(View.VISIBLE);
                }
                else
                    holder.myButtonDelete.setVisibility(View.INVISIBLE);
            }
        });

        // Flips challengestatus using the value just read from the database, not the button label,
        // so a row whose label is stale still writes the opposite of what is stored.
        holder.CloseChallenged2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValueEventListener postsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            GroupPostingMessage post = ds.getValue(GroupPostingMessage.class);
                            String Key = post.getGroupkey();

                            if(user.getTime().equals(post.getTime())){

                                // The child key is the node's key under "users" and is used as the
                                // path for the write.
                                String Key2 = ds.getKey().trim();

                                if(post.getChallengestatus().equals("closed")){
                                    // The interim label shows while the write is pending. On
                                    // success the label reads "Opened" for 4000 ms and then resets
                                    // to "Close Challenging"; on failure only a toast appears and
                                    // the label stays "Opening ....".
                                    holder.CloseChallenged2.setText("Opening ....");
                                    Task<Void> v = databaseReference.child("users").child(Key2).child("challengestatus").setValue("open");
                                    v.addOnSuccessListener(new OnSuccessListener() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            holder.CloseChallenged2.setText("Opened");

                                            // A Handler created with no arguments uses the current
                                            // thread's looper; Task success listeners added
                                            // without an executor run on the main thread, so the
                                            // delayed label reset also runs there.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.CloseChallenged2.setText("Close Challenging");
                                                    holder.CloseChallenged2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                                }
                                            }, 4000);

                                        }
                                    });
                                    v.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(mContext, "Failed to Close Challenging",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                else {
                                    holder.CloseChallenged2.setText("Closing ....");
                                    Task<Void> v = databaseReference.child("users").child(Key2).child("challengestatus").setValue("closed");
                                    v.addOnSuccessListener(new OnSuccessListener() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            holder.CloseChallenged2.setText("Closed");

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.CloseChallenged2.setText("Open Challenging");
                                                    holder.CloseChallenged2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                                                }
                                            }, 4000);

                                        }
                                    });
                                    v.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(mContext, "Failed to open challenging",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                // Selects every child of "users" whose groupkey equals this post's. As a
                // single-value listener it fires once and is then removed, so later changes do not
                // trigger the toggle again.
                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(postsListener);
            }
        });

        holder.CloseTask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ValueEventListener postsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            final GroupPostingMessage post = ds.getValue(GroupPostingMessage.class);
                            String Key = post.getGroupkey();

                            if(user.getTime().equals(post.getTime())){

                                final String Key2 = ds.getKey().trim();

                                // "Submission Closed" or "TestCreated" are written as "Submission
                                // Reopened"; any other status, including "Submission Reopened", is
                                // written as "Submission Closed".
                                if(post.getTaskstatus().equals("Submission Closed") || post.getTaskstatus().equals("TestCreated") ){
                                    holder.CloseTask2.setText("Opening ....");
                                    final Task<Void> v = databaseReference.child("users").child(Key2).child("taskstatus").setValue("Submission Reopened");
                                    // The status text changes before the write finishes; the
                                    // failure listener only shows a toast and does not restore the
                                    // previous text.
                                    holder.TaskStatus2.setText("Current Status: Task Submission Reopened");
                                    holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                                    v.addOnSuccessListener(new OnSuccessListener() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            holder.CloseTask2.setText("Opened");

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.CloseTask2.setText("Close Task");
                                                    holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                                }
                                            }, 4000);

                                        }
                                    });
                                    v.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(mContext, "Failed to Close Task",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                else{
                                    holder.CloseTask2.setText("Closing ....");
                                    final Task<Void> v = databaseReference.child("users").child(Key2).child("taskstatus").setValue("Submission Closed");
                                    holder.TaskStatus2.setText("Current Status: Task Submission Closed");
                                    holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                    v.addOnSuccessListener(new OnSuccessListener() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            holder.CloseTask2.setText("Closed");

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.CloseTask2.setText("Open Task");
                                                    holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                                                }
                                            }, 4000);

                                        }
                                    });
                                    v.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(mContext, "Failed to Close Task",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(postsListener);
            }
        });

        // Opens the challenge list for this task once the matching node is found, so the node's
        // key can be added to the extra.
        holder.Challenged2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.Challenged2.setText("Wait .....");
                ValueEventListener postsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            GroupPostingMessage post = ds.getValue(GroupPostingMessage.class);
                            String groupkey = post.getGroupkey();
                            String key = ds.getKey();

                            if(user.getTime().equals(post.getTime())){

                                String Key2 = ds.getKey().trim();

                                // The extra is the group key followed directly by the node key.
                                // For example, group "G" and node "K" give "GK", the same
                                // composite that the delete handler matches against
                                // groupkeytaskkey.
                                Intent intent = new Intent(mContext,ChallengeAddressedList.class).putExtra("Key_groupkeytaskkey",(user.getGroupkey()+key));
                                // Reads the group name from the GroupPostingMain activity's
                                // GroupName view, which needs mContext to be that activity.
                                intent.putExtra("Name_Group",((GroupPostingMain)mContext).GroupName.getText().toString().trim());
                                intent.putExtra("Task_Details",user.getMessage());
                                mContext.startActivity(intent);
                                holder.Challenged2.setText("Address Challenge");

                            }
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(postsListener);
            }
        });

        // The refresh listener is a field of this anonymous click listener, so one instance is
        // reused for every tap on this row.
        holder.ViewTaskProgress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label shows "Wait ......" until the query returns and the matching node
                // launches the detail screen, which restores "View Progress".
                holder.ViewTaskProgress2.setText("Wait ......");
                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(refreshListener);

            }
            ValueEventListener refreshListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                            for(DataSnapshot snapshot1:dataSnapshot.getChildren()) {
                                GroupPostingMessage post = snapshot1.getValue(GroupPostingMessage.class);

                                if(user.getTime().equals(post.getTime()) ){

                                    SharedPreferences prefs = mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                                    String StringName = prefs.getString("name", "not found");
                                    String StringKey = prefs.getString("key", "not found");

                                    String Key2 = snapshot1.getKey();


                                    // Passes the task's metadata to the teacher detail screen;
                                    // Task_Key is the matched node key, not a field of the post.
                                    Intent intent = new Intent(mContext,ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.class).putExtra("Task_Type",user.getTasktype());
                                    intent.putExtra("Chapter_Name",user.getChaptername());
                                    intent.putExtra("Time_Allotted",user.getTimeallotted());
                                    intent.putExtra("Total_Questions",user.getTotalque());
                                    intent.putExtra("Group_Key",user.getGroupkey());
                                    intent.putExtra("Task_Key",Key2);
                                    intent.putExtra("Task_GivenOn",user.getTime());
                                    intent.putExtra("Task_DueOn",user.getLastdate());
                                    intent.putExtra("Name_Group",((GroupPostingMain)mContext).GroupName.getText().toString().trim());
                                    intent.putExtra("Task_Details",user.getMessage());

                                    mContext.startActivity(intent);
                                    holder.ViewTaskProgress2.setText("View Progress");

                                }


                            }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
        });

        // Deletes the post's node, any stored attachment and the test answer keys and answer
        // sheets filed under groupkey plus node key.
        holder.myButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ValueEventListener postsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Scans this group's posts. It stops at the first time match, so only
                        // one node is deleted.
                        for (final DataSnapshot ds : dataSnapshot.getChildren()) {
                            final GroupPostingMessage post = ds.getValue(GroupPostingMessage.class);

                            if(user.getTime().equals(post.getTime())){


                                // The storage object is deleted from its download URL when a link
                                // exists; the returned task is not awaited, so the database delete
                                // below runs without waiting for it.
                                if(user.getLink()!=null)
                                {
                                    FirebaseStorage mfirebaseStorage = FirebaseStorage.getInstance();
                                    StorageReference photoRef = mfirebaseStorage.getReferenceFromUrl(user.getLink());
                                    photoRef.delete();
                                }

                                String Key2 = ds.getKey();

                                // Removes the node in the database and the row from the local list
                                // at the position captured when the row was bound, then redraws
                                // all rows.
                                databaseReference.child("users").child(ds.getKey()).removeValue();
                                userList.remove(position);
                                holder.myButtonDelete.setVisibility(View.INVISIBLE);
                                notifyDataSetChanged();

                                // Removes every testanswerkey entry whose groupkeytaskkey equals
                                // the group key plus node key. This is a persistent listener, so
                                // it stays attached and runs again whenever entries matching that
                                // query change.
                                databaseReference.child("testanswerkey").orderByChild("groupkeytaskkey").equalTo((user.getGroupkey()+Key2)).addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        for(DataSnapshot ds1:dataSnapshot.getChildren()){
                                            databaseReference.child("testanswerkey").child(ds1.getKey()).removeValue();
                                        }
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });

                                // Does the same for testanswersheets; this listener also stays
                                // attached after its first run.
                                databaseReference.child("testanswersheets").orderByChild("groupkeytaskkey").equalTo((user.getGroupkey()+Key2)).addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        for(DataSnapshot ds2:dataSnapshot.getChildren()){
                                            databaseReference.child("testanswersheets").child(ds2.getKey()).removeValue();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });

                                // GroupPostingMain exposes its empty-state view as a static field;
                                // it is shown once the last row is gone.
                                if (userList.size() == 0) {
                                    GroupPostingMain.textViewEmptyView.setVisibility(View.VISIBLE);

                                }

                                break;
                            }
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(postsListener);
            }
        });


        // Opens the attachment if the local copy exists; otherwise it queues a DownloadManager
        // request to that same path.
        holder.DownloadTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValueEventListener postsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            GroupPostingMessage post = ds.getValue(GroupPostingMessage.class);

                            if(user.getTime().equals(post.getTime())){

                                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+File.separator+"/My Faculty");
                                File file = new File(folder + "/"+ userList.get(position).getAttachDetails()+"("+userList.get(position).getTime()+")."+userList.get(position).getExtension());

                                // A computed path that leaves the folder ends the loop with no
                                // toast, open or download.
                                if(!isInsideFolder(folder, file)){
                                    break;
                                }


                                if(file.exists()){

                                    Toast.makeText(mContext,"Opening .......",Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The authority string must match a FileProvider declared in
                                    // the app's manifest. The content URI, together with the read
                                    // grant flag, lets the viewing app read a file it has no
                                    // direct access to.
                                    Uri photoURI = FileProvider.getUriForFile(mContext,
                                            "dravelin.akshat.dhairya.com.faculty.provider",
                                            file);
                                    // The MIME type is looked up from the stored extension and is
                                    // null when the extension is unknown.
                                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(userList.get(position).getExtension());
                                    intent.setDataAndType(photoURI,mimeType);
                                    mContext.startActivity(intent);
                                }
                                else {
                                    Toast.makeText(mContext, "Downloading .... "+userList.get(position).getAttachDetails(), Toast.LENGTH_SHORT).show();
                                    downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                    // The receiver is registered again on every download start;
                                    // onDestroy is what unregisters it.
                                    mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                    Download_Uri = Uri.parse(userList.get(position).getLink());
                                    // Clearing leaves only this request's id, so a completion
                                    // broadcast for this id empties the list and triggers the
                                    // notification.
                                    list.clear();
                                    DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                                    // Either Wi-Fi or mobile data is allowed, and roaming is
                                    // allowed as well.
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

                                    request.setAllowedOverRoaming(true);
                                    request.setTitle("My Faculty is Downloading  " + userList.get(position).getAttachDetails()+"."+userList.get(position).getExtension());
                                    request.setDescription("My Faculty  App");
                                    request.setVisibleInDownloadsUi(true);
                                    // The destination under the public Downloads directory matches
                                    // the path checked in onBindViewHolder, so the row shows
                                    // "Click to Open" after the file arrives.
                                    request.setDestinationInExternalPublicDir((Environment.DIRECTORY_DOWNLOADS), "/My Faculty/" + userList.get(position).getAttachDetails()+"("+userList.get(position).getTime()+")."+userList.get(position).getExtension());
                                    refid = downloadManager.enqueue(request);
                                    Log.e("OUT", "" + refid);
                                    list.add(refid);
                                    // Disabled so the row cannot start a second download. A rebind
                                    // restores the label and enables the row again.
                                    holder.DownloadTV2.setEnabled(false);
                                    holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.Orange));
                                    holder.DownloadTV2.setText("Downloading Please Wait .....");
                                    // Recorded so onComplete knows which row to refresh.
                                    positionDownloading = position;
                                }

                            }
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                databaseReference.child("users").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(postsListener);
            }
        });

    }

    /**
     * Handles the system's download-complete broadcast for ids this adapter queued.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {

            // Falls back to -1 when the broadcast carries no download id, which removes nothing
            // from the list.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            Log.e("IN", "" + referenceId);

            // A long argument cannot narrow to int, so this call boxes it and uses remove(Object):
            // it removes the matching id by value, not by index.
            list.remove(referenceId);

            // Runs only once no tracked ids remain. Notification id 455 is fixed, so each later
            // completion replaces the same notification instead of adding a new one.
            if (list.isEmpty()) {

                Log.e("INSIDE", "" + referenceId);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("MyFaculty")
                        .setContentText("Download Completed");
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(455, mBuilder.build());
                Toast.makeText(mContext, "Download Completed! Click to open File",Toast.LENGTH_SHORT).show();

                ((GroupPostingMain) mContext).myAdapter.notifyItemChanged(positionDownloading);
            }
        }
    };
    /**
     * Ids of queued downloads; each new download clears it before adding its own id.
     */
    ArrayList<Long> list = new ArrayList<>();

    @Override
    public int getItemCount() {
        // The count is the size of the adapter's own copy, so it changes only through setData or a
        // delete.
        return userList.size();
        //display size of user data
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. The trailing separator
     * keeps a sibling folder from matching: ".../My Faculty2/x" does not start with ".../My
     * Faculty/". An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isStoragePermissionGranted() {
        // Below API 23, permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PermissionChecker.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1. ActivityCompat delivers the answer to the activity's own
                // onRequestPermissionsResult, so the adapter's same-named method runs only if that
                // activity calls it.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Not a lifecycle callback; the owner has to call it. unregisterReceiver throws
     * IllegalArgumentException when the receiver is not registered, which is the case until a
     * download has been started.
     */
    protected void onDestroy() {
        mContext.unregisterReceiver(onComplete);
    }


    /**
     * Reads only the first result, matching the single permission requested above.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(grantResults[0]==PermissionChecker.PERMISSION_GRANTED) {
        }
    }

}
