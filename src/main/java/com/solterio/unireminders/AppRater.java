/*
 * Counts launches and stores the first launch time in the "apprater" preferences, then asks
 * MainActivity for a rate dialog after three launches and three days, unless the opt-out flag is
 * set.
 */
package com.solterio.unireminders;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRater {
    public static void maybeShowRatePrompt(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("dontshowagain", false)) { 
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Increment launch counter
        long launchCount = sharedPreferences.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);


        // Get date of first launch
        Long dateFirstLaunch = sharedPreferences.getLong("date_firstlaunch", 0);
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", dateFirstLaunch);
        }

        // Wait for at least 3 launches and 3 days before opening
        if (launchCount >= 3) {
            // Three days is 259,200,000 ms, which fits in an int; a third launch at first launch
            // plus two days shows nothing.
            if (System.currentTimeMillis() >= dateFirstLaunch + (3 * 24 * 60 * 60 * 1000)) {
                MainActivity.showRateDialog(context, editor);
            }
        }

        // Saves the counter and date even when the dialog shows, since its buttons only act later.
        editor.commit();
    }


}
