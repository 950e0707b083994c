/*
 * Tests of what follows a reminder's alarm: fireAlarms sends every pending operation the shadow
 * AlarmManager holds, and notifications reads what was posted. The tests then follow the
 * notification's content intent, each action's PendingIntent and the delete broadcast through to
 * the database. Reminders created in order are matched to notifications 1 and 2.
 */
package com.solterio.unireminders;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.solterio.unireminders.database.ReminderDatabase;
import com.solterio.unireminders.notification.DeletePendingIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import static com.solterio.unireminders.ActiveRemindersTest.alarms;
import static com.solterio.unireminders.ActiveRemindersTest.count;
import static com.solterio.unireminders.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The alarm's notification, its Done and Delete actions, and delete by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    static ShadowNotificationManager notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Sends each scheduled alarm's PendingIntent as if its time had come, then idles so the
     * receivers run.
     */
    static void fireAlarms(Context context) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context)) {
            alarm.operation.send();
        }
        idle();
    }

    @Test
    public void alarmPostsNotificationOnChannelWithSettingsSound() throws Exception {
        MainActivity activity = start();
        // A ringtone saved in the default preferences before the reminder is created must become
        // the sound of channel "1".
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.ringtone_preference), sound.toString()).commit();
        createReminder(activity, 2030, Calendar.MARCH, 5, 9, 0, "Pills");
        fireAlarms(activity);

        assertEquals(1, notifications(activity).size());
        Notification notification = notifications(activity).getAllNotifications().get(0);
        assertEquals("Pills", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1", notification.getChannelId());
        assertEquals(sound, ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("1").getSound());
        assertEquals(activity.getString(R.string.done_action_button), notification.actions[0].title);
        assertEquals(activity.getString(R.string.delete_action_button), notification.actions[1].title);
        // Tapping the notification body must open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void doneAndDeleteActOnTheirOwnReminderAndRefreshTheVisibleApp() throws Exception {
        MainActivity activity = start();
        createReminder(activity, 2030, Calendar.MARCH, 5, 9, 0, "first");
        createReminder(activity, 2030, Calendar.MARCH, 6, 9, 0, "second");
        fireAlarms(activity);
        ReminderDatabase database = new ReminderDatabase(activity);

        // Action 0 is Done: on notification 1 it completes only the first reminder, removes only
        // that notification and starts MainActivity to show the change.
        notifications(activity).getNotification(1).actions[0].actionIntent.send();
        idle();
        assertEquals(1, database.countCompletedReminders());
        assertEquals(1, notifications(activity).size());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Action 1 is Delete: on notification 2 it removes the second reminder and its
        // notification, leaving the completed count at 1.
        notifications(activity).getNotification(2).actions[1].actionIntent.send();
        idle();
        assertEquals(0, count(database.queryActiveReminders()));
        assertEquals(1, database.countCompletedReminders());
        assertEquals(0, notifications(activity).size());
    }

    @Test
    public void deleteBroadcastDeletesTheReminder() {
        MainActivity activity = start();
        createReminder(activity, 2030, Calendar.MARCH, 5, 9, 0, "gone");
        // The receiver reads the id as the text "1" under "_id"; the first row created in a fresh
        // database gets id 1.
        activity.sendBroadcast(new Intent(activity, DeletePendingIntent.class).putExtra("_id", "1"));
        idle();
        assertEquals(0, count(new ReminderDatabase(activity).queryActiveReminders()));
    }
}
