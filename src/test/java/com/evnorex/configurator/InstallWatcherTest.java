/*
 * Sends package-added broadcasts to InstallReceiver for packages installed in Robolectric's
 * package manager, with the "auto_scan" and "notify" flags set. Each test reads the notification
 * the receiver posts and the alarms it schedules. Firing the alarm for a spy-listed app writes one
 * mail record to the database. One test reaches the receiver through the manifest's filter, and
 * the other calls new receivers directly.
 */
package com.evnorex.configurator;

import static android.Manifest.permission.*;
import static com.evnorex.configurator.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstallWatcherTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's alarm manager, used to find the delayed alarm and to fire it.
     */
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

    @Before
    public void setUp() {
        reset();
        MyUtil.saveBoolean(app, "auto_scan", true);
        MyUtil.saveBoolean(app, "notify", true);
    }

    Intent added(String pkg) {
        // The package name travels in the data URI as "package:<name>".
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
    }

    /** The text of the notification InstallReceiver posted last. */
    String notification() {
        // Every notification is read under tag "Safe" and id 0. A later post replaces an earlier
        // one, so this returns the most recent text.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("Safe", 0);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void spyListedInstallNotifiesAndMailsAfterHalfAnHour() {
        // Listing the package under spy_app before the broadcast makes it count as a spy app, even
        // though it requests only INTERNET.
        db().child("spy_app/k1/package").setValue("com.spy.app");
        MyUtil.saveString(app, "email", "me@mail.com");
        install("com.spy.app", "Spy", INTERNET);
        // Robolectric registers manifest receivers by action only, so a broadcast with data reaches
        // none: the manifest's filter is resolved as the system would, then its receiver gets it.
        Intent added = added("com.spy.app");
        assertEquals(InstallReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        shadowOf(app).getReceiversForIntent(added).get(0).onReceive(app, added);
        idle();

        assertEquals("Spy is vulnerable to your security. Please scan you device.", notification());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is due 30 minutes from now: 30 × 60 × 1000 = 1,800,000 ms, with a one-second
        // tolerance for time spent in the test.
        assertEquals(30 * 60 * 1000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);
        alarms.fireAlarm(alarm);
        idle();
        // The mail entry's key is not known in advance, so the test takes the single value under
        // mails.
        Map<?, ?> mails = (Map<?, ?>) read("mails");
        Map<?, ?> mail = (Map<?, ?>) mails.values().iterator().next();
        assertEquals(1, mails.size());
        assertEquals("me@mail.com", mail.get("email"));
        assertEquals("Spy", mail.get("app_name"));
    }

    @Test
    public void unlistedInstallIsJudgedBySafeListThenMoreThanFiveRiskyPermissions() {
        // The two arrays differ only by GET_ACCOUNTS. The test expects Six, with six of these
        // permissions, to be flagged while Five is called safe.
        String[] five = {CAMERA, RECORD_AUDIO, READ_SMS, READ_CONTACTS, READ_CALL_LOG};
        String[] six = {CAMERA, RECORD_AUDIO, READ_SMS, READ_CONTACTS, READ_CALL_LOG, GET_ACCOUNTS};
        install("com.safe.app", "Safe", six);
        install("com.five.app", "Five", five);
        install("com.six.app", "Six", six);
        // Safe is put on the safe list after install but before its broadcast, and it is reported
        // safe despite its six permissions.
        MyUtil.save(app, "com.safe.app");

        // A device makes a new receiver for each broadcast.
        new InstallReceiver().onReceive(app, added("com.safe.app"));
        idle();
        assertEquals("Safe is safe to use.", notification());
        new InstallReceiver().onReceive(app, added("com.five.app"));
        idle();
        assertEquals("Five is safe to use.", notification());
        // Neither safe result scheduled an alarm. Only the flagged Six schedules one.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        new InstallReceiver().onReceive(app, added("com.six.app"));
        idle();
        assertEquals("Six has some risky permissions. Please scan you device to know more.", notification());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
