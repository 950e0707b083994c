/*
 * Shows completed reminders in a list where each row can be swiped away. onCreateView builds the
 * RecyclerView and adapter, copies rows from queryCompletedReminders into the adapter, toggles the
 * empty message and sends the row count to MainActivity, so the host must be MainActivity. Tapping
 * a row opens a dialog with its title, description, date and time. Swiping a row left removes it
 * from the adapter, deletes its database row by id and sends the new count. The dialog view fields
 * are looked up again each time a dialog opens.
 */
package com.solterio.unireminders.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a_2;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solterio.unireminders.MainActivity;
import com.solterio.unireminders.R;
import com.solterio.unireminders.adapter.ReminderAdapter;
import com.solterio.unireminders.database.ReminderDatabase;
import com.solterio.unireminders.listeners.ItemClickListener;
import com.solterio.unireminders.model.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from the adapter through onItemClick once onCreateView registers it as the
 * click listener.
 */
public class CompletedRemindersFragment extends Fragment implements ItemClickListener {

    private TextView emptyView;
    private RecyclerView completedRecycler;
    private ReminderDatabase dbHelper;
    /**
     * Stays open for swipe deletes while the view exists, whereas dbHelper is recreated and closed
     * on every loadReminders call.
     */
    private ReminderDatabase deleteDbHelper;

    private ReminderAdapter adapter;
    /**
     * Given to the adapter at construction; onSwiped looks up the swiped reminder in this list by
     * adapter position.
     */
    private ArrayList<Reminder> reminders = new ArrayList<>();
    private ImageView dialogImage;
    private TextView dialogTitle;
    private TextView dialogDescription;
    private TextView dialogDate;
    private TextView dialogTime;

    // Layout Animations
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // scheduleLayoutAnimation plays the stored controller on the next layout pass, so the
        // slide-in runs when the rows are first laid out.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_right);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    private void updateEmptyView() {
        // With zero rows the message fades in upward; with any other count it fades and is hidden.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).duration(1000).playOn(emptyView);
        } else if (adapter.getItemCount() > 0) {
            YoYo.with(Techniques.FadeInDown).duration(1000).playOn(emptyView);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Load the completed {@link Reminder}s from the database into the adapter.
     */

    void loadReminders() {
        // Each call makes a fresh helper, which is closed together with the cursor once the rows
        // are copied out.
        dbHelper = new ReminderDatabase(getActivity());

        Cursor cursor;
        List<Reminder> doneReminders = new ArrayList<>();

        cursor = dbHelper.queryCompletedReminders();
        // moveToFirst is false on an empty result, so no rows leaves doneReminders empty; indexes
        // 0 to 5 follow the projection order in queryCompletedReminders.
        if (cursor.moveToFirst()) {
            do {
                Reminder reminder = new Reminder();
                reminder.setId(cursor.getInt(0));
                reminder.setTitle(cursor.getString(1));
                reminder.setDescription(cursor.getString(2));
                reminder.setDate(cursor.getString(3));
                reminder.setTime(cursor.getString(4));
                reminder.setDone(cursor.getString(5));
                doneReminders.add(reminder);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();

        // set items to adapter
        adapter.removeAll();
        // Clearing first makes a reload replace the list instead of appending to it, and the
        // query's date order is kept.
        adapter.addReminders(doneReminders);
    }

    @Override
    public void onItemClick(int position, View v) {
        // The position comes from the adapter for the tapped row.
        Reminder reminder = adapter.getReminder(position);
        showReminderDialog(reminder);
    }

    public void showReminderDialog(Reminder reminder) {
        // No parent is passed because the Dialog supplies the window the view goes into.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_active_reminder, null);
        dialogImage = (ImageView) dialogView.findViewById(R.id.reminder_image_dialog);
        dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_reminder_text_title_view);
        dialogDescription = (TextView) dialogView.findViewById(R.id.dialog_reminder_description_text_view);
        dialogDate = (TextView) dialogView.findViewById(R.id.dialog_reminder_date_text_view);
        dialogTime = (TextView) dialogView.findViewById(R.id.dialog_reminder_time_text_view);

        // Draw initials image for the reminder dialog
        char initial = reminder.getTitle().toUpperCase().charAt(0);
        // The colour is taken from the title, as the list row does, so both show the same colour.
        int color = com.a.a.a.a.b.a(reminder.getTitle());
        // The initial is the first character of the upper-cased title, so the title must be
        // non-empty or charAt(0) throws.
        a_2 textDrawable = a_2.a().b()
                .a(Color.WHITE).a(Typeface.DEFAULT)
                .a()
                .c()
                .a(initial + "", color);
        dialogImage.setImageDrawable(textDrawable);

        Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        // Android rejects requestWindowFeature after the content is set, which is why this call
        // comes before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTitle.setText(reminder.getTitle());
        dialogDescription.setText(reminder.getDescription());
        dialogDate.setText(reminder.getDate());
        dialogTime.setText(reminder.getTime());

        // collapse the description view when there is no description
        if (dialogDescription.length() == 0) {
            // Zero maximum height and width stop an empty description from taking up space in the
            // dialog.
            dialogDescription.setMaxHeight(0);
            dialogDescription.setMaxWidth(0);
        }

        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reminders_activities, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflate the layout file and set up the Recycler View.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflater from attaching the view, because the fragment framework
        // adds it to the container itself.
        final View view = inflater.inflate(R.layout.completed_reminders_fragment, container, false);
        emptyView = (TextView) view.findViewById(R.id.tvNoCompletedReminders);
        completedRecycler = (RecyclerView) view.findViewById(R.id.completed_reminders_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        completedRecycler.setLayoutManager(layoutManager);
        completedRecycler.setItemAnimator(new DefaultItemAnimator());
        // The animation is scheduled before the adapter is set, so the rows from loadReminders
        // slide in.
        runLayoutAnimation(completedRecycler);
        adapter = new ReminderAdapter(reminders);
        adapter.setClickListener(this);

        completedRecycler.setAdapter(adapter);
        // This tells the RecyclerView that item changes don't alter its own size, so it skips
        // re-measuring itself on each removal.
        completedRecycler.setHasFixedSize(true);

        // Init dbHelper to drop completed reminders
        deleteDbHelper = new ReminderDatabase(getActivity());

        // Load Reminders From Database to the main Recycler View
        loadReminders();

        // Set up empty view
        updateEmptyView();

        // Update Past Reminders count in MainActivity
        ((MainActivity) getActivity()).updatePastRemindersCount(adapter.getItemCount());

        // No drag directions and only LEFT as a swipe direction, so rows can be swiped left but
        // never reordered.
        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false refuses every move.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The reminder and its id are read before removeAt, because afterwards the same
                // position names the following row.
                Reminder reminder = reminders.get(viewHolder.getAdapterPosition());
                Integer id = reminders.get(viewHolder.getAdapterPosition()).getId();

                // remove the item from adapter
                adapter.removeAt(viewHolder.getAdapterPosition());
                // Runs after the removal so that swiping away the last row shows the empty
                // message.
                updateEmptyView();

                // delete from database
                deleteDbHelper.deleteReminderById(id);

                // Update Past Reminders count
                ((MainActivity) getActivity()).updatePastRemindersCount(adapter.getItemCount());
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            		float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only the foreground is translated by dX, so the rest of the row stays in place
                // and is uncovered as it slides; backgroundView2 is hidden while the swipe is
                // drawn.
                ReminderAdapter.ReminderViewHolder holder = (ReminderAdapter.ReminderViewHolder) viewHolder;
                holder.backgroundView2.setVisibility(View.INVISIBLE);
                View foregroundView = holder.foregroundView;
                getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                View foregroundView = ((ReminderAdapter.ReminderViewHolder) viewHolder).foregroundView;
                // Resets the foreground's swipe offset when the swipe ends or is cancelled, so a
                // reused holder doesn't keep it.
                getDefaultUIUtil().clearView(foregroundView);
            }

        };

        // attaching the touch helper to recycler view
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(completedRecycler);

        return view;
    }
}
