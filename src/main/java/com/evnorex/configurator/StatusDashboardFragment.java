package com.evnorex.configurator;

import android.os.Bundle;

/**
 * The admin's grid of the "statuses" table: WallpaperFragment with other arguments.
 */
public class StatusDashboardFragment extends WallpaperFragment {

    public StatusDashboardFragment() {
        // Set in the constructor so every instance, including one the system recreates, shows the
        // admin grid.
        Bundle bundle = new Bundle();
        bundle.putBoolean("admin", true);
        bundle.putString("table", "statuses");
        setArguments(bundle);
    }
}
