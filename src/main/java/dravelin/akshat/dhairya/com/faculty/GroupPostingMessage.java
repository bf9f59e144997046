/*
 * Carries one group post as sixteen private String fields, set through the full constructor and
 * read back through getters. With no setters, the fields change after construction only if
 * something writes them directly. Counts and durations such as totalque and timeallotted are also
 * kept as text, so any caller that needs a number must parse it and handle a null or non-numeric
 * value.
 */
package dravelin.akshat.dhairya.com.faculty;

/**
 * Holds one post under "users" as the teacher's group page reads and writes it. The property names
 * are ViewJoinedMessage's, as the student side reads the same entries.
 */
public class GroupPostingMessage {

    private String forBatch;
    private String time;
    private String message;
    private String link;
    private String attachDetails;
    private String extension;
    private String groupkey;
    private String taskstatus;
    private String chaptername;
    private String totalque;
    private String timeallotted;
    private String lastdate;
    private String tasktype;
    private String challengestatus;
    private String link2;
    private String extension2;

    /**
     * Leaves every field null, so each getter returns null until something writes the fields
     * directly.
     */
    public GroupPostingMessage(){

    }

    /**
     * Arguments are assigned in the same order the fields are declared. Since all sixteen are
     * Strings, passing two in swapped positions still compiles and silently stores them under the
     * wrong names.
     */
    public GroupPostingMessage(String forBatch, String time, String message, String link, String attachDetails, String extension, String groupkey, String taskstatus, String chaptername, String totalque, String timeallotted, String lastdate, String tasktype, String challengestatus, String link2, String extension2) {
        this.forBatch = forBatch;
        this.time = time;
        this.message = message;
        this.link = link;
        this.attachDetails = attachDetails;
        this.extension = extension;
        this.groupkey = groupkey;
        this.taskstatus = taskstatus;
        this.chaptername = chaptername;
        this.totalque = totalque;
        this.timeallotted = timeallotted;
        this.lastdate = lastdate;
        this.tasktype = tasktype;
        this.challengestatus = challengestatus;
        this.link2 = link2;
        this.extension2 = extension2;
    }

    public String getForBatch() {
        return forBatch;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public String getAttachDetails() {
        return attachDetails;
    }

    public String getExtension() {
        return extension;
    }

    public String getGroupkey() {
        return groupkey;
    }

    public String getTaskstatus() {
        return taskstatus;
    }

    public String getChaptername() {
        return chaptername;
    }

    public String getTotalque() {
        return totalque;
    }

    public String getTimeallotted() {
        return timeallotted;
    }

    public String getLastdate() {
        return lastdate;
    }

    public String getTasktype() {
        return tasktype;
    }

    public String getChallengestatus() {
        return challengestatus;
    }

    public String getLink2() {
        return link2;
    }

    public String getExtension2() {
        return extension2;
    }
}
