package dravelin.akshat.dhairya.com.faculty;

public class ChallengeAddressedQNMessage {

    private String groupkeytaskkeyqn,suggestedans,explanation,challengedby;

    public ChallengeAddressedQNMessage(String groupkeytaskkeyqn, String suggestedans, String explanation, String challengedby) {
        this.groupkeytaskkeyqn = groupkeytaskkeyqn;
        this.suggestedans = suggestedans;
        this.explanation = explanation;
        this.challengedby = challengedby;
    }

    public String getSuggestedans() {
        return suggestedans;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getChallengedby() {
        return challengedby;
    }
}
