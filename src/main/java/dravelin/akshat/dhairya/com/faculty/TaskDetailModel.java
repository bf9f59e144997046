package dravelin.akshat.dhairya.com.faculty;

/**
 * Element type of the list that ChallengeAnsReview clears before recomputing a result; the list
 * is never filled.
 */
public class TaskDetailModel {
}
