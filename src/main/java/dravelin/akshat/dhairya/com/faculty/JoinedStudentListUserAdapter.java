/*
 * Shows a numbered list of students who joined, one row per entry, in a RecyclerView. A caller
 * passes a list to setData, which replaces the adapter's own copy and asks the view to redraw.
 * onCreateViewHolder inflates a row and MyViewHolder looks up its text views once per row.
 * onBindViewHolder then fills those views from the list entry at the row's position. Until setData
 * is first called, the copy is empty and no rows are drawn.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class JoinedStudentListUserAdapter extends RecyclerView.Adapter<JoinedStudentListUserAdapter.MyViewHolder> {

    DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference();

    private final Context mContext;
    /**
     * The adapter owns this list and setData copies entries into it, so adding to or removing from
     * the caller's list shows nothing until setData is called again.
     */
    private List<JoinedStudentListMessage> userList= new ArrayList<>();
    ArrayList<Long> list = new ArrayList<Long>();

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView CreatedByTab1,StudentName,JoinedOn,StudentDetails;


        /**
         * Looks up the row's text views once, so binding a recycled row does not search the layout
         * again.
         */
        public MyViewHolder(View view) {
            super(view);
            StudentName = (TextView) view.findViewById(R.id.StudentNameJSL);
            JoinedOn = (TextView) view.findViewById(R.id.JoinedonJSL);
            StudentDetails = (TextView) view.findViewById(R.id.StudentDetailsJSL);

        }
    }

    public JoinedStudentListUserAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears before adding, so each call replaces the rows instead of appending; an empty list
     * leaves zero rows. notifyDataSetChanged makes every visible row rebind from the new contents.
     */
    public void setData(List<JoinedStudentListMessage> data){
        userList.clear();
        userList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_joined_student_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        JoinedStudentListMessage temp=userList.get(position);

        // Rows are numbered from one, so position 0 shows "1. " before the name and position 4
        // shows "5. ".
        String mynumber=Integer.toString(position+1);
        holder.StudentName.setText(mynumber+". "+temp.getJoineename());
        holder.JoinedOn.setText("Joined on "+temp.getJoinedon());
        // Contact and email share one line; a null field is printed as the text "null" by string
        // concatenation.
        holder.StudentDetails.setText("Contact: "+temp.getJoineecontact()+", email: "+temp.getJoineeemail());

        //        Here is onclick listener

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the copied list, so it always agrees with what
        // onBindViewHolder can index.
        return userList.size();
    }


}
