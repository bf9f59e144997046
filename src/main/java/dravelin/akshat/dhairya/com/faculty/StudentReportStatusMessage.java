/*
 * Holds one row of the StudentReportingStatus table as SyncData reads it: seven values set once
 * through the constructor and read back through getters, with no setters.
 */
package dravelin.akshat.dhairya.com.faculty;

public class StudentReportStatusMessage {

    private String groupkeystudentkey;
    private String Date;
    private String ReportingType;
    private String Details;
    private Integer ID;
    private String groupkey;
    private String studentname;

    /**
     * Leaves every field null.
     */
    public StudentReportStatusMessage() {
    }

    /**
     * The argument order does not follow the field order: groupkey comes before studentname, and
     * SyncData passes its columns in exactly this order.
     */
    public StudentReportStatusMessage(String groupkeystudentkey, String Date, String ReportingType, String Details,Integer ID,
                                      String groupkey,String studentname)

    {

        this.groupkeystudentkey = groupkeystudentkey;
        this.Date = Date;
        this.ReportingType = ReportingType;
        this.Details= Details;
        this.ID= ID;
        this.studentname=studentname;
        this.groupkey=groupkey;
    }

    public String getGroupkeystudentkey() {
        return groupkeystudentkey;
    }

    public String getDate() {
        return Date;
    }

    public String getReportingType() {
        return ReportingType;
    }

    public String getDetails() {
        return Details;
    }

    public Integer getID() {
        return ID;
    }

    public String getGroupkey() {
        return groupkey;
    }

    public String getStudentname() {
        return studentname;
    }
}
