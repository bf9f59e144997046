/*
 * Binds a group's joined students into expandable list rows for a teacher and wires up each row's
 * actions. setData copies the given records into the adapter's list and refreshes the view.
 * onBindViewHolder draws each record's attendance, block and dropped state, then attaches
 * listeners. Block, delete and drop taps look up the student's record in joinedgroupsforteachers
 * by groupkeyjoineekeyjoinedon and write to it asynchronously through one shared root reference;
 * block also updates joinedgroups. Attendance taps change only the in-memory record, and the
 * remaining taps open other screens, the dialer or a messaging link, passing the student's keys
 * and names as extras.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class JoinedStudentListNewUserAdapter extends RecyclerView.Adapter<JoinedStudentListNewUserAdapter.MyViewHolder>{
    /**
     * Backing list for every row. It is public, and attendance taps change its elements in place,
     * so code holding this list sees the teacher's Present/Absent choices without any database
     * write.
     */
    public List<JoinedStudentListMessageNew> userListAttendance = new ArrayList<>();
    private final Context mContext;
    /**
     * Root reference to the default Firebase database, shared by all rows. Each query and write
     * below starts from it with a child path.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    ArrayList<Long> list = new ArrayList<Long>();
    public    String status2;
    /**
     * Written by the drop dialog just before its query is sent, then read inside the query
     * callback for the stored value and the toast text. They are adapter fields rather than
     * locals, so a callback reads whatever the most recent drop confirmation on any row set.
     */
    public String Dropped,MarkedAs;
    /**
     * The context is used for colour resources, dialogs, toasts and startActivity. Its type
     * decides what those calls can do.
     */
    public JoinedStudentListNewUserAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clears the adapter's own list before copying, so the caller keeps its list object but the
     * element objects are shared. Passing this adapter's own userListAttendance empties it,
     * because clear runs before addAll reads it.
     */
    public void setData(List<JoinedStudentListMessageNew> userListAttendance)
    {
        this.userListAttendance.clear();
        this.userListAttendance.addAll(userListAttendance);
        notifyDataSetChanged();
    }
    /**
     * Holds one row's views, looked up once by id from singleitem_joined_student_list_new. All
     * action views start with the visibility the layout gives them; only the row tap toggles them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView StudentName,JoinedOn,StudentDetails,Block,CreatedByTab1,StudyHours5,TestHistory5,AssignHistory5,AttendanceHistory5,Settlement5,Delete5,MarkAsDropped,TrackProjectDetails,TrackFeeDetails;
        public CheckBox Attendance5;
        public CardView LinearLayout1;
        public ImageView CallStudent,WhatsappStudent;
        public MyViewHolder(View itemView) {
            super(itemView);
            StudentName = (TextView) itemView.findViewById(R.id.StudentNameJSL);
            JoinedOn = (TextView) itemView.findViewById(R.id.JoinedonJSL);
            StudentDetails=(TextView)itemView.findViewById(R.id.StudentDetailsJSL);
            Block=(TextView)itemView.findViewById(R.id.BlockUnblockJSL);
            StudyHours5=(TextView)itemView.findViewById(R.id.StudyHours);
            TestHistory5=(TextView)itemView.findViewById(R.id.ViewTestDossierJSL);
            AssignHistory5=(TextView)itemView.findViewById(R.id.ViewTASKDossierJSL);
            Attendance5=(CheckBox) itemView.findViewById(R.id.AttendanceCheckBox);
            AttendanceHistory5=(TextView)itemView.findViewById(R.id.ViewAttendanceJSL);
            Settlement5=(TextView)itemView.findViewById(R.id.StudyPoonchtashJSL);
            Delete5=(TextView)itemView.findViewById(R.id.DeleteSLN);
            MarkAsDropped=(TextView)itemView.findViewById(R.id.MarkAsDroppedSLN);
            LinearLayout1=(CardView)itemView.findViewById(R.id.LinearLayoutManagerForStudentList);
            CallStudent=(ImageView)itemView.findViewById(R.id.CallStudent);
            WhatsappStudent=(ImageView)itemView.findViewById(R.id.WhatsAppStudent);
            TrackProjectDetails=(TextView)itemView.findViewById(R.id.TrackProjectDetails);
            TrackFeeDetails=(TextView)itemView.findViewById(R.id.FeeDetails);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here as
        // well would add it to the parent twice.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_joined_student_list_new, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each listener below captures this user and holder, so a tap acts on the record bound at
        // this position when the row was last bound.
        final JoinedStudentListMessageNew user = userListAttendance.get(position);

        // The serial number is one-based: position 0 is shown as "1. " followed by the name.
        String sno = Integer.toString(position + 1);

        // A missing attendance value is written into the model as "P", so students default to
        // Present and the equals check below never sees null.
        if(user.getAttendance()==null)
        {
            user.setAttendance("P");

        }

        holder.StudentName.setText(sno+ ". "+ user.getJoineename());
        holder.JoinedOn.setText("Joined on "+ user.getJoinedon());
        holder. StudentDetails.setText("Contact: "+user.getJoineecontact()+", email: "+user.getJoineeemail());
        // Only "A" shows Absent. Any other value, including the "P" default, shows a checked box
        // labelled Present in green.
        if(user.getAttendance().equals("A"))
        {
            holder.Attendance5.setChecked(false);
            holder.Attendance5.setText("Absent");
            holder.Attendance5.setTextColor(mContext.getResources().getColor(R.color.Red));
        }
        else
        {
            holder.Attendance5.setChecked(true);
            holder.Attendance5.setText("Present");
            holder.Attendance5.setTextColor(mContext.getResources().getColor(R.color.Green));
        }

        // A null status and any value other than "Blocked" both offer "Block"; only "Blocked"
        // offers "Unblock" in the other colour.
        if(user.getStatus()==null)
        {

            holder.Block.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            holder.Block.setText("Block");
        }
        else if(user.getStatus().equals("Blocked"))
        {

            holder.Block.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
            holder.Block.setText("Unblock");
        }
        else
        {

            holder.Block.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            holder.Block.setText("Block");
        }

        // Only the exact value "yes" greys the card and offers undo. A null value or any other
        // string shows a white card with "Mark Dropping".
        if(user.getMarkasdropped()==null)
        {
            //Not Dropped
            holder.LinearLayout1.setBackgroundColor(mContext.getResources().getColor(R.color.White));
            holder.MarkAsDropped.setText("Mark Dropping");
        }
        else if(user.getMarkasdropped().equals("yes"))
        {
            //  Dropped
            holder.LinearLayout1.setBackgroundColor(mContext.getResources().getColor(R.color.Grey));
            holder.MarkAsDropped.setText("Undo-Dropping");
        }
        else
        {
            //Not Dropped
            holder.LinearLayout1.setBackgroundColor(mContext.getResources().getColor(R.color.White));
            holder.MarkAsDropped.setText("Mark Dropping");
        }

        // Tapping the row shows or hides the per-student actions
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Block's visibility stands for the whole group of action views: if it is GONE,
                // all twelve are shown, otherwise all twelve are hidden. The views therefore have
                // to stay in step for the toggle to work.
                if(holder.Block.getVisibility()==View.GONE)
                {

                    holder.Block.setVisibility(View.VISIBLE);

                    holder.StudyHours5.setVisibility(View.VISIBLE);
                    holder.TestHistory5.setVisibility(View.VISIBLE);
                    holder.AssignHistory5.setVisibility(View.VISIBLE);
                    holder.AttendanceHistory5.setVisibility(View.VISIBLE);
                    holder.Settlement5.setVisibility(View.VISIBLE);
                    holder.Delete5.setVisibility(View.VISIBLE);
                    holder.MarkAsDropped.setVisibility(View.VISIBLE);
                    holder.CallStudent.setVisibility(View.VISIBLE);
                    holder.WhatsappStudent.setVisibility(View.VISIBLE);
                    holder.TrackProjectDetails.setVisibility(View.VISIBLE);
                    holder.TrackFeeDetails.setVisibility(View.VISIBLE);
                }
                else
                {

                    holder.Block.setVisibility(View.GONE);
                    holder.StudyHours5.setVisibility(View.GONE);
                    holder.TestHistory5.setVisibility(View.GONE);
                    holder.AssignHistory5.setVisibility(View.GONE);
                    holder.AttendanceHistory5.setVisibility(View.GONE);
                    holder.Settlement5.setVisibility(View.GONE);
                    holder.Delete5.setVisibility(View.GONE);
                    holder.MarkAsDropped.setVisibility(View.GONE);
                    holder.CallStudent.setVisibility(View.GONE);
                    holder.WhatsappStudent.setVisibility(View.GONE);
                    holder.TrackProjectDetails.setVisibility(View.GONE);
                    holder.TrackFeeDetails.setVisibility(View.GONE);
                }

            }

        });

        holder.Block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The placeholder stays on screen until a matching record arrives. If the query
                // matches nothing or is cancelled, the label remains "Wait ....".
                holder.Block.setText("Wait ....");
                holder.Block.setTextColor(mContext.getResources().getColor(R.color.black));
                // A single-value read of the teacher-side records whose groupkeyjoineekeyjoinedon
                // equals this student's. Each match is flipped on its own, based on its stored
                // status.
                databaseReference.child("joinedgroupsforteachers").orderByChild("groupkeyjoineekeyjoinedon").equalTo(user.getGroupkeyjoineekeyjoinedon()).addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot recordSnapshot : dataSnapshot.getChildren()) {

                            final JoinedStudentListMessageNew record = recordSnapshot.getValue(JoinedStudentListMessageNew.class);
                            String recordKey = recordSnapshot.getKey().trim();
                            // The choice comes from each stored record's status, not from
                            // user.getStatus(), which this handler never changes. For example, a
                            // stored "Blocked" becomes "Joined", and any other stored value,
                            // including none, becomes "Blocked".
                            if ("Blocked".equals(record.getStatus()))
                            {
                                // Unblocking writes "Joined" to the teacher-side record, then runs
                                // a second query so the same status reaches every joinedgroups
                                // record sharing this student's groupkeyjoineekey.
                                databaseReference.child("joinedgroupsforteachers").child(recordKey).child("status").setValue("Joined");
                                // This nested read runs once per matched teacher-side record. Each
                                // run writes the same status, so duplicate matches repeat an
                                // identical write.
                                databaseReference.child("joinedgroups").orderByChild("groupkeyjoineekey").equalTo(user.getGroupkeyjoineekey()).addListenerForSingleValueEvent(new ValueEventListener() {

                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        for (DataSnapshot recordSnapshot : dataSnapshot.getChildren()) {

                                            final JoinedStudentListMessageNew record = recordSnapshot.getValue(JoinedStudentListMessageNew.class);
                                            String recordKey = recordSnapshot.getKey().trim();

                                            databaseReference.child("joinedgroups").child(recordKey).child("status").setValue("Joined");

                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });

                                // The label is reset as soon as the writes are issued; it does not
                                // wait for the joinedgroups query or for the writes to finish.
                                holder.Block.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                                holder.Block.setText("Block");
                            }
                            else
                            {
                                // Blocking mirrors the unblock branch with "Blocked". Both
                                // database trees are updated the same way, so they keep the same
                                // status.
                                databaseReference.child("joinedgroupsforteachers").child(recordKey).child("status").setValue("Blocked");
                                databaseReference.child("joinedgroups").orderByChild("groupkeyjoineekey").equalTo(user.getGroupkeyjoineekey()).addListenerForSingleValueEvent(new ValueEventListener() {

                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        for (DataSnapshot recordSnapshot : dataSnapshot.getChildren()) {

                                            final JoinedStudentListMessageNew record = recordSnapshot.getValue(JoinedStudentListMessageNew.class);
                                            String recordKey = recordSnapshot.getKey().trim();

                                            databaseReference.child("joinedgroups").child(recordKey).child("status").setValue("Blocked");

                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                                // After blocking, the button offers "Unblock" in the colour the
                                // bind step uses for blocked students.
                                holder.Block.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                holder.Block.setText("Unblock");
                            }

                        }
                    }

                    // A cancelled or failed read is ignored, which leaves the "Wait ...." label in
                    // place.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }


        });

        holder.StudyHours5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This screen gets the combined key from getGroupkeyjoineekey(), while others
                // build it by string concatenation in differing orders.
                Intent j = new Intent(mContext, StudentReportStatus.class).putExtra("Name_Student",user.getJoineename());
                j.putExtra("groupkeystudentkey", user.getGroupkeyjoineekey());
                j.putExtra("Display_Code", "Teacher");
                mContext.startActivity(j);

            }
        });

        holder.TestHistory5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(mContext,ViewTaskSpecificStudentWiseTestMainActivity.class).putExtra("Name_group",user.getJoineename());
                // The key here is joinedbykey followed by groupkey, so joinedbykey "S1" and
                // groupkey "G1" give "S1G1". The project and fee screens below use the reverse
                // order, "G1S1".
                intent.putExtra("studentkeygroupkey", user.getJoinedbykey()+user.getGroupkey());
                intent.putExtra("Display_Code", "Teacher");
                mContext.startActivity(intent);
            }
        });

        holder.AssignHistory5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This uses the same extras and the same key order as the test history screen
                // above, but opens the non-test task view.
                Intent intent=new Intent(mContext,ViewTaskSpecificStudentWiseNonTestMainActivity.class).putExtra("Name_group",user.getJoineename());
                intent.putExtra("studentkeygroupkey", user.getJoinedbykey()+user.getGroupkey());
                intent.putExtra("Display_Code", "Teacher");
                mContext.startActivity(intent);

            }
        });

        // The handler reads the box's checked state after the tap has toggled it, then sets the
        // model and label to match.
        holder.Attendance5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(((CheckBox) view).isChecked())
                {
                    // Only the model object changes here; nothing is written to the database. The
                    // colours used differ from those set at bind time.
                    user.setAttendance("P");
                    holder.Attendance5.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                    holder.Attendance5.setText("Present");
                }
                else
                {
                    user.setAttendance("A");
                    holder.Attendance5.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                    holder.Attendance5.setText("Absent");
                }
            }
        });

        // Deletion happens only after a YES confirmation in a dialog built with this row's
        // context.
        holder.Delete5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("Confirmation  ?");
                alert.setMessage("Do you want to delete " + user.getJoineename()+ " from this list");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Removes every teacher-side record whose groupkeyjoineekeyjoinedon
                        // matches. This handler does not touch joinedgroups or userListAttendance.
                        databaseReference.child("joinedgroupsforteachers").orderByChild("groupkeyjoineekeyjoinedon").equalTo(user.getGroupkeyjoineekeyjoinedon()).addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                for (DataSnapshot recordSnapshot : dataSnapshot.getChildren()) {

                                    final JoinedStudentListMessageNew record = recordSnapshot.getValue(JoinedStudentListMessageNew.class);
                                    String recordKey = recordSnapshot.getKey().trim();
                                    databaseReference.child("joinedgroupsforteachers").child(recordKey).removeValue();
                                    // The toast is shown once per removed record, so no toast
                                    // appears when nothing matches.
                                    Toast.makeText(mContext, "Student " + user.getJoineename() + " deleted from list", Toast.LENGTH_LONG).show();

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                });
                // NO shows a toast and cancels the dialog; nothing is queried.
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mContext, " Action Cancelled", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                });
                AlertDialog alert1 = alert.create();
                alert1.show();


            }
        });

        // The dialog message is the same whether the tap marks or undoes dropping; the branch is
        // chosen only when YES is pressed.
        holder.MarkAsDropped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("Confirmation  ?");
                alert.setMessage("Do you want mark " + user.getJoineename()+ " as dropped/dropping out student");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {


                        // The choice is made from the model's value, which is updated below. Null
                        // or "no" marks the student dropped, and any other value undoes it.
                        if(user.getMarkasdropped()==null)
                        {
                            //Not Dropped
                            Dropped="yes";
                            // Dropping greys the card and switches the label straight away, before
                            // the database confirms anything.
                            MarkedAs="Dropped";
                            holder.LinearLayout1.setBackgroundColor(mContext.getResources().getColor(R.color.Grey));
                            holder.MarkAsDropped.setText("Undo-Dropping");

                        }
                        else if(user.getMarkasdropped().equals("no"))
                        {
                            Dropped="yes";
                            MarkedAs="Dropped";
                            holder.LinearLayout1.setBackgroundColor(mContext.getResources().getColor(R.color.Grey));
                            holder.MarkAsDropped.setText("Undo-Dropping");

                        }
                        else
                        {
                            //Dropped
                            Dropped="no";
                            // Undoing stores "no". The next confirmation then goes through the
                            // "no" branch above and marks the student dropped again.
                            MarkedAs="Undropped";
                            holder.LinearLayout1.setBackgroundColor(mContext.getResources().getColor(R.color.White));
                            holder.MarkAsDropped.setText("Mark Dropping");

                        }
                        // The model is updated before the query is sent, so a second confirmation
                        // on the same row flips the value back. For example, null becomes "yes",
                        // and "yes" becomes "no".
                        user.setMarkasdropped(Dropped);

                        // Only teacher-side records matching groupkeyjoineekeyjoinedon receive the
                        // new markasdropped value; joinedgroups is not written, unlike the block
                        // toggle.
                        databaseReference.child("joinedgroupsforteachers").orderByChild("groupkeyjoineekeyjoinedon").equalTo(user.getGroupkeyjoineekeyjoinedon()).addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                for (DataSnapshot recordSnapshot : dataSnapshot.getChildren()) {

                                    final JoinedStudentListMessageNew record = recordSnapshot.getValue(JoinedStudentListMessageNew.class);
                                    String recordKey = recordSnapshot.getKey().trim();
                                    // Dropped is read when the callback runs, not when the query
                                    // was sent, because it is an adapter field.
                                    databaseReference.child("joinedgroupsforteachers").child(recordKey).child("markasdropped").setValue(Dropped);

                                    // One toast per updated record, naming the state from
                                    // MarkedAs.
                                    Toast.makeText(mContext, "Student " + user.getJoineename() + " marked as "+MarkedAs, Toast.LENGTH_LONG).show();

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mContext, " Action Cancelled", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                });
                AlertDialog alert1 = alert.create();
                alert1.show();


            }
        });


        holder.TrackProjectDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(mContext, "Opening Project History of  " + user.getJoineename(), Toast.LENGTH_LONG).show();
                Intent i = new Intent(mContext, ProjectDetailsStudentSpecific.class).putExtra("Name_Student", user.getJoineename()  );
                // The key here is groupkey followed by joinedbykey, the reverse of the test and
                // task screens. The Name_group extra is the group name rather than the student
                // name.
                i.putExtra("GroupKeyStudentKey", user.getGroupkey()+user.getJoinedbykey() );
                i.putExtra("Name_group",user.getGroupname());
                mContext.startActivity(i);
            }
        });

        holder.TrackFeeDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(mContext, "Opening Fee Details of  " + user.getJoineename(), Toast.LENGTH_LONG).show();
                Intent i = new Intent(mContext, FinanceCreateFee.class).putExtra("studentname",user.getJoineename());
                // The fee screen receives the combined key in groupkey-then-joinedbykey order,
                // plus each part and the creator key separately, and the "Teacher" display code.
                i.putExtra("groupkeystudentkey", user.getGroupkey()+user.getJoinedbykey() );
                i.putExtra("Name_group",user.getGroupname());
                i.putExtra("groupkey",user.getGroupkey());
                i.putExtra("creatorkey",user.getCreatorkey());
                i.putExtra("studentkey",user.getJoinedbykey());
                i.putExtra("Display_Code","Teacher");
                mContext.startActivity(i);
            }
        });

        holder.AttendanceHistory5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Opening Attendance history  for " + user.getJoineename(), Toast.LENGTH_LONG).show();
                Intent i = new Intent(mContext, AttendanceStudentView.class).putExtra("Name_group",user.getGroupname());
                // Attendance history gets the stored combined key from getGroupkeyjoineekey()
                // together with the group key and both names.
                i.putExtra("groupkeystudentkey", user.getGroupkeyjoineekey() );
                i.putExtra("groupkey",user.getGroupkey());
                i.putExtra("Name_Student",user.getJoineename());
                i.putExtra("Display_Code","Teacher");
                mContext.startActivity(i);
            }
        });

        holder.Settlement5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Opening Academic interaction details for " + user.getJoineename(), Toast.LENGTH_LONG).show();
                // The academic interaction screen receives the stored combined key, the student
                // name and the group key, and no display code.
                Intent i = new Intent(mContext, StudentAcademicInteraction.class).putExtra("groupkeystudentkey", user.getGroupkeyjoineekey() );
                i.putExtra("studentname",user.getJoineename());
                i.putExtra("groupkey",user.getGroupkey());
                mContext.startActivity(i);
            }
        });


        holder.CallStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(mContext, "Calling .... " + user.getJoineename(), Toast.LENGTH_LONG).show();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The tel URI is built from the raw contact string.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",user.getJoineecontact(), null));
                mContext.startActivity(callIntent);
            }
        });


        holder.WhatsappStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact string is prefixed with "91" as it stands, then appended to a web
                // address opened with ACTION_VIEW. A contact that already carries that prefix
                // would have it twice.
                String phone="91"+user.getJoineecontact();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="+phone));
                Toast.makeText(mContext, "Redirecting to Whats app for  .... " + user.getJoineename(), Toast.LENGTH_LONG).show();
                mContext. startActivity(intent);

            }
        });

    }



    @Override
    public int getItemCount() {
        // The row count is the size of the copied list, so it changes only through setData or
        // direct changes to the public list.
        return userListAttendance.size();
    }


}
