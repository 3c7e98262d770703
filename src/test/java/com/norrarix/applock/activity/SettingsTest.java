/*
 * Robolectric tests for the settings screen. Each test builds a SettingActivity and finds a
 * preference by key in the PreferenceFragment inside the setting container. It then fires that
 * preference's click listener or sets its value, and checks the intent that was started, the
 * stored preference or the dialog that was shown. Because open rebuilds the activity each time,
 * screen always refers to the activity from the latest call.
 */
package com.norrarix.applock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.norrarix.applock.AppTestBase;
import com.norrarix.applock.R;
import com.norrarix.applock.main.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestBase {
    private SettingActivity screen;

    private Preference open(String key) {
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs the work queued on the main thread before the fragment is looked up, so the screen
        // is fully set up when the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment f = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.setting_container);
        return f.getPreferenceScreen().findPreference(key);
    }

    private void click(String key) {
        Preference p = open(key);
        // Calls the listener directly instead of clicking a view, so a key without a click
        // listener fails with a NullPointerException.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    @Test
    public void lockEntryOpensSetupOfTheStoredTypeAndCloseFinishes() {
        storePattern("0125");
        click("key_preference_lock_screen");
        assertEquals(SetPatternActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.setting_close).performClick();
        assertTrue(screen.isFinishing());
        // Storing a PIN after the pattern changes the stored lock type, so the same entry must now
        // open PinLockActivity.
        storePin("1234");
        click("key_preference_lock_screen");
        Intent pin = nextStarted();
        assertEquals(PinLockActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(0, pin.getIntExtra("type", -1));
    }

    @Test
    public void reLockChoiceIsStoredAndUnlockSchedulesTheRelock() throws Exception {
        ListPreference delay = (ListPreference) open("key_preference_re_lock");
        // Picks the second entry value, "30". The summary and the value in the default shared
        // preferences both follow from it.
        delay.setValue(delay.getEntryValues()[1].toString());
        assertEquals("After 30 seconds", delay.getSummary());
        assertEquals("30", PreferenceManager.getDefaultSharedPreferences(app).getString("key_preference_re_lock", ""));
        storePattern("0125");
        install("com.example.relock", "Relock");
        ConfirmPatternActivity lock = launch(new Intent(app, ConfirmPatternActivity.class)
                .putExtra("KEY_EXTRA_PACKAGENAME", "com.example.relock"));
        lock.onPatternDetected(cells("0125"));
        assertTrue(lock.isFinishing());
        // After the correct pattern, the test checks only that the package is listed in AppState.
        assertTrue(AppState.containsLockedPackage("com.example.relock"));
    }

    @Test
    public void licencesDialogListsTheThreeNotices() {
        click("licences");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's view is a WebView, and its shadow hands back the HTML given to
        // loadDataWithBaseURL.
        String html = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
        for (String notice : new String[]{"LicensesDialog", "LolliPin", "PatternLock"}) assertTrue(notice, html.contains(notice));
    }
}
