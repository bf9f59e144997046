package dravelin.akshat.dhairya.com.faculty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabJoined1 extends Fragment {

    public static TextView textViewEmptyView;
    View rootView;

    public TabJoined1() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        textViewEmptyView = (TextView) rootView.findViewById(R.id.tvEmptyView1);
        return rootView;
    }
}
