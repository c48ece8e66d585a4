/*
 * Posts or removes one status notification about an app's safety. The public notify picks the
 * message from safe and total and builds a notification that opens Splash when tapped. It passes
 * the notification to the private notify, which posts it under tag "Safe" with id 0. cancel
 * removes that same pair, and each new post replaces the one before it.
 */
package com.evnorex.configurator;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class SafeNotification {



    private static final String NOTIFICATION_TAG = "Safe";

    public static void notify(final Context context, String appName, Bitmap bitmap, boolean safe, int total) {
        String text;
        // safe takes precedence over total. When the app is not safe, a total of 2 gives the
        // vulnerable text, and any other total, for example 1, gives the risky-permissions text.
        if(safe){
            text = appName + " is safe to use.";
        }else if(total == 2){
            text = appName + " is vulnerable to your security. Please scan you device.";

        }else {
            text = appName + " has some risky permissions. Please scan you device to know more.";
        }

        // Vibrate is the only default. The notification clears itself when tapped, and total is
        // shown as its number.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)

                .setDefaults(Notification.DEFAULT_VIBRATE)

                .setSmallIcon(R.drawable.ic_stat_safe)
                .setContentTitle(appName)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(bitmap)
                .setTicker(text)
                .setNumber(total)
                .setContentIntent(PendingIntent.getActivity(context,0
                      ,new Intent(context,Splash.class),PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);


        notify(context, builder.build());
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Below ECLAIR only the int id form is used, with the tag's hashCode as the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Uses the same tag and id as notify, so this removes whatever notify last posted.
            nm.cancel(NOTIFICATION_TAG, 0);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }
}
