/*
 * Feeds a RecyclerView from a private list of TabFeedbackMessage objects. setData swaps in a new
 * set of rows and redraws, onCreateViewHolder inflates one row layout, and onBindViewHolder fills
 * each row's comment, author line and time. The row count is always the list size, so the list
 * must change only through setData, which also notifies the view.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the feedback comments that students sent from the teacher's classes, one row a comment.
 */
public class TabFeedback3UserAdapter3 extends RecyclerView.Adapter<TabFeedback3UserAdapter3.MyViewHolder> {

    /**
     * Looks up the three row TextViews once per inflated row, so binding a recycled row needs no
     * findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Comment3, CommentedBy3, CommentTime3;

        public MyViewHolder(View view) {
            super(view);

            Comment3 = (TextView) view.findViewById(R.id.CommentTab3);
            CommentedBy3 = (TextView) view.findViewById(R.id.CommentedByTab3);
            CommentTime3 = (TextView) view.findViewById(R.id.CommentTimeTab3);
        }
    }

    public TabFeedback3UserAdapter3(Context context) {
    }

    /**
     * setData copies the given items into this list, so later changes to the caller's list do not
     * reach the adapter until setData runs again.
     */
    private List<TabFeedbackMessage> userList = new ArrayList<>();

    public void setData(List<TabFeedbackMessage> lst) {
        userList.clear();
        userList.addAll(lst);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singleitem_feedback_tab3, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final TabFeedbackMessage user = userList.get(position);
        holder.Comment3.setText(user.getComment());
        // Builds one line such as "By N (C, E) in G" from name, contact, email and group; a
        // missing field is concatenated as the text "null".
        holder.CommentedBy3.setText("By " + user.getCommentedbyname() + " (" + user.getCommentedbycontact() + ", " + user.getCommentedbyemail() + ") in " + user.getCommentingroup());
        holder.CommentTime3.setText(user.getTime());
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
}
