/*
 * Hosts the app's screens: a navigation drawer whose items swap four fragments in one container, a
 * night mode switch, badges with reminder counts and a rate prompt. onCreate reads the stored
 * night mode flag and sets the theme before super.onCreate and setContentView, builds the drawer,
 * shows the active reminders fragment, loads the completed count into a badge and lets AppRater
 * decide whether to show the rate dialog. Toggling the switch saves the flag and recreates the
 * activity, so the theme is chosen again in the next onCreate. Static fields hold whether the
 * activity is between onStart and onStop and the last loaded completed count.
 */
package com.solterio.unireminders;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.octicons_typeface_library.Octicons;
import com.solterio.unireminders.database.ReminderDatabase;
import com.solterio.unireminders.fragment.AboutAppFragment;
import com.solterio.unireminders.fragment.ActiveRemindersFragment;
import com.solterio.unireminders.fragment.CompletedRemindersFragment;
import com.solterio.unireminders.fragment.SettingsFragment;

public class MainActivity extends AppCompatActivity {


    /**
     * Built in setupDrawer; onBackPressed and the badge methods dereference it, so they rely on
     * onCreate having run setupDrawer.
     */
    Drawer drawer;
    /**
     * Kept as fields so their badges can be changed later and pushed to the drawer with
     * updateItem.
     */
    PrimaryDrawerItem remindersItem, pastRemindersItem;
    /**
     * Its checked state is set in onCreate from the stored flag once the drawer exists.
     */
    SwitchDrawerItem nightModeItem;
    /**
     * A transaction can be committed only once, so a new one is begun before every fragment swap.
     */
    FragmentTransaction transaction;

    //Fragments to be called when drawer items is clicked
    ActiveRemindersFragment remindersFragment;
    /**
     * Created once per onCreate and reused on every drawer click, so each screen keeps the same
     * instance until the activity is recreated.
     */
    CompletedRemindersFragment pastRemindersFragment;
    AboutAppFragment aboutFragment;
    SettingsFragment settingsFragment;

    /**
     * Holds the last count loaded by loadPastRemindersCount; 9 is only the value before the first
     * load.
     */
    public static int pastRemindersCount = 9;

    //Database
    private ReminderDatabase storage;

    //Preferences
    private SharedPreferences preferences;

    /**
     * The stored flag is read first because the theme has to be set before super.onCreate and
     * setContentView for the inflated views to use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Preference setup
        preferences = getPreferences(Context.MODE_PRIVATE);

        applyTheme(isNightMode() ? R.style.AppThemeDark : R.style.AppThemeLight);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Initialized Toolbar
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Initialize Fragments
        remindersFragment = new ActiveRemindersFragment();
        pastRemindersFragment = new CompletedRemindersFragment();
        settingsFragment = new SettingsFragment();
        aboutFragment = new AboutAppFragment();

        //Setup and initial fragment in the container
        getSupportActionBar().setTitle(R.string.Reminders);
        // The reminders fragment replaces any fragment restored after a recreate; drawer clicks
        // later replace whatever is in the container.
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.containter, remindersFragment);
        transaction.commit();
        // setupDrawer must run before loadPastRemindersCount and the switch update below, as both
        // use items it creates.
        setupDrawer(actionBar);
        loadPastRemindersCount();

        // Matches the switch to the stored flag that chose the theme above, so after a recreate it
        // shows the new state.
        if (isNightMode())
            nightModeItem.withChecked(true);
        else nightModeItem.withChecked(false);

        // Runs in every onCreate, including recreations after a night mode toggle, so each of
        // those also counts as a launch.
        AppRater.maybeShowRatePrompt(this);
    }


    /**
     * Builds five items with identifiers 1 to 5, which the click listener switches on, plus a
     * sticky exit footer.
     */
    private void setupDrawer(Toolbar toolbar) {

        //Setup  for account header
        AccountHeader headerResult = createAccountHeader();

        //Setup for menu/drawer items

        //Drawer items refer to the tiles or objects that appear when the drawer is opened
        remindersItem = new PrimaryDrawerItem().withIdentifier(1L)
                .withName(R.string.drawer_item_reminders_desc)
                .withIcon(GoogleMaterial.Icon.gmd_format_list_bulleted);

        pastRemindersItem = new PrimaryDrawerItem().withIdentifier(2L)
                .withName(R.string.drawer_item_pastreminders)
                .withIcon(Octicons.Icon.oct_checklist);

        PrimaryDrawerItem settingsItem = new PrimaryDrawerItem().withIdentifier(3L)
                .withName(R.string.drawer_item_settings)
                .withDescription(R.string.drawer_item_settings_desc)
                .withIcon(GoogleMaterial.Icon.gmd_settings);

        // Not selectable, so tapping it does not move the highlight off the current screen; its
        // changes go to nightModeListener.
        nightModeItem = new SwitchDrawerItem().withIdentifier(4L)
                .withName(R.string.drawer_night_mode)
                .withIcon(GoogleMaterial.Icon.gmd_brightness_3)
                .withOnCheckedChangeListener(nightModeListener)
                .withSelectable(false);

        PrimaryDrawerItem aboutItem = new PrimaryDrawerItem().withIdentifier(5L)
                .withName(R.string.drawer_item_about)
                .withIcon(GoogleMaterial.Icon.gmd_info);

        //Builds and assigns the drawer
        drawer = new DrawerBuilder()
                .withAccountHeader(headerResult)
                .withActivity(this)
                .withToolbar(toolbar)

                //Items
                .addDrawerItems(
                        remindersItem,
                        pastRemindersItem,
                        new DividerDrawerItem(),
                        nightModeItem,
                        new DividerDrawerItem(),
                        settingsItem,
                        aboutItem
                )

                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // Maps the identifier to a title and fragment; identifier 4 or any other
                    // leaves the transaction empty, and it is still committed. Returning false
                    // lets the drawer go on with its own handling of the click.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        //Setup the transaction
                        transaction = getFragmentManager().beginTransaction();


                        //update the title and show the fragment that matches the selected item


                        if (drawerItem.getIdentifier() == 1) {  //check to see if the drawerItem is equal to that of remindersItem
                            getSupportActionBar().setTitle(R.string.Reminders);
                            transaction.replace(R.id.containter, remindersFragment);

                        } else if (drawerItem.getIdentifier() == 2) {
                            getSupportActionBar().setTitle(R.string.drawer_item_pastreminders);
                            transaction.replace(R.id.containter, pastRemindersFragment);

                        } else if (drawerItem.getIdentifier() == 3) {
                            getSupportActionBar().setTitle(R.string.drawer_item_settings);
                            transaction.replace(R.id.containter, settingsFragment);

                        } else if (drawerItem.getIdentifier() == 4) {
                            //the night mode switch is handled by its own listener
                        } else if (drawerItem.getIdentifier() == 5) {
                            getSupportActionBar().setTitle(R.string.drawer_item_about);
                            transaction.replace(R.id.containter, aboutFragment);
                        }

                        transaction.commit();

                        return false;
                    }
                })
                .build();

        //Add exit item to the bottom of the navigation drawer

        PrimaryDrawerItem exitDrawerItem = new PrimaryDrawerItem();
        // It has no identifier among 1 to 5, so none of the drawer listener's branches match it;
        // only its own listener acts.
        exitDrawerItem = exitDrawerItem.withName(R.string.drawer_item_exit)
                .withIcon(GoogleMaterial.Icon.gmd_exit_to_app)
                .withSelectable(false);

        drawer.addStickyFooterItem(exitDrawerItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                finish();
                return false;
            }
        }));
    }

    //Night mode stuff
    private OnCheckedChangeListener nightModeListener = new OnCheckedChangeListener() {
        // The choice is saved before recreate, so the new onCreate reads it in isNightMode and
        // sets the matching theme before inflating.
        @Override
        public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                saveNightMode(true);
                applyTheme(R.style.AppThemeDark);
            } else {
                saveNightMode(false);
                applyTheme(R.style.AppThemeLight);
            }

            recreate();
        }
    };

    //A simple method to save the value for the state of night mode in SharedPreferences
    private void saveNightMode(boolean isNightModeEnabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("night_mode", isNightModeEnabled);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the read after recreate already sees the new value.
        editor.apply();
    }

    /**
     * getPreferences uses a file private to this activity; with no stored value the light theme is
     * used.
     */
    private boolean isNightMode() {
        return preferences.getBoolean("night_mode", false);
    }

    //Switches between the different types of themes
    private void applyTheme(int style_id) {
        setTheme(style_id);
    }

    /**
     * Static so other code can ask without a reference to the activity; set true in onStart and
     * false in onStop.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    //Builds the drawer header with its background picture
    private AccountHeader createAccountHeader() {
        return new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.win_header)
                .build();
    }

    //Shows the count as a badge on the reminders item
    public void updateRemindersCount(int count) {
        // Badge text is the count as a string, for example 0 shows as "0"; drawer.updateItem
        // refreshes the item so the change appears.
        remindersItem.withBadge(String.valueOf(count))
                .withBadgeStyle(new BadgeStyle()
                        .withTextColor(Color.WHITE)
                        .withColorRes(R.color.colorPrimary));
        drawer.updateItem(remindersItem);
    }

    //Shows the count as a badge on the past reminders item
    public void updatePastRemindersCount(int count) {
        // Same badge style as the reminders badge; for example a count of 12 shows as "12".
        pastRemindersItem.withBadge(String.valueOf(count))
                .withBadgeStyle(new BadgeStyle()
                        .withTextColor(Color.WHITE)
                        .withColorRes(R.color.colorPrimary));
        drawer.updateItem(pastRemindersItem);
    }


    //Loads the number of past reminders from the database and shows it in the drawer
    public void loadPastRemindersCount() {
        // Opens the database only for this count and closes it right after; the count is cast to
        // int and kept in the static field before the badge is updated.
        storage = new ReminderDatabase(MainActivity.this);
        pastRemindersCount = (int) storage.countCompletedReminders();
        storage.close();
        updatePastRemindersCount(pastRemindersCount);
    }



    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each new intent delivered to a running instance is stored and then the activity
        // finishes, so this instance closes instead of acting on it.
        super.onNewIntent(intent);
        setIntent(intent);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        activityVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        activityVisible = false;
    }

    //A dialog box that asks the user to rate the app
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View promptsView = inflater.inflate(R.layout.rate_app_dialog, null);

        Button rateButton = (Button) promptsView.findViewById(R.id.rate);
        Button rateLaterButton = (Button) promptsView.findViewById(R.id.rate_later);
        Button rateNeverButton = (Button) promptsView.findViewById(R.id.rate_never);

         // Final so the three button listeners can dismiss it.
         final Dialog dialog = new Dialog(context);


        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app handles the market URI, the exception is printed and the flag is
                    // still saved and the dialog dismissed.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.solterio.unireminders")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rateNeverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();

            }
        });
        // Back and outside taps do not close it, so one of the three buttons must be pressed.
        dialog.setCancelable(false);

        // Dialog without a title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.setContentView(promptsView);

        dialog.show();
    }
}
