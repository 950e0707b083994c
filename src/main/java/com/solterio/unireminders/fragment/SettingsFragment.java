/*
 * Builds the settings screen from pref_main and adds behaviour to two of its entries. One asks for
 * confirmation, then deletes every reminder row and sets both counts shown by MainActivity to
 * zero, so the host must be MainActivity. The notification entries depend on the Android version.
 * From Android O on, the ringtone and vibrate entries are removed and a link to the system
 * settings for channel CHANNEL_ID is kept. On older versions only that link is removed.
 */
package com.solterio.unireminders.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.widget.Toast;

import com.solterio.unireminders.MainActivity;
import com.solterio.unireminders.R;
import com.solterio.unireminders.database.ReminderDatabase;

public class SettingsFragment extends PreferenceFragment {

    private ReminderDatabase database;

    /**
     * Sent to the system channel settings screen to choose which channel it opens.
     */
    public static String CHANNEL_ID = "1"; // Notification channel id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_main);

        // Initialize Database
        database = new ReminderDatabase(getActivity());

        // Each key must name a preference in pref_main, because the results are used below without
        // null checks.
        Preference dropAllPref = findPreference(getString(R.string.key_drop_all_reminders));
        Preference channelSettings = findPreference(getString(R.string.key_preference_notification_channel_settings));

        RingtonePreference ringtonePref = (RingtonePreference) findPreference(getString(R.string.ringtone_preference));

        SwitchPreference vibratePref = (SwitchPreference) findPreference(getString(R.string.key_vibrate));
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(getString(R.string.key_preference_notification_category));


        dropAllPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                AlertDialog.Builder dropAllDialog = new AlertDialog.Builder(getActivity());
                // The dialog can't be cancelled, so it closes only through Yes or No.
                dropAllDialog.setMessage(R.string.drop_all_rem_confirm_action)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm_action_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SQLiteDatabase db = database.getReadableDatabase();
                                // Deletes every row but keeps the table; under AUTOINCREMENT, new
                                // ids continue above the largest id ever used instead of starting
                                // again at 1.
                                String dropAllSQL = "delete from reminders";
                                db.execSQL(dropAllSQL);
                                db.close();
                                // After the toast, both counts are set to 0 directly rather than
                                // queried again, since the table is now empty.
                                Toast.makeText(getActivity(), R.string.all_reminders_delete_seccufull,
                                        Toast.LENGTH_SHORT).show();

                                // reset reminders counts in MainActivity
                                ((MainActivity) getActivity()).updateRemindersCount(0);
                                ((MainActivity) getActivity()).updatePastRemindersCount(0);
                            }
                        })
                        .setNegativeButton(R.string.confirm_action_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog dialog = dropAllDialog.create();
                dialog.show();
                // Returning true marks the click as handled.
                return true;
            }
        });

        // Determine which notification settings to show based on the version of Android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, sound and vibration belong to the notification channel and are
            // changed in system settings, so the in-app ringtone and vibrate entries are removed.
            preferenceCategory.removePreference(ringtonePref);
            preferenceCategory.removePreference(vibratePref);
        } else {
            preferenceCategory.removePreference(channelSettings);
        }


        channelSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_CHANNEL_NOTIFICATION_SETTINGS exists only from API 26, and this listener
                // can fire only there because older versions have the entry removed above.
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                // These two extras pick the app and the channel that the system screen opens on.
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                startActivity(intent);
                return true;
            }
        });
    }

}
