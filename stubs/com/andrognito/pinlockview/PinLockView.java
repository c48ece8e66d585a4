// Stand-in for the PinLockView library (not served by any registry here): a keypad of Buttons
// "1".."9", "0" and "DEL" that builds a pin and reports it to a PinLockListener.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's view is a RecyclerView keypad; this one is a LinearLayout of plain Buttons.
 */
public class PinLockView extends LinearLayout {

    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "DEL"}};

    private final List<Button> buttons = new ArrayList<>();
    private PinLockListener listener;
    private int pinLength = 4;
    private String pin = "";

    public PinLockView(Context context) {
        super(context);
        init();
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(getContext());
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (final String key : keys) {
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                if (key.length() == 0) {
                    row.addView(new Space(getContext()), params);
                    continue;
                }
                Button button = new Button(getContext());
                button.setText(key);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                buttons.add(button);
                row.addView(button, params);
            }
        }
    }

    /**
     * A digit is added (ignored once the pin is full), DEL takes the last one off (ignored on an
     * empty pin). Every key that changes the pin calls onPinChange, then onComplete when the pin
     * reaches its length, or onEmpty when DEL leaves it empty.
     */
    private void press(String key) {
        if (key.equals("DEL")) {
            if (pin.length() == 0) return;
            pin = pin.substring(0, pin.length() - 1);
        } else {
            if (pin.length() >= pinLength) return;
            pin = pin + key;
        }
        if (listener == null) return;
        String current = pin;
        listener.onPinChange(current.length(), current);
        if (key.equals("DEL")) {
            if (current.length() == 0) listener.onEmpty();
        } else if (current.length() == pinLength) {
            listener.onComplete(current);
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    /** Colours the labels of the keys. */
    public void setTextColor(int color) {
        for (Button button : buttons) {
            button.setTextColor(color);
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    /** Clears the pin. */
    public void resetPinLockView() {
        pin = "";
    }
}
