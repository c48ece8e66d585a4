package com.evnorex.configurator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Shared steps of the tests: the main looper, dialogs, the database stand-in, installed packages.
 */
final class TestSupport {

    /** Static state of the app outlives a test in Robolectric's sandbox: each test starts clean. */
    static void reset() {
        MyUtil.safe.clear();
        MyUtil.QUICK_SCAN = false;
        MyUtil.application = null;
        MySession.loggedIn = false;
        MySession.post = null;
        ScanActivity.spyApps.clear();
        Ozon_AppCheckerService.isServiceRunning = false;
    }

    static void idle() {
        // Runs every task due now on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** The value under a path, as a listener of the app would get it. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        // The value arrives on the main looper, so idle() runs before it is returned; a missing
        // path gives null.
        db().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    static MaterialDialog dialog() {
        // The cast fails if the latest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(DialogAction which) {
        dialog().getActionButton(which).performClick();
        // Idles so the button's handlers finish before the caller checks anything.
        idle();
    }

    /** Clicks the view of the latest dialog or of the given screen that shows this text. */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
        // an exact match is checked below.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                // A list row's click is on its row view.
                View clickable = view;
                // Climbs to the nearest clickable ancestor, and stops at the root if there is
                // none.
                while (!clickable.isClickable() && clickable.getParent() instanceof View)
                    clickable = (View) clickable.getParent();
                clickable.performClick();
                idle();
                // Only the first exact match is clicked.
                return;
            }
        }
        throw new AssertionError("No view shows " + text);
    }

    static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    static void enterPin(Activity activity, String pin) {
        for (char digit : pin.toCharArray())
            clickText(activity.findViewById(R.id.pin_lock_view), String.valueOf(digit));
    }

    static Intent nextActivity() {
        // Each call consumes one started intent and returns null when none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Installs a user app, with an icon as every app has, that requests the given permissions. */
    static void install(String packageName, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel supplies the label without any resources.
        info.applicationInfo.nonLocalizedLabel = label;
        // As on a device, an app that requests no permissions has none listed (null).
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
    }
}
