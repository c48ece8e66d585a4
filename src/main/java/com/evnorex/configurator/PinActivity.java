/*
 * Locks a screen behind a four-digit pin, or, when the boolean "setup" intent extra is true, has
 * the user enter a new pin twice and saves it. Every keypad event arrives through
 * mPinLockListener. A matching or confirmed pin leads to notifyAlert, which asks for an alert
 * e-mail address, stores it in the "APP" preferences and in Firebase, and then calls back. The
 * nextAction field must be set before notifyAlert runs, because back reads it: -1 closes the
 * screen, and 1 opens an e-mail app with the pin, after which exit makes onResume close the
 * screen.
 */
package com.evnorex.configurator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.sql.Timestamp;

public class PinActivity extends AppCompatActivity {
    PinLockView mPinLockView;
    EditText pin;
    /**
     * Set by back after the e-mail chooser is started, so that onResume closes the screen when the
     * user returns.
     */
    boolean exit;
    boolean setup;
    String pinCode;
    /**
     * True once the first of two setup entries is held in older, so the next complete entry is
     * treated as the confirmation.
     */
    boolean twice;
    String older;
    /**
     * Read by back once the alert dialog closes. 1 e-mails the pin first, -1 closes the screen,
     * and the default 0 does nothing.
     */
    int nextAction=0;

    TextView label;
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pinCodes) {

            pin.setText(pinCodes);
            pinCode = MyUtil.getString(PinActivity.this,"pin");
            // The stored pin is checked first, even in setup mode, so entering the current pin
            // during setup takes the unlock path instead of setting a new pin.
            if (pinCode.equals(pinCodes)) {
               // Unlocked: leaving the alert settings closes this screen.
               nextAction = -1;
               notifyAlert();
            } else {
                if(!setup) {
                    label.setTextColor(Color.RED);
                    label.setText("Incorrect Pin");
                    label.invalidate();
                }else if(twice){
                    // Second setup entry. It is saved only if it equals the first; otherwise twice
                    // is cleared, so the next entry starts over as a first entry.
                    if(older.equals(pinCodes)) {
                        MyUtil.saveString(PinActivity.this, "pin", pinCodes);
                        Toast.makeText(PinActivity.this, "Pincode saved!", Toast.LENGTH_SHORT).show();
                        new MaterialDialog.Builder(PinActivity.this)
                                .title("Send Pincode")
                                .content("Your security pin is saved. Would you like to send it to a email in case you forgot it, because there is no way you can retrieve it.")
                                .positiveText("Yes Email It")
                                .negativeText("No Need")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Kept in a field so back can put it into the e-mail body
                                        // after the alert dialog closes.
                                        pinSaved = pinCodes;
                                        nextAction = 1;
                                        notifyAlert();
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                nextAction = -1;
                                notifyAlert();
                            }
                        }).show();
                    }else{
                        label.setTextColor(Color.RED);
                        label.setText("Pin confirmation failed");
                        label.invalidate();
                        twice = false;
                    }
                }else{
                    // First setup entry. It is remembered, and the keypad and field are cleared
                    // for the confirmation.
                    older = pinCodes;
                    mPinLockView.resetPinLockView();
                    pin.setText("");
                    label.setTextColor(Color.WHITE);
                    label.setText("Please enter your pin again to confirm");
                    label.invalidate();
                    twice = true;
                }

            }
        }

        @Override
        public void onEmpty() {
            pin.setText("");
            Log.e("Empty", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            // Mirrors the partial entry into the field so it tracks each digit typed or deleted.
            pin.setText(intermediatePin);
        }
    };
    String pinSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pin);
        getSupportActionBar().hide();
       pin = (EditText) findViewById(R.id.pin);
        mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        // onComplete fires when the fourth digit is entered.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(Color.WHITE);
        mPinLockView.setPinLockListener(mPinLockListener);
        // When the extra is absent the screen only verifies an existing pin.
        setup = getIntent().getBooleanExtra("setup",false);
        label = (TextView)findViewById(R.id.label);
        if(!setup){
            label.setText("Please enter your pin");
        }

        if(exit){
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the e-mail app that the pin was sent with.
        if(exit){
            onBackPressed();
        }
    }

    void notifyAlert(){
        SharedPreferences settings = getSharedPreferences("APP",MODE_PRIVATE);
        // The checkbox prompt starts from the saved "notify" flag. Both the input callback and
        // cancel end in back.
        new MaterialDialog.Builder(this)
                .title("Notify in 30 mins")
                .content("Notify is a feature which updates you about any suspicious app install on your device, even you are away from your device using email. So please enter an email where you want to receive security alerts, we suggest you to enter an email which is not in the device.")
                .positiveText("Ok")
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT)
                .input(R.string.email, R.string.email_blank, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        SharedPreferences settings = getSharedPreferences("APP", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // The checkbox state is saved together with the address, so the prompt
                        // shows it again next time.
                        editor.putBoolean("notify",dialog.isPromptCheckBoxChecked());
                        editor.putString("email",input.toString());
                        editor.apply();
                        // Firebase keys cannot contain '.', so the address is mapped to a key-safe id
                        String id = input.toString().replaceAll("@","8").replaceAll("\\.","08").replaceAll("-","5").replaceAll("_","0");
                        // Timestamp.toString gives the JDBC "yyyy-mm-dd hh:mm:ss.f" form, which is
                        // stored as the date string.
                        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        DatabaseReference ref = database.getReference();

                        // Three separate children are written under emails/<id>, so saving the
                        // same address again overwrites them.
                        ref.child("emails").child(id).child("id").setValue(id);
                        ref.child("emails").child(id).child("email").setValue(input.toString());
                        ref.child("emails").child(id).child("date").setValue(timestamp.toString());
                        Toast.makeText(PinActivity.this,"Email saved successfully!",Toast.LENGTH_SHORT).show();
                        back();
                    }
                })
                .negativeText("cancel")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        back();
                    }
                }).checkBoxPromptRes(R.string.enabled,settings.getBoolean("notify",false),null)

                .show();
    }

    void back(){
        if(nextAction==1){
            try {

                // A mailto with an empty address, so the user picks the recipient in the mail app.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Anti Spy Pincode");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Your Whatsapp Anti Spy pincode is " + pinSaved);
                // Any exception while starting the chooser is caught and reported with a toast.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

            }catch (Exception e){
                Log.e("Error","No Sending app");
                Toast.makeText(this,"You will need an email client to send email to us",Toast.LENGTH_LONG).show();
            }
            // The screen stays open here. Closing waits for onResume after the user comes back
            // from the mail app.
            exit = true;

        }else if(nextAction==-1){
            onBackPressed();
        }


    }
}
