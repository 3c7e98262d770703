/*
 * Drives the PIN screen in its setup and unlock modes. newPinScreen opens it the way the welcome
 * screen's PIN button does, and keys are entered with the base class's type helper. Setup tests
 * check the prompt text, the stored PASSCODE, length and lock type, and the next screen. The
 * unlock test reaches the screen through StartActivity with a stored PIN, and the last test checks
 * the forgot link.
 */
package com.norrarix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.norrarix.applock.AppTestBase;
import com.norrarix.applock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class PinLockTest extends AppTestBase {

    /**
     * Reads the prompt line, which tests compare against the exact messages each step shows.
     */
    private static String message(PinLockActivity pin) {
        return ((TextView) pin.findViewById(R.id.pin_message)).getText().toString();
    }

    private PinLockActivity newPinScreen() throws Exception {
        // Pressing the welcome screen's PIN button and launching the intent it starts gives a PIN
        // screen in setup mode.
        Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.welcome_pin).performClick();
        return launch(nextStarted());
    }

    @Test
    public void setsPinOfLengthSixFromTheMenu() throws Exception {
        PinLockActivity first = newPinScreen();
        first.findViewById(R.id.pin_length).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the six-digit item. The screen then starts
        // a new PIN screen, which is launched to check the stored length and the six dots.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pass_code_length_6));
        PinLockActivity pin = launch(nextStarted());
        assertEquals(6, prefs().getInt("EXTRA_PIN_LENGTH", 0));
        assertEquals(6, ((ViewGroup) pin.findViewById(R.id.pin_dots)).getChildCount());

        // Five digits start nothing; the sixth completes the first entry and asks again. A
        // matching second entry stores the PIN and the lock type "PIN", then opens the main
        // screen.
        type(pin, "12345");
        assertNull(nextStarted());
        type(pin, "6");
        assertEquals("Enter the PIN again", message(pin));
        type(pin, "123456");
        assertEquals("123456", prefs().getString("PASSCODE", ""));
        assertEquals("PIN", prefs().getString("key_preference_lock_screen", ""));
        assertEquals(LockMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mismatchedConfirmationStartsOverAndCustomLengthNeedsOk() throws Exception {
        PinLockActivity pin = newPinScreen();
        type(pin, "1234");
        // A second entry that differs sends setup back to its first step, and nothing is stored.
        type(pin, "4321");
        assertEquals("The PINs do not match. Enter a new PIN", message(pin));
        assertEquals("", prefs().getString("PASSCODE", ""));

        // A stored length of -1 gives the next setup screen a visible OK button. A three-key entry
        // there leaves the first-entry prompt showing.
        prefs().setInt("EXTRA_PIN_LENGTH", -1);
        pin = newPinScreen();
        assertEquals(View.VISIBLE, pin.findViewById(R.id.pin_ok).getVisibility());
        type(pin, "123k");
        assertEquals("Enter a new PIN", message(pin));
        type(pin, "45x5k");
        type(pin, "12345k");
        assertEquals("12345", prefs().getString("PASSCODE", ""));
    }

    @Test
    public void unlocksOnlyWithTheStoredPin() throws Exception {
        grantPermissions();
        storePin("2468");
        Robolectric.buildActivity(StartActivity.class).setup();
        PinLockActivity pin = launch(nextStarted());
        // In unlock mode the length button is hidden. A wrong PIN shows a message, keeps the
        // screen open and starts nothing.
        assertEquals(View.GONE, pin.findViewById(R.id.pin_length).getVisibility());
        type(pin, "2467");
        assertEquals("Wrong PIN, try again", message(pin));
        assertFalse(pin.isFinishing());
        assertNull(nextStarted());
        type(pin, "2468");
        assertTrue(pin.isFinishing());
        assertEquals(LockMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forgotOpensRecoveryOnlyWithAStoredEmail() throws Exception {
        storePin("2468");
        // Type 4 is the extra StartActivity passes when a PIN is stored, as FirstRunTest checks.
        PinLockActivity pin = launch(new Intent(app, PinLockActivity.class).putExtra("type", 4));
        pin.findViewById(R.id.pin_forgot).performClick();
        assertEquals("No recovery e-mail was set", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // The same screen is clicked again after the e-mail is stored, so the check is made on
        // each click, not only at launch.
        prefs().setString("KEY_USER_EMAIL", "me@mail.example");
        pin.findViewById(R.id.pin_forgot).performClick();
        assertEquals(RecoveryPassActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
