/*
 * Follows a new install from StartActivity through the permission screen, the welcome screen and
 * pattern setup. The start helper builds a fresh StartActivity each time and returns the one
 * intent it started. This lets the routing test add state step by step (permissions, then a
 * pattern, then a PIN) and see where each state leads. The other tests drive the permission and
 * welcome screens directly and check the settings intents, stored preferences and next screen.
 */
package com.norrarix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.EditText;

import com.norrarix.applock.AppTestBase;
import com.norrarix.applock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

public class FirstRunTest extends AppTestBase {

    /**
     * Each call builds a new StartActivity, so the route reflects the preferences and permissions
     * as they are at that moment.
     */
    private Intent start() {
        Robolectric.buildActivity(StartActivity.class).setup();
        return nextStarted();
    }

    @Test
    public void startRoutesByPermissionsAndStoredLock() {
        assertEquals(RequestPermisionActivity.class.getName(), start().getComponent().getClassName());
        grantPermissions();
        assertEquals(WelcomeActivity.class.getName(), start().getComponent().getClassName());
        storePattern("0125");
        assertEquals(ConfirmPatternActivity.class.getName(), start().getComponent().getClassName());
        // With a PIN stored after the pattern, start routes to the PIN screen and passes type 4.
        storePin("1234");
        Intent pin = start();
        assertEquals(PinLockActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(4, pin.getIntExtra("type", 0));
    }

    @Test
    public void permissionScreenAsksOverlayThenUsageAccessThenGoesOn() {
        Activity screen = Robolectric.buildActivity(RequestPermisionActivity.class).setup().get();
        screen.findViewById(R.id.permission_grant).performClick();
        Intent overlay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Overlay permission is granted before the result comes back. The screen therefore stays
        // open and the next tap moves on to usage access.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(overlay, Activity.RESULT_OK, null);
        assertFalse(screen.isFinishing());

        // A device without the usage access screen: the tap opens nothing.
        screen.findViewById(R.id.permission_grant).performClick();
        // No activity resolves the usage-access action yet, so the tap starts nothing. Registering
        // one with a matching filter makes the intent resolvable; it includes CATEGORY_DEFAULT
        // because implicit activity starts match only filters carrying that category.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        screen.findViewById(R.id.permission_grant).performClick();
        Intent usage = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());
        // All permissions are granted before the usage-access result arrives, so the screen
        // finishes and restarts StartActivity.
        grantPermissions();
        shadowOf(screen).receiveResult(usage, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void welcomeStoresEmailAndSetsPatternDrawnTwice() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.welcome_email)).setText("me@mail.example");
        welcome.findViewById(R.id.welcome_pattern).performClick();
        assertEquals("me@mail.example", prefs().getString("KEY_USER_EMAIL", ""));

        SetPatternActivity set = launch(nextStarted());
        // The pattern view hands over its own cells, the same ones each time.
        List<PatternView.Cell> pattern = cells("0125");
        set.onPatternDetected(pattern);
        set.findViewById(R.id.pl_right_button).performClick();
        // A different second pattern must leave the confirm button disabled. Drawing the first
        // list again is what lets the following click save.
        set.onPatternDetected(cells("0124"));
        assertFalse(set.findViewById(R.id.pl_right_button).isEnabled());
        set.onPatternDetected(pattern);
        set.findViewById(R.id.pl_right_button).performClick();

        // The stored value must equal the SHA-1 string of the same cells, and the lock type is
        // recorded as "Pattern".
        assertEquals(PatternUtils.patternToSha1String(cells("0125")), prefs().getString("KEY_PATTERN_SHA", ""));
        assertEquals("Pattern", prefs().getString("key_preference_lock_screen", ""));
        assertEquals(LockMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
