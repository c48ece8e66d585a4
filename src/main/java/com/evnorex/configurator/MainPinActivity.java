package com.evnorex.configurator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

/**
 * App-lock pin screen. Without extras it unlocks the app; with "setup" it takes a new pin twice
 * and switches on the app lock, or the WhatsApp lock with "whatsapp_locker"; with "whatsapp_locker"
 * alone it was opened by the lock service over WhatsApp.
 */
public class MainPinActivity extends AppCompatActivity {
    PinLockView mPinLockView;
    EditText pin;
    TextView label;
    boolean setup, locker;
    /**
     * The first entry of a new pin, null until it is given.
     */
    String older;

    /**
     * PinLockView calls this once all 4 digits are entered, and pin mirrors the keypad.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pinCodes) {
            pin.setText(pinCodes);
            // The first entry of a new pin is kept in older, and the keypad is cleared for the
            // confirmation.
            if (setup && older == null) {
                older = pinCodes;
                showLabel(Color.WHITE, "Please enter your pin again to confirm");
            } else if (setup && older.equals(pinCodes)) {
                // The one stored "pin" serves both the app lock and the WhatsApp lock, and a new
                // setup overwrites it.
                MyUtil.saveString(MainPinActivity.this, "pin", pinCodes);
                if (locker) {
                    // The service starts before the flag is saved. Its first check runs later on
                    // the main thread, and by then apply has already updated the preferences in
                    // memory.
                    startService(new Intent(MainPinActivity.this, Ozon_AppCheckerService.class));
                    MyUtil.saveBoolean(MainPinActivity.this, "whatsapp_lock", true);
                } else
                    MyUtil.saveBoolean(MainPinActivity.this, "locked", true);
                Toast.makeText(MainPinActivity.this, "Pincode saved!", Toast.LENGTH_SHORT).show();
                finish();
            } else if (setup) {
                // A mismatch restarts setup from the first entry.
                older = null;
                showLabel(Color.RED, "Pin confirmation failed");
            } else if (pinCodes.equals(MyUtil.getString(MainPinActivity.this, "pin"))) {
                // Over WhatsApp, closing this screen shows WhatsApp again.
                if (!locker)
                    startActivity(new Intent(MainPinActivity.this, HomeActivity.class));
                finish();
            } else
                showLabel(Color.RED, "Incorrect Pin");
        }

        @Override
        public void onEmpty() {
            pin.setText("");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            pin.setText(intermediatePin);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        pin = (EditText) findViewById(R.id.pin);
        label = (TextView) findViewById(R.id.label);
        mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        // onComplete fires only after 4 digits.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(Color.WHITE);
        mPinLockView.setPinLockListener(mPinLockListener);
        setup = getIntent().getBooleanExtra("setup", false);
        locker = getIntent().getBooleanExtra("whatsapp_locker", false);
        // In setup the label keeps the layout's text for the first entry.
        if (!setup)
            label.setText("Please enter your pin");
    }

    // Shows the message and clears the keypad for the next entry.
    void showLabel(int color, String text) {
        label.setTextColor(color);
        label.setText(text);
        mPinLockView.resetPinLockView();
        pin.setText("");
    }

    @Override
    public void onBackPressed() {
        // Over WhatsApp, back leads to the device home screen instead of WhatsApp.
        if (locker && !setup) {
            // NEW_TASK, since the home screen belongs to another task.
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        } else
            super.onBackPressed();
    }
}
