/*
 * Holds one result row for the class list. The constructor copies fourteen values into private
 * fields: thirteen are strings and the ranking score is an int. Getters hand the text values back
 * unchanged. There are no setters, so a row's values cannot change after the row is built.
 */
package dravelin.akshat.dhairya.com.faculty;

/**
 * One row of MySQL taskdetails as the class result list shows it. totalmarks is the marks obtained
 * as an int, the column the list is ranked by.
 */
public class ViewTaskSpecificDetailsMessageStudentDisplay {
    /**
     * The text fields are stored exactly as given, with no parsing or checking. A null argument is
     * kept and returned as null, and the screen shows whatever string arrives.
     */
    private String tasktype;
    private String timeallotted;
    private String timetaken;
    private String totalquestions;
    private String attemptedquestions;
    private String submittedon;
    private String taskkeygroupkey;
    private String taskgivenon;
    private String taskdueon;
    private String namestu;
    private String wrongque;
    private String marks;
    private String correctquestions;
    private int totalmarks;

    /**
     * All arguments except the last are Strings. If a caller swaps two of them, the code still
     * compiles but the values land in the wrong fields. Callers must keep this exact order, for
     * example timeallotted before timetaken.
     */
    public ViewTaskSpecificDetailsMessageStudentDisplay(String tasktype, String timeallotted, String timetaken, String totalquestions,
                                                        String attemptedquestions, String submittedon, String taskkeygroupkey, String taskgivenon,
                                                        String taskdueon, String namestu, String wrongque, String marks, String correctquestions, int totalmarks) {
        this.tasktype = tasktype;
        this.timeallotted = timeallotted;
        this.timetaken = timetaken;
        this.totalquestions = totalquestions;
        this.attemptedquestions = attemptedquestions;
        this.submittedon = submittedon;
        this.taskkeygroupkey = taskkeygroupkey;
        this.taskgivenon = taskgivenon;
        this.taskdueon = taskdueon;
        this.namestu = namestu;
        this.wrongque = wrongque;
        this.marks = marks;
        this.correctquestions = correctquestions;
        this.totalmarks = totalmarks;
    }

    public String getTasktype() {
        return tasktype;
    }

    public String getTimeallotted() {
        return timeallotted;
    }

    public String getTimetaken() {
        return timetaken;
    }

    public String getTotalquestions() {
        return totalquestions;
    }

    public String getAttemptedquestions() {
        return attemptedquestions;
    }

    public String getSubmittedon() {
        return submittedon;
    }

    public String getTaskdueon() {
        return taskdueon;
    }

    public String getNamestu() {
        return namestu;
    }

    public String getWrongque() {
        return wrongque;
    }

    public String getMarks() {
        return marks;
    }

    public String getCorrectquestions() {
        return correctquestions;
    }
}
