/*
 * Runs the forgotten-lock recovery against a local GreenMail SMTP server. Before each test a free
 * port is found and the JavaMail system properties are pointed at it; after each test the server
 * stops and the properties are cleared. sendCode goes from a lock screen's forgot button to the
 * recovery screen, requests a code, and waits for both the mail and a changed stored code.
 * mailedCode takes the six-digit code from the last message, and enter types a code and presses
 * the same button to check it.
 */
package com.norrarix.applock.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.norrarix.applock.AppTestBase;
import com.norrarix.applock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

public class RecoveryTest extends AppTestBase {
    private static final String CODE = "KEY_AUTHEN_CODE_EMAIL";
    private GreenMail mail;

    @Before
    public void mailServer() throws Exception {
        int port;
        // Binding port 0 lets the operating system pick a free port. The socket is closed right
        // away so GreenMail can bind that port.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        // These are the standard JavaMail keys for the SMTP host and port; the tests rely on the
        // code under test sending through them.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", "" + port);
    }

    @After
    public void stopMailServer() {
        mail.stop();
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    /** Forgot on the lock screen, then send: the recovery screen once the code is mailed and stored. */
    private RecoveryPassActivity sendCode(Class<?> lockScreen, int forgot) throws Exception {
        prefs().setString("KEY_USER_EMAIL", "user@mail.example");
        String old = prefs().getString(CODE, "");
        // Expecting the current count plus one makes the wait cover only this send. In the first
        // test, for example, the second call waits for two messages, not one.
        int mails = mail.getReceivedMessages().length + 1;
        launch(new Intent(app, lockScreen)).findViewById(forgot).performClick();
        RecoveryPassActivity r = launch(nextStarted());
        r.requestCodeButton.performClick();
        assertTrue(texts(r.getWindow().getDecorView()).contains("Enter the code from the e-mail"));
        assertTrue(mail.waitForIncomingEmail(5000, mails));
        // The stored code may change only after the click returns, so it is polled every 10 ms for
        // up to 5 seconds until it differs from the value read before.
        for (long end = System.currentTimeMillis() + 5000; old.equals(prefs().getString(CODE, ""))
                && System.currentTimeMillis() < end; ) Thread.sleep(10);
        return r;
    }

    private String mailedCode() throws Exception {
        MimeMessage[] all = mail.getReceivedMessages();
        MimeMessage last = all[all.length - 1];
        assertEquals("user@mail.example", last.getAllRecipients()[0].toString());
        // Takes the first standalone run of exactly six digits in the body; longer digit runs do
        // not match because of the word boundaries.
        Matcher m = Pattern.compile("\\b\\d{6}\\b").matcher(last.getContent().toString());
        assertTrue(m.find());
        return m.group();
    }

    private static void enter(RecoveryPassActivity r, String code) {
        r.authCodeInput.setText(code);
        // The same button both requests a code and checks the typed one; here it is pressed with
        // the code already typed.
        r.requestCodeButton.performClick();
    }

    @Test
    public void mailedCodeClearsTheLockAndOpensSetupOfItsType() throws Exception {
        storePattern("0125");
        enter(sendCode(ConfirmPatternActivity.class, R.id.pl_right_button), mailedCode());
        assertEquals("", prefs().getString("KEY_PATTERN_SHA", ""));
        // A correct code from the pattern screen clears the pattern hash and opens pattern setup.
        assertEquals(SetPatternActivity.class.getName(), nextStarted().getComponent().getClassName());
        storePin("1234");
        enter(sendCode(PinLockActivity.class, R.id.pin_forgot), mailedCode());
        assertEquals("", prefs().getString("PASSCODE", ""));
        Intent pin = nextStarted();
        assertEquals(PinLockActivity.class.getName(), pin.getComponent().getClassName());
        // From the PIN screen, the code clears PASSCODE and reopens the PIN screen with type 0,
        // not the type 4 used for unlocking.
        assertEquals(0, pin.getIntExtra("type", -1));
    }

    @Test
    public void wrongOrEmptyCodeIsRefusedAndClearsNothing() throws Exception {
        storePattern("0125");
        storePin("1234");
        RecoveryPassActivity r = sendCode(ConfirmPatternActivity.class, R.id.pl_right_button);
        // The wrong code is chosen so it can never equal the mailed one: 222222 when the mail
        // holds 111111, otherwise 111111.
        enter(r, mailedCode().equals("111111") ? "222222" : "111111");
        enter(r, "");
        // Both the wrong and the empty code each show one toast, and neither the PIN, the pattern
        // hash nor the next screen changes.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("The code does not match", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs().getString("PASSCODE", ""));
        assertNotEquals("", prefs().getString("KEY_PATTERN_SHA", ""));
        assertNull(nextStarted());
    }
}
