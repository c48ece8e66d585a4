package com.evnorex.configurator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Hosts WallpaperFragment, not as admin: the wallpapers, each downloadable to the gallery.
 */
public class DownloadStatusActivity extends AppCompatActivity {

    // WhatsappStatuses sets these to show the statuses instead.
    String title = "Wallpapers", table = "wallpapers";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // title and table are read only here, so a different value must be in place before
        // onCreate reaches these lines.
        getSupportActionBar().setTitle(title);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // With "admin" false, WallpaperFragment shows the non-admin view. "table" names the
            // database table it lists.
            bundle.putBoolean("admin", false);
            bundle.putString("table", table);
            WallpaperFragment wallpaperFragment = new WallpaperFragment();
            wallpaperFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, wallpaperFragment).commit();
        }
    }

    /**
     * The up arrow acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
