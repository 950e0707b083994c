/*
 * Robolectric tests that drive MainActivity through AppDriver's taps, picker entries and swipes,
 * then check each result in three places together: the rows ReminderDatabase returns, the list
 * adapter with its drawer badges, and the alarms held by the shadow AlarmManager. Robolectric
 * gives each test a fresh application, so counts such as one row or one alarm follow only from the
 * reminders that test creates. The alarms and count helpers are shared with NotificationTest and
 * MainActivityTest, which import them.
 */
package com.solterio.unireminders;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a_2;
import com.solterio.unireminders.database.ReminderDatabase;
import com.solterio.unireminders.fragment.ReminderCreateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static com.solterio.unireminders.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create, view, delete with undo and mark done, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ActiveRemindersTest {

    /**
     * Reads the alarms recorded by Robolectric's shadow of the system AlarmManager; a cancelled
     * alarm drops out of this list, which is how the delete and done tests see zero.
     */
    static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Closes the cursor after reading its size, so callers can pass a fresh query inline, as
     * count(database.queryActiveReminders()) does, without leaving it open.
     */
    static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void createRejectsEmptyTitleThenSavesListsAndSetsAlarm() {
        MainActivity activity = start();
        tap(activity.findViewById(R.id.fab));
        // The + button first shows the date sheet under the tag "PickerDialog", whose first child
        // is the DatePicker and second the OK button.
        DatePicker datePicker = (DatePicker) ((ViewGroup) sheet(activity, "PickerDialog").getView()).getChildAt(0);
        Calendar inTenYears = Calendar.getInstance();
        inTenYears.add(Calendar.YEAR, 10);
        // The picker must allow only dates from now to ten years ahead; the 60-second delta
        // absorbs the time between MainActivity setting the bounds and this reading.
        assertEquals(inTenYears.getTimeInMillis(), datePicker.getMaxDate(), 60_000);
        assertEquals(System.currentTimeMillis(), datePicker.getMinDate(), 60_000);
        // Dismissing the sheet drops this pick, so createReminder can start again from the +
        // button.
        sheet(activity, "PickerDialog").dismiss();

        // A title of three spaces must be refused: the error toast shows, the create sheet stays
        // open and no row is saved, so whitespace alone counts as an empty title.
        createReminder(activity, 2030, Calendar.MARCH, 5, 14, 30, "   ");
        assertEquals(activity.getString(R.string.error_message_title), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet(activity, ReminderCreateDialog.class.toString()).getDialog().isShowing());
        assertEquals(0, count(new ReminderDatabase(activity).queryActiveReminders()));

        // Reuses the still-open create sheet, whose date and time are already set, so only the
        // title needs typing before Create.
        View createPage = sheet(activity, ReminderCreateDialog.class.toString()).getView();
        ((TextView) createPage.findViewById(R.id.reminder_create_title)).setText("Dentist");
        tap(createPage.findViewById(R.id.create_reminder_fab));

        // Columns are read by index: 1 title, 3 date text, 4 time text, 5 done flag; the date is
        // kept as formatted text, and 5 March 2030 falls on a Tuesday, giving "Tue, 05 March,
        // 2030".
        Cursor row = new ReminderDatabase(activity).queryActiveReminders();
        assertTrue(row.moveToFirst());
        assertEquals("Dentist", row.getString(1));
        assertEquals("Tue, 05 March, 2030", row.getString(3));
        assertEquals("14:30", row.getString(4));
        assertEquals("0", row.getString(5));
        row.close();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.reminders_recycler_view)).getAdapter().getItemCount());
        assertEquals("1", activity.remindersItem.getBadge().getText());
        assertEquals(1, alarms(activity).size());
        // The single alarm must fire at 14:30 on 5 March 2030 in the default time zone, with zero
        // seconds and milliseconds as GregorianCalendar builds it.
        assertEquals(new GregorianCalendar(2030, Calendar.MARCH, 5, 14, 30).getTimeInMillis(),
                alarms(activity).get(0).triggerAtTime);
    }

    @Test
    public void tapOnRowShowsItsDialog() {
        MainActivity activity = start();
        createReminder(activity, 2030, Calendar.MARCH, 5, 9, 0, "gym");
        RecyclerView list = activity.findViewById(R.id.reminders_recycler_view);
        tap(list.getLayoutManager().findViewByPosition(0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("gym", ((TextView) dialog.findViewById(R.id.dialog_reminder_text_title_view)).getText().toString());
        assertEquals("Tue, 05 March, 2030", ((TextView) dialog.findViewById(R.id.dialog_reminder_date_text_view)).getText().toString());
        assertEquals("09:00", ((TextView) dialog.findViewById(R.id.dialog_reminder_time_text_view)).getText().toString());
        // A max height of 0 means the description view is collapsed for a reminder created without
        // a description.
        assertEquals(0, ((TextView) dialog.findViewById(R.id.dialog_reminder_description_text_view)).getMaxHeight());
        // The dialog's icon must be the letter drawable from the builder, not a loaded image.
        assertTrue(((ImageView) dialog.findViewById(R.id.reminder_image_dialog)).getDrawable() instanceof a_2);
    }

    @Test
    public void leftSwipeDeletesAndUndoRestoresSoASecondSwipeDeletesAgain() {
        MainActivity activity = start();
        createReminder(activity, 2030, Calendar.MARCH, 5, 9, 0, "Call mum");
        RecyclerView list = activity.findViewById(R.id.reminders_recycler_view);
        ReminderDatabase database = new ReminderDatabase(activity);

        // One left swipe deletes everywhere at once: adapter, table, badge and alarm all drop to
        // zero.
        swipe(list, 0, true);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, count(database.queryActiveReminders()));
        assertEquals("0", activity.remindersItem.getBadge().getText());
        assertEquals(0, alarms(activity).size());

        // Undo on the snackbar restores the row, the badge and the alarm.
        tap(activity.findViewById(android.support.design.R.id.snackbar_action));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, count(database.queryActiveReminders()));
        assertEquals("1", activity.remindersItem.getBadge().getText());
        assertEquals(1, alarms(activity).size());

        // The restored row can be swiped and deleted again, so undo re-added a real row, not only
        // an adapter entry.
        swipe(list, 0, true);
        assertEquals(0, count(database.queryActiveReminders()));
        assertEquals(0, alarms(activity).size());

        // Undo of a reminder saved before the language changed brings it back without a crash.
        createReminder(activity, 2030, Calendar.MARCH, 5, 9, 0, "Call mum");
        Locale before = Locale.getDefault();
        // The new activity starts under a German default locale while the stored date text stays
        // English; the finally block restores the locale so later tests in the same JVM are not
        // affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity german = start();
            RecyclerView germanList = german.findViewById(R.id.reminders_recycler_view);
            swipe(germanList, 0, true);
            tap(german.findViewById(android.support.design.R.id.snackbar_action));
            assertEquals(1, germanList.getAdapter().getItemCount());
            assertEquals(1, count(database.queryActiveReminders()));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void rightSwipesMarkDoneAndCountThemOnThePastBadge() {
        MainActivity activity = start();
        createReminder(activity, 2030, Calendar.MARCH, 5, 9, 0, "a");
        createReminder(activity, 2030, Calendar.MARCH, 6, 9, 0, "b");
        RecyclerView list = activity.findViewById(R.id.reminders_recycler_view);

        // Each right swipe takes the top row, so swiping position 0 twice marks both reminders
        // done; done rows leave the active list, count on the past badge and lose their alarms.
        swipe(list, 0, false);
        swipe(list, 0, false);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(2, new ReminderDatabase(activity).countCompletedReminders());
        assertEquals("2", activity.pastRemindersItem.getBadge().getText());
        assertEquals(0, alarms(activity).size());
        assertEquals(activity.getString(R.string.reminder_was_done),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }
}
