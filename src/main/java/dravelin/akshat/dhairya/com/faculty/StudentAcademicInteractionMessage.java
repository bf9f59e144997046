/*
 * Holds one academic interaction record as five strings: date, status, details, punishment and
 * review status. They are set only by the five-argument constructor and read through getters, with
 * no setters.
 */
package dravelin.akshat.dhairya.com.faculty;

public class StudentAcademicInteractionMessage
{

    private String Date, status, details, punishment;
    private String ReviewStatus;

    /**
     * Leaves all five fields null until the other constructor is used instead.
     */
    public StudentAcademicInteractionMessage()
    {

    }

    public StudentAcademicInteractionMessage(String Date, String status, String details, String punishment, String ReviewStatus){
        this.Date        = Date;
        this.status      = status;
        this.details     = details;
        this.punishment  = punishment;
        this.ReviewStatus  = ReviewStatus;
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
}
