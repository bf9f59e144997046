/*
 * Defines the schema of the local SQLite file ANSWERSHEET_OMR.DB and exposes its table and column
 * names as static strings for DBManager. SQLiteOpenHelper calls onCreate once, when the file is
 * first created, to build both tables. It calls onUpgrade when DB_VERSION is higher than the
 * stored version, and that drops and rebuilds both tables, discarding every stored answer and task
 * summary. The CREATE statements spell column names as literals, so any rename must change the
 * literal and the matching constant together.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Both constants name the same table; DBManager and onUpgrade refer to it as TASK_Details.
     */
    public static final String TABLE_NAME1 = "TASK_Details";
    public static final String TASK_Details = "TASK_Details";
    /**
     * _id is a plain nullable INTEGER, not the key, and the inserts shown never set it.
     * taskkeygroupkey is the primary key, which allows one summary row per task.
     */
    private static final String CREATE_TABLE1 = "create table TASK_Details("
            + "_id" + " INTEGER , "+
             "timeallotted" + " TEXT NOT NULL, "
            + "timetaken" + " TEXT,"
            + "totalquestions" + " TEXT,"
            + "attemptedquestions" + " TEXT,"
            + "submittedon" + " TEXT,"
            + "taskkeygroupkey" + " TEXT primary key,"
            + "taskgivenon" + " TEXT ,"
            + "taskdueon" + " TEXT,"
            + "namestu" + " TEXT,"
            + "wrongque" + " TEXT , "
            + "marks" + " TEXT,"
            + "correctquestions" + " TEXT,"
            + "marksobtained" + " TEXT"
            + ");";


    /**
     * These values must equal the literals in CREATE_TABLE1, because DBManager builds its
     * ContentValues and WHERE clauses from these constants.
     */
    public  static  final String ID1= "_id";
    public  static  final String timeallotted= "timeallotted";
    public  static  final String timetaken= "timetaken";
    public  static  final String totalquestions= "totalquestions";
    public  static  final String attemptedquestions= "attemptedquestions";
    public  static  final String submittedon= "submittedon";
    public  static  final String taskkeygroupkey= "taskkeygroupkey";
    public static final String taskgivenon= "taskgivenon";
    public static  final String taskdueon= "taskdueon";
    public  static  final String namestu= "namestu";
    public  static  final String marks= "marks";
    public  static  final String correctquestions= "correctquestions";
    public static  final String marksobtained= "marksobtained";
    public  static  final String wrongque= "wrongque";




    //ANSWERSHEETOMR
    public  static  final String ID= "_id";
    /**
     * Not final, so assigning it at runtime would change the column name DBManager queries. The
     * table keeps the name that was baked into CREATE_TABLE when the class loaded.
     */
    public static  String groupkeytaskkey= "groupkeytaskkey";
    public  static  final String qn= "qn";
    public  static  final String ans= "ans";
    public  static  final String plus= "plus";
    public  static  final String minus= "minus";
    public static  final String yourans= "yourans";
    /**
     * This is the ANSWERSHEETOMR primary key, so each question of each task occupies one row.
     * Every single-question update in DBManager selects on it.
     */
    public  static  final String groupkeytaskkeyqn= "groupkeytaskkeyqn";
    public static  final String resultcode= "resultcode";
    public  static  final String suggestedans= "suggestedans";
    public  static  final String explanation= "explanation";
    public static  final String challenged= "challenged";
    /**
     * The column is declared TEXT, so the int that DBManager passes is stored and read back as
     * text.
     */
    public static  final String reviewedcount5= "reviewedcount5";

    // Table Name
    public static final String TABLE_NAME = "ANSWERSHEETOMR";
    // Declared after groupkeytaskkey, which is not a constant and must be initialised first
    private static final String CREATE_TABLE = "create table ANSWERSHEETOMR("
            + "_id" + " INTEGER , "+
            groupkeytaskkey + " TEXT NOT NULL, "
            + "qn" + " TEXT,"
            + "ans" + " TEXT,"
            + "plus" + " TEXT,"
            + "minus" + " TEXT,"
            + "yourans" + " TEXT,"
            + "groupkeytaskkeyqn" + " TEXT primary key,"
            + "resultcode" + " INTEGER ,"
            + "suggestedans" + " TEXT,"
            + "explanation" + " TEXT,"
            + "challenged" + " TEXT,"
            + "reviewedcount5" + " TEXT"
            + ")";



    public  static  final String faltu= "faltu";

    // Database Information
    static final String DB_NAME = "ANSWERSHEET_OMR.DB";


    // database version
    static final int DB_VERSION = 1;


    /**
     * Nothing is opened here; the file is created or opened on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so if either statement fails, neither table
     * is kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE1);
    }

    /**
     * Drops both tables before recreating them, so every locally stored answer and task summary is
     * lost on an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TASK_Details);
        onCreate(db);
    }
}
