/*
 * RecyclerView adapter where the student types an answer for each question, and every keystroke is
 * saved at once through DBManager.UPDATE, keyed by the item's id and groupkeytaskkeyqn. Before
 * saving, the text is lowercased. If it parses as a double it is kept as typed; otherwise its
 * characters are sorted, so "CA" and "ac" are both stored as "ac". An empty field is stored as
 * "na", and "na" is shown as an empty field when the row is bound. Each holder keeps its current
 * TextWatcher, so a rebind can detach the old one before setting text. After a successful save, a
 * Handler shows the saved value and a green tick one second later.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskSubmissionTestQuizUserAdapter extends
        RecyclerView.Adapter<TaskSubmissionTestQuizUserAdapter.MyViewHolder> {
    public Task initTask;
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private static final String PREFS_NAME = "MyPrefsFile";
    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private Uri Download_Uri1;
    private long refid;
    /**
     * Besides the row's views, the holder keeps the TextWatcher attached for the question it
     * currently shows.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView QN2, plus2, minus2, updated2;
        public EditText yourAnswer2;
        public ImageView  GreenTick2;
        TextWatcher watcher;

        public MyViewHolder(View view) {
            super(view);
            QN2 = (TextView) view.findViewById(R.id.QuenoTSTQ);
            yourAnswer2 = (EditText) view.findViewById(R.id.youransTSTQ);
            plus2 = (TextView) view.findViewById(R.id.plusTSTQ);
            minus2 = (TextView) view.findViewById(R.id.minusTSTQ);
            updated2 = (TextView) view.findViewById(R.id.UpdatedTSTQ);
            GreenTick2 = (ImageView) view.findViewById(R.id.UpdatedTSTQGreenTick);
        }
    }

    private List<TaskSubmissionTestQuizCreateQueMessage1> userList = new ArrayList<>();
    private final Context mContext;
    public TaskSubmissionTestQuizUserAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<TaskSubmissionTestQuizCreateQueMessage1> users) {
        userList.clear();
        userList.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public TaskSubmissionTestQuizUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_task_submission_test_quiz, parent, false);

        return new TaskSubmissionTestQuizUserAdapter.MyViewHolder(itemView);
    }
    private DBManager dbManager;
    ArrayList<Long> list = new ArrayList<Long>();
    @Override
    public void onBindViewHolder(final TaskSubmissionTestQuizUserAdapter.MyViewHolder holder, final int position) {
        final TaskSubmissionTestQuizCreateQueMessage1 user = userList.get(position);
        // Prefixes the number, so question 5 shows "Que.5".
        holder.QN2.setText("Que."+user.getQn());
        // A recycled row still carries the watcher of the question it showed before; it is removed
        // so that filling in this question's answer does not save it under that question.
        holder.yourAnswer2.removeTextChangedListener(holder.watcher);
        // An answer of "na" means unattempted, so the field is left empty instead of showing "na".
        if (!user.getYourans().equals("na")){
            holder.yourAnswer2.setText(user.getYourans());
        } else {
            holder.yourAnswer2.setText(null);
        }
        holder.plus2.setText("Correct +"+user.getPlus());
        holder.minus2.setText("Wrong -"+user.getMinus());
        // Starts the status label as the lowercased field text, which is empty for an unattempted
        // question.
        holder.updated2.setText(holder.yourAnswer2.getText().toString().toLowerCase());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The watcher is attached only after the field's text is set above, so filling the row
        // during binding does not trigger a save. It is stored in the holder in the same step so
        // the next bind can remove it.
        holder.yourAnswer2.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change hides the tick and shows "Updating..." until the delayed runnable
                // below confirms the save.
                holder.GreenTick2.setVisibility(View.GONE);
                holder.updated2.setText("Updating...");
                // A DBManager is opened for each change and closed at the end of onTextChanged.
                dbManager = new DBManager(mContext);
                dbManager.open();
                // Clearing the field is saved as "na", the same marker the bind step turns back
                // into an empty field.
                if (holder.yourAnswer2.getText() == null || TextUtils.isEmpty(holder.yourAnswer2.getText())) {
                    long rowsUpdated = dbManager.UPDATE(user.getId(), user.getGroupkeytaskkeyqn(), "na");
                    user.setYourans("na");
                    if (rowsUpdated > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.updated2.setTypeface(Typeface.DEFAULT_BOLD);
                                // Reads the field again when the runnable runs, one second later,
                                // so it shows whatever the field holds by then.
                                holder.updated2.setText(holder.yourAnswer2.getText().toString().trim());
                                holder.GreenTick2.setVisibility(View.VISIBLE);
                            }
                        }, 1000);
                    } else {
                        Toast.makeText(mContext, "Unable to update ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Normalisation example: "CBA" becomes "cba", which does not parse as a
                    // number, so it is sorted to "abc". "12.5" parses, so it is stored unchanged.
                    String InputString = holder.yourAnswer2.getText().toString().toLowerCase();
                    String OutputAnswer;
                    if (numberOrNot(InputString)) {
                        OutputAnswer = InputString;
                    } else {
                        OutputAnswer = sortString(InputString);
                    }
                    long rowsUpdated = dbManager.UPDATE(user.getId(), user.getGroupkeytaskkeyqn(), OutputAnswer);
                    // Updating the in-memory item means a later rebind shows the normalised value;
                    // for example, typed "ba" comes back as "ab".
                    user.setYourans(OutputAnswer);
                    if (rowsUpdated > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.updated2.setTypeface(Typeface.DEFAULT_BOLD);
                                holder.updated2.setText(OutputAnswer);
                                holder.GreenTick2.setVisibility(View.VISIBLE);
                            }
                        }, 1000);
                    } else {
                        Toast.makeText(mContext, "Unable to update ", Toast.LENGTH_SHORT).show();
                    }
                }
                dbManager.close();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Sorts the characters by their UTF-16 code unit value and keeps duplicates: "dcba" gives
     * "abcd", "bab" gives "abb", and an empty string stays empty.
     */
    public static String sortString(String inputString) {
        // convert input string to char array
        char tempArray[] = inputString.toCharArray();
        // sort tempArray
        Arrays.sort(tempArray);
        // return new sorted string
        return new String(tempArray);
    }
    /**
     * Standalone check of the normalisation. "123.4576" parses as a double, so it is printed
     * unchanged and labelled "Number".
     */
    public static void main(String args[]) {
        String inputString = "123.4576";
        String InputString="123.4576";
        String sortedString1,a;
        if (numberOrNot(InputString)) {
            sortedString1=InputString;
            a="Number";
        }
        else {
            sortedString1= sortString(InputString);
            a="String";
            inputString = "geeksforgeeks21";
        }
        System.out.println("Input String : " + inputString);
        System.out.println("Output String : " + sortedString1+" "+a);
    }
    /**
     * Returns true exactly when Double.parseDouble accepts the text. That includes integers,
     * decimals, signs, exponents such as "1e3", and "NaN" or "Infinity"; "ab" gives false. A null
     * argument throws NullPointerException, which is not caught here.
     */
    public static boolean numberOrNot(String toBeTested){
        try {
            Double.parseDouble(toBeTested);
            return true;
        }
        catch (NumberFormatException nfe){
            return false;
        }
    }

    /**
     * The row count follows userList, which only setData replaces.
     */
    @Override
    public int getItemCount() {
        return userList.size();
    }
}
