/*
 * Opens a screen that only shows the activity_help layout, with no listeners or data.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
