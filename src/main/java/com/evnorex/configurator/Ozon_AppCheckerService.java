package com.evnorex.configurator;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * The WhatsApp lock: while "whatsapp_lock" is on, checks the foreground app about once a second
 * and opens MainPinActivity when WhatsApp comes to the front from any app but this one.
 */
public class Ozon_AppCheckerService extends Service {

    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isServiceRunning;

    Handler handler;

    /**
     * The app in the front at the last check; null until a foreground event was seen.
     */
    String lastPackage;

    /**
     * Reschedules itself every 1000 ms for as long as the service lives, also while the lock is
     * off, so switching the flag on needs no restart.
     */
    Runnable checker = new Runnable() {
        @Override
        public void run() {
            if (MyUtil.getBoolean(Ozon_AppCheckerService.this, "whatsapp_lock")) {
                checkForeground();
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceRunning = true;
        // Created on the main thread, so the checks run there.
        handler = new Handler();
        handler.post(checker);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, and onCreate
        // restarts the loop.
        return START_STICKY;
    }

    /**
     * The app in the front is the package of the latest MOVE_TO_FOREGROUND event of the last five
     * seconds; with no event in that time the last one stays.
     */
    void checkForeground() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // With a 5000 ms window and a 1000 ms period, each event is seen several times. The
        // comparison with lastPackage keeps it from acting twice.
        UsageEvents events = usageStatsManager.queryEvents(now - 5000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        if (foreground != null && !foreground.equals(lastPackage)) {
            // Coming back to WhatsApp from the pin screen (this app) must not lock again.
            if (foreground.equals("com.whatsapp") && !getPackageName().equals(lastPackage)) {
                Intent intent = new Intent(this, MainPinActivity.class);
                // Starting an activity from a service needs NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("whatsapp_locker", true);
                startActivity(intent);
            }
            // Updated on every change of the front app, so WhatsApp, then another app, then
            // WhatsApp locks again.
            lastPackage = foreground;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the self-posting loop, which would otherwise go on after destroy.
        handler.removeCallbacks(checker);
        isServiceRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
