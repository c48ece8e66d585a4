/*
 * Drives the app's navigation under Robolectric. Each test clears shared static state, gives the
 * device an ANDROID_ID, builds a screen, then checks the activity it started through
 * nextActivity() or the text it shows.
 */
package com.evnorex.configurator;

import static com.evnorex.configurator.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Before
    public void setUp() {
        // Clears static state that an earlier test in the same sandbox could have left behind.
        reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @Test
    public void splashOpensHomeOrPinScreenWhenLocked() {
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());

        // With no "locked" flag saved, Splash opens HomeActivity. Saving the flag as true sends
        // the next Splash to the PIN screen instead.
        MyUtil.saveBoolean(RuntimeEnvironment.getApplication(), "locked", true);
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(MainPinActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        // The toolbar shows the app name, "Anti Spy" too: look in the grid.
        View grid = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.recyclerView);
        String[] tiles = {"Anti Spy", "Power Tools", "Security", "Tips and Tricks", "Groups"};
        Class<?>[] screens = {MainActivity.class, PowerToolsActivity.class, SecurityActivity.class,
                PrivacyTipsActivity.class, GroupsListActivity.class};
        // The two arrays pair by index, so tile i must open screens[i]. Each click's intent is
        // taken off the queue by nextActivity() before the next tile is clicked.
        for (int i = 0; i < tiles.length; i++) {
            clickText(grid, tiles[i]);
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Compares the view's whole text, so any change in wording or version number fails this
        // check.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
