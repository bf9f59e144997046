/*
 * Holds one entry of the "users" list that the joined-group screen displays, built by Firebase
 * from snapshots through getValue with ViewJoinedMessage.class. That mapping uses the empty
 * constructor and fills the fields by the property names of the getters. Every field is a String,
 * including counts, times and dates.
 */
package dravelin.akshat.dhairya.com.faculty;

public class ViewJoinedMessage {

    /**
     * Not set by the long constructor, so it is only filled when the object is read from the
     * database.
     */
    private String challengestatus;
    private String forBatch;
    private String time;
    private String message;
    private String link;
    private String attachDetails;
    private String extension;
    private String groupkey;
    private String creatorkey;


    private String taskstatus;
    private String chaptername;
    private String totalque;
    private String timeallotted;
    private String lastdate;
    private String tasktype;

    private String link2;
    private String extension2;


    /**
     * Needed by Firebase's data mapping, which creates the object empty before filling its fields.
     */
    public ViewJoinedMessage (){

    }

    /**
     * All sixteen parameters are Strings, so swapping two arguments still compiles and silently
     * stores values under the wrong fields.
     */
    public ViewJoinedMessage(String forBatch, String time,
                             String message, String link, String attachDetails,
                             String extension, String groupkey,
                             String creatorkey, String taskstatus,
                             String chaptername, String totalque,
                             String timeallotted, String lastdate, String tasktype,String link2, String extension2 ) {
        this.forBatch = forBatch;
        this.time = time;
        this.message = message;
        this.link = link;
        this.attachDetails = attachDetails;
        this.extension = extension;
        this.groupkey = groupkey;
        this.creatorkey = creatorkey;
        this.taskstatus = taskstatus;
        this.chaptername = chaptername;
        this.totalque = totalque;
        this.timeallotted = timeallotted;
        this.lastdate = lastdate;
        this.tasktype = tasktype;
        this.link2 = link2;
        this.extension2 = extension2;
    }

    public String getChallengestatus() {
        return challengestatus;
    }

    public String getForBatch() {
        return forBatch;
    }

    /**
     * The joined-group activity uses this value as the identity when matching changed or removed
     * entries in its local list.
     */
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

    public String getCreatorkey() {
        return creatorkey;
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

    public String getLink2() {
        return link2;
    }

    public String getExtension2() {
        return extension2;
    }
}
