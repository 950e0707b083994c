/*
 * Stand-in for the bottom-sheet time picker library's grid picker, which no served registry holds:
 * a bottom sheet around the framework's TimePicker whose OK button hands the picked time to its
 * listener.
 */
package com.philliphsu.bottomsheetpickers.time.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;

public class a extends com.philliphsu.bottomsheetpickers.time.a {
    private int hour, minute;
    private boolean is24Hour;

    public static a a(a_2 listener, int hour, int minute, boolean is24Hour) {
        a dialog = new a();
        dialog.listener = listener;
        dialog.hour = hour;
        dialog.minute = minute;
        dialog.is24Hour = is24Hour;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final TimePicker picker = new TimePicker(getContext());
        picker.setIs24HourView(is24Hour);
        picker.setHour(hour);
        picker.setMinute(minute);
        layout.addView(picker);

        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.a(picker, picker.getHour(), picker.getMinute());
            }
        });
        layout.addView(ok);
        return layout;
    }
}
