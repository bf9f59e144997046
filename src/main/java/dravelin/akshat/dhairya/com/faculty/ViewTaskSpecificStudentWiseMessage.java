/*
 * Holds the eleven text values of one result row. The constructor sets them once and each value
 * has one getter. There are no setters, so a bound row keeps the values it was built with.
 */
package dravelin.akshat.dhairya.com.faculty;

/**
 * One taskdetails row of one student, as the two StudentWise screens list it.
 */
public class ViewTaskSpecificStudentWiseMessage {

    /**
     * Counts and marks are kept as strings and never parsed. A null or non-numeric value reaches
     * the screen exactly as stored.
     */
    private String chaptername, tasktype, taskgivenon, submittedon, timeallotted, timetaken, totalquestions,
            attemptedquestions, correctquestions, wrongque, marks;

    /**
     * Eleven String parameters in a row. The caller passes the result columns in this exact order,
     * from chaptername through marks. A swapped pair still compiles, but the row then shows values
     * under the wrong labels, because binding reads each field through its own getter.
     */
    public ViewTaskSpecificStudentWiseMessage(String chaptername, String tasktype, String taskgivenon, String submittedon,
                                              String timeallotted, String timetaken, String totalquestions, String attemptedquestions,
                                              String correctquestions, String wrongque, String marks) {
        this.chaptername = chaptername;
        this.tasktype = tasktype;
        this.taskgivenon = taskgivenon;
        this.submittedon = submittedon;
        this.timeallotted = timeallotted;
        this.timetaken = timetaken;
        this.totalquestions = totalquestions;
        this.attemptedquestions = attemptedquestions;
        this.correctquestions = correctquestions;
        this.wrongque = wrongque;
        this.marks = marks;
    }

    public String getChaptername() {
        return chaptername;
    }

    public String getTasktype() {
        return tasktype;
    }

    public String getTaskgivenon() {
        return taskgivenon;
    }

    public String getSubmittedon() {
        return submittedon;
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

    public String getCorrectquestions() {
        return correctquestions;
    }

    public String getWrongque() {
        return wrongque;
    }

    public String getMarks() {
        return marks;
    }
}
