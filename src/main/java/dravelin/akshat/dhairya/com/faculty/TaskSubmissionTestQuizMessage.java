/*
 * Holds one quiz question with its answer, plus and minus values, two key strings, a suggested
 * answer, an explanation and two int fields, challangednos and challenged. Unlike the two
 * CreateQueMessage classes, it has no given-answer or student-key fields. Data comes in through
 * the ten-argument constructor or the setters and is only read back through getters.
 */
package dravelin.akshat.dhairya.com.faculty;

public class TaskSubmissionTestQuizMessage {

    /**
     * challengednewans and challengedby have getters but are assigned by neither constructor nor
     * any setter, so they read null.
     */
    private String groupkeytaskkey, qn,ans,plus, minus,groupkeytaskkeyqn,challengednewans,challengedby,suggestedans,explanation;
    /**
     * Both ints come only from the ten-argument constructor, which takes challangednos seventh and
     * challenged last; swapping the two int arguments at a call site would still compile but store
     * each value in the other field.
     */
    private int challangednos,challenged;

    public TaskSubmissionTestQuizMessage() {
    }

    public TaskSubmissionTestQuizMessage(String groupkeytaskkey, String qn, String ans, String plus, String minus, String groupkeytaskkeyqn, int challangednos,String suggestedans,String explanation,int challenged) {
        this.groupkeytaskkey = groupkeytaskkey;
        this.qn = qn;
        this.ans = ans;
        this.plus = plus;
        this.minus = minus;
        this.groupkeytaskkeyqn = groupkeytaskkeyqn;
        this.challangednos = challangednos;
        this.suggestedans=suggestedans;
        this.explanation=explanation;
        this.challenged=challenged;

    }

    public String getChallengednewans() {
        return challengednewans;
    }

    public String getChallengedby() {
        return challengedby;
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


    public String getGroupkeytaskkeyqn() {
        return groupkeytaskkeyqn;
    }

    public void setGroupkeytaskkeyqn(String groupkeytaskkeyqn) {
        this.groupkeytaskkeyqn = groupkeytaskkeyqn;
    }


    public int getChallangednos() {
        return challangednos;
    }

    public String getSuggestedans() {
        return suggestedans;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getChallenged() {
        return challenged;
    }


}
