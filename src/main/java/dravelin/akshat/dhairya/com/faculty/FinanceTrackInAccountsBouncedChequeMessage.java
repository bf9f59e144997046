/*
 * Holds one bounced-cheque row from the ChequeBounced table, as built by SyncData in
 * FinanceTrackInAccountsBouncedCheque and read by its MyAppAdapter. The fields are set only by the
 * eleven-argument constructor and exposed through getters, with no setters. The default
 * constructor leaves every field null and the ID at 0.
 */
package dravelin.akshat.dhairya.com.faculty;

public class FinanceTrackInAccountsBouncedChequeMessage {
    private int FinanceMainID;
    /**
     * This holds the java.sql.Date that ResultSet.getDate returns, which is a subclass of
     * java.util.Date.
     */
    private java.util.Date DateBounced;
    /**
     * This is null when the database column is NULL, which is the case for cheques that are not
     * yet replaced.
     */
    private java.util.Date DateReplaced;
    private String StudentName;
    private String BatchName;
    private String ChequeNo;
    private String BounceDetails;
    private String Replacementdetails;
    /**
     * The adapter shows the replacement details only when this is non-null. The filter queries
     * match it with IS NULL or with 'yes'.
     */
    private String ReplacementStatus;
    private String LastUpdatedBy;
    private String groupkey;



    //A default Constructor
    public FinanceTrackInAccountsBouncedChequeMessage() {

    }


    public int getFinanceMainID() {
        return FinanceMainID;
    }

    public java.util.Date getDateBounced() {
        return DateBounced;
    }

    public java.util.Date getDateReplaced() {
        return DateReplaced;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getBatchName() {
        return BatchName;
    }

    public String getChequeNo() {
        return ChequeNo;
    }

    public String getBounceDetails() {
        return BounceDetails;
    }

    public String getReplacementStatus() {
        return ReplacementStatus;
    }

    public String getReplacementdetails() {
        return Replacementdetails;
    }

    public String getLastUpdatedBy() {
        return LastUpdatedBy;
    }

    public String getGroupkey() {
        return groupkey;
    }

    //Constructor with 11 arguments
    public FinanceTrackInAccountsBouncedChequeMessage(int FinanceMainID, java.util.Date DateBounced, java.util.Date DateReplaced, String StudentName, String BatchName, String ChequeNo,
                                                      String BounceDetails, String ReplacementStatus, String Replacementdetails, String LastUpdatedBy, String groupkey){
        // Callers must pass ReplacementStatus before Replacementdetails; swapping them would show
        // the status text as the details.
        this.FinanceMainID = FinanceMainID;
        this.DateBounced = DateBounced;
        this.DateReplaced = DateReplaced;
        this.StudentName = StudentName;
        this.BatchName = BatchName;
        this.ChequeNo = ChequeNo;
        this.BounceDetails = BounceDetails;
        this.Replacementdetails = Replacementdetails;
        this.ReplacementStatus = ReplacementStatus;
        this.LastUpdatedBy = LastUpdatedBy;
        this.groupkey = groupkey;
    }


}
