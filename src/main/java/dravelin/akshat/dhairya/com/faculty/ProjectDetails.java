/*
 * Lists the students of one project with their completion status, read from a MySQL table over
 * JDBC, and lets the user mark a pending student as completed. onCreate reads the connection
 * settings from string resources, and creatingLayouts reads the project id and header text from
 * the launching Intent and prepares the RecyclerView. FetchProjectDetails then fills itemArrayList
 * on a background thread, and its onPostExecute hands that list to MyAppAdapter. A row click opens
 * the per-student screen, while the mark control, after a confirmation, starts
 * UpdateProjectStatusAsCompleted. The tasks share state through activity fields: success, strDate
 * and the Marked* fields are written before or inside a task and read in its callbacks.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class ProjectDetails extends AppCompatActivity {


    Button sendbutton5;

    public Button btnBonus;
    public Button btnAccept;
    public Button btnReject;
    public Button btnSubmitReporting5;

    public String extension;
    public ProgressBar myProgressBar;
    private ProgressBar Progressbar5;


    String details1;
    String updatedans1;
    String challengestatus1;
    public String PreviousChallengeAddressDetails;

    public EditText EnterReporting5;
    public EditText EditMessage;
    public EditText EditForBatch5;
    public EditText ChapterName;

    DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;
    public static final String TAG = "FIREBASE";
    private static final String PREFS_NAME = "MyPrefsFile";

    private ArrayList<ProjectDetailsMessage> itemArrayList;


    private int ReviewedCountLocal;
    public TextView GroupName;
    private String GroupKey5;

    public TextView GroupKey;

    private String strDate;

    public EditText NewAnswer;

    public EditText ChallengedAddressedListDetails;
    public TextView QnGivenAns;
    private String DisplayCode5;
    public EditText NewAnswerDetails;

    public TextView ProjectDetails5;
    public TextView BatchName5;
    private String BatchName7;

    private String ProjectID5;
    public String ProjectID;
    private TextView AttachmentBrowser1;

    public TextView headerStudentName5;
    private String EnterReporting6;
    public String StudentName2;
    public String GroupKeyStudentKey5;

    //Values of the student whose project is being marked as completed
    private String MarkedDate;
    private String MarkedGroupkeyStudentkey;
    private String MarkedStudentName;
    private ProjectDetailsMessage MarkedItem;

    //MySQL connection details
    private String DB_URL;
    private String USER;
    private String PASS;
    private boolean success = false;


    private static final int PICKFILE_RESULT_CODE = 1;

    private Uri uri = null;
    //Our Firebase Storage Reference
    private StorageReference storageRefrence = null;

    private String groupkeytaskkeyqn;

    private Spinner SelectReportingType5;
    private String SelectReportingType6;

    private LinearLayoutManager mLayoutManager;
    public RecyclerView recyclerListView;
    public ChallengedAddressedQNUserAdapter myAdapter;
    private MyAppAdapter myAppAdapter;
    public static TextView textViewEmptyView;



    //! Retrieving and populating the data into the Recycler view from MYSQL

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_details);

        // Both background tasks open their own connection with these three values, so they must be
        // set before any task is started.
        DB_URL = getString(R.string.MySql_DB_URL); //database url
        USER = getString(R.string.MySql_DB_User_Name);//uname
        PASS = getString(R.string.MySql_DB_Password);//password


        storageRefrence = FirebaseStorage.getInstance().getReference();


        //Initializing Firebase Variables
        databaseReference = FirebaseDatabase.getInstance().getReference();


       // Must run before the fetch task, because the task binds ProjectID5 and appends to
       // itemArrayList, and both are set here.
       creatingLayouts();

        // The string argument is not read by doInBackground; the query runs off the main thread
        // and the result reaches the UI through onPostExecute.
        new FetchProjectDetails().execute("");

    }



    //! RECYCLERVIEW PART STARTS HERE

    public void creatingLayouts()
    {
        // getStringExtra returns null for a missing key; in the concatenation below a missing Date
        // or ProjectDetails shows up as the text null.
        Intent intent = getIntent();

        ProjectID5 = intent.getStringExtra("ProjectID");
        BatchName5 = (TextView) findViewById(R.id.headerStudentName);
        String Name_group6 = intent.getStringExtra("Name_group");
        BatchName5.setText(Name_group6);  //setting recieved "batch name" value passed from prev. activity to the header section

        // Kept in a field so that row clicks can forward the batch name to the student-specific
        // screen.
        BatchName7 = intent.getStringExtra("Name_group");


        ProjectDetails5 = (TextView) findViewById(R.id.ProjectDetails);
        String ProjectDetails6 = intent.getStringExtra("Date") + "\n" + intent.getStringExtra("ProjectDetails");
        ProjectDetails5.setText(ProjectDetails6);  //setting recieved project date and details passed from prev. activity to the header section


        //! RECYCLERVIEW PART STARTS HERE
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);

        // set layoutManger
        mLayoutManager = new LinearLayoutManager(this);



        recyclerListView.setLayoutManager(mLayoutManager);

        // With reverse layout the first adapter item is drawn at the bottom; onPostExecute sets
        // this again together with stackFromEnd.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);

        // The view keeps this adapter until onPostExecute swaps in a MyAppAdapter built over
        // itemArrayList.
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        // Filled by FetchProjectDetails and then bound by MyAppAdapter as the same list object, so
        // status changes made on an item show on the next rebind.
        itemArrayList = new ArrayList<>();


    }


    /**
     * Loads every student row for ProjectID5 into itemArrayList and reports the outcome through
     * the activity-wide success flag, which onPostExecute reads instead of the returned message.
     */
    private class FetchProjectDetails extends AsyncTask<String,String,String>
    {
        /**
         * Returned unchanged when no connection object is obtained, replaced by "Found" after the
         * rows are read, or by a stack trace on an exception.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;


        @Override
        protected void onPreExecute()
        {
            // An indeterminate dialog that stays up until onPostExecute dismisses it.
            progress = ProgressDialog.show(ProjectDetails.this, "Please Wait...", "Getting Project Status List of Students ", true);

        }

        @Override
        protected String doInBackground(String... strings)
        {
            try

            {


                // Loads the MySQL JDBC driver class so that DriverManager can serve the MySQL URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null)
                {
                    success = false;
                }
                else
                {

                    //All students of this project, sorted by name
                    String query = "SELECT status, CompletionDate, date, groupkeystudentkey, studentname, studentkey, projectid FROM ProjectDetails WHERE projectid=? ORDER BY studentname ASC";


                    // The project id is bound as a parameter rather than joined into the SQL text.
                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, ProjectID5);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null)
                    {

                        while (rs.next())
                        {
                            // A row that fails to convert is logged and skipped, so the remaining
                            // rows still load.
                            try



                            {

                                // Argument order follows the five-argument constructor: status,
                                // completion date, group/student key, name, student key.
                                itemArrayList.add(new ProjectDetailsMessage(rs.getString("status"),
                                        rs.getString("CompletionDate"),
                                        rs.getString("groupkeystudentkey"),
                                        rs.getString("studentname"),
                                        rs.getString("studentkey")));
                            }

                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        // success is true even when no rows matched; the list then stays empty and
                        // the adapter shows no rows.
                        msg = "Found";
                        success = true;
                    } else

                    {
                        msg = "No Data found!";
                        success = false;
                    }

                    stmt.close();
                    rs.close();
                    conn.close();

                }

            }







            catch (Exception ex)
            {
                // The full stack trace is copied into msg, and success is cleared so onPostExecute
                // does not install the adapter.
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();

                success = false;
            }
            return msg;
        }


        @Override
        protected void onPostExecute(String msg)

        {
            // Dismissed before the success check so that the dialog closes on both outcomes.
            progress.dismiss();
//@@IF THE ASYNCTASK WASS SUCCESSFULLY EXECUTED IN doInBackground(); FUNC. THEN SETTING THE ADAPTER FOR THE RECYCLE VIEW
            if (success)
            {
                try
                {
                    // A new adapter wraps the filled list; if this fails, the previous adapter
                    // stays in place.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ProjectDetails.this); //Reintializing adapter after updating data
                    recyclerListView.setAdapter(myAppAdapter);
                    mLayoutManager.setReverseLayout(true);
                    mLayoutManager.setStackFromEnd(true);

                    textViewEmptyView.setVisibility(View.GONE);
                }
                //Exceptions while setting up the list are ignored
                catch (Exception ex)
                {
                }
            }
        }

    }

    //♣

    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        /**
         * The same list object the activity holds in itemArrayList, so status changes made on an
         * item are seen by later binds.
         */
        private ArrayList<ProjectDetailsMessage> values;
        public Context context;


        public MyAppAdapter(ArrayList<ProjectDetailsMessage> myDataset, ProjectDetails context) {
            values = myDataset;
            this.context = context;
        }


        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself; the parent
            // is passed only for layout parameters.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_project_details, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // position is zero-based, so the serial number below is position + 1: position 0 shows
            // "1. ", position 4 shows "5. ".
            final ProjectDetailsMessage user = values.get(position);

            //setting value a particular SINGLE ITEM in its respective index value
            String Sno_String =   Integer.toString(position + 1);
            //Serial no TextView
            holder.SN1.setText(Sno_String + ". ");

            //User Name TexView
            holder.StudentName1.setText(user.getStudentname());

            //Complted On TextView


            //@@IF PROJECT STATUS IS COMPLETED
            if(user.getStatus().equals("Completed") )
            {
                // Reached only when the status exactly matches "Completed", case included, which
                // is the value the update task writes; any other non-null status, including
                // lowercase, is treated as pending, and getStatus must not return null here.
                holder.CompletedOn1.setText("Submitted On: " + user.getCompletionDate());
                holder.CompletedOn1.setTextColor(getResources().getColor(R.color.Green));
                holder.StudentName1.setTextColor(getResources().getColor(R.color.Green));
                holder.SN1.setTextColor(getResources().getColor(R.color.Green));

                // Hiding the control keeps a completed row from being marked a second time.
                holder.MarkCompleted1.setVisibility(View.GONE);//setting the visibility of "MarkCompleted" button as GONE

            }
            //@@IF PROJECT STATUS IS NOT COMPLETED

            else
            {
                holder.CompletedOn1.setText("Still Pending");
                holder.CompletedOn1.setTextColor(getResources().getColor(R.color.Red));
                holder.StudentName1.setTextColor(getResources().getColor(R.color.Red));
                holder.SN1.setTextColor(getResources().getColor(R.color.Red));

                // Set explicitly because row views are recycled; a view that last showed a
                // completed row would otherwise keep its control hidden.
                holder.MarkCompleted1.setVisibility(View.VISIBLE);

            }


            //Opens the student specific project details page when any single element is clicked
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Toast.makeText(ProjectDetails.this, "Opening Deails of Project " + user.getStudentname(), Toast.LENGTH_LONG).show();

                    // The per-student screen receives the student name, the combined group/student
                    // key and the batch name.
                    Intent openStudentProjects = new Intent(ProjectDetails.this, ProjectDetailsStudentSpecific.class)
                            .putExtra("Name_Student", user.getStudentname());//setting value
                    openStudentProjects.putExtra("GroupKeyStudentKey",  user.getGroupkeystudentkey());

                    openStudentProjects.putExtra("Name_group",  BatchName7 );


                    startActivity(openStudentProjects);
                }
            });




            holder.MarkCompleted1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The time is taken when the mark control is clicked, before the confirmation,
                    // and is kept in the shared strDate field that the update task writes to the
                    // database and copies into the item.
                    Date date = new Date();
                    // Pattern gives day, short month name, four-digit year, a comma, then 12-hour
                    // time with an AM/PM marker; the month name follows the device's default
                    // locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy,hh:mm a");

                    // Use date formatter to produce a string
                    //     representation in the desired format.
                    strDate = dateFormat.format(date);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProjectDetails.this);
                    // set title

                    alertDialogBuilder.setTitle("Confirmation  ?");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Do you want to mark project of " + user.getStudentname() + " as Submitted?")

                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // These fields hand the chosen row to
                                    // UpdateProjectStatusAsCompleted, which reads them in its
                                    // callbacks; a second confirmation before the first task
                                    // finishes overwrites them.
                                    MarkedStudentName = user.getStudentname();
                                    MarkedGroupkeyStudentkey = user.getGroupkeystudentkey();
                                    MarkedItem = user;


                                    // The row turns green and its control is hidden at once,
                                    // before the database write; the date text is left as it was,
                                    // and on failure onPostExecute rebinds the row as pending.
                                    holder.CompletedOn1.setTextColor(getResources().getColor(R.color.Green));
                                    holder.StudentName1.setTextColor(getResources().getColor(R.color.Green));
                                    holder.SN1.setTextColor(getResources().getColor(R.color.Green));


                                    holder.MarkCompleted1.setVisibility(View.GONE);





                                    new UpdateProjectStatusAsCompleted().execute("");

                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Toast.makeText(ProjectDetails.this, " Action Cancelled", Toast.LENGTH_SHORT).show();
                                    // Cancelling only closes the dialog; the item and database are
                                    // untouched, though strDate keeps the time from the click.
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();


                }
            });


        }



        @Override
        public int getItemCount() {
            // The row count is the list size; the list is not changed after the adapter is built.
            return values.size();
        }



        /**
         * Caches the four row views so that binding does not repeat the lookups; the mark control
         * is a TextView with a click listener rather than a Button.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView SN1;

            public TextView StudentName1;

            public TextView CompletedOn1;

            public TextView MarkCompleted1;



            public ViewHolder(View v) {
                super(v);

                layout = v;

                SN1 = (TextView) itemView.findViewById(R.id.snCAQN);

                StudentName1 = (TextView) itemView.findViewById(R.id.suggestedansCAQN);

                CompletedOn1 = (TextView) itemView.findViewById(R.id.snQnCAQN);

                MarkCompleted1 = (TextView) itemView.findViewById(R.id.MarkBackUpDone);
            }
        }

    }
    //♣♣♣♣♣SEPEARTE ADAPTER ENDS ♣♣♣♣




    private class UpdateProjectStatusAsCompleted extends AsyncTask<String,String,String>
    {
        /**
         * Same pattern as the fetch task: the default text stays unless an exception replaces it
         * with a stack trace, and onPostExecute decides only on success.
         */
        String msg ="Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;


        @Override
        protected void onPreExecute()
        {
            // The message uses MarkedStudentName, so the Marked* fields must be set before
            // execute, as the YES handler does.
            progress = ProgressDialog.show(ProjectDetails.this, "Wait ......", "Marking Project Status of  " + MarkedStudentName + " as Completed!", true);
            //This Progress dialog don't get disappeared until "onPostExecute" method contains "DIsmiss" sentence
        }



        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null)
                {
                    success = false;
                }


                else
                {


                    // Matching on both the group/student key and the project id limits the change
                    // to this student's row in this project; success is set whether or not any row
                    // matched.
                    String query="UPDATE ProjectDetails SET status='Completed',CompletionDate=?  WHERE groupkeystudentkey=? AND projectid=?";

                    PreparedStatement stmt = con.prepareStatement(query);
                    // Parameters bind in order: the completion time string, then the group/student
                    // key, then the project id.
                    stmt.setString(1, strDate);
                    stmt.setString(2, MarkedGroupkeyStudentkey);
                    stmt.setString(3, ProjectID5);
                    //Running Query


                    stmt.execute();


                    success = true;

                    stmt.close();
                    con.close();



                }
            }

            catch (Exception ex)
            {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();

                success = false;
            }
            return msg;
        }




        @Override
        protected void onPostExecute(String msg)
        {
            progress.dismiss();
            if (success == false) {
                Toast.makeText(ProjectDetails.this, "Unable to mark,  project status of "+ MarkedStudentName+ "  as Completed, Please try again", Toast.LENGTH_LONG).show();
                myAppAdapter.notifyDataSetChanged(); //rebinding shows the row as pending again, with its button

            }
            else {

                // Updating the in-memory item makes later rebinds, such as after scrolling, show
                // the row as completed in green with the stored time instead of reverting it to
                // pending.
                MarkedItem.setStatus("Completed");
                MarkedItem.setCompletionDate(strDate);
                Toast.makeText(ProjectDetails.this, "Project  status of  " + MarkedStudentName + " marked as COMPLETED, Successfully !", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //@@♣SEPERATE CLASS ENDS1♣


}
