/*
 * Robolectric tests of PatternSetup, which stores a drawn lock pattern in prefs under "PATTERN" as
 * the drawn cell indices joined into one string, so cells 0, 3, 6, 7 become "0367". A first
 * pattern is saved only when the confirm dialog's positive button is pressed. When a pattern
 * already exists, the screen stays at stage 0 until the stored pattern is redrawn, then moves to
 * stage 1 to take the new one.
 */
package com.evvovan.secure.lock;

import static com.evvovan.secure.lock.LockTestSupport.drawPattern;
import static com.evvovan.secure.lock.LockTestSupport.pressDialogButton;
import static com.evvovan.secure.lock.LockTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setting the pattern the first time, and changing it only after the old one. */
@RunWith(RobolectricTestRunner.class)
public class PatternSetupTest {

    @Test
    public void firstPatternIsStoredAfterTheDialog() {
        // This test seeds the string "null" to get the first-pattern prompt checked below.
        prefs().putString("PATTERN", "null");
        PatternSetup setup = Robolectric.buildActivity(PatternSetup.class).setup().get();
        assertEquals(setup.getString(R.string.drawnewpattern), setup.oldNewPattern.getText().toString());

        drawPattern(setup.patternLockView, 0, 3, 6, 7);
        // Drawing alone writes nothing; the stored value changes only after the dialog.
        assertEquals("null", prefs().getString("PATTERN"));
        pressDialogButton(DialogAction.POSITIVE);

        assertEquals("0367", prefs().getString("PATTERN"));
        assertTrue(prefs().getBoolean("UPATTERN"));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void changingThePatternNeedsTheOldOne() {
        prefs().putString("PATTERN", "0367");
        PatternSetup setup = Robolectric.buildActivity(PatternSetup.class).setup().get();

        // A wrong old pattern neither closes the screen nor advances the stage.
        drawPattern(setup.patternLockView, 2, 4, 6);
        assertFalse(setup.isFinishing());
        assertEquals(0, setup.stage);

        drawPattern(setup.patternLockView, 0, 3, 6, 7);
        assertEquals(1, setup.stage);
        drawPattern(setup.patternLockView, 2, 4, 6);
        pressDialogButton(DialogAction.POSITIVE);
        assertEquals("246", prefs().getString("PATTERN"));
    }
}
