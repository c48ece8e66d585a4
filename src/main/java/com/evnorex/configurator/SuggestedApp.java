package com.evnorex.configurator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * An installed app found by a scan, with the permissions it requests.
 */
public class SuggestedApp {
    private String appName, packageName;
    /**
     * Assigned only by setPackageName; a failed lookup leaves it unchanged, so a second call for a
     * missing package keeps the earlier icon.
     */
    private Drawable icon;
    /**
     * Null until setPermissions; the caller's list object is kept as given.
     */
    private List<String> permissions;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Also loads the app's icon from the PackageManager; it stays null when the package is gone.
     */
    public void setPackageName(Context context, String packageName) {
        this.packageName = packageName;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; packageName is already set, so the app still lists,
            // without an icon.
            e.printStackTrace();
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
