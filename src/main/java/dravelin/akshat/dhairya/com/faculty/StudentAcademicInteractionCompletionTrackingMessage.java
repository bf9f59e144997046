/*
 * Holds one academic-interaction record as read from the database columns. The fetch task fills it
 * through the seven-argument constructor. Only ReviewStatus changes afterwards, when a settlement
 * succeeds.
 */
package dravelin.akshat.dhairya.com.faculty;

public class StudentAcademicInteractionCompletionTrackingMessage {

    private String Date;
    private String status;
    private String details;
    private String punishment;
    private String ReviewStatus;
    private String groupkeystudentkey;
    private String studentname;


    public StudentAcademicInteractionCompletionTrackingMessage() {
    }

    /**
     * The argument order follows the SELECT column order in the fetch task, with the key first and
     * the student name last.
     */
    public StudentAcademicInteractionCompletionTrackingMessage(
            String groupkeystudentkey, String Date, String status, String details, String punishment, String ReviewStatus, String studentname) {
        this.groupkeystudentkey = groupkeystudentkey;
        this.Date = Date;
        this.status = status;
        this.details = details;
        this.punishment = punishment;
        this.ReviewStatus = ReviewStatus;
        this.studentname = studentname;
    }

    public String getDate() {
        return Date;
    }

    public String getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }

    public String getPunishment() {
        return punishment;
    }

    public String getReviewStatus() {
        return ReviewStatus;
    }

    /**
     * Called with "Completed" after a successful settlement, which keeps the row's mark hidden
     * when it is rebound.
     */
    public void setReviewStatus(String ReviewStatus) {
        this.ReviewStatus = ReviewStatus;
    }

    public String getGroupkeystudentkey() {
        return groupkeystudentkey;
    }

    public String getStudentname() {
        return studentname;
    }


}
