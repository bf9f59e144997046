/*
 * Holds one student's row for a project: status, completion time, keys and name, as loaded by
 * ProjectDetails from the database. Only status and completion time can change after construction,
 * which the completion task uses to keep the shown row in step with the database.
 */
package dravelin.akshat.dhairya.com.faculty;

public class ProjectDetailsMessage {

    private String date;

    private String status;

    private String CompletionDate;

    private String groupkeystudentkey;

    private String studentname;

    private String studentkey;



    /**
     * Leaves every field null, so getStatus returns null until setStatus is called.
     */
    public ProjectDetailsMessage() {
    }

    public ProjectDetailsMessage(String status, String CompletionDate, String groupkeystudentkey, String studentname, String studentkey) {

        this.status = status;

        this.CompletionDate = CompletionDate;

        this.groupkeystudentkey = groupkeystudentkey;

        this.studentname = studentname;

        this.studentkey = studentkey;

    }

    public String getStatus() {
        return status;
    }

    public String getCompletionDate(){ return CompletionDate; }

    public void setStatus(String status) { this.status = status; }

    public void setCompletionDate(String CompletionDate){ this.CompletionDate = CompletionDate; }

    public String getGroupkeystudentkey(){
        return groupkeystudentkey;
    }

    public String getStudentname(){
        return studentname;
    }

    public String getStudentkey(){
        return studentkey;
    }
}
