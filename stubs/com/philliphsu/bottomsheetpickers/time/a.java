/*
 * Stand-in for the bottom-sheet time picker library's base class, which no served registry holds:
 * the listener type and the call that shows the sheet.
 */
package com.philliphsu.bottomsheetpickers.time;

import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

public abstract class a extends BottomSheetDialogFragment {

    public interface a_2 {
        void a(ViewGroup viewGroup, int hourOfDay, int minute);
    }

    protected a_2 listener;

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
