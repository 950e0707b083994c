/*
 * Inflates the about screen and writes versionText into its title view; versionText is public and
 * static, so a change to it shows up in the next view created.
 */
package com.solterio.unireminders.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterio.unireminders.R;

public class AboutAppFragment extends Fragment {
    public static String versionText = "Version 1.0.0 \u2744 Winter";
    TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_app, container, false);
        titleView = (TextView) rootView.findViewById(R.id.app_title);
        titleView.setText(versionText);
        return rootView;
    }
}
