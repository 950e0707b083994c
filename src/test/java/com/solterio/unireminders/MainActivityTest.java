package com.solterio.unireminders;

import android.os.Looper;
import android.view.View;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The start and the drawer's screens, each run from MainActivity as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTitleEmptyListAndDrawerWithBadges() {
        MainActivity activity = start();

        assertEquals(activity.getString(R.string.Reminders), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoActiveReminders).getVisibility());

        List<Long> ids = new ArrayList<>();
        for (IDrawerItem item : activity.drawer.getDrawerItems()) {
            ids.add(item.getIdentifier());
        }
        assertEquals(7, ids.size());
        assertEquals(List.of(1L, 2L, 4L, 3L, 5L), List.of(ids.get(0), ids.get(1), ids.get(3), ids.get(5), ids.get(6)));
        assertNotNull(activity.drawer.getHeader());
        assertNotNull(activity.drawer.getStickyFooter());
        assertEquals("0", activity.remindersItem.getBadge().getText());
        assertEquals("0", activity.pastRemindersItem.getBadge().getText());
        assertEquals(activity.getString(R.string.drawer_item_settings_desc),
                ((PrimaryDrawerItem) activity.drawer.getDrawerItem(3L)).getDescription().getText(activity));
    }
}
