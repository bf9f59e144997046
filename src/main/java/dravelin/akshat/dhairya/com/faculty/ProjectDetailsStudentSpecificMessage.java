/*
 * Carries one ProjectDetails row as four strings. The constructor fills them and only getters read
 * them, so the values do not change after construction.
 */
package dravelin.akshat.dhairya.com.faculty;

public class ProjectDetailsStudentSpecificMessage {

    private String status, CompletionDate, date, taskdetails;

    /**
     * The no-argument constructor leaves every field null.
     */
    public ProjectDetailsStudentSpecificMessage() {

    }

    public ProjectDetailsStudentSpecificMessage(String status, String CompletionDate, String date, String taskdetails) {
        this.status = status;
        this.CompletionDate = CompletionDate;
        this.date = date;
        this.taskdetails = taskdetails;
    }

    public String getStatus() {
        return status;
    }

    public String getCompletionDate() {
        return CompletionDate;
    }

    public String getDate() {
        return date;
    }

    public String getTaskdetails() {
        return taskdetails;
    }
}
