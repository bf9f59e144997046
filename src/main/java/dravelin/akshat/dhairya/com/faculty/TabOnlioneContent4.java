/*
 * A fragment tab that only inflates the fragment_main4 layout, without attaching it to the
 * container, and sets up no data or listeners.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabOnlioneContent4 extends Fragment {

    public TabOnlioneContent4() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main4, container, false);
    }
}
