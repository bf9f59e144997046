/*
 * Holds one Attendance row as the backup screen reads it: the combined group/student key, status,
 * student name, date, backup flag and explanation. Only the backup flag can change after
 * construction, through setBackUp, which the screen calls with "yes" once the database update
 * succeeds.
 */
package dravelin.akshat.dhairya.com.faculty;

public class AttendanceBackUpTrackingMessage {
    private String groupkeystudentkey;
    private String attendancestatus;
    private String studentname;
    private String Date;
    private String BackUp;
    private String explanation;

    /**
     * This constructor leaves every field null, so each getter returns null on an object built
     * this way.
     */
    public AttendanceBackUpTrackingMessage() {
    }

    public AttendanceBackUpTrackingMessage(String groupkeystudentkey, String attendancestatus, String studentname, String date, String backUp, String explanation) {
        this.groupkeystudentkey = groupkeystudentkey;
        this.attendancestatus = attendancestatus;
        this.studentname = studentname;
        Date = date;
        BackUp = backUp;
        this.explanation = explanation;
    }

    public String getGroupkeystudentkey() {
        return groupkeystudentkey;
    }

    public String getAttendancestatus() {
        return attendancestatus;
    }

    public String getStudentname() {
        return studentname;
    }

    public String getDate() {
        return Date;
    }

    public String getBackUp() {
        return BackUp;
    }

    public void setBackUp(String backUp) {
        BackUp = backUp;
    }

    public String getExplanation() {
        return explanation;
    }
}
