/*
 * Shows one group's attendance for today and lets the user flip each student between present and
 * absent, writing every change straight to a MySQL Attendance table over JDBC. onCreate loads the
 * connection settings from string resources, builds the list through creatingLayouts, then starts
 * SyncData. SyncData reads the rows matching the group key and today's formatted date, fills
 * itemArrayList on a background thread and, on success, attaches MyAppAdapter in place of the
 * first adapter. Each checkbox click copies that row's name, key, date and new status into
 * activity fields, then starts UpdateAttendance, which reads those fields rather than taking
 * parameters. Both tasks write the one shared success flag, and each task's onPostExecute reads
 * it.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendanceReview extends AppCompatActivity {
    private int updatedItemIndex, ReviewedCountLocal;
    private String DisplayCode5;
    /**
     * Set by a checkbox click and read by UpdateAttendance: AttendanceStatusToBeUpdated holds the
     * code written to the database ("P" or "A"), the FullDisplay field holds the word shown in the
     * progress dialog, and AttendanceDate5 is copied from strDate.
     */
    private String GroupKey5,AttendanceStatusToBeUpdated,AttendanceStatusToBeUpdatedFullDisplay
    ,AttendanceNameToBeUpdated,AttendanceDate5;
    /**
     * Per-row key used as the WHERE value of the attendance UPDATE.
     */
    public String GroupKeyStudentKey5;
    /**
     * strDate and strTime are fixed once in creatingLayouts; strDate serves as the Date value both
     * when loading and when updating.
     */
    private String strDate, strTime, groupkeytaskkeyqn;
    public String StudentName2,PreviousChallengeAddressDetails;
    private String ExplanationByStudent,EnterReporting6,SelectReportingType6;
    public String extension;
    public TextView BatchClassName5,GroupKey;
    public TextView GroupName,QnGivenAns;
    public RecyclerView recyclerListView;
    private MyAppAdapter myAppAdapter;
    private LinearLayoutManager mLayoutManager;
    public ChallengedAddressedQNUserAdapter myAdapter;
    public EditText ChapterName,ChallengedAddressedListDetails,EnterReporting5,EditForBatch5,NewAnswer,NewAnswerDetails,EditMessage;
    private Spinner SelectReportingType5;
    public Button btnAccept, btnReject,btnBonus,btnSubmitReporting5;
    public ProgressBar myProgressBar;
    public static TextView textViewEmptyView;
    String challengestatus1, details1, updatedans1;
    Button sendbutton5;
    /**
     * Rows loaded by SyncData; the same list object is handed to MyAppAdapter.
     */
    private ArrayList<AttendanceReviewMessage> itemArrayList;
    private ProgressBar Progressbar5;

    //---------MYSQL------------
    private String DB_URL, USER, PASS;
    /**
     * Written by whichever task's doInBackground ran last and read in that task's onPostExecute to
     * pick the outcome.
     */
    private boolean success = false;
    //-----------------------FIREBASE----------------
    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    public static final String TAG = "FIREBASE";
    //-----------------FIREBASE STORAGE-----------------
    private StorageReference storageRefrence = null;
    private TextView AttachmentBrowser1;
    private Uri uri = null;


    //--------------------------PERMANANETLY STORE DATA --------------
    private static final String PREFS_NAME = "MyPrefsFile";
    private static final int PICKFILE_RESULT_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before creatingLayouts looks up its views.
        setContentView(R.layout.attendance_review);
        //----------------GETTING SQL URL AND PASSWORDS------------
        DB_URL = getString(R.string.MySql_DB_URL);
        // These settings, with DB_URL above, must be set before SyncData starts, because both
        // tasks read them in doInBackground.
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        //--------------STORAGE REFERENCE----------------
        storageRefrence = FirebaseStorage.getInstance().getReference();
        //------------GETTING FIREBASE INSTANCES AND DATABSE REFERENCES-----
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // Must run before SyncData: it creates itemArrayList, which SyncData appends to, and sets
        // strDate, which SyncData uses as a query parameter.
        creatingLayouts();
        //-----------SYNCING DATA------------
        new SyncData().execute("");
    }



    public void creatingLayouts() {
        //-----CURRENT DATE AND TIME------------------
        Date dt = new Date();
        // Uses the device's default locale; the formatted text must equal the stored Date column
        // exactly for the query and the update to match any row.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("E,dd-MMM-yyyy");
        // 12-hour clock with an AM/PM marker.
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a");
        strDate = simpleDateformat.format(dt);
        strTime = simpleTimeFormat.format(dt);
        // The intent must carry a "groupkey" extra, since trim() is called on it below; trimming
        // keeps stray whitespace from spoiling the exact groupkey match in SQL.
        DisplayCode5 = getIntent().getStringExtra("Display_Code");
        //--------------TRIMMING KEY------------
        GroupKey5 = getIntent().getStringExtra("groupkey").trim();
        BatchClassName5 = (TextView) findViewById(R.id.BatchClassName);
        //----------------SETTING TEXT VIEW--------------------
        BatchClassName5.setText(getIntent().getStringExtra("Name_group"));
        //----------------CALLING RECYCLER AND ARRAY LIST------------
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        //----SETTING RETUIREMENTS-----------
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // Attached first and stays in place only until SyncData succeeds and swaps in
        // MyAppAdapter.
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        // Created empty here and filled later by SyncData.
        itemArrayList = new ArrayList<>();
    }


    //--------------MYSQL UPDATE ATTENDANCE----------------
    private class UpdateAttendance extends AsyncTask<String, String, String> {
        /**
         * Default result, replaced by the full stack trace text if an exception is thrown.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the user and stays up until onPostExecute
            // dismisses it.
            progress = ProgressDialog.show(AttendanceReview.this, "Wait ......", "Marking Attendance of  "+ AttendanceNameToBeUpdated+ " as "+AttendanceStatusToBeUpdatedFullDisplay, true);
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL driver class so that DriverManager can find a driver for DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Changes only the row whose key and date both match; if none matches, zero
                    // rows change, no exception is thrown, and success is still set to true.
                    PreparedStatement statement=con.prepareStatement("UPDATE Attendance SET attendancestatus=? WHERE groupkeystudentkey=? AND Date=?");
                    statement.setString(1, AttendanceStatusToBeUpdated);
                    statement.setString(2, GroupKeyStudentKey5);
                    statement.setString(3, AttendanceDate5);
                    statement.execute();
                    success = true;
                    statement.close();
                    con.close();
                }
            } catch (Exception e) {
                // The trace becomes the returned message, but onPostExecute looks only at success,
                // so the text is never shown.
                e.printStackTrace();
                StringWriter writter = new StringWriter();
                PrintWriter printWritter = new PrintWriter(writter);
                e.printStackTrace(printWritter);
                msg = writter.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            // The toasts use the student name that was stored when the task started.
            if (!success) {
                Toast.makeText(AttendanceReview.this, "Unable to update,  Attendance of "+ AttendanceNameToBeUpdated +" , Please try again", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(AttendanceReview.this, "Attendance of "+AttendanceNameToBeUpdated+" updated, Successfully !", Toast.LENGTH_SHORT).show();
            }
        }
    }



    //------------------------------------MAIN ADAPTER--------------------------------------------------------------------------------------------
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        private ArrayList<AttendanceReviewMessage> values;
        public Context context;

        /**
         * Keeps a reference to the given list, so rows added to or changed in it are what the
         * adapter shows.
         */
        public MyAppAdapter(ArrayList<AttendanceReviewMessage> myDataset, AttendanceReview context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_attendance_review, parent, false);
            MyAppAdapter.ViewHolder viewHolder = new MyAppAdapter.ViewHolder(v);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View layout;
            //----STRINGS THROUGH TEXT VIEW-------------------
            public TextView SN,StudentName5,Date5;
            //------ITEMS-----------------------------------
            public CheckBox AttendanceStatus5;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN=(TextView)itemView.findViewById(R.id.snCAQN);
                StudentName5 = (TextView) itemView.findViewById(R.id.StudentNameAR);
                AttendanceStatus5 = (CheckBox) itemView.findViewById(R.id.AttendanceCheckBoxAR);
            }
        }

        @Override
        public void onBindViewHolder(final MyAppAdapter.ViewHolder viewHolder, final int i) {
            // The serial number below is 1-based: position 0 shows "1. ". Further down, only
            // status "A" counts as absent; any other value, such as "P", is shown as present in
            // green.
            final AttendanceReviewMessage user = values.get(i);
            //-----------SETTING SERIAL NUMBER------
            viewHolder.SN.setText(Integer.toString(i + 1) + ". ");
            viewHolder.StudentName5.setText(user.getStudentname());
            //----------------SETTING ATTENDANCE-----------------
            if (user.getAttendancestatus().equals("A"))
            {viewHolder.AttendanceStatus5.setText("Absent"); viewHolder.AttendanceStatus5.setTextColor(getResources().getColor(R.color.Red));     viewHolder.StudentName5.setTextColor(getResources().getColor(R.color.Red));             viewHolder.SN.setTextColor(getResources().getColor(R.color.Red));    viewHolder.AttendanceStatus5.setChecked(false);  }
            else {viewHolder.AttendanceStatus5.setText("Present"); viewHolder.AttendanceStatus5.setChecked(true);  viewHolder.AttendanceStatus5.setTextColor(getResources().getColor(R.color.Green));     viewHolder.StudentName5.setTextColor(getResources().getColor(R.color.Green));           viewHolder.SN.setTextColor(getResources().getColor(R.color.Green)); }

            // Tapping the row outside the checkbox does nothing.
            viewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                            { }
                    }
            );
            //-----------------ON CHECKBOX CLICK TOGGLE ATTENDANCE-----------------------
            viewHolder.AttendanceStatus5.setOnClickListener(new View.OnClickListener()  {
                    @Override
                    public void onClick(View v) {
                        // These values go into activity fields because UpdateAttendance reads the
                        // fields, not arguments.
                        AttendanceNameToBeUpdated=user.getStudentname(); //USEED FOR TOAST
                        // The date is the one fixed when the activity was created, so every update
                        // targets that day's row.
                        AttendanceDate5=strDate;
                        GroupKeyStudentKey5=user.getGroupkeystudentkey();//ATTENDANCE GROUPNAME AND STUDENT NAME
                        // The checkbox has already toggled when onClick runs, so checked means the
                        // new status is present.
                        if (((CheckBox) v).isChecked()) {
                            viewHolder.AttendanceStatus5.setTextColor(getResources().getColor(R.color.openattachment));
                            viewHolder.AttendanceStatus5.setText("Present");
                            AttendanceStatusToBeUpdated="P";
                            viewHolder.StudentName5.setTextColor(getResources().getColor(R.color.Green));            viewHolder.SN.setTextColor(getResources().getColor(R.color.Green));
                            AttendanceStatusToBeUpdatedFullDisplay="Present";
                        }
                        else { viewHolder.AttendanceStatus5.setTextColor(getResources().getColor(R.color.Red));
                            viewHolder.AttendanceStatus5.setText("Absent");                 AttendanceStatusToBeUpdated="A";//USED IN DATABASE
                            viewHolder.StudentName5.setTextColor(getResources().getColor(R.color.Red));             viewHolder.SN.setTextColor(getResources().getColor(R.color.Red));    AttendanceStatusToBeUpdatedFullDisplay="Absent";}
                        // Each click then starts its own UpdateAttendance task, one database write
                        // per toggle.
                        user.setAttendancestatus(AttendanceStatusToBeUpdated);//SO THAT A REBOUND ROW SHOWS IT
                        //----UPDATIING ATTENDANCE IN ATTENDANCE TABLE------
                        new UpdateAttendance().execute("");

                    }
                });
            }

        @Override
        public int getItemCount() {
            return values.size();
        }
    }

    //----------------------MYSQL SYNC--------------------------------------------------------------------------------------------------------------
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Default result, replaced by "Found", "No Data found!" or a stack trace.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(AttendanceReview.this, "Please Wait ......", "Loading Attendance History", true);
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    {String query = "SELECT groupkeystudentkey,attendancestatus,studentname FROM Attendance WHERE groupkey=? AND Date=? " +
                            "ORDER BY studentname ASC";
                        //------DYNAMIC QUERY-------------------------
                        PreparedStatement stmt = con.prepareStatement(query);
                        // Parameters bind the group key and today's date; rows come back sorted by
                        // student name.
                        stmt.setString(1, GroupKey5);
                        stmt.setString(2, strDate);
                        ResultSet rs = stmt.executeQuery();
                        if (rs != null) {
                            // If no rows match, the loop never runs and success is still true,
                            // which leaves the list empty.
                            while (rs.next()) {

                                // A row that fails to convert is skipped without stopping the rest
                                // of the load.
                                try {
                                    // Column values are passed in the constructor's order: key,
                                    // status, name.
                                    itemArrayList.add(new AttendanceReviewMessage(rs.getString("groupkeystudentkey"), rs.getString("attendancestatus"), rs.getString("studentname")));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            msg = "Found";
                            success = true;
                        } else {
                            msg = "No Data found!";
                            success = false;
                        }
                        stmt.close();
                        rs.close();
                        con.close();
                }
            } }catch (Exception e) {
                e.printStackTrace();
                StringWriter writter = new StringWriter();
                PrintWriter printWritter = new PrintWriter(writter);
                e.printStackTrace(printWritter);
                msg = writter.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // On failure the dialog closes and the first adapter stays attached, so no rows are
            // shown.
            progress.dismiss();
            if (success == false) {
            } else {
                try
                {
                    // The list was filled on the background thread and is attached here, on the UI
                    // thread, once loading ends.
                    myAppAdapter = new MyAppAdapter(itemArrayList, AttendanceReview.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    // The new adapter is attached before this line, so an exception here, which
                    // the empty catch swallows, still leaves the rows visible.
                    textViewEmptyView.setVisibility(View.GONE);
                }
                catch(Exception ex)
                {
                }
            }
        }
    }

}
