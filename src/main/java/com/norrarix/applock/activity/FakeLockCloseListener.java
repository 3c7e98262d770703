package com.norrarix.applock.activity;

import android.view.View;

import com.norrarix.applock.helper.AppUtils;

/**
 * OK on the fake crash: goes home, so the app stays locked.
 */
class FakeLockCloseListener implements View.OnClickListener {
    final FakeLockActivity activity;

    FakeLockCloseListener(FakeLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.goToHomeScreen(activity);
        activity.finish();
    }
}
