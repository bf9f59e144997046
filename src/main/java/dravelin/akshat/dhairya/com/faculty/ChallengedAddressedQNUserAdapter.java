package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// EMPTY ADAPTER, SET ON A RECYCLER VIEW UNTIL ITS DATA IS LOADED
public class ChallengedAddressedQNUserAdapter extends RecyclerView.Adapter<ChallengedAddressedQNUserAdapter.ViewHolder> {
    private Context context;

    public ChallengedAddressedQNUserAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
