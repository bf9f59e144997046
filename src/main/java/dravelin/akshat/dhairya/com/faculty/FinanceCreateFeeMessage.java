/*
 * Data holder for a fee record: amount, payment mode, status, bank and cheque details, and
 * creation, due and cheque dates. Values are set only through the twelve-argument constructor and
 * read through getters. There are no setters, so field references cannot be reassigned after
 * construction. The no-argument constructor produces an instance with ints at 0 and every other
 * field null.
 */
package dravelin.akshat.dhairya.com.faculty;

import java.util.Date;

public class FinanceCreateFeeMessage {

    private int FinanceMainID;
    /**
     * An int holds whole amounts only, so fractional amounts cannot be represented.
     */
    private int AmountFixed;
    private String Mode;
    private String Status;
    private String LastUpdatedBy;
    private String BankName;
    private String ChequeNo;
    /**
     * The getters return these Date objects directly, so a caller that mutates one changes this
     * record too.
     */
    private java.util.Date DateCreated;
    private java.util.Date DueDate;
    private java.util.Date ChequeDate;
    /**
     * Kept as a String, unlike the three Date fields, so its format depends on whoever builds the
     * record.
     */
    private String LastUpdatedDateTime;
    private String PaidByMode;
    private String ModeRefrence;


    public FinanceCreateFeeMessage() {
    }

    public int getFinanceMainID() {
        return FinanceMainID;
    }

    public int getAmountFixed() {
        return AmountFixed;
    }

    public String getMode() {
        return Mode;
    }

    public String getStatus() {
        return Status;
    }

    public String getLastUpdatedBy() {
        return LastUpdatedBy;
    }

    public String getBankName() {
        return BankName;
    }

    public String getChequeNo() {
        return ChequeNo;
    }

    public Date getDateCreated() {
        return DateCreated;
    }

    public Date getDueDate() {
        return DueDate;
    }

    public Date getChequeDate() {
        return ChequeDate;
    }

    public String getLastUpdatedDateTime() {
        return LastUpdatedDateTime;
    }

    public String getPaidByMode() {
        return PaidByMode;
    }

    /**
     * Copies the arguments in order without checks, so nulls and negative amounts are stored as
     * given.
     */
    public FinanceCreateFeeMessage(int financeMainID, int amountFixed, String mode, String status, String lastUpdatedBy, String bankName, String chequeNo, Date dateCreated, Date dueDate, Date chequeDate, String lastUpdatedDateTime, String paidByMode) {

        FinanceMainID = financeMainID;
        AmountFixed = amountFixed;
        Mode = mode;
        Status = status;
        LastUpdatedBy = lastUpdatedBy;
        BankName = bankName;
        ChequeNo = chequeNo;
        DateCreated = dateCreated;
        DueDate = dueDate;
        ChequeDate = chequeDate;
        LastUpdatedDateTime = lastUpdatedDateTime;
        PaidByMode = paidByMode;
    }
}
