/*
 * Shows a list of chapter-taught entries in a RecyclerView, one numbered row per
 * ChapterTaughtMessage with its date, chapter name and details. setData replaces the adapter's own
 * list and redraws it. onCreateViewHolder inflates the row layout, and MyViewHolder looks up its
 * three TextViews once. onBindViewHolder then fills those views from the entry at the given
 * position.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

class ChapterTaughtUserAdapter extends RecyclerView.Adapter<ChapterTaughtUserAdapter.MyViewHolder> {



    DatabaseReference  databaseReference= FirebaseDatabase.getInstance().getReference();
    /**
     * The adapter owns this list: setData copies the given elements into it, so later changes to
     * the caller's list do not show until setData is called again.
     */
    private List<ChapterTaughtMessage> messageList = new ArrayList<>();
    ArrayList<Long> list= new ArrayList<>();

    private final Context mContext;


    public ChapterTaughtUserAdapter(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Clears the old rows before adding the new ones, so this is a full replacement and not an
     * append. notifyDataSetChanged is needed because the whole content changed; without it the
     * RecyclerView keeps drawing the old rows. An empty list gives zero rows.
     */
    public void setData(List<ChapterTaughtMessage> data) {
        messageList.clear();
        messageList.addAll(data);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ChapterTaughtUserAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_chapter_taught, parent, false);
        return new ChapterTaughtUserAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterTaughtUserAdapter.MyViewHolder holder, int position) {
        final  ChapterTaughtMessage message=messageList.get(position);

        StringBuilder sb=new StringBuilder();
        // Row numbers start at 1, so position 2 shows "3. " followed by the entry's date.
        int Position_Date=position+1;
        String pos = Integer.toString(Position_Date);
        sb.append(pos).append(". ").append(message.getDate());
        holder.ChapterDate.setText(sb.toString());
        holder.ChapterName.setText(message.getChapter());
        holder.ChapterDetails.setText(message.getChapterdetails());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

    }




    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ChapterDate;
        public TextView ChapterName;
        public TextView ChapterDetails;
        /**
         * Resolves the three TextViews once per holder, so binding a recycled row does not repeat
         * findViewById.
         */
        public MyViewHolder(View view) {
            super(view);
            ChapterDate = (TextView) view.findViewById(R.id.ChapterDateCTSI);
            ChapterName = (TextView) view.findViewById(R.id.ChapterNameCTSI);
            ChapterDetails = (TextView) view.findViewById(R.id.TaughtDetails);
        }
    }





}
