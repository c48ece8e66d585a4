/*
 * Checks the Security screen and its lock features. It covers the WhatsApp Lock permission
 * prompts, PIN setup and the checker service; the service's foreground checks, driven by usage
 * events; the Enable Pin and device-admin toggles; and unlocking at the PIN screen. Permissions
 * are set through Robolectric shadows of the app-ops, overlay and device-policy services. The main
 * looper is advanced one second at a time so the service's checks run.
 */
package com.evnorex.configurator;

import static com.evnorex.configurator.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        reset();
    }

    String started() {
        Intent intent = nextActivity();
        // Returns the class name of the next started activity, or its action when the intent has
        // no component, or null when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void whatsAppLockAsksPermissionsThenSetsUpPinAndStartsService() {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertEquals("Security", security.getSupportActionBar().getTitle());
        usageAccess(AppOpsManager.MODE_DEFAULT); // as on a device; Robolectric allows by default
        clickText(security, "WhatsApp Lock (Beta)");
        // With neither permission granted, both items are listed. Granting usage access leaves
        // only the overlay item, and granting overlays as well opens the PIN screen in setup mode.
        assertEquals("[App with usage access, Draw over other apps]", dialog().getItems().toString());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        clickText(security, "WhatsApp Lock (Beta)");
        assertEquals("[Draw over other apps]", dialog().getItems().toString());
        ShadowSettings.setCanDrawOverlays(true);
        clickText(security, "WhatsApp Lock (Beta)");
        Intent intent = nextActivity();
        assertEquals(MainPinActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("setup", false) && intent.getBooleanExtra("whatsapp_locker", false));

        MainPinActivity pin = Robolectric.buildActivity(MainPinActivity.class, intent).setup().get();
        // The PIN is entered twice, and the second entry confirms the first. After that the PIN
        // and the lock flag are stored and the checker service has been started.
        enterPin(pin, "1234");
        enterPin(pin, "1234");
        assertEquals("1234", MyUtil.getString(app, "pin"));
        assertTrue(MyUtil.getBoolean(app, "whatsapp_lock"));
        assertEquals(Ozon_AppCheckerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    void usageAccess(int mode) {
        // Sets the usage-stats app op for this app's own uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void serviceLocksWhatsAppOnlyWhenOnAndNotBackFromPinScreen() {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        long base = System.currentTimeMillis();
        // An event one second before base puts "com.whatsapp" in the foreground before the service
        // is created.
        usage.addEvent("com.whatsapp", base - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        ServiceController<Ozon_AppCheckerService> service = Robolectric.buildService(Ozon_AppCheckerService.class).create();
        idle();
        // With the lock off, the service starts nothing even though that package is in front.
        assertNull(started()); // lock off

        MyUtil.saveBoolean(app, "whatsapp_lock", true);
        // With the lock on, one second of looper time lets the service see the package in front
        // and open the PIN screen marked as the locker.
        second();
        Intent intent = nextActivity();
        assertEquals(MainPinActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("whatsapp_locker", false));

        // Events at base minus 1000, 999 and 998 ms put this app in front and then the package
        // again. Coming back from the app's own PIN screen opens nothing new.
        usage.addEvent(app.getPackageName(), base - 999, UsageEvents.Event.MOVE_TO_FOREGROUND);
        second();
        usage.addEvent("com.whatsapp", base - 998, UsageEvents.Event.MOVE_TO_FOREGROUND);
        second();
        assertNull(started()); // back from the pin screen
        service.destroy();
    }

    static void second() {
        // Advances the main looper's clock by one second and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void enablePinStoresLockedAndUninstallSafeTogglesDeviceAdmin() {
        MyUtil.saveString(app, "pin", "1234");
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        clickText(security, "Enable Pin");
        // Ticking the prompt box and pressing the positive button stores "locked", the flag that
        // sends Splash to the PIN screen.
        dialog().setPromptCheckBoxChecked(true);
        press(DialogAction.POSITIVE);
        assertTrue(MyUtil.getBoolean(app, "locked"));

        clickText(security, "Uninstall Safe");
        // With no active admin, Uninstall Safe starts the system request to add the admin.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, started());
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, PolicyManager.AdminReceiver.class);
        // Making the admin active turns the next click into the "Already Activated" dialog, and
        // its positive button removes the admin.
        shadowOf(dpm).setActiveAdmin(admin);
        clickText(security, "Uninstall Safe");
        assertEquals("Already Activated", dialog().getTitleView().getText().toString());
        press(DialogAction.POSITIVE);
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void unlockOpensHomeOnlyWithTheStoredPin() {
        MyUtil.saveString(app, "pin", "1234");
        MainPinActivity pin = Robolectric.buildActivity(MainPinActivity.class).setup().get();
        // A wrong PIN shows "Incorrect Pin" and starts nothing. The stored PIN opens HomeActivity
        // and finishes the PIN screen.
        enterPin(pin, "9999");
        assertEquals("Incorrect Pin", ((TextView) pin.findViewById(R.id.label)).getText().toString());
        assertNull(started());
        enterPin(pin, "1234");
        assertEquals(HomeActivity.class.getName(), started());
        assertTrue(pin.isFinishing());
    }
}
