/*
 * Runs ScanActivity's deep scan over packages installed in Robolectric and a spy list kept in the
 * database. It then checks the listed rows, the summary text and DetailActivity's actions. The
 * scan's AsyncTask is run at once or held in a list, so the test decides when it runs, and idle()
 * delivers the progress and the result.
 */
package com.evnorex.configurator;

import static android.Manifest.permission.*;
import static com.evnorex.configurator.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        reset();
        // The scan's AsyncTask runs at once; its progress and result come on idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Kept so a test can destroy the screen and check that it stops following the database.
     */
    ActivityController<ScanActivity> screen;

    /** A deep scan, as MainActivity's scan button starts it. */
    ScanActivity deepScan() {
        // Spy and Bare are on the spy list, and Bare requests no permissions. Risky and Safe
        // request the same four permissions, but Safe is on the safe list. Three requests three of
        // them plus INTERNET.
        db().child("spy_app/k1/package").setValue("com.spy.app");
        install("com.spy.app", "Spy", INTERNET, CAMERA, READ_SMS);
        db().child("spy_app/k2/package").setValue("com.bare.app");
        install("com.bare.app", "Bare");
        install("com.risky.app", "Risky", CAMERA, RECORD_AUDIO, READ_SMS, READ_CONTACTS);
        install("com.three.app", "Three", CAMERA, RECORD_AUDIO, READ_SMS, INTERNET);
        install("com.safe.app", "Safe", CAMERA, RECORD_AUDIO, READ_SMS, READ_CONTACTS);
        MyUtil.save(app, "com.safe.app");
        screen = Robolectric.buildActivity(ScanActivity.class,
                new Intent(app, ScanActivity.class).putExtra("deep", true)).setup();
        idle();
        return screen.get();
    }

    /** The texts of view id in the rows of the activity's list. */
    static List<String> rows(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates its row views only at layout, so the list is measured and laid
        // out at 1000 by 2000 before its children are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    @Test
    public void deepScanListsSpyListedAndRiskyAppsButNotSafeOrThreePermissionApps() {
        ScanActivity scan = deepScan();
        // Bare is listed only because it is on the spy list. Three and the safe-listed Safe are
        // left out.
        assertEquals(List.of("com.bare.app", "com.risky.app", "com.spy.app"), rows(scan, R.id.package_name).stream().sorted().toList());
        assertEquals("3 suspicious apps found", ((TextView) scan.findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void definitionsChangedDuringAScanListEachAppOnceAndAreNotFollowedAfterClose() {
        List<Runnable> scans = new ArrayList<>();
        // Each scan task is held rather than run, so a second scan can start before the first one
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ScanActivity scan = deepScan();
        db().child("spy_app/k3/package").setValue("com.other.app");
        idle();
        // Adding a spy entry while the screen is open starts a second scan, which makes two held
        // tasks.
        assertEquals(2, scans.size());
        scans.forEach(Runnable::run);
        idle();
        // Both scans ran, yet each app appears once, so there are still three rows.
        assertEquals(3, rows(scan, R.id.package_name).size());

        screen.destroy();
        db().child("spy_app/k4/package").setValue("com.more.app");
        idle();
        // After destroy, a new spy entry starts no scan, and the count stays at two.
        assertEquals(2, scans.size());
    }

    @Test
    public void detailMarksSafeOrUninstallsAndListsOnlyRiskyPermissions() {
        // An existing suggestion for this package with flagged_times 2, so uninstalling should
        // raise it to 3.
        db().child("spy_app_suggestions/s1").setValue(Map.of("name", "Spy", "package", "com.spy.app", "id", "s1", "flagged_times", 2));
        ScanActivity scan = deepScan();
        rows(scan, R.id.app_name); // lays the rows out
        clickText(scan, "Spy");
        Intent detail = nextActivity();
        // Clicking the row stores the chosen app in MyUtil.application. The same intent then feeds
        // both detail screens below.
        assertEquals("com.spy.app", MyUtil.application.getPackageName());

        DetailActivity uninstall = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        // Of Spy's permissions only CAMERA and READ_SMS are listed, by display name. INTERNET is
        // not shown.
        assertEquals(List.of("Camera", "Read SMS"), rows(uninstall, R.id.title));
        uninstall.findViewById(R.id.uninstall).performClick();
        idle();
        Intent delete = nextActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.spy.app", delete.getDataString());
        // The database hands back whole numbers as Long, so the count is compared with 3L.
        assertEquals(3L, read("spy_app_suggestions/s1/flagged_times"));

        Robolectric.buildActivity(DetailActivity.class, detail).setup().get().findViewById(R.id.mark_safe).performClick();
        idle();
        assertTrue(MyUtil.safe.contains("com.spy.app"));
        Map<?, ?> suggestions = (Map<?, ?>) read("safe_app_suggestions");
        Map<?, ?> entry = (Map<?, ?>) suggestions.values().iterator().next();
        assertEquals(1, suggestions.size());
        // Marking safe writes a new suggestion under a generated key with flagged_times 1, and the
        // same key is also stored as the entry's id.
        assertEquals(Map.of("name", "Spy", "package", "com.spy.app", "id", entry.get("id"), "flagged_times", 1L), entry);
        assertTrue(suggestions.containsKey(entry.get("id")));
    }
}
