/*
 * Holds one student's row from the group query: the student's key, name and four interaction
 * counts, set once by the six-argument constructor and then only read through getters.
 * StudentAcademicInteractionList shows the counts and passes the key and name on when a row is
 * tapped.
 */
package dravelin.akshat.dhairya.com.faculty;

public class StudentAcademicInteractionListMessage
{
    private String groupkeystudentkey, groupkey,studentname;
    /**
     * Stored as the query returns them; nothing here checks that answered and unanswered add up to
     * total.
     */
    private  int total,answered,unanswered,ReviewPending;

    /**
     * Leaves every string null and every count zero.
     */
    public StudentAcademicInteractionListMessage()
    {

    }

    public StudentAcademicInteractionListMessage(String groupkeystudentkey, String studentname, int total, int answered, int unanswered, int ReviewPending){
     this.groupkeystudentkey  = groupkeystudentkey;
     this.studentname         = studentname;
     this.total               = total;
     this.answered            = answered;
     this.unanswered          = unanswered;
     this.ReviewPending       = ReviewPending;
    }

    public String getGroupkeystudentkey() {
        return groupkeystudentkey;
    }

    public String getGroupkey() {
        return groupkey;
    }

    public String getStudentname() {
        return studentname;
    }

    public int getTotal() {
        return total;
    }

    public int getAnswered() {
        return answered;
    }

    public int getUnanswered() {
        return unanswered;
    }

    public int getReviewPending() {
        return ReviewPending;
    }
}
