/*
 * Holds one feedback comment in seven private String fields with getters only and no setters. Two
 * instances are equal when time, comment and commenter email all match. hashCode uses the time
 * alone.
 */
package dravelin.akshat.dhairya.com.faculty;

public class TabFeedbackMessage {

    private String comment,time,commentedbyname,commentedbycontact,commentedbyemail,commentingroup,creatorkey;

    public TabFeedbackMessage(){}

    public String getComment() {
        return comment;
    }

    public String getTime() {
        return time;
    }

    public String getCommentedbyname() {
        return commentedbyname;
    }

    public String getCommentedbycontact() {
        return commentedbycontact;
    }

    public String getCommentedbyemail() {
        return commentedbyemail;
    }

    public String getCommentingroup() {
        return commentingroup;
    }

    public String getCreatorkey() {
        return creatorkey;
    }

    /** TabFeedback3 removes a deleted comment from its list by an equal copy. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TabFeedbackMessage)) return false;
        TabFeedbackMessage m = (TabFeedbackMessage) o;
        // String.valueOf maps null to the text "null", so missing fields compare without an
        // exception. Two messages with the same time and comment, and both emails null, count as
        // equal.
        return String.valueOf(time).equals(String.valueOf(m.time)) && String.valueOf(comment).equals(String.valueOf(m.comment))
                && String.valueOf(commentedbyemail).equals(String.valueOf(m.commentedbyemail));
    }

    @Override
    public int hashCode() {
        // Hashes the time alone, which stays consistent with equals because equal messages must
        // have the same time. Messages that merely share a time only land in the same bucket.
        return String.valueOf(time).hashCode();
    }
}
