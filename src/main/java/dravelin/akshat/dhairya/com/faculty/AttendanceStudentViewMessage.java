/*
 * Holds one Attendance row as SyncData reads it: the student key, the date text, the status, where
 * "A" is shown as absent, the explanation, where "NA" is treated as none yet, and the backup flag.
 * Only the explanation can change after construction, through setExplanation once
 * UpdateExplanation succeeds.
 */
package dravelin.akshat.dhairya.com.faculty;

public class AttendanceStudentViewMessage {
    private String groupkeystudentkey, Date, attendancestatus,explanation,BackUp;

    public AttendanceStudentViewMessage() {
    }

    public AttendanceStudentViewMessage(String groupkeystudentkey, String Date, String attendancestatus, String explanation, String BackUp) {
        this.groupkeystudentkey =groupkeystudentkey;
        this.Date =Date;
        this.attendancestatus =attendancestatus;
        this.explanation =explanation;
        this.BackUp =BackUp;
    }

    public String getGroupkeystudentkey() {
        return groupkeystudentkey;
    }
    public String getDate() {
        return Date;
    }

    public String getAttendancestatus() {
        return attendancestatus;
    }
    public String getExplanation() {
        return explanation;
    }
    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
    public String getBackUp() {
        return BackUp;
    }


}
