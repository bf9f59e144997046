/*
 * Carries one ProjectList row (date, text and project id) as strings that are set once by the
 * constructor and read through getters.
 */
package dravelin.akshat.dhairya.com.faculty;

public class ProjectListMessage {

    private String date, taskdetails, ProjectId;

    public String getDate() {
        return date;
    }
    public String getTaskdetails() {
        return taskdetails;
    }
    public String getProjectId() {
        return ProjectId;
    }

    /**
     * The no-argument constructor leaves every field null.
     */
    public ProjectListMessage() {

    }

    public ProjectListMessage(String date, String taskdetails, String ProjectId) {
        this.date = date;
        this.taskdetails = taskdetails;
        this.ProjectId = ProjectId;
    }

}
