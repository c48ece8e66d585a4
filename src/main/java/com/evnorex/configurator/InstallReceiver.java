/*
 * Checks each newly installed app and reports whether it looks like spyware. The package name is
 * taken from the package-added broadcast and looked up under the "spy_app" node of the Firebase
 * Realtime Database. A match saves the app label and may schedule a delayed MailReceiver
 * broadcast. With no match, a local safe list is tried, then a count of suspicious requested
 * permissions. Either way a notification is posted when "auto_scan" is set. onReceive must fill
 * prefs first, because both result paths read it, and the saved flag stops a second result for the
 * same receiver instance.
 */
package com.evnorex.configurator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

public class InstallReceiver extends BroadcastReceiver{

    String applicationName;
    SharedPreferences prefs;
    /**
     * Set once a result has been handled, so later answers to the same instance do nothing; it is
     * never reset.
     */
    boolean saved = false;


    @Override
    public void onReceive(final Context context, Intent intent) {

        prefs = context.getSharedPreferences("APP", Context.MODE_PRIVATE);


        // The data string has the form "package:com.example.app", so split(":")[1] yields
        // "com.example.app".
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            Log.e("Added","Package added "+intent.getDataString().split(":")[1]);
            getVirusList(context,intent.getDataString().split(":")[1]);
        }
    }

    void getVirusList(final Context context, final String packageName) {
        Log.d("Virus","Checking virus list");
        if (!saved) {
            // Because of limitToFirst(1), at most one child whose "package" field equals the
            // installed name comes back, and an empty snapshot means no known entry.
            final Query query = FirebaseDatabase.getInstance().getReference().child("spy_app").orderByChild("package").equalTo(packageName).limitToFirst(1);
            // The listener is removed at its first answer, so a single install is handled once.
            query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    query.removeEventListener(this);
                    Log.d("Snap","Shot "+dataSnapshot);

                    if (dataSnapshot.hasChildren()) {
                        Iterable<DataSnapshot> snap = dataSnapshot.getChildren();
                        Iterator<DataSnapshot> iterator = snap.iterator();
                        // Only the first match of the known spy app list is handled
                        if (iterator.hasNext()) {
                            DataSnapshot snapshot = iterator.next();
                            if (!saved) {

                                // A missing package is swallowed here so that the label can fall
                                // back to "(unknown)" rather than aborting the report.
                                ApplicationInfo ai = null;
                                try {
                                    ai = context.getPackageManager().getApplicationInfo(packageName, 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                }
                                applicationName =
                                        (String) ((ai != null) ? context.getPackageManager().getApplicationLabel(ai) : "(unknown)");

                                // The label is stored under "app_name" for readers outside this
                                // class before any alarm is set.
                                MyUtil.saveString(context,"app_name",applicationName);

                                if (prefs.getBoolean("notify",false))
                                {
                                    Intent intent = new Intent(context, MailReceiver.class);
                                    // A fixed request code and an unchanged intent give the same
                                    // PendingIntent on each call, so a new alarm replaces a
                                    // pending one instead of adding a second.
                                    PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 234324243, intent, 0);
                                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                                    // The delay is 1000*60*30 = 1,800,000 ms, i.e. 30 minutes. API
                                    // 23+ uses setExactAndAllowWhileIdle so the alarm can fire in
                                    // Doze, API 19–22 needs setExact because set became inexact
                                    // there, and older releases use set, which was still exact.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    {

                                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,  System.currentTimeMillis()+((1000*60)*30), sender);

                                    }else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                        am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ((1000 * 60) * 30), sender);
                                    }
                                    else
                                    {
                                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+((1000*60)*30), sender);
                                    }

                                }
                            }

                            // Set outside the inner check, so once a match arrives the instance
                            // ignores any later result, even if the label step was skipped.
                            saved = true;
                            Drawable appIcon = null;
                            try {
                                appIcon = context.getPackageManager().getApplicationIcon(packageName);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            if (MyUtil.getBoolean(context,"auto_scan"))
                                 SafeNotification.notify(context,applicationName,MyUtil.drawableToBitmap(appIcon),false,2);


                        }

                    }
                    else
                    {
                        // No spy-list entry: the package is first checked against MyUtil.safe,
                        // filled by loadSafe, and only unknown packages go on to the permission
                        // scan.
                        if (!saved)
                        {
                            MyUtil.loadSafe(context);
                            if (MyUtil.safe.contains(packageName))
                            {
                                Drawable appIcon = null;
                                try {
                                    appIcon = context.getPackageManager().getApplicationIcon(packageName);
                                    // The label is read only after the icon lookup succeeds; if
                                    // that throws, applicationName keeps whatever value it had.
                                    applicationName = context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0)).toString();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if (MyUtil.getBoolean(context,"auto_scan"))
                                    SafeNotification.notify(context,applicationName,MyUtil.drawableToBitmap(appIcon),true,1);

                            }
                            else {
                                permissionScanner(context, packageName);
                            }
                            // Marked handled after both the safe-list and scan branches, so this
                            // instance produces one result.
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
     * Counts the requested permissions that MyUtil.isSpyPermissions flags, then reports the app as
     * spy or safe with the same save, alarm and notify steps as a list match.
     */
    void permissionScanner(Context context,String packageName)
    {
        int spyCount=0;
        Log.e("Permission", "Scanning permission ");
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            // requestedPermissions is null when the app asks for none, which leaves spyCount at 0
            // and the app counted as safe.
            if(requestedPermissions!=null){
                for (String permName : requestedPermissions) {

                    if (MyUtil.isSpyPermissions(permName)){
                        spyCount++;
                    }
                }

            }

            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // A local variable that hides the field of the same name, so the scan does not change
            // the field.
            String applicationName =
                    (String) ((ai != null) ? context.getPackageManager().getApplicationLabel(ai) : "(unknown)");

            // More than five suspicious permissions marks the app as a spy app
            if (spyCount>5)
            {
                MyUtil.saveString(context,"app_name",applicationName);

                if (prefs.getBoolean("notify",false))
                {
                    Intent intent = new Intent(context, MailReceiver.class);
                    PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 234324243, intent, 0);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {

                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,  System.currentTimeMillis()+((1000*60)*30), sender);

                    }else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ((1000 * 60) * 30), sender);
                    }
                    else
                    {
                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+((1000*60)*30), sender);
                    }

                }

                // getApplicationIcon can throw NameNotFoundException too; the outer catch then
                // ends the scan before any notification.
                Drawable appIcon = context.getPackageManager().getApplicationIcon(packageName);
                if (MyUtil.getBoolean(context,"auto_scan"))
                    SafeNotification.notify(context,applicationName,MyUtil.drawableToBitmap(appIcon),false,3);

            }
            else
            {
                Drawable appIcon = context.getPackageManager().getApplicationIcon(packageName);
                if (MyUtil.getBoolean(context,"auto_scan"))
                    SafeNotification.notify(context,applicationName,MyUtil.drawableToBitmap(appIcon),true,1);

            }

            Log.e("Sanning","Done Scanning "+spyCount);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


}
