/*
 * Holds one finance transaction: its amount, transaction ID, payment mode, bank, cheque or DD
 * number, status, received and due dates, and who last updated it and when. Every value comes in
 * through the fourteen-argument constructor and is read back through getters. Status is the only
 * field with a setter, so it can change after construction while the rest stay fixed. The default
 * constructor leaves the strings and dates null and the numbers at 0.
 */
package dravelin.akshat.dhairya.com.faculty;

public class FinanceTrackInAccountsMessage {
    private int FinanceMain;
    private int Amount;
    private int TxnID;
    private String Mode;
    private String BankName;
    private String StudentName;
    private String ChequeDDNo;
    private String LastUpdatedBy;
    private String AmountChequeDDWithKey;
    private String Status;
    private java.util.Date ReceivedOn;
    private String LastUpdatedTiming;
    private String PaidByMode;
    private java.util.Date DueDate;



    //A default Constructor
    public FinanceTrackInAccountsMessage() {

    }


    public int getFinanceMain() {
        return FinanceMain;
    }

    public int getAmount() {
        return Amount;
    }

    public int getTxnID() {
        return TxnID;
    }

    public String getMode() {
        return Mode;
    }

    public String getBankName() {
        return BankName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getChequeDDNo() {
        return ChequeDDNo;
    }

    public String getLastUpdatedBy() {
        return LastUpdatedBy;
    }

    public String getAmountChequeDDWithKey() {
        return AmountChequeDDWithKey;
    }

    public String getStatus() {
        return Status;
    }

    public java.util.Date getReceivedOn() {
        return ReceivedOn;
    }

    public String getLastUpdatedTiming() {
        return LastUpdatedTiming;
    }

    public String getPaidByMode() {
        return PaidByMode;
    }

    /**
     * This is the only setter, so Status is the only field that can change once the object is
     * built.
     */
    public void setStatus(String status) {
        Status = status;
    }
    public java.util.Date getDueDate() {
        return DueDate;
    }


    //Constructor with 14 arguments
    public FinanceTrackInAccountsMessage(int FinanceMain, int Amount, int TxnID, String Mode, String BankName, String StudentName, String ChequeDDNo,
                                         String LastUpdatedBy, String AmountChequeDDWithKey, String Status, java.util.Date ReceivedOn, String LastUpdatedTiming, String PaidByMode, java.util.Date DueDate){
        // Callers must give the two dates in order: ReceivedOn comes tenth, and DueDate comes
        // last, after PaidByMode.
        this.FinanceMain = FinanceMain;
        this.Amount = Amount;
        this.TxnID = TxnID;
        this.Mode = Mode;
        this.BankName = BankName;
        this.StudentName = StudentName;
        this.ChequeDDNo = ChequeDDNo;
        this.LastUpdatedBy = LastUpdatedBy;
        this.AmountChequeDDWithKey = AmountChequeDDWithKey;
        this.Status = Status;
        this.ReceivedOn = ReceivedOn;
        this.LastUpdatedTiming = LastUpdatedTiming;
        this.PaidByMode = PaidByMode;
        this.DueDate = DueDate;

    }


}
