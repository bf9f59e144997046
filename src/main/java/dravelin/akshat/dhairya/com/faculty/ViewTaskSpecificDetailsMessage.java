package dravelin.akshat.dhairya.com.faculty;

/**
 * A task result as ChallengeAnsReview.updateDatabase would push it to Firebase taskdetails. That
 * method is never called, so nothing is read or written through this class.
 */
public class ViewTaskSpecificDetailsMessage {
}
