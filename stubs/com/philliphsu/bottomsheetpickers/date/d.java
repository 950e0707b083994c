/*
 * Stand-in for the bottom-sheet date picker library, which no served registry holds: a bottom
 * sheet around the framework's DatePicker whose OK button hands the picked date to its listener.
 */
package com.philliphsu.bottomsheetpickers.date;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class d extends BottomSheetDialogFragment {

    public interface b {
        void a(d dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private b listener;
    private int year, month, day;
    private Calendar minDate, maxDate;
    private int minYear = 1900, maxYear = 2100;

    public static d a(b listener, int year, int month, int day) {
        d dialog = new d();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    /** Earliest date that can be picked. */
    public void a(Calendar calendar) {
        minDate = calendar;
    }

    /** Latest date that can be picked. */
    public void b(Calendar calendar) {
        maxDate = calendar;
    }

    /** Years that can be picked where no earliest or latest date is set. */
    public void b(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker picker = new DatePicker(getContext());
        picker.setMaxDate((maxDate != null ? maxDate : new GregorianCalendar(maxYear, 11, 31)).getTimeInMillis());
        picker.setMinDate((minDate != null ? minDate : new GregorianCalendar(minYear, 0, 1)).getTimeInMillis());
        picker.updateDate(year, month, day);
        layout.addView(picker);

        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.a(d.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        layout.addView(ok);
        return layout;
    }
}
