/*
 * Holds one care request row as read by ComplaintParentVisitAdminView's background query. The
 * 14-argument constructor sets the fields in the order that query passes the columns. Only getters
 * are exposed, so the values are fixed after construction, and the admin list reads them for both
 * display and the intent extras.
 */
package dravelin.akshat.dhairya.com.faculty;

import java.util.Date;

public  class ComplaintParentVisitAdminViewMessage  {


        private int ComplainMainID;
        /**
         * The row's ID column. The admin view shows it as the complaint ID and passes it on as the
         * ComplainMainID extra.
         */
        private int ID;
        /**
         * SyncData passes java.sql.Date values from ResultSet.getDate, which are subclasses of
         * java.util.Date and so fit these fields.
         */
        private Date DateOfComplaint;
        private Date DateOfClosing;
        private String ComplaintStatus;
        /**
         * ResultSet.getInt returns 0 for an SQL NULL, so a missing OTP is stored as 0.
         */
        private int OTP;
        private String ComplaintType;
        private String Details;
        private String LastUpdateNBy;
        private String BatchClass;
        private String StudentName;
        private String StudentContact;
        private String StudentEmail;
        private String GuardianNameRelation;
        private String GuardianContact;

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

        public String getBatchClass() {
            return BatchClass;
        }

        public String getStudentName() {
            return StudentName;
        }

        public String getStudentContact() {
            return StudentContact;
        }

        public String getStudentEmail() {
            return StudentEmail;
        }

        public String getGuardianNameRelation() {
            return GuardianNameRelation;
        }
        public String getGuardianContact() {
            return GuardianContact;
        }


    /**
     * Leaves every reference field null and the ints at 0.
     */
    public ComplaintParentVisitAdminViewMessage() {
    }


    /**
     * Most parameters are Strings, so swapping two of them at a call site still compiles. Any call
     * must follow this exact order, as the one in SyncData does.
     */
    public ComplaintParentVisitAdminViewMessage(int id, Date dateOfComplaint, Date dateOfClosing, String complaintStatus , int OTP, String complaintType , String details , String lastUpdateNBy, String batchClass, String studentName, String studentContact, String studentEmail, String guardianNameRelation, String guardianContact) {
        ID = id;
        DateOfComplaint = dateOfComplaint;
        DateOfClosing = dateOfClosing;
        ComplaintStatus = complaintStatus;
        this.OTP = OTP;
        ComplaintType = complaintType;
        Details = details;
        LastUpdateNBy = lastUpdateNBy;

        BatchClass = batchClass;
        StudentName = studentName;
        StudentContact = studentContact;
        StudentEmail = studentEmail;
        GuardianNameRelation = guardianNameRelation;
        GuardianContact = guardianContact;
    }



}
