/*
 * Shows details for the app held in MyUtil.application: its name and icon, plus those of its
 * permissions that MyUtil.isSpyPermissions selects. The header is red when the package is in
 * ScanActivity.spyApps; otherwise its color comes from the icon's palette. "Mark safe" stores the
 * package locally and reports it to safe_app_suggestions, then closes the screen after one second.
 * "Uninstall" reports it to spy_app_suggestions and opens the system uninstall screen. Both
 * reports share a find-or-create routine that either raises an existing record's flagged_times or
 * creates a record with a count of 1, and both buttons set MyUtil.QUICK_SCAN.
 */
package com.evnorex.configurator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends AppCompatActivity {
    /**
     * spy chooses the red header. uninstalled makes onResume leave this screen once the uninstall
     * screen returns.
     */
    boolean spy, uninstalled;
    ArrayList<Integer> icons = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    /**
     * Set by the first report. It is shared by flag and safeFlag, so only the first report per
     * screen is sent.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (ScanActivity.spyApps.contains(MyUtil.application.getPackageName())) {
            spy = true;
        }

        ImageView view = (ImageView) findViewById(R.id.blur);
        TextView appName = (TextView) findViewById(R.id.app_name);
        appName.setText(MyUtil.application.getAppName());

        if (spy) {
            View v = findViewById(R.id.layout);
            v.setBackgroundColor(Color.parseColor("#F44336"));
            TextView heading = (TextView) findViewById(R.id.heading);
            heading.setText("This app is a spy app and your privacy is at risk, please uninstall it or mark it safe if you wish to keep it");
        } else {
            Bitmap bitmap = MyUtil.drawableToBitmap(MyUtil.application.getIcon());
            // The palette is built asynchronously and the background is set in the callback.
            // #212121 is used when the icon has no dark vibrant swatch.
            Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    int color = palette.getDarkVibrantColor(Color.parseColor("#212121"));
                    View v = findViewById(R.id.layout);
                    v.setBackgroundColor(color);
                }
            });
        }

        ImageView logo = (ImageView) findViewById(R.id.app_icon);
        logo.setImageDrawable(MyUtil.application.getIcon());

        Button safe = (Button) findViewById(R.id.mark_safe);
        safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the package locally first, then reports it, then reloads the safe list
                // through MyUtil.loadSafe. safeFlag itself schedules the toast and the close.
                MyUtil.save(DetailActivity.this, MyUtil.application.getPackageName());
                safeFlag(MyUtil.application.getPackageName());

                MyUtil.loadSafe(DetailActivity.this);
                MyUtil.QUICK_SCAN = true;
            }
        });

        Button uninstall = (Button) findViewById(R.id.uninstall);
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the uninstall screen starts, so the next onResume closes this screen
                // whether or not the user confirmed the uninstall.
                uninstalled = true;
                flag(MyUtil.application.getPackageName());

                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + MyUtil.application.getPackageName()));
                startActivity(intent);

                MyUtil.QUICK_SCAN = true;
            }
        });

        loadPermissionsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start, but uninstalled is still false then, so the screen
        // stays open.
        if (uninstalled) {
            onBackPressed();
        }
    }

    /**
     * Looks up spy_app_suggestions for at most one record whose package child equals packageName.
     * If one is found, its flagged_times is read as text, parsed and written back one higher under
     * the record's id; for example, "4" becomes 5. If none is found, a new record is created with
     * flagged_times 1. Nothing is sent once saved is true.
     */
    void flag(final String packageName) {
        if (!saved) {
            final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
            final Query query = db.child("spy_app_suggestions").
                    orderByChild("package").equalTo(packageName).limitToFirst(1);

            // The listener is removed at its first answer, before this very listener's write
            // would fire it again.
            query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    query.removeEventListener(this);
                    Log.d("Snap", "Shot " + dataSnapshot);
                    if (dataSnapshot.hasChildren()) {
                        Iterable<DataSnapshot> snap = dataSnapshot.getChildren();
                        for (DataSnapshot shot : snap) {
                            if (!saved) {
                                db.child("spy_app_suggestions").child(shot.child("id").getValue().toString()).child("flagged_times").setValue((Integer.parseInt(shot.child("flagged_times").getValue().toString())) + 1);
                            }
                            saved = true;
                            break;
                        }
                    } else {
                        if (!saved) {
                            // The key is the current time in milliseconds, written as text. It is
                            // also stored as the record's id child, which a later match uses to
                            // find the node to update.
                            String id = "" + System.currentTimeMillis();
                            db.child("spy_app_suggestions").child(id).child("name").setValue(MyUtil.application.getAppName());
                            db.child("spy_app_suggestions").child(id).child("package").setValue(packageName);
                            db.child("spy_app_suggestions").child(id).child("id").setValue(id);
                            db.child("spy_app_suggestions").child(id).child("flagged_times").setValue(1);
                            saved = true;
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Makes the same lookup and writes as flag, against safe_app_suggestions, and shows a starting
     * toast. The lookup is skipped if saved is already set, but the delayed close below always
     * runs.
     */
    void safeFlag(final String packageName) {
        Toast.makeText(DetailActivity.this, "Marking app as safe...", Toast.LENGTH_SHORT).show();

        if (!saved) {
            final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
            final Query query = db.child("safe_app_suggestions").
                    orderByChild("package").equalTo(packageName).limitToFirst(1);

            query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    query.removeEventListener(this);
                    Log.d("Snap", "Shot " + dataSnapshot);
                    if (dataSnapshot.hasChildren()) {
                        Iterable<DataSnapshot> snap = dataSnapshot.getChildren();
                        for (DataSnapshot shot : snap) {
                            if (!saved) {
                                db.child("safe_app_suggestions").child(shot.child("id").getValue().toString()).child("flagged_times").setValue((Integer.parseInt(shot.child("flagged_times").getValue().toString())) + 1);
                            }
                            saved = true;
                            break;
                        }
                    } else {
                        if (!saved) {
                            String id = "" + System.currentTimeMillis();
                            db.child("safe_app_suggestions").child(id).child("name").setValue(MyUtil.application.getAppName());
                            db.child("safe_app_suggestions").child(id).child("package").setValue(packageName);
                            db.child("safe_app_suggestions").child(id).child("id").setValue(id);
                            db.child("safe_app_suggestions").child(id).child("flagged_times").setValue(1);
                            saved = true;
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        // The success toast and the back press come 1000 ms later whether or not the database has
        // answered; the write is not awaited.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DetailActivity.this, "App marked safe successfully!", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }, 1000);
    }

    /**
     * Keeps names and icons in step, with the same index for each kept permission, because
     * PermissionsAdapter receives them as separate lists. If no permission passes
     * isSpyPermissions, the list is simply empty.
     */
    void loadPermissionsList() {
        List<String> permissions = MyUtil.application.getPermissions();
        for (String s : permissions) {
            if (MyUtil.isSpyPermissions(s)) {
                names.add(MyUtil.getPermissionTitle(s));
                icons.add(MyUtil.getPermissionIcon(s));
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(DetailActivity.this));
        recyclerView.setAdapter(new PermissionsAdapter(DetailActivity.this, icons, names));
    }
}
