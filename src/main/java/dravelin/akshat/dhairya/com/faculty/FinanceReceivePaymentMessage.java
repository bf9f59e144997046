/*
 * Holds one received payment: its date, who recorded it and free-text details, fixed at
 * construction and read through getters.
 */
package dravelin.akshat.dhairya.com.faculty;

import java.util.Date;

public class FinanceReceivePaymentMessage {

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public String getDetails() {
        return details;
    }

    public Date getDate() {
        return Date;
    }

    private int FinanceMainID;
    /**
     * The field is named Date, so the type is written fully qualified.
     */
    private java.util.Date Date;
    private String UpdatedBy;
    private String details;

    /**
     * Leaves every field null and FinanceMainID at 0.
     */
    public FinanceReceivePaymentMessage() {
    }

    public FinanceReceivePaymentMessage(java.util.Date date, String updatedBy, String details) {
        Date = date;
        UpdatedBy = updatedBy;
        this.details = details;
    }



}
