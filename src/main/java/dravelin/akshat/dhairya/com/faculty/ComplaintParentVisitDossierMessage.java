/*
 * Holds one history entry for a care request: when it was made, who made it, and its text. The
 * three-argument constructor sets them, and getters read them back.
 */
package dravelin.akshat.dhairya.com.faculty;

import java.util.Date;

public class ComplaintParentVisitDossierMessage {


        private int FinanceMainID;
        private Date Date;
        private String UpdatedBy;
        private String details;



        public String getUpdatedBy() {
            return UpdatedBy;
        }

        public String getDetails() {
            return details;
        }

        public Date getDate() {
            return Date;
        }


    public ComplaintParentVisitDossierMessage() {
    }


    public ComplaintParentVisitDossierMessage(Date date, String updatedBy, String details) {
        Date = date;
        UpdatedBy = updatedBy;
        this.details = details;
    }
}
