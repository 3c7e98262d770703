/*
 * Opens the editor for the current lock type when the lock-screen preference is tapped. The stored
 * value "Pattern" opens the pattern setup screen, and any other value opens the PIN screen.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.preference.Preference;

import com.norrarix.applock.R;

class LockScreenPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingActivity.SettingsFragment owner;

    LockScreenPreferenceClickListener(SettingActivity.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent;

        // A missing key defaults to "", which falls to the PIN branch. Only the exact value
        // "Pattern" opens SetPatternActivity.
        String lockScreenType = owner.prefs.getString(owner.getString(R.string.key_preference_lock_screen),
                "");
        if (lockScreenType.equals("Pattern")) {
            intent = new Intent(owner.context, SetPatternActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            owner.startActivity(intent);
        } else {
            intent = new Intent(owner.context, PinLockActivity.class);
            intent.putExtra("type", 0);
            // Only the PIN path adds NEW_TASK and MULTIPLE_TASK, so PinLockActivity opens in a
            // task of its own. The pattern screen joins the current task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            owner.startActivity(intent);
        }
        return false;
    }
}
