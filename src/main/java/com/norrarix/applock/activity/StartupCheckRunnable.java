/*
 * Picks the first screen at start-up for StartActivity. When AppState.permissionsNeeded is set, it
 * re-checks usage access and overlay permission, and goes to RequestPermisionActivity if either is
 * missing. Otherwise it picks a screen from the saved lock: the welcome screen when neither a PIN
 * nor a pattern is stored, else the confirm screen for the stored lock type. Every path finishes
 * StartActivity.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.norrarix.applock.R;
import com.norrarix.applock.main.AppState;
import com.norrarix.applock.helper.AppUtils;

class StartupCheckRunnable implements Runnable {
    final StartActivity activity;

    StartupCheckRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppState.permissionsNeeded) {
            // The flag is cleared first and set again only if a check fails. Once both permissions
            // are present it stays false, and later runs skip the checks.
            AppState.permissionsNeeded = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    !AppUtils.hasUsageAccess(activity.activity)) {
                AppState.permissionsNeeded = true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                    activity.activity)) {
                AppState.permissionsNeeded = true;
            }
            if (AppState.permissionsNeeded) {
                activity.finish();
                Intent intent = new Intent(activity.activity, RequestPermisionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                return;
            }
        }
        // This point is reached when the flag was unset or both checks passed. The lock choice
        // below reads the same keys that RecoveryPassClickListener removes.
        String passcode = activity.prefs.getString("PASSCODE", "");
        String pattern = activity.prefs.getString("KEY_PATTERN_SHA", "");

        Intent intent;

        // No lock set up yet
        if (passcode.equals("") && pattern.equals("")) {
            intent = new Intent(activity.activity, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            activity.finish();
        } else {
            String lockScreenType = activity.prefs.getString(
                    activity.getString(R.string.key_preference_lock_screen), "Pattern");
            if (lockScreenType.equals("Pattern")) {
                // On this path, overridePendingTransition(0, 0) is applied together with the
                // NO_ANIMATION flag.
                activity.activity.overridePendingTransition(0, 0);
                intent = new Intent(activity.activity, ConfirmPatternActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            } else {
                intent = new Intent(activity.activity, PinLockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // type 4 differs from the 0 that the setup entries in this package pass to
                // PinLockActivity.
                intent.putExtra("type", 4);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
