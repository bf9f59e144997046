package dravelin.akshat.dhairya.com.faculty;

import android.os.Bundle;

/**
 * The teacher's progress view of one task: the class results as ViewTaskSpecificDetailsMainActivity
 * lists them (best marks first), without resubmitting. GroupPostingUserAdapter puts no Task_Status;
 * as for a closed task, the resubmit button stays hidden.
 */
public class ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher extends ViewTaskSpecificDetailsMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("Task_Status", "Submission Closed");
        super.onCreate(savedInstanceState);
    }
}
