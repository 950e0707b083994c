/*
 * Sets and clears the alarms that deliver a reminder to NotificationReminderPublisher. Both
 * methods build a broadcast PendingIntent to that receiver with the reminder id as its request
 * code, so cancelReminder finds the same one scheduleReminder set.
 */
package com.solterio.unireminders.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReminderScheduler {

    private SimpleDateFormat dateFormat;

    public ReminderScheduler() {
        // scheduleReminder expects text in this form; the weekday and month names depend on the
        // default locale.
        this.dateFormat = new SimpleDateFormat("EEE, dd MMMM, yyyy HH:mm");
    }

    public void cancelReminder(Context context, String notificationId) {

        Intent notificationIntent = new Intent(context, NotificationReminderPublisher.class);
        notificationIntent.putExtra(NotificationReminderPublisher.notificationIdKey, notificationId);

        // Extras take no part in PendingIntent matching, so an intent carrying only the id still
        // matches the scheduled one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(notificationId), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public void scheduleReminder(Context context, String notificationId, String dateTime, String title, String description) {

        Intent notificationIntent = new Intent(context, NotificationReminderPublisher.class);
        notificationIntent.putExtra(NotificationReminderPublisher.notificationIdKey, notificationId);
        notificationIntent.putExtra(NotificationReminderPublisher.titleKey, title);
        notificationIntent.putExtra(NotificationReminderPublisher.descriptionKey, description);

        // If the id is already scheduled, FLAG_UPDATE_CURRENT swaps in the new title and
        // description, and set with the same PendingIntent replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(notificationId), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Date date = null;

        try {
            date = this.dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not parse, e.g. saved under another locale, gets no alarm.
            return;
        }

        long triggerTime = date.getTime();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A trigger time already in the past fires at once; RTC_WAKEUP follows wall-clock time and
        // wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }
}
