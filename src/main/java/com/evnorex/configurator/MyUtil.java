package com.evnorex.configurator;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers shared by the screens: settings in the "APP" preferences file, the safe list,
 * the risky permission table, images and the permission checks of the WhatsApp lock.
 */
public class MyUtil {

    /**
     * Package names the user marked safe; filled by loadSafe and kept out of every scan.
     */
    public static ArrayList<String> safe = new ArrayList<>();

    /**
     * Set when the installed apps changed (uninstall, mark safe) so that ScanActivity scans again
     * on resume.
     */
    public static boolean QUICK_SCAN;

    /**
     * The app DetailActivity shows.
     */
    public static SuggestedApp application;

    /**
     * The risky permissions, one row each: permission, readable title, icon.
     */
    private static final Object[][] SPY_PERMISSIONS = {
            {Manifest.permission.CAMERA, "Camera", R.drawable.ic_perm_camera},
            {Manifest.permission.RECORD_AUDIO, "Record Audio", R.drawable.ic_perm_microphone},
            {Manifest.permission.ACCESS_FINE_LOCATION, "Precise Location", R.drawable.ic_perm_location},
            {Manifest.permission.ACCESS_COARSE_LOCATION, "Approximate Location", R.drawable.ic_perm_location},
            {Manifest.permission.READ_SMS, "Read SMS", R.drawable.ic_perm_sms},
            {Manifest.permission.RECEIVE_SMS, "Receive SMS", R.drawable.ic_perm_sms},
            {Manifest.permission.SEND_SMS, "Send SMS", R.drawable.ic_perm_sms},
            {Manifest.permission.READ_CONTACTS, "Read Contacts", R.drawable.ic_perm_contacts},
            {Manifest.permission.READ_CALL_LOG, "Read Call Log", R.drawable.ic_perm_call_log},
            {Manifest.permission.READ_PHONE_STATE, "Read Phone State", R.drawable.ic_perm_phone},
            {Manifest.permission.GET_ACCOUNTS, "Device Accounts", R.drawable.ic_perm_accounts},
            {Manifest.permission.READ_EXTERNAL_STORAGE, "Read Storage", R.drawable.ic_perm_storage},
    };

    /**
     * Every setting of the app lives in this one private file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("APP", Context.MODE_PRIVATE);
    }

    /**
     * Answers "na" when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "na");
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Replaces the content of safe with the package names stored under "safe".
     */
    public static void loadSafe(Context context) {
        // Cleared first, so entries removed from the stored set do not linger.
        safe.clear();
        safe.addAll(prefs(context).getStringSet("safe", new HashSet<String>()));
    }

    /**
     * Adds one package to the stored safe list and reloads safe from it.
     */
    public static void save(Context context, String packageName) {
        // The set the preferences return must not be modified, so a copy is stored.
        Set<String> set = new HashSet<>(prefs(context).getStringSet("safe", new HashSet<String>()));
        set.add(packageName);
        prefs(context).edit().putStringSet("safe", set).apply();
        loadSafe(context);
    }

    public static String getAndroidId(Context context) {
        // Identifies the device. From Android O on, it also differs per app signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when the package is to be scanned: every package but this app and WhatsApp.
     */
    public static boolean ignoreList(String packageName) {
        // Exact matches only. This app's own package is written out here, so it must change along
        // with the application id.
        return !packageName.equals("com.evnorex.configurator") && !packageName.equals("com.whatsapp");
    }

    /**
     * The row of SPY_PERMISSIONS for the permission, or null when it is not a risky one.
     */
    private static Object[] spyPermission(String permission) {
        // Linear search over the rows, where the first row whose permission string equals the
        // argument wins.
        for (Object[] row : SPY_PERMISSIONS) {
            if (row[0].equals(permission)) {
                return row;
            }
        }
        return null;
    }

    public static boolean isSpyPermissions(String permission) {
        return spyPermission(permission) != null;
    }

    /**
     * For the permissions isSpyPermissions accepts.
     */
    public static String getPermissionTitle(String permission) {
        // For a permission that is not risky the row is null and this throws NullPointerException,
        // so callers check isSpyPermissions first.
        return (String) spyPermission(permission)[1];
    }

    /**
     * A drawable id, for the permissions isSpyPermissions accepts.
     */
    public static int getPermissionIcon(String permission) {
        // row[2] holds an Integer drawable id, which is unboxed here.
        return (Integer) spyPermission(permission)[2];
    }

    /**
     * part as a percentage of all, 0 when all is 0.
     */
    public static float getPercentage(int part, int all) {
        // Guards the division: with nothing to count, the result is 0 rather than NaN.
        if (all == 0) {
            return 0;
        }
        // Float math: getPercentage(3, 12) gives 25.0, and getPercentage(1, 3) gives about 33.33.
        return part * 100f / all;
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn into a new bitmap of its
     * intrinsic size (at least 1x1, as adaptive or color drawables may have none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The returned bitmap is the drawable's own, so recycling or changing it affects the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The intrinsic size is -1 for drawables without one, hence the floor of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or nothing is drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG named after the current time into this app's folder of the
     * public pictures directory and returns its file Uri.
     */
    public static Uri saveFile(Context context, Bitmap bitmap) {
        // The folder is named after the app name string, and mkdirs does nothing when it already
        // exists.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        dir.mkdirs();
        // Files are named by millisecond, so two saves in the same millisecond overwrite each
        // other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG has no alpha channel, so transparent areas do not survive even at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /**
     * True when the user allowed this app usage access, which the WhatsApp lock needs.
     */
    public static boolean isUsagePermissionGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow answers a mode instead of throwing. MODE_DEFAULT, where the user never
        // decided, counts as not granted here.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Before M drawing over other apps needs no grant.
     */
    public static boolean canDrawOverlay(Context context) {
        // From M on, the user grants drawing over other apps in Settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
