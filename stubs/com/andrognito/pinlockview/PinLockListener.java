// Stand-in for the PinLockView library (not served by any registry here): the callbacks of the
// keypad.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
