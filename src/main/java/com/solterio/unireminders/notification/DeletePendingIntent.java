/*
 * Deletes from ReminderDatabase the reminder whose id comes as the "_id" string extra. The
 * database helper is created on the first broadcast this instance receives and reused afterwards.
 */
package com.solterio.unireminders.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solterio.unireminders.database.ReminderDatabase;

public class DeletePendingIntent extends BroadcastReceiver {

    ReminderDatabase reminderDatabase;


    @Override
    public void onReceive(Context context, Intent intent) {
        Integer ID = Integer.parseInt(intent.getStringExtra("_id"));
        if (reminderDatabase == null) {
            reminderDatabase = new ReminderDatabase(context);
        }
        reminderDatabase.deleteReminderById(ID);
    }
}
