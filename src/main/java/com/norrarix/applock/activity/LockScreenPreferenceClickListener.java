package com.norrarix.applock.activity;

import android.content.Intent;
import android.preference.Preference;

import com.norrarix.applock.R;

/**
 * Reopens setup for the currently selected lock type.
 */
class LockScreenPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingActivity.SettingsFragment owner;

    LockScreenPreferenceClickListener(SettingActivity.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent;

        String lockScreenType = owner.prefs.getString(owner.getString(R.string.key_preference_lock_screen),
                "");
        // Only an exact "Pattern" opens pattern setup. An unset preference reads as "" and so goes
        // to PIN setup.
        if (lockScreenType.equals("Pattern")) {
            intent = new Intent(owner.context, SetPatternActivity.class);
            intent.addFlags(65536);
            owner.startActivity(intent);
        } else {
            intent = new Intent(owner.context, PinLockActivity.class);
            intent.putExtra("type", 0);
            intent.addFlags(402718720);
            owner.startActivity(intent);
        }
        // Returns false, leaving the click unconsumed.
        return false;
    }
}
