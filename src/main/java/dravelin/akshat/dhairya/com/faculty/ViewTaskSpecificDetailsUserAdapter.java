package dravelin.akshat.dhairya.com.faculty;

/**
 * The type of ViewTaskSpecificDetailsMainActivity.myAdapter, which is never assigned: the result
 * list is shown through that activity's MyAppAdapter.
 */
public class ViewTaskSpecificDetailsUserAdapter {
}
