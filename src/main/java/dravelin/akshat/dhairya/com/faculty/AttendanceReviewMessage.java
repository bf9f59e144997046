/*
 * Holds one row of the Attendance table: the combined group-student key, the status code and the
 * student name.
 */
package dravelin.akshat.dhairya.com.faculty;

public class AttendanceReviewMessage {
    private String groupkeystudentkey,attendancestatus,studentname,Date;
    //--------------------EMPTY CONSTRUCTOR--------------
    public AttendanceReviewMessage() {

    }
    //-----------------CALLING CONSTURCTER FROM ATTENDANCE TABLES---------------
    public AttendanceReviewMessage(String groupkeystudentkey,String attendancestatus,String studentname) {
        // The parameter order matches the column order passed in by SyncData.
        this.groupkeystudentkey=groupkeystudentkey;
        this.attendancestatus=attendancestatus;
        this.studentname=studentname;
    }
    //--------------GETTERS---------------
    public String getGroupkeystudentkey() {
        return this.groupkeystudentkey;
    }
    /**
     * The adapter treats "A" as absent and any other value as present.
     */
    public String getAttendancestatus() {
        return this.attendancestatus;
    }
    public String getStudentname() {
        return this.studentname;
    }
    //--------------SETTER---------------
    public void setAttendancestatus(String attendancestatus) {
        // Lets a clicked row keep its new status when the row is shown again.
        this.attendancestatus=attendancestatus;
    }
}
