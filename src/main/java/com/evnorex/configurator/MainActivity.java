/*
 * Main screen of a device-privacy utility. It wires every card and button to one click handler,
 * shows remote ad dialogs, deletes chosen WhatsApp media folders, and scores installed apps by the
 * permissions they request. onCreate requests storage permission, reads folder sizes into the
 * cleaning labels and subscribes to the Firebase "ads" node. It also starts the ScanApps task and
 * starts the app-checker service unless its static flag says it is running. The ad listener fills
 * the ad fields and adReady, which onBackPressed and the two ad dialogs read. The labels in arrays
 * are rebuilt by getSizes and shown by cleanWhatsapp, whose item indexes match the four folder
 * paths.
 */
package com.evnorex.configurator;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows the risk band set by ScanApps. Tapping it repeatedly opens AdminActivity.
     */
    TextView percent;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts when the
     * same code comes back.
     */
    final static int MY_PERMISSIONS = 69;
    /**
     * Folder sizes in whole decimal megabytes, filled by getSizes. Integer division drops the
     * remainder, so 2,500,000 bytes becomes 2 and anything under 1,000,000 bytes becomes 0.
     */
    long audio, pictures, videos, voices;
    String key = "YOUR_LICENSE_KEY";

    /**
     * True while the latest ad link differs from the one the user last opened. It decides whether
     * a confirmed back press shows the exit ad or just finishes.
     */
    boolean adReady;
    /**
     * Limits the start ad to one showing per activity instance, however often the ads node
     * changes.
     */
    boolean isStartAdShown;
    String adTitle, adDescription, adImage, adLink, adSubtitle;
    /**
     * Taps counted on the percent view toward opening AdminActivity.
     */
    int tap_count = 0;

    /**
     * Cleaning dialog labels. Index 0 to 3 matches the Audio, Images, Video and Voice Notes
     * folders in both getSizes and cleanWhatsapp, so the order must not change.
     */
    String[] arrays = {"Audio", "Pictures", "Videos", "Voice Notes"};
    Intent serviceIntent;
    public AlarmManager alarmManager;
    /**
     * The query and listener are kept as fields so onDestroy can unregister exactly the listener
     * that getAds added.
     */
    Query allPosts;
    ValueEventListener adsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Button scan = (Button) findViewById(R.id.scan);
        scan.setOnClickListener(this);

        CardView clean_whatsapp = (CardView) findViewById(R.id.clean_whatsapp);
        clean_whatsapp.setOnClickListener(this);

        CardView auto_scan = (CardView) findViewById(R.id.auto_scan);
        auto_scan.setOnClickListener(this);

        CardView alerts = (CardView) findViewById(R.id.alerts);
        alerts.setOnClickListener(this);

        CardView hide_launcher = (CardView) findViewById(R.id.hide_launcher);
        hide_launcher.setOnClickListener(this);

        CardView info = (CardView) findViewById(R.id.info);
        info.setOnClickListener(this);

        CardView privacy = (CardView) findViewById(R.id.privacy);
        privacy.setOnClickListener(this);

        percent = (TextView) findViewById(R.id.percent);
        percent.setOnClickListener(this);

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Subscribes to ads before anything else, so the start ad can appear as soon as data
        // arrives.
        getAds();

        //Ask Permissions
        checkPermission();



        //get Sizes of whatsapp
        getSizes();


        // Logs whatever getSizes produced. Fields stay at 0 when a folder is missing or could not
        // be read yet.
        Log.e("Size", "Audio " + audio + "Video " + videos + " Image " + pictures);
        // Scores installed apps off the main thread; onPostExecute then writes the band into
        // percent.
        new ScanApps().execute();


        // Built once and shared by startCheckingforApps and stopAppCheck, so both refer to the
        // same service component.
        serviceIntent = new Intent(MainActivity.this, Ozon_AppCheckerService.class);
        
        // The service's static flag prevents a second start request while it reports itself
        // running.
        if (!Ozon_AppCheckerService.isServiceRunning) {
            startCheckingforApps();
        }
        
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the ads listener so Firebase stops calling back into this destroyed
        // activity.
        allPosts.removeEventListener(adsListener);
    }

    private void startCheckingforApps() {
        startService(serviceIntent);
    }

    private void stopAppCheck() {
        stopService(serviceIntent);
    }

    /**
     * Measures each WhatsApp media folder and appends its size to the matching label, for example
     * "Audio (12MB)". It is called from onCreate, after permission is granted and after cleaning.
     */
    void getSizes() {
        // The labels drop the sizes of an earlier call.
        for (int j = 0; j < arrays.length; j++) arrays[j] = arrays[j].split(" \\(")[0];
        // The local File named audio shadows the long field, so the size is stored through
        // this.audio.
        File audio = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio");
        // A missing folder leaves its label without a size suffix and skips the field assignment.
        if (audio.exists()) {
            this.audio = FileUtils.sizeOfDirectory(audio) / 1000000;

            // The size suffix is appended to the label in place.
            arrays[0] += " ("+this.audio + "MB)";
        }

        File pic = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images");
        if (pic.exists()) {
            pictures = FileUtils.sizeOfDirectory(pic) / 1000000;
            arrays[1] += " ("+this.pictures + "MB)";
        }

        File video = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video");
        if (video.exists()) {
            videos = FileUtils.sizeOfDirectory(video) / 1000000;
            arrays[2] += " ("+this.videos + "MB)";
        }

        // The local voices shadows the field in the same way as audio above.
        File voices = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Voice Notes");
        if (voices.exists()) {
            this.voices = FileUtils.sizeOfDirectory(voices) / 1000000;
            arrays[3] += " ("+this.voices + "MB)";
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE only when it is not already granted. When it is already
     * granted, nothing happens and no result callback follows.
     */
    void checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes fall through the switch untouched.
        switch (requestCode) {
            case MY_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The folders can be read now.
                    getSizes();
                } else {
                    // On denial the user either asks again, which runs checkPermission and
                    // reissues the request, or exits the activity through finish().
                    new MaterialDialog.Builder(this)
                            .title("Permission Denied")
                            .content("In order to use this app, you need to allow the permission or app will not work.")
                            .positiveText("Ask Again")
                            .negativeText("Exit")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    finish();
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    checkPermission();
                                }
                            })
                            .show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every registered view, and the view id picks the action.
        int id = v.getId();
        switch (id) {
            case R.id.percent:
                // Five taps raise tap_count to 5, and the sixth tap opens AdminActivity and resets
                // the count.
                if (tap_count >= 5) {
                    tap_count = 0;

                    startActivity(new Intent(this, AdminActivity.class));
                } else {
                    tap_count++;
                    // Every counted tap posts its own reset 80,000 ms (80 s) later. The earliest
                    // pending reset clears the count 80 s after the first tap, so all six taps
                    // must fall inside that window.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tap_count = 0;
                        }
                    }, 80000);
                }
                break;
            case R.id.scan:
                Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                // The "deep" extra tells ScanActivity which scan to run. Its meaning is decided
                // there.
                intent.putExtra("deep", true);
                startActivity(intent);
                break;
            case R.id.clean_whatsapp:
                cleanWhatsapp();
                break;
            case R.id.auto_scan:
                // The checkbox starts unchecked. Enable stores its state under "auto_scan", while
                // Cancel stores nothing and leaves any earlier value.
                new MaterialDialog.Builder(this)
                        .title("Auto Scan")
                        .content("Enabling this will allow app to scan each newly installed application to be scanned automatically.")
                        .positiveText("Enable")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                MyUtil.saveBoolean(MainActivity.this, "auto_scan", dialog.isPromptCheckBoxChecked());
                            }
                        })
                        .checkBoxPromptRes(R.string.enable, false, null)
                        .show();
                break;
            case R.id.alerts:
                // A stored "pin" equal to "na", ignoring case, sends the user to PinActivity with
                // setup=true. Any other value opens PinActivity without the extra.
                if (MyUtil.getString(this, "pin").equalsIgnoreCase("na")) {
                    Intent intent3 = new Intent(this, PinActivity.class);
                    intent3.putExtra("setup", true);
                    startActivity(intent3);
                } else {
                    startActivity(new Intent(this, PinActivity.class));
                }
                break;
            case R.id.hide_launcher:
                new MaterialDialog.Builder(this)
                        .title("Coming Soon")
                        .content("Please stay tuned, new features are coming soon.")
                        .positiveText("Ok")
                        .show();
                break;
            case R.id.privacy:
                startActivity(new Intent(this, PrivacyTipsActivity.class));
                break;
            case R.id.info:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.nav_statuses_download:
                startActivity(new Intent(this, DownloadStatusActivity.class));
                break;
            case R.id.nav_statuses:
                startActivity(new Intent(this, WhatsappStatuses.class));
                break;
        }
    }

    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        // A second press inside the 2 s window exits. When adReady is true it shows the exit ad
        // instead, and leaving then depends on that dialog's buttons.
        if (doubleBackToExitPressedOnce) {
            if (adReady) {
                showExitAd();
            } else {
                finish();
            }
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);


    }

    /**
     * Reads the single ad stored under the "ads" node. It expects the children title, desc,
     * subtitle, icon and link.
     */
    void getAds() {
        // The listener stays registered until the activity is destroyed, and it updates the ad
        // fields on every change.
        allPosts = FirebaseDatabase.getInstance().getReference().child("ads");
        // keepSynced keeps a local copy of the node current, so the listener can fire from cached
        // data.
        allPosts.keepSynced(true);
        adsListener = allPosts.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // With no "ads" node there is no ad. Within a node each child is expected to
                // exist: getValue() returns null for a missing child, and toString() would throw.
                if (dataSnapshot.getValue() == null) {
                    return;
                }
                adTitle = dataSnapshot.child("title").getValue().toString();
                adDescription = dataSnapshot.child("desc").getValue().toString();
                adSubtitle = dataSnapshot.child("subtitle").getValue().toString();
                adImage = dataSnapshot.child("icon").getValue().toString();
                adLink = dataSnapshot.child("link").getValue().toString();

                // "exit_vid" holds the link the user last opened from an ad. The same link again
                // means the ad is not offered, and a new link makes it ready.
                if (MyUtil.getString(MainActivity.this, "exit_vid").equals(adLink)) {

                    adReady = false;

                } else {

                    adReady = true;

                    // Later updates with a fresh link set adReady again but do not repeat the
                    // start ad.
                    if (!isStartAdShown) {
                        isStartAdShown = true;
                        showStartAd();
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only logs, so the ad fields keep their previous values, or stay
                // null if no data ever arrived.
                Log.d("Data", "onCancel");
            }

        });

    }

    /**
     * Exit confirmation that also shows the ad. Exit finishes the activity, and the neutral button
     * has no callback, so it only closes the dialog. Open link records the link and launches it.
     */
    void showExitAd() {
        MaterialDialog adDialogue = new MaterialDialog.Builder(this)
                .title("Sure you wanna exit?")
                .customView(R.layout.ad_popup_layout, true)
                .positiveText(R.string.exit_app)
                .neutralText(R.string.no)
                .negativeText(R.string.open_link)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Saving the link before launching marks this ad as seen, so later data
                        // with the same link keeps adReady false.
                        MyUtil.saveString(MainActivity.this, "exit_vid", adLink);
                        adReady = false;
                        Uri uri = Uri.parse(adLink);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // startActivity throws when no app can handle the URI. The catch shows a
                        // toast instead of crashing.
                        try {
                            startActivity(goToMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "Play Store Not Installed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build();

        // The custom layout must contain title, subtitle, image and desc views, or the lookups
        // below return null and setText throws.
        View view = adDialogue.getCustomView();

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView desc = (TextView) view.findViewById(R.id.desc);

        title.setText(adTitle);
        subtitle.setText(adSubtitle);
        desc.setText(adDescription);

        // Glide loads the icon URL asynchronously into the image view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(adImage).into(image);
        adDialogue.show();
    }

    /**
     * Same ad content as the exit dialog, but the positive button just continues. It is shown at
     * most once, from the ads listener.
     */
    void showStartAd() {
        MaterialDialog adDialogue = new MaterialDialog.Builder(this)
                .title(adTitle)
                .customView(R.layout.ad_popup_layout, true)
                .positiveText(R.string.continue_app)
                .negativeText(R.string.open_link)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Opening the link here also stores it in "exit_vid" and clears adReady,
                        // so the exit ad is skipped afterwards.
                        MyUtil.saveString(MainActivity.this, "exit_vid", adLink);
                        adReady = false;
                        Uri uri = Uri.parse(adLink);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "Play Store Not Installed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build();

        View view = adDialogue.getCustomView();

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView desc = (TextView) view.findViewById(R.id.desc);

        title.setText(adTitle);
        subtitle.setText(adSubtitle);
        desc.setText(adDescription);

        Glide.with(this).load(adImage).into(image);
        adDialogue.show();
    }

    /**
     * Two-step delete: a multi-choice list of the labelled folders, then a confirmation before
     * anything is removed.
     */
    void cleanWhatsapp() {

        new MaterialDialog.Builder(this)
                .title("Clean Whatsapp")
                .items(arrays)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, final Integer[] which, final CharSequence[] text) {
                        new MaterialDialog.Builder(MainActivity.this)
                                .title("Warning")
                                .content("This action will delete all your choosed whatsapp media, are you sure you want to delete?")
                                .positiveText("Delete")
                                .negativeText("Don't Delete")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction whichA) {
                                            boolean failed = false;
                                            // Each chosen index maps to one folder path. With no
                                            // choice made the loop does nothing, failed stays
                                            // false and the success message is shown.
                                            for (int i = 0; i < text.length; i++) {
                                                if (which[i] == 0) {
                                                    File f= new File(Environment.getExternalStorageDirectory()+"/WhatsApp/Media/WhatsApp Audio/");
                                                    // A folder that is already gone is skipped and does
                                                    // not count as a failure.
                                                    if(f.exists()) {
                                                        try {
                                                            // The whole folder is removed, not just its
                                                            // contents. A failure on one folder is logged and
                                                            // remembered, and the loop moves on to the rest.
                                                            FileUtils.deleteDirectory(f);
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            failed = true;
                                                        }
                                                    }
                                                } else if (which[i] == 1) {
                                                    File f= new File(Environment.getExternalStorageDirectory()+"/WhatsApp/Media/WhatsApp Images/");
                                                    if(f.exists()) {
                                                        try {
                                                            FileUtils.deleteDirectory(f);
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            failed = true;
                                                        }
                                                    }
                                                } else if (which[i] == 2) {
                                                    File f= new File(Environment.getExternalStorageDirectory()+"/WhatsApp/Media/WhatsApp Video/");
                                                    if(f.exists()) {
                                                        try {
                                                            FileUtils.deleteDirectory(f);
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            failed = true;
                                                        }
                                                    }
                                                } else if (which[i] == 3) {
                                                    File f= new File(Environment.getExternalStorageDirectory()+"/WhatsApp/Media/WhatsApp Voice Notes/");
                                                    if(f.exists()) {
                                                        try {
                                                            FileUtils.deleteDirectory(f);
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            failed = true;
                                                        }
                                                    }
                                                }
                                            }
                                            // Deletion above runs synchronously on the main
                                            // thread. The first toast is shown whatever the result
                                            // was; the second, after a fixed 10 s (10000 ms), tells
                                            // whether every chosen folder was deleted.
                                            Toast.makeText(MainActivity.this, "We are cleaning your whatsapp in background!", Toast.LENGTH_SHORT).show();
                                            // Captured as a final local so the delayed Runnable
                                            // can read the outcome.
                                            final String result = failed ? "Whatsapp cleaning failed!" : "Whatsapp cleaning successful!";
                                            // Recomputes the labels after deletion; removed
                                            // folders no longer exist, so their labels lose the
                                            // size suffix. The field sizes are only overwritten
                                            // when a folder exists.
                                            getSizes();

                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
                                            }
                                        }, 10000);


                                    }
                                })
                                .show();

                        // Returning true lets the list dialog accept the selection, and then the
                        // confirmation appears.
                        return true; // allow selection
                    }
                })
                .positiveText("Clean")
                .negativeText("Cancel")
                .show();
    }

    /**
     * Treats an app as user-installed only when neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is
     * set. For example, an updated preinstalled app carries the second flag and returns false.
     */
    boolean isUserApp(ApplicationInfo ai) {
        int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        return (ai.flags & mask) == 0;
    }

    /**
     * Counts suspicious apps against all installed apps and maps the ratio to a coarse band shown
     * in percent.
     */
    class ScanApps extends AsyncTask<String, String, String> {

        PackageManager packageManager;
        List<ApplicationInfo> list;
        /**
         * all counts every installed app, system apps included. infected counts only user apps
         * that pass the filters, so system apps only enlarge the denominator.
         */
        int all = 0, infected = 0;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the app list is fixed before the
            // worker reads it.
            packageManager = getPackageManager();
            list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            all = list.size();
            Log.e("All", "Apps are " + all);

        }

        @Override
        protected String doInBackground(String... params) {

            for (int i = 0; i < list.size(); i++) {

                // Reset for each app, so matches never carry over from one package to the next.
                int spy_counter = 0;

                // Only user apps for which MyUtil.ignoreList returns true and that are absent from
                // MyUtil.safe get their permissions inspected.
                if (isUserApp(list.get(i)) && MyUtil.ignoreList(list.get(i).packageName)) {
                    if (!MyUtil.safe.contains(list.get(i).packageName)) {
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(list.get(i).packageName, PackageManager.GET_PERMISSIONS);
                            String[] requestedPermissions = packageInfo.requestedPermissions;
                            // requestedPermissions is null for a package that declares no
                            // permissions, and such an app counts zero.
                            if (requestedPermissions != null) {
                                for (String p : requestedPermissions) {
                                    if (MyUtil.isSpyPermissions(p)) {
                                        spy_counter++;
                                    }
                                }
                            }

                            // An app needs at least six matching permissions to count. Exactly
                            // five does not.
                            if (spy_counter > 5) {
                                infected++;
                            }


                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            // The count lives in the fields, so the String result is unused.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A result of zero or less leaves the text unchanged.
            float perc = MyUtil.getPercentage(infected, all);
            // Each band is a strict lower bound. For example, 3.5 gives "40%", exactly 4 also
            // gives "40%", and 4.1 gives "50%".
            if (perc > 4) {
                percent.setText("50%");
            } else if (perc > 3) {
                percent.setText("40%");
            } else if (perc > 2) {
                percent.setText("30%");
            } else if (perc > 1) {
                percent.setText("20%");
            } else if (perc > 0) {
                percent.setText("10%");
            }
        }
    }

}
