/*
 * Holds the same quiz-question fields as TaskSubmissionTestQuizCreateQueMessage, plus a review
 * count and an ID, but stores challenged as a String rather than an int. The eleven-argument
 * constructor fills the question, answers, plus and minus, the two group-task keys, challenged,
 * suggestedans, explanation and reviewedcount. It leaves the student keys, bonus and resultcode
 * unset, and only the fields that have a setter can be filled afterwards. All methods only store
 * or return fields.
 */
package dravelin.akshat.dhairya.com.faculty;

public class TaskSubmissionTestQuizCreateQueMessage1 {

    /**
     * ID has a getter (getId) but is assigned nowhere in this class, so it reads 0 after either
     * constructor.
     */
    private int ID;
    private String groupkeytaskkey, qn,ans,plus, minus,yourans,groupkeytaskkeyqn,studentkeygroupkeytaskkey,studentkeygroupkeytaskkeyqn,bonus,suggestedans,explanation,challenged;
    /**
     * resultcode is set by neither constructor and has no setter, so it stays 0; reviewedcount is
     * set only through the eleven-argument constructor.
     */
    private int resultcode,reviewedcount;

    public TaskSubmissionTestQuizCreateQueMessage1() {
    }

    public TaskSubmissionTestQuizCreateQueMessage1(String groupkeytaskkey, String qn, String ans, String plus, String minus, String yourans, String groupkeytaskkeyqn, String challenged,String suggestedans,String explanation,int reviewedcount) {
        this.groupkeytaskkey = groupkeytaskkey;
        this.qn = qn;
        this.ans = ans;
        this.plus = plus;
        this.minus = minus;
        this.yourans=yourans;
        this.groupkeytaskkeyqn = groupkeytaskkeyqn;
        this.challenged = challenged;
        this.suggestedans=suggestedans;
        this.explanation=explanation;
        this.reviewedcount=reviewedcount;

    }

    public String getBonus() {
        return bonus;
    }

    public String getStudentkeygroupkeytaskkeyqn() {
        return studentkeygroupkeytaskkeyqn;
    }

    /**
     * Stores its argument, acting as the setter for studentkeygroupkeytaskkeyqn even though it
     * shares the getter's name; it is the only method in this class that fills that field.
     */
    public void getStudentkeygroupkeytaskkeyqn(String studentkeygroupkeytaskkeyqn) {
        this.studentkeygroupkeytaskkeyqn = studentkeygroupkeytaskkeyqn;
    }

    public String getGroupkeytaskkey() {
        return groupkeytaskkey;
    }

    public void setGroupkeytaskkey(String groupkeytaskkey) {
        this.groupkeytaskkey = groupkeytaskkey;
    }

    public String getQn() {
        return qn;
    }
    public int getId() {
        return ID;
    }
    public void setQn(String qn) {
        this.qn = qn;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getPlus() {
        return plus;
    }

    public void setPlus(String plus) {
        this.plus = plus;
    }

    public String getMinus() {
        return minus;
    }

    public void setMinus(String minus) {
        this.minus = minus;
    }

    public String getYourans() {
        return yourans;
    }

    public void setYourans(String yourans) {
        this.yourans = yourans;
    }

    public String getGroupkeytaskkeyqn() {
        return groupkeytaskkeyqn;
    }

    public void setGroupkeytaskkeyqn(String groupkeytaskkeyqn) {
        this.groupkeytaskkeyqn = groupkeytaskkeyqn;
    }

    public String getStudentkeygroupkeytaskkey() {
        return studentkeygroupkeytaskkey;
    }

    public void setStudentkeygroupkeytaskkey(String studentkeygroupkeytaskkey) {
        this.studentkeygroupkeytaskkey = studentkeygroupkeytaskkey;
    }

    public String getChallenged() {
        return challenged;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getSuggestedans() {
        return suggestedans;
    }

    public String getExplanation() {
        return explanation;
    }
    public int getReviewedcount() {
        return reviewedcount;
    }
}
