/*
 * Handles the Done and Delete buttons on a reminder notification. The "_id" extra names the
 * reminder, which is marked done or deleted in ReminderDatabase. A visible MainActivity is then
 * relaunched to show the change, and the notification with that same id is dismissed. Any other
 * action returns without touching the database or the notification.
 */
package com.solterio.unireminders.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solterio.unireminders.MainActivity;
import com.solterio.unireminders.database.ReminderDatabase;

public class ActionReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Integer.parseInt on this value throws if the extra is missing or not numeric.
        String id = intent.getStringExtra("_id");

        String action = intent.getAction();

        if("action_done".equals(action)) {

            ReminderDatabase reminderDatabase = new ReminderDatabase(context);

            reminderDatabase.markAsDone(Integer.parseInt(id));

            // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TASK
            // rebuilds the task so the list reloads.
            if(MainActivity.isActivityVisible()) {
                Intent refreshIntent = new Intent(context, MainActivity.class);
                context.startActivity(refreshIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

        }
        else if("action_delete".equals(action)) {

            ReminderDatabase reminderDatabase = new ReminderDatabase(context);

            reminderDatabase.deleteReminderById(Integer.parseInt(id));

            if(MainActivity.isActivityVisible()) {
                Intent refreshIntent = new Intent(context, MainActivity.class);
                context.startActivity(refreshIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

        }
        else
            return;

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Integer reminderId = Integer.parseInt(id);

        // Matches the id the publisher passed to manager.notify, so the shown notification is
        // removed.
        manager.cancel(reminderId);
    }
}
