/*
 * Checks MyUtil's stored settings and helpers: defaults for unset keys, a safe list that comes
 * back after a reload, the risky-permission check and the percentage helper.
 */
package com.evnorex.configurator;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyUtilTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void settingsDefaultAndSafeListSurvivesReload() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("na", MyUtil.getString(app, "email"));
        assertFalse(MyUtil.getBoolean(app, "notify"));
        MyUtil.save(app, "com.a");
        MyUtil.save(app, "com.b");
        // The in-memory set is emptied first to show that loadSafe rebuilds it from what save
        // stored. Sorting removes any dependence on set order.
        MyUtil.safe.clear();
        MyUtil.loadSafe(app);
        assertEquals(List.of("com.a", "com.b"), MyUtil.safe.stream().sorted().toList());
    }

    @Test
    public void riskyPermissionsAndPercentage() {
        assertTrue(MyUtil.isSpyPermissions(READ_CALL_LOG));
        assertFalse(MyUtil.isSpyPermissions(INTERNET));
        // Zero out of zero gives 0 rather than NaN, and 1 of 4 gives 25.
        assertEquals(0f, MyUtil.getPercentage(0, 0), 0f);
        assertEquals(25f, MyUtil.getPercentage(1, 4), 0.001f);
    }
}
