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
 * Lists the challenges made on one question: the suggested answer, its explanation and who made it.
 */
public class ChallengedAddressedQNUserAdapter extends RecyclerView.Adapter<ChallengedAddressedQNUserAdapter.MyViewHolder> {

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView SuggestedAns, Explanation, ChallengedBy;

        public MyViewHolder(View view) {
            super(view);

            SuggestedAns = (TextView) view.findViewById(R.id.suggestedansCAQN);
            Explanation = (TextView) view.findViewById(R.id.explanationCAQN);
            ChallengedBy = (TextView) view.findViewById(R.id.snQnCAQN);
        }
    }

    public ChallengedAddressedQNUserAdapter(Context context) {
    }

    private List<ChallengeAddressedQNMessage> userList = new ArrayList<>();

    public void setData(List<ChallengeAddressedQNMessage> lst) {
        userList.clear();
        userList.addAll(lst);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singleitem_challenge_addressed_qn, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final ChallengeAddressedQNMessage user = userList.get(position);
        holder.SuggestedAns.setText("Suggested Answer: " + user.getSuggestedans());
        holder.Explanation.setText(user.getExplanation());
        holder.ChallengedBy.setText("Challenged by " + user.getChallengedby());
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
}
