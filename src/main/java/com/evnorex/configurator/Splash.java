/*
 * Startup screen: it starts Fabric with Answers and Crashlytics, runs MyUtil.loadSafe, then opens
 * MainPinActivity when "locked" is set, or HomeActivity otherwise. It then closes itself and
 * writes the Firebase instance token under users/<Android ID>/token.
 */
package com.evnorex.configurator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;

public class Splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Answers(), new Crashlytics());
        setContentView(R.layout.activity_splash);
        MyUtil.loadSafe(this);
        if(MyUtil.getBoolean(this,"locked"))
           startActivity(new Intent(this,MainPinActivity.class));
        else
            startActivity(new Intent(this,HomeActivity.class));
        // finish only marks the activity to close, so the token write below still runs.
        finish();
        FirebaseDatabase.getInstance().getReference().child("users").child(MyUtil.getAndroidId(this)).child("token").setValue(FirebaseInstanceId.getInstance().getToken());
    }
}
