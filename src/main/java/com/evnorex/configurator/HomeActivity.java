/*
 * Fills a two-column grid with five tiles and, for a tapped position, starts the activity class at
 * that same index of screens.
 */
package com.evnorex.configurator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

/**
 * Home screen: a grid of tiles, each opening one part of the app. The click position follows the
 * order of the entries added below.
 */
public class HomeActivity extends AppCompatActivity {
    ArrayList<AppMenu> menus = new ArrayList<>();
    /**
     * Index i belongs to the i-th tile added in onCreate: 0 (Anti Spy) opens MainActivity and 4
     * (Groups) opens GroupsListActivity. A tile added without a class here throws
     * ArrayIndexOutOfBoundsException on tap.
     */
    Class<?>[] screens = {MainActivity.class, PowerToolsActivity.class, SecurityActivity.class,
            PrivacyTipsActivity.class, GroupsListActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        menus.add(new AppMenu(R.drawable.ic_home_anti_spy, "Anti Spy"));
        menus.add(new AppMenu(R.drawable.ic_home_power_tools, "Power Tools"));
        menus.add(new AppMenu(R.drawable.ic_home_security, "Security"));
        menus.add(new AppMenu(R.drawable.ic_home_tips, "Tips and Tricks"));
        menus.add(new AppMenu(R.drawable.ic_home_groups, "Groups"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // With two columns, the five tiles lay out as rows of two, two and one.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new GridMenuAdapter(this, menus, new IMyViewHolderClicks() {
            @Override
            public void onClick(int pos) {
                // pos is the bind position GridMenuAdapter reports.
                startActivity(new Intent(HomeActivity.this, screens[pos]));
            }
        }));
    }
}
