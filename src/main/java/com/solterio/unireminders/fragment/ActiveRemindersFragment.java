/*
 * Lists active reminders and drives creating, viewing, deleting and completing them. A FAB tap
 * builds a date picker with this fragment as handler. The date-taking a(...) stores a formatted
 * date and builds a time picker, and the time-taking a(...) stores a formatted time and opens
 * ReminderCreateDialog, whose listener calls saveReminder to insert the row, reload the list and
 * schedule a notification under the new id. Both handlers write into the shared calendar and the
 * pickedDate and pickedTime fields, so the date step must precede the time step. A left swipe
 * deletes a row with undo; a right swipe marks it done.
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
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.solterio.unireminders.notification.ReminderScheduler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ActiveRemindersFragment extends Fragment implements com.philliphsu.bottomsheetpickers.date.d.b,
        com.philliphsu.bottomsheetpickers.time.a.a_2, ItemClickListener {
    /**
     * Created in onCreateView; schedules and cancels notifications keyed by the reminder id as a
     * string.
     */
    ReminderScheduler reminderNotifier;
    MainActivity mainActivity;
    /**
     * Long-lived handle for inserts, deletes and markAsDone; set in onCreateView before anything
     * can save or swipe.
     */
    private ReminderDatabase reminderDatabase;
    /**
     * Separate handle that loadReminders reopens and closes on every call.
     */
    private ReminderDatabase database;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ReminderAdapter adapter;
    /**
     * Handed to the adapter by reference, so swipe handling reads rows here at the same indexes
     * the adapter shows.
     */
    private ArrayList<Reminder> reminders = new ArrayList<Reminder>();
    /**
     * No locale is given, so day and month names follow the device's default locale; pickedDate
     * and pickedTime are later joined with a space for the scheduler.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMMM, yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Shared by both picker handlers: the date handler sets year, month and day, then the time
     * handler sets hour and minute on the same object.
     */
    public Calendar calendar = new GregorianCalendar();
    private Reminder newReminder;
    private String pickedDate;
    private String pickedTime;
    private ImageView dialogImage;
    private TextView dialogTitleView;
    private TextView dialogDescriptionView;
    private TextView dialogDateView;
    private TextView dialogTimeView;
    private String lastDoneTitle;
    private String lastDoneDescription;

    /**
     * Method for layout animation
     *
     * @param recyclerView to animate
     */
    private void applyLayoutAnimation(RecyclerView recyclerView) {

        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_slide_right));
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Update empty view TextView's visibility if needed
     */
    private void updateEmptyView() {
        // When the list is empty the message is shown and faded in; otherwise the fade is started
        // and the view is hidden right after.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).duration(1000).playOn(emptyView);
        }
        else if (adapter.getItemCount() > 0) {
            YoYo.with(Techniques.FadeInDown).duration(1000).playOn(emptyView);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Open dialog for creating new reminder
     */
    private void showCreateDialog() {
        // The dialog supplies only title and description; date and time come from the fields the
        // picker handlers filled before this was called.
        ReminderCreateDialog dialog = new ReminderCreateDialog();
        dialog
                .setListener(
                        new ReminderCreateDialog.ReminderCreateListener() {
                            @Override
                            public void onReminderCreated(String title, String description) {
                                ActiveRemindersFragment.this.
                                        saveReminder(title, description);
                            }
                        }
                )
                .show(
                        ((MainActivity) getActivity()).getSupportFragmentManager(), dialog.getClass().toString()
                );
    }

    /**
     * Load active reminders from SQL Database and add them to adapter
     */
    void loadReminders() {
        // A fresh handle is opened on each call and closed below, after the cursor.
        database = new ReminderDatabase(getActivity());
        // This local list shadows the field of the same name; the field changes only through the
        // adapter calls at the end.
        List<Reminder> reminders = new ArrayList<Reminder>();

        Cursor cursor = database.queryActiveReminders();
        // moveToFirst returns false on an empty result, so the loop is skipped and the adapter
        // ends up empty.
        if (cursor.moveToFirst()) {
            do {
                Reminder reminder = new Reminder();
                // Columns are read by index, 0 id, 1 title, 2 description, 3 date, 4 time, 5 done
                // flag, so this order has to match the query's column order.
                reminder.setId(cursor.getInt(0));
                reminder.setTitle(cursor.getString(1));
                reminder.setDescription(cursor.getString(2));
                reminder.setDate(cursor.getString(3));
                reminder.setTime(cursor.getString(4));
                reminder.setDone(cursor.getString(5));

                reminders.add(reminder);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        // Clears and refills the adapter's list, which is the reminders field, so rows come back
        // in the query's order.
        adapter.removeAll();
        adapter.addReminders(reminders);
    }

    @Override
    public void onItemClick(int position, View view) {
        // position comes from the adapter's click handler, which has already ruled out
        // NO_POSITION.
        showReminderDialog(adapter.getReminder(position));
    }

    @Override
    public void a(ViewGroup viewGroup, int hour, int minute) {
        // Only hour and minute change; the day set by the date step stays in the calendar. HH:mm
        // gives two-digit 24-hour time, so hour 9 and minute 5 become 09:05.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        pickedTime = timeFormat.format(calendar.getTime());

        // Opening the create dialog only here means a save can follow only a finished date and
        // time choice.
        showCreateDialog();
    }

    @Override
    public void a(com.philliphsu.bottomsheetpickers.date.d dialog, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        // monthOfYear is stored unchanged, so it must be zero-based like Calendar.MONTH, where 0
        // is January.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        pickedDate = dateFormat.format(calendar.getTime());

        // The time picker is built from the current clock time, not from anything already in
        // calendar.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        // Passes this fragment as handler along with the device's 12/24-hour setting.
        com.philliphsu.bottomsheetpickers.time.grid.a tpd = com.philliphsu.bottomsheetpickers.time.grid.a.a(this,
                hour, minute, DateFormat.is24HourFormat(getActivity()));

        tpd.a(((MainActivity) getActivity()).getSupportFragmentManager(), "PickerDialog");

    }

    public void showReminderDialog(Reminder reminder) {
        // Inflated without a parent, so root layout params from the XML are not applied; the views
        // are looked up fresh on every call and replace those of any earlier dialog in the fields.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_active_reminder, null);
        dialogImage = (ImageView) rootView.findViewById(R.id.reminder_image_dialog);
        dialogTitleView = (TextView) rootView.findViewById(R.id.dialog_reminder_text_title_view);
        dialogDescriptionView = (TextView) rootView.findViewById(R.id.dialog_reminder_description_text_view);
        dialogDateView = (TextView) rootView.findViewById(R.id.dialog_reminder_date_text_view);
        dialogTimeView = (TextView) rootView.findViewById(R.id.dialog_reminder_time_text_view);

        // Same title-derived inputs as the adapter's bindReminder, so the row and dialog images
        // match.
        char firstLetter = reminder.getTitle().toUpperCase().charAt(0);
        com.a.a.a.a generator = com.a.a.a.a.b;
        int color = generator.a(reminder.getTitle());
        a_2 textDrawable = a_2.a().b().a(Color.WHITE).a(Typeface.DEFAULT).a().c().a("" + firstLetter, color);
        dialogImage.setImageDrawable(textDrawable);

        final Dialog myDialog = new Dialog(getActivity());
        myDialog.setCancelable(true);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogTitleView.setText(reminder.getTitle());
        dialogDescriptionView.setText(reminder.getDescription());
        dialogDateView.setText(reminder.getDate());
        dialogTimeView.setText(reminder.getTime());
        // An empty description collapses its view to zero size instead of leaving a blank gap.
        if (dialogDescriptionView.length() == 0) {
            dialogDescriptionView.setMaxHeight(0);
            dialogDescriptionView.setMaxWidth(0);
        }

        myDialog.setContentView(rootView);
        myDialog.show();

    }

    public void saveReminder(String title, String description) {
        newReminder = new Reminder();
        newReminder.setTitle(title);
        newReminder.setDescription(description);
        newReminder.setDate(pickedDate);
        newReminder.setTime(pickedTime);
        // "0" marks a new reminder as not done.
        newReminder.setDone("0");
        //save to DB

        int reminderId = reminderDatabase.insertReminder(newReminder);
        // Rebuilding from the database puts the new row wherever the query orders it, not simply
        // at the end.
        loadReminders();
        adapter.notifyDataSetChanged();
        updateEmptyView();
        ((MainActivity) getActivity()).updateRemindersCount(adapter.getItemCount());
        // The id returned by the insert, as a string, is the same key cancelReminder later gets
        // when the row is swiped; the time string is pickedDate, a space, then pickedTime.
        reminderNotifier.scheduleReminder(
                getActivity(),
                String.valueOf(reminderId),
                pickedDate + " " + pickedTime,
                title,
                description
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reminders_activities, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.active_reminders_fragment, container, false);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        final Context context = inflater.getContext();
        reminderNotifier = new ReminderScheduler();

        emptyView = (TextView) rootView.findViewById(R.id.tvNoActiveReminders);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.reminders_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Scheduled here so the slide-in animation runs on the next layout pass.
        applyLayoutAnimation(recyclerView);

        // The adapter must exist before loadReminders refills it, and reminderDatabase must be set
        // before any save or swipe uses it.
        adapter = new ReminderAdapter(reminders);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        reminderDatabase = new ReminderDatabase(getActivity());

        loadReminders();
        updateEmptyView();
        ((MainActivity) getActivity()).updateRemindersCount(adapter.getItemCount());

        // Drag flags of 0 turn reordering off; left and right swipes are both handled.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    // Reminder, index and id are captured before removeAt, since after removal
                    // that index points at another row or none.
                    final Reminder reminder = reminders.get(viewHolder.getAdapterPosition());
                    final int undoPosition = viewHolder.getAdapterPosition();
                    final Integer reminderId = reminders.get(viewHolder.getAdapterPosition()).getId();
                    adapter.removeAt(viewHolder.getAdapterPosition());
                    updateEmptyView();
                    ((MainActivity) getActivity()).updateRemindersCount(adapter.getItemCount());
                    // The row is deleted from the database and its notification canceled at once;
                    // undo writes it back as a new row.
                    reminderDatabase.deleteReminder(reminder);
                    reminderNotifier.cancelReminder(context, String.valueOf(reminderId));

                    Snackbar snackbar = Snackbar.make(getView(), getString(R.string.reminder_removed), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.undo), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undo puts the row back at its old index and reinserts the same
                            // object, which takes the new id the database gives it; the alarm
                            // is set again under that id.
                            adapter.insertReminder(reminder, undoPosition);
                            String date = reminder.getDate();
                            String time = reminder.getTime();
                            String title = reminder.getTitle();
                            String description = reminder.getDescription();
                            reminder.setId(reminderDatabase.insertReminder(reminder));
                            reminderNotifier.scheduleReminder(
                                    getActivity(),
                                    String.valueOf(reminder.getId()),
                                    date + " " + time,
                                    title,
                                    description
                            );
                            // Undo repeats the delete's empty-view and count updates so both
                            // reflect the restored row.
                            updateEmptyView();
                            ((MainActivity) getActivity()).updateRemindersCount(adapter.getItemCount());

                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                    snackbar.show();

                }
                if (direction == ItemTouchHelper.RIGHT) {
                    // Same capture-before-remove order as the left swipe; here the row stays in
                    // the database, only flagged done, and no undo action is set.
                    final Reminder reminder = reminders.get(viewHolder.getAdapterPosition());
                    int doneReminderIndex = viewHolder.getAdapterPosition();
                    Integer doneReminderId = reminders.get(viewHolder.getAdapterPosition()).getId();
                    adapter.removeAt(viewHolder.getAdapterPosition());
                    reminderDatabase.markAsDone(doneReminderId);
                    updateEmptyView();

                    ((MainActivity) getActivity()).updateRemindersCount(adapter.getItemCount());
                    Snackbar snackbar = Snackbar.make(getView(), getString(R.string.reminder_was_done), Snackbar.LENGTH_LONG);
                    ((MainActivity) getActivity()).loadPastRemindersCount();
                    lastDoneTitle = reminder.getTitle();
                    lastDoneDescription = reminder.getDescription();

                    // Canceling with the id string used at scheduling stops the notification of a
                    // reminder that is already done.
                    reminderNotifier.cancelReminder(context, String.valueOf(doneReminderId));
                    snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                    snackbar.show();
                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // dX is the horizontal offset: zero or negative for a left swipe hides the
                    // second background, positive for a right swipe shows it. The last branch is
                    // reached only when dX is NaN.
                    if (dX <= 0) {
                        ((ReminderAdapter.ReminderViewHolder) viewHolder).backgroundView2.setVisibility(View.INVISIBLE);
                    } else if (dX > 0) {
                        ((ReminderAdapter.ReminderViewHolder) viewHolder).backgroundView2.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                    final View foregroundView = ((ReminderAdapter.ReminderViewHolder) viewHolder).foregroundView;

                    // Moves only the foreground layout by dX, leaving the backgrounds in place
                    // underneath; super.onChildDraw is not called, so the item view as a whole
                    // never moves.
                    getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);

                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                RelativeLayout foregroundView = ((ReminderAdapter.ReminderViewHolder) viewHolder).foregroundView;

                // Resets the foreground's offset when the swipe ends or is canceled, so a reused
                // holder does not start shifted.
                getDefaultUIUtil().clearView(foregroundView);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Calendar now = Calendar.getInstance();

                // Built from today's year, month and day.
                com.philliphsu.bottomsheetpickers.date.d dpd = com.philliphsu.bottomsheetpickers.date.d.a(ActiveRemindersFragment
                                .this,
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                // Today's calendar and one ten years ahead are each passed in, followed by a year
                // span from 1970 to that later year.
                dpd.a(now);
                Calendar c = Calendar.getInstance(); //today
                c.add(Calendar.YEAR, 10);
                dpd.b(c);
                dpd.b(1970, c.get(Calendar.YEAR));
                dpd.a(((MainActivity) getActivity()).getSupportFragmentManager(),
                        "PickerDialog");
            }
        });


        return rootView;
    }


}
