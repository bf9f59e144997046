package dravelin.akshat.dhairya.com.faculty;

/**
 * One student's results of the tasks that are not tests (solved and doubts) in one group: the
 * screen of ViewTaskSpecificStudentWiseTestMainActivity, listing the other tasks.
 */
public class ViewTaskSpecificStudentWiseNonTestMainActivity extends ViewTaskSpecificStudentWiseTestMainActivity {

    public ViewTaskSpecificStudentWiseNonTestMainActivity() {
        tests = false;
    }
}
