package com.solterio.unireminders;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.solterio.unireminders.fragment.ReminderCreateDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives MainActivity as a user does: taps, the pickers' own controls, swipes. */
class AppDriver {

    /** Starts MainActivity; its controller holds the new instance after a recreate. */
    static ActivityController<MainActivity> launch() {
        // setup() runs the activity through create, start, resume and visible. idle() then lets
        // its posted work run.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return screen;
    }

    static MainActivity start() {
        return launch().get();
    }

    static void idle() {
        // Runs the main-looper tasks due within two seconds of the fake clock, so delayed posts
        // finish before any assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void tap(View view) {
        // Calls the click listener directly; no touch events are sent.
        view.performClick();
        idle();
    }

    /** Opens the drawer at once: its animated open never settles where nothing draws. */
    static void openDrawer(MainActivity activity) {
        activity.drawer.getDrawerLayout().openDrawer(activity.drawer.getSlider(), false);
        idle();
    }

    /** Opens the drawer and gives the row of the item with that identifier. */
    static View drawerItemView(MainActivity activity, long identifier) {
        openDrawer(activity);
        // The holder is null for a row that is not laid out, which is why the drawer is opened
        // first.
        return activity.drawer.getRecyclerView()
                .findViewHolderForAdapterPosition(activity.drawer.getPosition(identifier)).itemView;
    }

    static void openDrawerItem(MainActivity activity, long identifier) {
        tap(drawerItemView(activity, identifier));
    }

    static DialogFragment sheet(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** +, the date picker, the time picker, then the create sheet's title and Create. */
    static void createReminder(MainActivity activity, int year, int month, int day, int hour, int minute, String title) {
        tap(activity.findViewById(R.id.fab));
        // In the stub sheet the picker is child 0 and OK is child 1. The time sheet reuses the
        // "PickerDialog" tag once the date is confirmed.
        ViewGroup datePage = (ViewGroup) sheet(activity, "PickerDialog").getView();
        ((DatePicker) datePage.getChildAt(0)).updateDate(year, month, day);
        tap(datePage.getChildAt(1));
        ViewGroup timePage = (ViewGroup) sheet(activity, "PickerDialog").getView();
        ((TimePicker) timePage.getChildAt(0)).setHour(hour);
        ((TimePicker) timePage.getChildAt(0)).setMinute(minute);
        tap(timePage.getChildAt(1));
        // The create sheet's tag is the text of the class's toString(), "class " plus the full
        // name.
        View createPage = sheet(activity, ReminderCreateDialog.class.toString()).getView();
        ((EditText) createPage.findViewById(R.id.reminder_create_title)).setText(title);
        tap(createPage.findViewById(R.id.create_reminder_fab));
    }

    /** Drags the row at position across the list with touch events, leftwards or rightwards. */
    static void swipe(RecyclerView list, int position, boolean left) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag starts and ends 1 px inside the list's edges. For a left swipe on a width of
        // 320 it goes 319, 287.2, …, 1.
        float from = left ? list.getWidth() - 1 : 1;
        float to = left ? 1 : list.getWidth() - 1;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 30 ms apart, then the lift at 330 ms, give the swipe helper a drag it
            // accepts.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 30, MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 330, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }
}
