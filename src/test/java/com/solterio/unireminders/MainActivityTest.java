/*
 * Robolectric tests of MainActivity's start state and of each screen reached from the drawer: past
 * reminders, settings, night mode, About, the rate prompt and exit. Drawer items are reached by
 * numeric identifier through AppDriver, and title reads the action bar to confirm which screen
 * opened. The two tests in native graphics mode need real pixels, one to compare icon colours and
 * one to advance the drawer's close animation by drawing frames. The rate test relies on
 * launchAndGetRateDialog clearing the dialog record before every launch, so each result belongs to
 * that launch alone.
 */
package com.solterio.unireminders;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.solterio.unireminders.database.ReminderDatabase;
import com.solterio.unireminders.fragment.AboutAppFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.solterio.unireminders.ActiveRemindersTest.count;
import static com.solterio.unireminders.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the drawer's screens, each run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The action bar title is how each test tells which drawer screen is showing.
     */
    static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /**
     * Renders the icon into a 64-by-64 bitmap and samples the pixel at (32, 3); with the letter
     * drawable's geometry that point is 29 pixels from the centre, inside the radius-32 circle but
     * above the letter, so it reads the fill colour.
     */
    static int iconColour(ImageView image) {
        Drawable icon = image.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 64, 64);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 3);
    }

    @Test
    public void startShowsTitleEmptyListAndDrawerWithBadges() {
        MainActivity activity = start();

        assertEquals(activity.getString(R.string.Reminders), title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoActiveReminders).getVisibility());

        List<Long> ids = new ArrayList<>();
        for (IDrawerItem item : activity.drawer.getDrawerItems()) {
            ids.add(item.getIdentifier());
        }
        // Seven entries; those at positions 2 and 4 are left unchecked, and the rest must come in
        // the order 1, 2, 4, 3, 5, so item 4 (the night mode switch used below) sits above 3
        // (settings).
        assertEquals(7, ids.size());
        assertEquals(List.of(1L, 2L, 4L, 3L, 5L), List.of(ids.get(0), ids.get(1), ids.get(3), ids.get(5), ids.get(6)));
        assertNotNull(activity.drawer.getHeader());
        assertNotNull(activity.drawer.getStickyFooter());
        // Both badges must show "0" on an empty database rather than being hidden.
        assertEquals("0", activity.remindersItem.getBadge().getText());
        assertEquals("0", activity.pastRemindersItem.getBadge().getText());
        assertEquals(activity.getString(R.string.drawer_item_settings_desc),
                ((PrimaryDrawerItem) activity.drawer.getDrawerItem(3L)).getDescription().getText(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pastRemindersListOpenAndDelete() {
        MainActivity activity = start();
        createReminder(activity, 2030, Calendar.MARCH, 5, 9, 0, "Taxes");
        // A right swipe marks the reminder done, so it shows on the past screen that item 2 opens.
        swipe(activity.findViewById(R.id.reminders_recycler_view), 0, false);

        openDrawerItem(activity, 2L);
        assertEquals(activity.getString(R.string.drawer_item_pastreminders), title(activity));
        RecyclerView list = activity.findViewById(R.id.completed_reminders_recycler_view);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Taxes", ((TextView) row.findViewById(R.id.reminder_text_title_view)).getText().toString());

        tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Taxes", ((TextView) dialog.findViewById(R.id.dialog_reminder_text_title_view)).getText().toString());
        // The row and its dialog must draw the icon in the same colour; the palette picks a colour
        // from a key's hash, so both must be built from the same key.
        assertEquals(iconColour(row.findViewById(R.id.reminder_image)),
                iconColour(dialog.findViewById(R.id.reminder_image_dialog)));
        dialog.dismiss();

        // On the past screen a left swipe deletes the row outright, and the past badge goes back
        // to "0".
        swipe(list, 0, true);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, new ReminderDatabase(activity).countCompletedReminders());
        assertEquals("0", activity.pastRemindersItem.getBadge().getText());
    }

    @Test
    public void settingsDropAllAsksThenDeletesAndOpensChannelSettings() {
        MainActivity activity = start();
        createReminder(activity, 2030, Calendar.MARCH, 5, 9, 0, "one");
        openDrawerItem(activity, 3L);
        assertEquals(activity.getString(R.string.drawer_item_settings), title(activity));
        // Settings is a framework PreferenceFragment, so it is found through getFragmentManager,
        // not the support manager that holds the sheets.
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.containter);
        // Ringtone and vibrate must not appear on this screen; position 2 opens the system channel
        // settings instead.
        assertNull(settings.findPreference(activity.getString(R.string.ringtone_preference)));
        assertNull(settings.findPreference(activity.getString(R.string.key_vibrate)));
        ListView preferences = settings.getView().findViewById(android.R.id.list);

        // Position 0 asks before deleting everything; Cancel, the negative button, must keep the
        // one row.
        preferences.performItemClick(null, 0, 0);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, count(new ReminderDatabase(activity).queryActiveReminders()));

        preferences.performItemClick(null, 0, 0);
        // The positive button deletes all reminders, shows the success toast and resets both
        // badges.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, count(new ReminderDatabase(activity).queryActiveReminders()));
        assertEquals(activity.getString(R.string.all_reminders_delete_seccufull), ShadowToast.getTextOfLatestToast());
        assertEquals("0", activity.remindersItem.getBadge().getText());
        assertEquals("0", activity.pastRemindersItem.getBadge().getText());

        // Position 2 must start the system notification settings for channel "1" of this package.
        preferences.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("1", intent.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void nightModeSwitchIsSavedAndAppliedAtTheNextStart() {
        // The controller is kept because the switch recreates the activity, and screen.get() then
        // returns the new instance.
        ActivityController<MainActivity> screen = launch();
        MainActivity activity = screen.get();
        // Opening About first means the recreate happens away from the reminders screen, which the
        // check below needs.
        openDrawerItem(activity, 5L);
        View nightItem = drawerItemView(activity, 4L);
        tap(nightItem.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch));
        // The choice is stored as "night_mode" in the activity's own preferences, read with
        // getPreferences(0).
        assertTrue(activity.getPreferences(0).getBoolean("night_mode", false));
        // The recreated screen shows the reminders alone, not over the restored About page.
        MainActivity recreated = screen.get();
        // Only one child in the container, and the Reminders title, shows the recreated screen did
        // not also restore the About page.
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.containter)).getChildCount());
        assertEquals(recreated.getString(R.string.Reminders), title(recreated));

        // A separate start reads the saved flag: the item is checked and the theme's isLightTheme
        // is false, so the dark theme applied.
        MainActivity next = start();
        assertTrue(next.nightModeItem.isChecked());
        TypedArray light = next.getTheme().obtainStyledAttributes(
                new int[]{android.support.v7.appcompat.R.attr.isLightTheme});
        assertFalse(light.getBoolean(0, true));
        light.recycle();
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity activity = start();
        openDrawerItem(activity, 5L);
        assertEquals(activity.getString(R.string.drawer_item_about), title(activity));
        // The About page must show AboutAppFragment.versionText as it stands.
        assertEquals(AboutAppFragment.versionText, ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
    }

    /**
     * Returns the latest dialog only when it holds the rate view, otherwise null; the reset keeps
     * a dialog from an earlier launch from being counted.
     */
    static Dialog launchAndGetRateDialog() {
        ShadowDialog.reset();
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.rate) != null ? dialog : null;
    }

    @Test
    public void ratePromptFromTheThirdLaunchAfterThreeDays() {
        // The first three launches, all within the first days, show no prompt.
        assertNull(launchAndGetRateDialog());
        assertNull(launchAndGetRateDialog());
        assertNull(launchAndGetRateDialog());
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // Backdating the first launch by 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms passes the
        // three-day limit; with three launches already counted, the next launch shows the prompt.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();

        // Later only closes the prompt, so the following launch shows it again.
        tap(launchAndGetRateDialog().findViewById(R.id.rate_later));
        Dialog dialog = launchAndGetRateDialog();
        // Rate opens this package's store page and closes the dialog, and after that no launch
        // prompts again.
        tap(dialog.findViewById(R.id.rate));
        assertEquals("market://details?id=com.solterio.unireminders",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertNull(launchAndGetRateDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exitFinishesAndBackClosesTheDrawerFirst() {
        MainActivity activity = start();
        // openDrawer opens without animation; back must then close the drawer, not finish the
        // activity.
        openDrawer(activity);
        activity.onBackPressed();
        // The drawer slides shut as frames are drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Twenty frames with 50 ms of looper time each, one second in all, give the close
        // animation time to finish.
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(activity.drawer.isDrawerOpen());
        assertFalse(activity.isFinishing());

        openDrawer(activity);
        // Finds the Exit entry by its text in the sticky footer, then climbs parents to the first
        // view with a click listener, since the text view itself has none.
        ArrayList<View> exit = new ArrayList<>();
        activity.drawer.getStickyFooter().findViewsWithText(exit, activity.getString(R.string.drawer_item_exit),
                View.FIND_VIEWS_WITH_TEXT);
        View exitItem = exit.get(0);
        while (!exitItem.hasOnClickListeners()) {
            exitItem = (View) exitItem.getParent();
        }
        tap(exitItem);
        // Tapping Exit finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
