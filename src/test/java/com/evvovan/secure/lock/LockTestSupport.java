/*
 * Static helpers the lock tests use to act on screens. Each input helper performs a click, key
 * presses or a touch gesture and then idles the main looper, so work the app posts in response has
 * run before the caller checks anything. prefs opens the app's LockPreferences on the Robolectric
 * application, and nextStarted reads and removes the next intent an activity started.
 */
package com.evvovan.secure.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import na.LockPreferences;

/** Touch input for the lock views and small look-ups the lock tests share. */
final class LockTestSupport {

    /**
     * ButterKnife ignores clicks until a runnable it posts has run; a test that ended before its
     * looper ran leaves that flag off for the next test, so it is set back here.
     */
    static void allowClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, hence the null target.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click runs whatever the click posted, such as a ButterKnife re-enable
        // or a screen change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LockPreferences prefs() {
        // A fresh LockPreferences on each call, always on the application context.
        return new LockPreferences(RuntimeEnvironment.getApplication());
    }

    /** Presses the keypad's keys for each digit. */
    static void typePin(PinLockView keypad, String pin) {
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                Button key = (Button) keypad.getChildAt(i);
                // A key is clicked only when its label is exactly that digit, so a digit with no
                // matching key is silently skipped.
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        // One idle after all digits, so the full PIN entry is handled before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a pattern through the given dots (row * 3 + column) with one finger. */
    static void drawPattern(PatternLockView view, int... dots) {
        // Pending looper work runs first, before the view's width and height are read for the dot
        // positions.
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot 4 gives column 4 % 3 = 1 and row 4 / 3 = 1, so on a 300 by 300 view x = y = 1.5
            // * 300 / 3 = 150, the centre of that cell.
            float x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The first dot starts the touch with ACTION_DOWN and later dots extend it with
            // ACTION_MOVE; all events share one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at (0, 0) ends the gesture started at the first dot.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pressDialogButton(DialogAction which) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; each call consumes the intent it returns, so a second
        // call sees the next one.
        return next == null ? null : next.getComponent().getClassName();
    }

    private LockTestSupport() {
    }
}
