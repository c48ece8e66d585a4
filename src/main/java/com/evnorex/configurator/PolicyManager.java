package com.evnorex.configurator;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Device admin of this app: while it is active the app cannot be uninstalled.
 */
public class PolicyManager {

    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    /**
     * The activity is used only to reach the system service and to build the component name.
     */
    public PolicyManager(Activity activity) {
        devicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(activity, AdminReceiver.class);
    }

    public boolean isAdminActive() {
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    /**
     * The component to pass in EXTRA_DEVICE_ADMIN when asking the user for activation.
     */
    public ComponentName getAdminComponent() {
        return adminComponent;
    }

    public void disableAdmin() {
        // Removal is not synchronous, so isAdminActive may still answer true right after this
        // call.
        devicePolicyManager.removeActiveAdmin(adminComponent);
    }

    /**
     * The receiver declared in the manifest with res/xml/device_admin.xml.
     */
    public static class AdminReceiver extends DeviceAdminReceiver {
    }
}
