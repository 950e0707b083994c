/*
 * Builds and posts the notification for a due reminder when the alarm set by ReminderScheduler
 * fires. Id, title and description come from intent extras, and sound and vibration follow the
 * default shared preferences. Two broadcast actions to ActionReminderReceiver carry the id for
 * Done and Delete. The notification is posted under the reminder id, which is what
 * ActionReminderReceiver later cancels. On Android O and later the channel is created before
 * posting.
 */
package com.solterio.unireminders.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.solterio.unireminders.MainActivity;
import com.solterio.unireminders.R;

public class NotificationReminderPublisher extends BroadcastReceiver {

    /**
     * Extra keys shared with ReminderScheduler, which fills them in when it schedules the alarm.
     */
    public static String notificationIdKey = "notification_id";
    public static String notificationKey = "notification";

    public static String titleKey = "notification_title";
    public static String descriptionKey = "notification_desc";

    /**
     * Passed both to the builder and to the NotificationChannel created on O and later; on those
     * versions the two must match for the notification to appear.
     */
    public static String channelId = "1";

    public static String disabledValue = "0";

    @Override
    public void onReceive(Context context, Intent receivingIntent) {
        String notificationId = receivingIntent.getStringExtra(notificationIdKey);

        String title = receivingIntent.getStringExtra(titleKey);
        String description = receivingIntent.getStringExtra(descriptionKey);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.reminder_notification_icon);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(description);
        notificationBuilder.setAutoCancel(false);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // With no saved ringtone, the URI of the system default notification sound is used.
        String path = sp.getString("ringtone_preference", "content://settings/system/notification_sound");
        Uri soundUri = Uri.parse(path);
        notificationBuilder.setSound(soundUri);

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(description));
        notificationBuilder.setColor(context.getResources().getColor(R.color.colorAccent));

        int ledColor = Color.WHITE;

        int ledOnMS = 500; //Milliseconds to turn on LED
        int ledOffMS = 500; //Milliseconds to turn off LED

        notificationBuilder.setLights(ledColor, ledOnMS, ledOffMS);

        //VIBRATE pattern
        boolean vibrate = sp.getBoolean("key_vibrate", true);

        if (vibrate) {
            long[] vibratePattern = {500, 500, 500};
            notificationBuilder.setVibrate(vibratePattern);
        }

        Intent tapIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one tap
        // PendingIntent that just opens MainActivity.
        PendingIntent pi = PendingIntent.getActivity(context, 0, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pi);

        Intent doneIntent = new Intent(context, ActionReminderReceiver.class);
        doneIntent.setAction("action_done");
        doneIntent.putExtra("_id", notificationId);
        // Request codes follow from the reminder id, so every notification has its own Done and
        // Delete PendingIntent, each carrying that reminder's "_id".
        PendingIntent donePI = PendingIntent.getBroadcast(context, 2 * Integer.parseInt(notificationId), doneIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(R.drawable.ic_baseline_done_24px, context.getString(R.string.done_action_button), donePI);

        Intent deleteIntent = new Intent(context, ActionReminderReceiver.class);
        deleteIntent.setAction("action_delete");
        deleteIntent.putExtra("_id", notificationId);
        // For reminder id 7 the Done action uses request code 14 and Delete uses 15, so actions of
        // different reminders never collide. parseInt throws if the id extra is missing or not
        // numeric.
        PendingIntent deletePI = PendingIntent.getBroadcast(context, 2 * Integer.parseInt(notificationId) + 1, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(R.drawable.ic_baseline_delete_24px, context.getString(R.string.delete_action_button), deletePI);

        Notification notification = notificationBuilder.build();

        // These fields are set after build, so they replace the builder's white 500/500 light with
        // blue 300/1000. The plain assignment to flags leaves FLAG_SHOW_LIGHTS as the only flag.
        notification.ledARGB = Color.BLUE;
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Creating a channel whose id already exists does not change its sound or vibration.
            // On these versions a ringtone chosen later therefore keeps the first sound, while
            // below O the builder's sound is used.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.Reminder), importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{500, 500, 500});
            notificationChannel.setSound(soundUri, new AudioAttributes
                    .Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            manager.createNotificationChannel(notificationChannel);
        }

        // The notification id is the reminder id, so a repeat for the same reminder replaces the
        // shown notification.
        manager.notify(Integer.parseInt(notificationId), notification);
    }
}
