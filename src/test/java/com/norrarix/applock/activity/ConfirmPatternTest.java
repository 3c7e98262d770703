/*
 * Drives the pattern lock screen under Robolectric. Each test stores a lock through the base-class
 * helpers, launches a screen, and then feeds it pattern cells or clicks. It then checks whether
 * the screen is finishing, the next started intent, toasts, preferences and the static AppState
 * fields. Started intents are taken one at a time from nextStarted, so a null there proves a step
 * launched nothing. AppState and the billing stub's owned item are static, so each test sets the
 * values it later asserts on.
 */
package com.norrarix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.norrarix.applock.AppTestBase;
import com.norrarix.applock.R;
import com.norrarix.applock.main.AppBootstrap;
import com.norrarix.applock.main.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import me.zhanghai.android.patternlock.PatternView;

public class ConfirmPatternTest extends AppTestBase {

    @Test
    public void startUnlockShowsIconOnAccentAndOpensMainScreenOnlyForTheRightPattern() throws Exception {
        // Permissions are granted first; without them StartActivity routes to the permission
        // screen instead, as FirstRunTest shows.
        grantPermissions();
        storePattern("0125");
        Robolectric.buildActivity(StartActivity.class).setup();
        ConfirmPatternActivity screen = launch(nextStarted());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pl_logo_icon).getVisibility());
        assertEquals(AppBootstrap.getAccentColor(app),
                ((ColorDrawable) screen.findViewById(R.id.ll_base_pattern_activity).getBackground()).getColor());
        // A pattern differing only in its last cell must leave the screen open and start nothing.
        // Only after that is the right pattern drawn, so the main-screen intent can only come from
        // it.
        screen.onPatternDetected(cells("0124"));
        assertFalse(screen.isFinishing());
        assertNull(nextStarted());
        screen.onPatternDetected(cells("0125"));
        assertTrue(screen.isFinishing());
        assertEquals(LockMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void packageUnlockLetsThatAppThrough() throws Exception {
        storePattern("0125");
        install("com.example.mail", "Mail");
        ConfirmPatternActivity screen = launch(new Intent(app, ConfirmPatternActivity.class)
                .putExtra("KEY_EXTRA_PACKAGENAME", "com.example.mail"));
        // The flag is set to true after launch and before the unlock, so finding it false
        // afterwards shows the right pattern cleared it.
        AppState.isEnabled = true;
        screen.onPatternDetected(cells("0125"));
        assertTrue(screen.isFinishing());
        // With a package extra, the right pattern finishes the screen without opening the main
        // screen and records that package in AppState.lastPackage.
        assertNull(nextStarted());
        assertEquals("com.example.mail", AppState.lastPackage);
        assertFalse(AppState.isEnabled);
    }

    @Test
    public void forgotOpensRecoveryOnlyWithAStoredEmail() throws Exception {
        storePattern("0125");
        Activity screen = launch(new Intent(app, ConfirmPatternActivity.class));
        screen.findViewById(R.id.pl_right_button).performClick();
        assertEquals("No recovery e-mail was set", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // A fresh screen is launched after the e-mail is stored, and only that one is expected to
        // open recovery.
        prefs().setString("KEY_USER_EMAIL", "me@mail.example");
        screen = launch(new Intent(app, ConfirmPatternActivity.class));
        screen.findViewById(R.id.pl_right_button).performClick();
        assertEquals(RecoveryPassActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void hidePatternSettingMakesTheScreenStealthyAndBackGoesHome() throws Exception {
        storePattern("0125");
        // The preference is written before launch, so the pattern view is already in stealth mode
        // when the screen is created.
        prefs().setBoolean("key_preference_hide_pattern", true);
        ConfirmPatternActivity screen = launch(new Intent(app, ConfirmPatternActivity.class));
        assertTrue(((PatternView) screen.findViewById(R.id.pl_pattern)).isInStealthMode());
        screen.onBackPressed();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockScreensShowTheBannerOnlyWhenNothingWasBought() throws Exception {
        storePattern("0125");
        // There are two passes: with no owned item the banner must be VISIBLE on both lock
        // screens, and with "remove_ads" owned it must be GONE on both.
        for (String owned : new String[]{null, "remove_ads"}) {
            IInAppBillingService.Stub.setOwned(owned);
            Activity pattern = launch(new Intent(app, ConfirmPatternActivity.class));
            Activity pin = launch(new Intent(app, PinLockActivity.class));
            // Work posted to the main looper during launch runs here, before the banner visibility
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            int shown = owned == null ? View.VISIBLE : View.GONE;
            assertEquals(shown, pattern.findViewById(R.id.adView).getVisibility());
            assertEquals(shown, pin.findViewById(R.id.adView).getVisibility());
        }
    }

    @Test
    public void patternLockActivityAsksForThePatternAndClosesWhenNotConfirmed() {
        storePattern("0125");
        Activity screen = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        // PatternLockActivity asks for the pattern through a for-result start; a RESULT_CANCELED
        // answer must finish it.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmPatternActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }
}
