package com.norrarix.applock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrarix.applock.R;

/**
 * The PIN screen's forgot link: recovery by e-mail when one is stored, as on the pattern screen.
 */
class PinForgotClickListener implements View.OnClickListener {
    final PinLockActivity activity;

    PinForgotClickListener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String mail = activity.prefs.getString("KEY_USER_EMAIL", "");
        if (!mail.equals("")) {
            activity.startActivity(new Intent(activity.context, RecoveryPassActivity.class));
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.forgot_pass_no_email), Toast.LENGTH_SHORT).show();
        }
    }
}
