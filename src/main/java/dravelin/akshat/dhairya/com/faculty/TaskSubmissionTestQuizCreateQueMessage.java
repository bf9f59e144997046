/*
 * Holds one quiz question's data as plain fields: the question text, an answer, plus and minus
 * values, a given answer, several key strings and an int result code. Values come in through the
 * ten-argument constructor, or through the no-argument constructor followed by setters, and are
 * read back through getters. No method computes or checks anything, so each getter returns
 * whatever was last stored, or the Java default if nothing was.
 */
package dravelin.akshat.dhairya.com.faculty;

public class TaskSubmissionTestQuizCreateQueMessage {

    /**
     * bonus, suggestedans and explanation have getters here, but neither constructor nor any
     * setter in this class assigns them, so they stay null after construction.
     */
    private String groupkeytaskkey, qn,ans,plus, minus,yourans,groupkeytaskkeyqn,studentkeygroupkeytaskkey,studentkeygroupkeytaskkeyqn,bonus,suggestedans,explanation;
    /**
     * challenged likewise has only a getter and stays 0; resultcode is set only by the
     * ten-argument constructor and has no setter.
     */
    private int challenged,resultcode;

    /**
     * Leaves every String null and both ints 0, so any field with a setter must then be filled
     * through that setter.
     */
    public TaskSubmissionTestQuizCreateQueMessage() {
    }

    public TaskSubmissionTestQuizCreateQueMessage(String groupkeytaskkey, String qn, String ans, String plus, String minus, String yourans, String groupkeytaskkeyqn, String studentkeygroupkeytaskkey,String studentkeygroupkeytaskkeyqn,int resultcode) {
        this.groupkeytaskkey = groupkeytaskkey;
        this.qn = qn;
        this.ans = ans;
        this.plus = plus;
        this.minus = minus;
        this.yourans=yourans;
        this.groupkeytaskkeyqn = groupkeytaskkeyqn;
        this.studentkeygroupkeytaskkey = studentkeygroupkeytaskkey;
        this.studentkeygroupkeytaskkeyqn=studentkeygroupkeytaskkeyqn;
        this.resultcode=resultcode;

    }

    public String getBonus() {
        return bonus;
    }

    public String getStudentkeygroupkeytaskkeyqn() {
        return studentkeygroupkeytaskkeyqn;
    }

    /**
     * Though named like a getter, this one-argument overload writes its argument into
     * studentkeygroupkeytaskkeyqn; the no-argument overload of the same name reads it back.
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

    public int getChallenged() {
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
}
