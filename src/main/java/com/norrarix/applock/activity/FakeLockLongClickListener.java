package com.norrarix.applock.activity;

import android.view.View;

import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppUtils;

/**
 * A long press on OK opens the real lock screen for the package, as the lock service does.
 */
class FakeLockLongClickListener implements View.OnLongClickListener {
    final FakeLockActivity activity;

    FakeLockLongClickListener(FakeLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String lockScreenType = activity.prefs.getString(activity.getString(R.string.key_preference_lock_screen), "");
        AppUtils.startConfirmLockActivity(activity, activity.packageName, lockScreenType);
        activity.finish();
        return true;
    }
}
