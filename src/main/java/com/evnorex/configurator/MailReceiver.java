package com.evnorex.configurator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.sql.Timestamp;

/**
 * Fired by InstallReceiver's alarm 30 minutes after a flagged install: hands the security alert
 * for the saved "email" and "app_name" to the mail backend by writing it under mails/<id>.
 */
public class MailReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The current time in milliseconds, as text, names the entry. Two alerts in the same
        // millisecond write to the same node.
        String id = System.currentTimeMillis() + "";
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("mails").child(id);
        // A value that was never saved arrives here as "na".
        ref.child("email").setValue(MyUtil.getString(context, "email"));
        ref.child("app_name").setValue(MyUtil.getString(context, "app_name"));
        // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.f in the device's time zone.
        ref.child("date").setValue(timestamp.toString());
    }
}
