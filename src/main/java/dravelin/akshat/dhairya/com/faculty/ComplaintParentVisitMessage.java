/*
 * Holds one care request row with its ID, dates, status, OTP, type, details and last-update text.
 * It has the same first eight fields as ComplaintParentVisitAdminViewMessage but no batch, student
 * or guardian fields. The constructor sets every field, and there are no setters, so a built
 * instance does not change.
 */
package dravelin.akshat.dhairya.com.faculty;

import java.util.Date;

public class ComplaintParentVisitMessage {


        private int ID;
        private Date DateOfComplaint;
        private Date DateOfClosing;
        private String ComplaintStatus;
        private int OTP;
        private String ComplaintType;
        private String Details;
        private String LastUpdateNBy;

        public int getID() {
            return ID;
        }

        public String getComplaintStatus() {
            return ComplaintStatus;
        }

        public String getComplaintType() {
            return ComplaintType;
        }

        public String getDetails() {
            return Details;
        }

        public String getLastUpdateNBy() {
        return LastUpdateNBy;
    }


        public Date getDateOfComplaint() {
            return DateOfComplaint;
        }

        public Date getDateOfClosing() {
            return DateOfClosing;
        }

        public int getOTP() {
            return OTP;
        }

    /**
     * Leaves the dates and strings null and the ints at 0.
     */
    public ComplaintParentVisitMessage() {
    }


    /**
     * The argument order is ID, two dates, status, OTP, type, details and last-update text; it
     * matches the first eight arguments of ComplaintParentVisitAdminViewMessage's constructor.
     */
    public ComplaintParentVisitMessage(int id, Date dateOfComplaint, Date dateOfClosing, String complaintStatus , int OTP, String complaintType , String details , String lastUpdateNBy) {
        ID = id;
        DateOfComplaint = dateOfComplaint;
        DateOfClosing = dateOfClosing;
        ComplaintStatus = complaintStatus;
        this.OTP = OTP;
        ComplaintType = complaintType;
        Details = details;
        LastUpdateNBy = lastUpdateNBy;
    }
}
