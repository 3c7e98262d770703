/*
 * Closes the SettingActivity it was created for when its view is clicked, with no other state
 * change.
 */
package com.norrarix.applock.activity;

import android.view.View;

class SettingFinishClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingFinishClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
