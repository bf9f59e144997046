/*
 * Wraps the SQLite database that DatabaseHelper opens and reads and writes its two tables.
 * ANSWERSHEETOMR holds one row per question, keyed by groupkeytaskkeyqn and grouped by
 * groupkeytaskkey. TASK_Details holds one summary row per task, keyed by taskkeygroupkey. open()
 * must run before any other method and close() after the last. The update and delete methods catch
 * SQLException and report 0 rows instead of throwing.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

    private DatabaseHelper dbHelper;

    private Context context;

    /**
     * Null until open() runs. Every insert, query, update and delete dereferences it, so calling
     * those first throws NullPointerException.
     */
    private SQLiteDatabase database;

    /**
     * Only stores the context; no database file is opened or created here.
     */
    public DBManager(Context c) {
        context = c;
    }

    /**
     * On first use, getWritableDatabase creates the file and both tables through
     * DatabaseHelper.onCreate. Returning this allows new DBManager(c).open() in one expression.
     */
    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * After this the database field still holds the closed handle, so open() must be called again
     * before further use.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Adds one question row; suggestedans, explanation and resultcode stay null. database.insert
     * returns -1 instead of throwing when the row is rejected, for example for a repeated
     * groupkeytaskkeyqn, and that result is not returned. The int reviewedcount5 lands in a TEXT
     * column and is stored as text.
     */
    public void insert( String groupkeytaskkey,String qn,String ans,String plus,String minus,String yourans,String groupkeytaskkeyqn,String challenged,int reviewedcount5) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.groupkeytaskkey, groupkeytaskkey);
        contentValue.put(DatabaseHelper.qn, qn);
        contentValue.put(DatabaseHelper.ans, ans);
        contentValue.put(DatabaseHelper.plus, plus);
        contentValue.put(DatabaseHelper.minus, minus);
        contentValue.put(DatabaseHelper.yourans,yourans);
        contentValue.put(DatabaseHelper.groupkeytaskkeyqn, groupkeytaskkeyqn);
        contentValue.put(DatabaseHelper.challenged,challenged);
        contentValue.put(DatabaseHelper.reviewedcount5,reviewedcount5);
        database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
    }

    /**
     * Adds one task summary row. Because taskkeygroupkey is the primary key, a second insert for
     * the same task is rejected and returns -1, which is dropped. A null timeallotted is also
     * rejected by its NOT NULL column. CheckIfLOcalTaskDetailsExists tells whether a row already
     * exists for UPDATELocaltask to change.
     */
    public void insertlocaltask(String timeallotted,String timetaken,String totalquestions,String attemptedquestions,String submittedon,
                                String  taskkeygroupkey,String taskgivenon,String taskdueon, String namestu, String wrongque,String marks,String correctquestions,String marksobtained) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.timeallotted, timeallotted);
        contentValue.put(DatabaseHelper.timetaken, timetaken);
        contentValue.put(DatabaseHelper.totalquestions, totalquestions);
        contentValue.put(DatabaseHelper.attemptedquestions, attemptedquestions);
        contentValue.put(DatabaseHelper.submittedon, submittedon);
        contentValue.put(DatabaseHelper.taskkeygroupkey, taskkeygroupkey);
        contentValue.put(DatabaseHelper.taskgivenon,taskgivenon);
        contentValue.put(DatabaseHelper.taskdueon, taskdueon);
        contentValue.put(DatabaseHelper.namestu, namestu);
        contentValue.put(DatabaseHelper.wrongque, wrongque);
        contentValue.put(DatabaseHelper.marks, marks);
        contentValue.put(DatabaseHelper.correctquestions,correctquestions);
        contentValue.put(DatabaseHelper.marksobtained, marksobtained);
        database.insert(DatabaseHelper.TASK_Details, null, contentValue);
    }


    /**
     * Overwrites every column except the key on the row matching taskkeygroupkey. It returns 1
     * when that task exists and 0 when it does not. It also returns 0 when a null timeallotted
     * breaks the NOT NULL rule, since that constraint exception is an SQLException and is caught.
     */
    public long UPDATELocaltask(String timeallotted,String timetaken,String totalquestions,String attemptedquestions,String submittedon,
                                String taskkeygroupkey,String taskgivenon,String taskdueon, String namestu, String wrongque, String marks, String correctquestions,String marksobtained ) {
        long returnVal=0;
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.timeallotted, timeallotted);
            values.put(DatabaseHelper.timetaken, timetaken);
            values.put(DatabaseHelper.totalquestions, totalquestions);
            values.put(DatabaseHelper.attemptedquestions, attemptedquestions);
            values.put(DatabaseHelper.submittedon, submittedon);
            values.put(DatabaseHelper.taskgivenon,taskgivenon);
            values.put(DatabaseHelper.taskdueon, taskdueon);
            values.put(DatabaseHelper.namestu, namestu);
            values.put(DatabaseHelper.wrongque, wrongque);
            values.put(DatabaseHelper.marks, marks);
            values.put(DatabaseHelper.correctquestions,correctquestions);
            values.put(DatabaseHelper.marksobtained, marksobtained);
            //return the number of rows updated
            return database.update(DatabaseHelper.TASK_Details, values, DatabaseHelper.taskkeygroupkey + " =?", new String[]{String.valueOf(taskkeygroupkey)});
        } catch (SQLException e) { e.printStackTrace(); }
        return returnVal;
    }











    /**
     * Returns every question row of one task, already moved to the first row. moveToFirst returns
     * false on an empty result and that is ignored, so callers must check the count before reading
     * columns. The caller owns the cursor and must close it.
     */
    public Cursor fetch(String groupkeytaskkey) {
        String[] columns = new String[] { DatabaseHelper.ID, DatabaseHelper.groupkeytaskkey, DatabaseHelper.qn, DatabaseHelper.ans,DatabaseHelper.plus, DatabaseHelper.minus, DatabaseHelper.yourans, DatabaseHelper.groupkeytaskkeyqn, DatabaseHelper.challenged, DatabaseHelper.suggestedans,DatabaseHelper.explanation,DatabaseHelper.reviewedcount5 };
        String selection = DatabaseHelper.groupkeytaskkey+"=?";
        String[] SelectionArgs = {groupkeytaskkey};
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,columns,selection,SelectionArgs,null,null,null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }




    /**
     * The key is the table's primary key, so the cursor holds at most one row, positioned on it if
     * present.
     */
    public Cursor fetchtaskdetailsLocal(String taskgroupkey) {
        String[] columns = new String[] {  DatabaseHelper.ID1 ,DatabaseHelper.timeallotted, DatabaseHelper.timetaken ,DatabaseHelper.totalquestions ,DatabaseHelper.attemptedquestions ,DatabaseHelper.submittedon,
                       DatabaseHelper.taskkeygroupkey,DatabaseHelper.taskgivenon,DatabaseHelper.taskdueon,DatabaseHelper.namestu,
                      DatabaseHelper.wrongque  , DatabaseHelper.marks,DatabaseHelper.correctquestions,DatabaseHelper.marksobtained };

        final String MY_QUERY = DatabaseHelper.taskkeygroupkey+"=?";

        Cursor cursor=database.query(DatabaseHelper.TASK_Details,columns,MY_QUERY,new String[]{taskgroupkey},null,null,null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }





    /**
     * Returns 1 when at least one question row exists for the task and 0 otherwise; for example, 3
     * stored questions give 1. The cursor is closed before the count is used.
     */
    public int taskdownloadedquery(String groupkeytaskkey){
        int Result=0;
        String[] columns = new String[] {  DatabaseHelper.groupkeytaskkey};
        final String MY_QUERY = DatabaseHelper.groupkeytaskkey+"=?";
        Cursor cursor=database.query(DatabaseHelper.TABLE_NAME,columns,MY_QUERY,new String[]{groupkeytaskkey},null,null,null);
        int Cursorcount = cursor.getCount();
        cursor.close();
        if (Cursorcount == 0){
            Result=0;
        }else {
            Result=1;
        }
        return Result;
    }




    /**
     * Sets yourans on the row whose groupkeytaskkeyqn equals quentionkey. It returns 1 when the
     * question exists, and 0 when it does not or an SQLException occurs.
     */
    public long UPDATE(int id,String quentionkey,String youransvariable) {
        long returnVal=0;
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.yourans, youransvariable);

            //return the number of rows updated
            return database.update(DatabaseHelper.TABLE_NAME, values, DatabaseHelper.groupkeytaskkeyqn + " =?", new String[]{String.valueOf(quentionkey)});
        } catch (SQLException e) { e.printStackTrace(); }
        return returnVal;
    }



    /**
     * Marks the question as challenged with the literal "yes" and stores the proposed answer and
     * its reason. This is the only method that fills suggestedans and explanation.
     */
    public long UPDATEChallengeStatus(String quentionkey,String suggestedans,String explanation) {
        long returnVal=0;
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.challenged, "yes");
            values.put(DatabaseHelper.suggestedans, suggestedans);
            values.put(DatabaseHelper.explanation, explanation);

            //return the number of rows updated
            return database.update(DatabaseHelper.TABLE_NAME, values, DatabaseHelper.groupkeytaskkeyqn + " =?", new String[]{String.valueOf((quentionkey))});
        } catch (SQLException e) { e.printStackTrace(); }
        return returnVal;
    }

    /**
     * Replaces the correct answer and the review count on one question row after a challenge has
     * been reviewed.
     */
    public long UPDATERresultAfterChallengeReviewed(String quentionkey,String ans,int reviewedcount5) {
        long returnVal=0;
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.reviewedcount5, reviewedcount5);
            values.put(DatabaseHelper.ans,ans);

            //return the number of rows updated
            return database.update(DatabaseHelper.TABLE_NAME, values, DatabaseHelper.groupkeytaskkeyqn + " =?", new String[]{String.valueOf((quentionkey))});
        } catch (SQLException e) { e.printStackTrace(); }
        return returnVal;
    }


    /**
     * Removes every question row of the task and returns how many were removed, for example 10 for
     * a ten-question task. The task's TASK_Details row is left untouched.
     */
    public long Delete(String groupkeytaskkey) {
        long returnVal=0;
        try {
            return database.delete(DatabaseHelper.TABLE_NAME, DatabaseHelper.groupkeytaskkey + " =?", new String[]{String.valueOf(groupkeytaskkey)});
        } catch (SQLException e) { e.printStackTrace(); }
        return returnVal;
    }






    /**
     * Returns 1 if a summary row exists for the task and 0 otherwise. The primary key limits the
     * count to at most 1.
     */
    public int CheckIfLOcalTaskDetailsExists(String taskkeygroupkey) {
        int Result=0;
        String[] columns = new String[] {  DatabaseHelper.taskkeygroupkey};
        final String MY_QUERY = DatabaseHelper.taskkeygroupkey+"=?";
        Cursor cursor=database.query(DatabaseHelper.TASK_Details,columns,MY_QUERY,new String[]{taskkeygroupkey},null,null,null);
        int Cursorcount = cursor.getCount();
        cursor.close();
        if (Cursorcount == 0){
            Result=0;
        }else {
            Result=1;
        }
        return Result;
    }



}
