/*
 * Walks the lock's first-run chain one screen at a time: MainActivity writes default preferences
 * and opens the intro, the intro leads to PinSetup, PinSetup stores a confirmed PIN and opens
 * SecurityQuestion, which stores the answer and opens Navigation. ForgotPin checks that answer and
 * sends the user back to PinSetup. Each test seeds the preference keys a screen reads (NEW, PIN,
 * question_id, answer) before building it, and reads the next started activity instead of
 * launching it. ButterKnife's click flag is reset before every test.
 */
package com.evvovan.secure.lock;

import static com.evvovan.secure.lock.LockTestSupport.click;
import static com.evvovan.secure.lock.LockTestSupport.nextStarted;
import static com.evvovan.secure.lock.LockTestSupport.pressDialogButton;
import static com.evvovan.secure.lock.LockTestSupport.prefs;
import static com.evvovan.secure.lock.LockTestSupport.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;

import java.io.File;

import na.LockPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First launch, intro, PIN setup, security question, forgotten PIN. */
@RunWith(RobolectricTestRunner.class)
public class LockSetupTest {

    @Before
    public void allowClicks() {
        // Without this, a debounce flag left off by an earlier test would make this test's first
        // click be ignored.
        LockTestSupport.allowClicks();
    }

    @Test
    public void firstLaunchWritesDefaultsAndOpensIntro() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        LockPreferences prefs = prefs();
        assertTrue(prefs.getBoolean("NEW"));
        assertTrue(prefs.getBoolean("UPIN"));
        assertFalse(prefs.getBoolean("ALERTS"));
        // PATTERN is stored as the four-letter text null, not as a missing value.
        assertEquals("null", prefs.getString("PATTERN"));
        // MainActivity hands off to the intro and finishes itself.
        assertEquals(IntroActivity.class.getName(), nextStarted(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void introDoneOpensPinSetup() {
        prefs().putBoolean("NEW", true);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewGroup content = intro.findViewById(android.R.id.content);
        // The Next/Done button is found by position: the second child of the first child of the
        // content root.
        Button next = (Button) ((LinearLayout) content.getChildAt(0)).getChildAt(1);

        // Four presses move through the slides while the label stays Next, and nothing is started
        // before Done.
        for (int slide = 0; slide < 4; slide++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
        }
        assertNull(nextStarted(intro));
        assertEquals("Done", next.getText().toString());
        // Only this press, with the label Done, finishes the intro and starts PinSetup.
        next.performClick();

        assertTrue(intro.isFinishing());
        assertEquals(PinSetup.class.getName(), nextStarted(intro));
    }

    @Test
    public void newPinIsConfirmedStoredAndLeadsToTheQuestion() {
        prefs().putBoolean("NEW", true);
        PinSetup setup = Robolectric.buildActivity(PinSetup.class).setup().get();

        // Entering the same PIN twice sets and confirms it, yet the PIN is not stored until the
        // dialog is accepted.
        typePin(setup.pinLockView, "1357");
        typePin(setup.pinLockView, "1357");
        assertNull(prefs().getString("PIN"));
        pressDialogButton(DialogAction.POSITIVE);

        assertEquals("1357", prefs().getString("PIN"));
        // Saving also leaves a marker file named DO NOT DELETE.txt in the storage root.
        assertTrue(new File(LockBaseActivity.storageRoot, "DO NOT DELETE.txt").exists());
        assertEquals(SecurityQuestion.class.getName(), nextStarted(setup));
    }

    @Test
    public void changingThePinNeedsTheOldOne() {
        prefs().putBoolean("NEW", false);
        prefs().putString("PIN", "1357");
        PinSetup setup = Robolectric.buildActivity(PinSetup.class).setup().get();

        // With NEW false the screen first asks for the current PIN; a wrong one (0000) keeps that
        // prompt, then the right one unlocks entry of the new PIN twice.
        typePin(setup.pinLockView, "0000");
        assertEquals(setup.getString(R.string.please_enter_your_old_pin), setup.oldNewPin.getText().toString());
        typePin(setup.pinLockView, "1357");
        typePin(setup.pinLockView, "2468");
        typePin(setup.pinLockView, "2468");
        pressDialogButton(DialogAction.POSITIVE);

        assertEquals("2468", prefs().getString("PIN"));
    }

    @Test
    public void securityAnswerIsRequiredAndEndsTheSetup() {
        prefs().putBoolean("NEW", true);
        SecurityQuestion question = Robolectric.buildActivity(SecurityQuestion.class).setup().get();

        // Saving with an empty answer puts an error on the field and starts nothing.
        click(question.findViewById(R.id.btn_save));
        assertEquals(question.getString(R.string.must_not_be_empty), question.answer.getError().toString());
        assertNull(nextStarted(question));

        question.answer.setText("Blue");
        click(question.findViewById(R.id.btn_save));
        // The answer is stored lowercased, so Blue becomes blue, and NEW is cleared.
        assertEquals("blue", prefs().getString("answer"));
        assertFalse(prefs().getBoolean("NEW"));
        assertEquals(Navigation.class.getName(), nextStarted(question));
    }

    @Test
    public void forgottenPinNeedsTheAnswerThenSetsANewPin() {
        prefs().putBoolean("NEW", false);
        prefs().putString("PIN", "1357");
        // question_id indexes R.array.questions, so ForgotPin must show entry 2 of that array.
        prefs().putInt("question_id", 2);
        prefs().putString("answer", "blue");
        ForgotPin forgot = Robolectric.buildActivity(ForgotPin.class).setup().get();
        assertEquals(forgot.getResources().getStringArray(R.array.questions)[2], forgot.question.getText().toString());
        EditText answer = forgot.answer;

        // A wrong answer sets incorrect_answer on the field and starts nothing.
        answer.setText("red");
        click(forgot.findViewById(R.id.btn_save));
        assertEquals(forgot.getString(R.string.incorrect_answer), answer.getError().toString());
        assertNull(nextStarted(forgot));

        // Blue matches the stored blue, so the comparison ignores case.
        answer.setText("Blue");
        click(forgot.findViewById(R.id.btn_save));
        assertEquals(PinSetup.class.getName(), nextStarted(forgot));

        // PinSetup built after the hand-off asks for the new PIN at once, with no old-PIN step,
        // and is_forgot must be false once the PIN is saved.
        PinSetup setup = Robolectric.buildActivity(PinSetup.class).setup().get();
        assertEquals(setup.getString(R.string.please_enter_your_new_pin), setup.oldNewPin.getText().toString());
        typePin(setup.pinLockView, "8642");
        typePin(setup.pinLockView, "8642");
        pressDialogButton(DialogAction.POSITIVE);
        assertEquals("8642", prefs().getString("PIN"));
        assertFalse(prefs().getBoolean("is_forgot"));
    }
}
