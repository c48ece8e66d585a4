/*
 * Scans the installed user apps in a background task and lists the ones it judges suspicious,
 * showing per-app progress as it goes. In a deep scan, onCreate first reads package names from the
 * "spy_app" node of Firebase Realtime Database into spyApps and starts the scan from the listener
 * callback; otherwise it scans at once. In deep mode an app named in spyApps is flagged outright,
 * and any other app is flagged when more than three of its requested permissions pass
 * MyUtil.isSpyPermissions. onResume also starts a scan while MyUtil.QUICK_SCAN is set, and each
 * finished scan clears that flag.
 */
package com.evnorex.configurator;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanActivity extends AppCompatActivity {
    /**
     * Backs the adapter; it is changed only on the UI thread, in onPreExecute and
     * onProgressUpdate, while the worker thread fills its own list.
     */
    ArrayList<SuggestedApp> apps = new ArrayList<>();
    TextView percent, appName, label;
    ResultAdapter adapter;
    /**
     * Set once from the intent; it also tells onDestroy whether query and listener were ever
     * assigned, since only getSpyApps sets them.
     */
    boolean deep;
    MaterialDialog dialog;
    Query query;
    ValueEventListener listener;
    /**
     * Static, so entries persist across activity instances; the listener only appends to it, and
     * nothing here clears it.
     */
    public static ArrayList<String> spyApps = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        percent = (TextView) findViewById(R.id.percent);
        appName = (TextView) findViewById(R.id.app_name);
        label = (TextView) findViewById(R.id.label);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResultAdapter(this,apps);
        recyclerView.setAdapter(adapter);
        // A missing extra counts as a normal scan.
        deep = getIntent().getBooleanExtra("deep",false);
        if(!deep)
            new ScanApps().execute();
        else
            getSpyApps();
    }

    void getSpyApps(){
        // The dialog cannot be cancelled, so the user waits until the first listener callback,
        // success or failure, dismisses it.
        dialog = new MaterialDialog.Builder(this)
                .content("Please wait getting spyware definitions...")
                .progress(true,0)
                .cancelable(false)
                .show();
        query = FirebaseDatabase.getInstance().getReference().child("spy_app");
        // addValueEventListener stays registered until the screen is destroyed, so every later
        // change under "spy_app" fires onDataChange again and starts another ScanApps.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("Snap","Shot "+dataSnapshot);
                if(dataSnapshot.hasChildren()){
                    Iterable<DataSnapshot> snap = dataSnapshot.getChildren();
                    for(DataSnapshot shot : snap){
                        // Children without a "package" field are skipped; the value is stored in
                        // its string form.
                        if(shot.hasChild("package")){
                            spyApps.add(shot.child("package").getValue().toString());
                        }
                    }

                }
                // A failure while dismissing is only logged, so the scan still starts.
                try {
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                new ScanApps().execute();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a read failure the scan runs with whatever spyApps already holds; if it is
                // empty, every app falls to the permission-count test.
                try {
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                new ScanApps().execute();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by deep because query and listener stay null otherwise.
        if (deep)
            query.removeEventListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so while the flag is set this path starts a scan too.
        if(MyUtil.QUICK_SCAN) {
            Toast.makeText(this, "Refreshing App List...", Toast.LENGTH_SHORT).show();
            new ScanApps().execute();
        }
    }

    /**
     * onPreExecute clears apps on the UI thread. The worker fills its own list, whose content each
     * progress step copies into apps on the UI thread.
     */
    class ScanApps extends AsyncTask<String,String,String>{
        /**
         * Set in onPreExecute on the UI thread and only read by doInBackground afterwards.
         */
        PackageManager packageManager;
        List<ApplicationInfo> list;
        /**
         * Guarded by its own monitor because doInBackground adds to it while onProgressUpdate
         * copies it.
         */
        final ArrayList<SuggestedApp> found = new ArrayList<>();
        /**
         * Total number of installed apps, used as the denominator of the progress percentage.
         */
        int all=0;
        @Override
        protected void onPreExecute() {
            packageManager = getPackageManager();
            list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            all = list.size();
            // Clears results from any earlier scan before the new one reports.
            apps.clear();
            Log.e("All","Apps are "+all);
        }

        @Override
        protected String doInBackground(String... params) {
            // An app is examined only if it is a user app, passes MyUtil.ignoreList and is not in
            // MyUtil.safe; every other app is still counted in the progress.
            for(int i=0;i<list.size();i++){
                if(isUserApp(list.get(i)))
                    if(MyUtil.ignoreList(list.get(i).packageName))
                        if(!MyUtil.safe.contains(list.get(i).packageName)) {
                            if (deep && spyApps.contains(list.get(i).packageName) ) {
                                try {
                                    //get permissions
                                    PackageInfo packageInfo = packageManager.getPackageInfo(list.get(i).packageName, PackageManager.GET_PERMISSIONS);
                                    String[] permissions = packageInfo.requestedPermissions;
                                    SuggestedApp app = new SuggestedApp();
                                    app.setAppName(list.get(i).loadLabel(packageManager).toString());
                                    app.setPackageName(ScanActivity.this, list.get(i).packageName);
                                    // requestedPermissions is null for an app that requests none.
                                    app.setPermissions(permissions != null ? Arrays.asList(permissions) : new ArrayList<String>());
                                    synchronized (found) { found.add(app); }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // Counts the requested permissions that MyUtil.isSpyPermissions
                                // accepts.
                                int c = 0;
                                try {
                                    PackageInfo packageInfo = packageManager.getPackageInfo(list.get(i).packageName, PackageManager.GET_PERMISSIONS);
                                    String[] permissions = packageInfo.requestedPermissions;
                                    if (permissions != null)
                                        for (String s : permissions)
                                            if (MyUtil.isSpyPermissions(s)) c++;
                                    // Four matching permissions flag the app; three do not.
                                    // Reaching here with c above three also means permissions was
                                    // not null.
                                    if (c > 3) {
                                        SuggestedApp app = new SuggestedApp();
                                        app.setAppName(list.get(i).loadLabel(packageManager).toString());
                                        app.setPackageName(ScanActivity.this, list.get(i).packageName);
                                        app.setPermissions(Arrays.asList(permissions));
                                        synchronized (found) { found.add(app); }
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                // Sent for every app, including skipped ones, so the percentage reflects position
                // in the whole list; values are index, label and package name, in that order.
                publishProgress(i+"",list.get(i).loadLabel(getPackageManager()).toString(),list.get(i).packageName);
                // Pauses 10 ms per app outside quick mode; for example, 200 apps add at least two
                // seconds.
                if(!MyUtil.QUICK_SCAN)
                SystemClock.sleep(10);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The zero-based index is passed, so the last app reports index all - 1, not all.
            int per = Math.round(MyUtil.getPercentage(Integer.parseInt(values[0]),all));
            percent.setText(per+"%");
            appName.setText(values[1]);
            label.setText(values[2]);
            // The apps found so far are shown on each progress step.
            synchronized (found) {
                // Replaces rather than appends, so apps always mirrors found as of this step.
                apps.clear();
                apps.addAll(found);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String s) {
            // Ends quick mode, so the next onResume does not rescan.
            MyUtil.QUICK_SCAN = false;
            // The last progress step follows the last possible add, so apps already holds every
            // flagged app here; an empty install list leaves it empty.
            if(apps.size()>0) {
                percent.setText("Completed");
                label.setText("Total " + list.size() + " apps scanned");
                appName.setText(apps.size() + " suspicious apps found");
            }else {
                percent.setText("Completed");
                label.setText("Total " + list.size() + " apps scanned");
                appName.setText("No Supicious App Found");
            }
        }
    }

    // Neither a system app nor an updated system app
    boolean isUserApp(ApplicationInfo ai) {
        // An app carrying either flag counts as a system app.
        int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        return (ai.flags & mask) == 0;
    }




}
