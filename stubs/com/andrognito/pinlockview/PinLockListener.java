/*
 * Stand-in for PinLockView's PinLockListener (the library isn't served): told of each digit,
 * of a complete PIN and of an emptied entry.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
