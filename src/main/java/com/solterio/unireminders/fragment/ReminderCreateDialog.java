/*
 * Bottom sheet that collects a reminder title and an optional description and passes them to the
 * listener given to setListener. The description field stays hidden until the add-description
 * button is tapped, which also hides that button. On the create tap both inputs are trimmed. An
 * empty title shows an error toast and keeps the sheet open; otherwise the listener gets both
 * values and the sheet is dismissed.
 */
package com.solterio.unireminders.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solterio.unireminders.R;

public class ReminderCreateDialog extends BottomSheetDialogFragment {
    private FrameLayout bottomSheet;
    private ReminderCreateListener listener;
    private Button addDescButton;
    private EditText titleInput;
    private EditText descInput;
    private FloatingActionButton createFab;
    private String title;
    private String description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.reminder_create_dialog_bottom_sheet, container, false);
        addDescButton = (Button) view.findViewById(R.id.add_reminder_desc_button);
        bottomSheet = (FrameLayout) view.findViewById(R.id.bottom_sheet);

        titleInput = (EditText) view.findViewById(R.id.reminder_create_title);
        descInput = (EditText) view.findViewById(R.id.reminder_create_desc);
        // A description that was never shown still yields its text, an empty string, on create.
        descInput.setVisibility(View.GONE);

        createFab = (FloatingActionButton) view.findViewById(R.id.create_reminder_fab);

        addDescButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descInput.setVisibility(View.VISIBLE);
                addDescButton.setVisibility(View.GONE);
            }
        });
        createFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a title of only spaces counts as empty; matches("") is true
                // only for the empty string.
                title = titleInput.getText().toString().trim();
                description = descInput.getText().toString().trim();
                if (title.matches("")) {
                    Toast.makeText(getContext(),
                            R.string.error_message_title,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // listener has no null check, so setListener must be called before the sheet is
                // shown.
                listener.onReminderCreated(title, description);
                dismiss();
            }
        });

        return view;
    }

    /**
     * Returns this so the call chains straight into show, as ActiveRemindersFragment does.
     */
    public ReminderCreateDialog setListener(ReminderCreateListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ReminderCreateListener {
        void onReminderCreated(String title, String description);
    }
}
