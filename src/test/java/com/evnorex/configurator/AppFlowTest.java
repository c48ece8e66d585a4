package com.evnorex.configurator;

import static com.evnorex.configurator.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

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
        reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @Test
    public void splashOpensHomeOrPinScreenWhenLocked() {
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());

        MyUtil.saveBoolean(RuntimeEnvironment.getApplication(), "locked", true);
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(MainPinActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
