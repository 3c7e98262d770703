/*
 * Leaves the welcome screen for PIN setup (PinLockActivity, type 0) and saves the typed e-mail
 * under KEY_USER_EMAIL, where RecoveryPassClickListener reads it to send a recovery code.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.view.View;

class WelcomeEmailPinClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    WelcomeEmailPinClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        Intent intent = new Intent(activity.context, PinLockActivity.class);
        intent.putExtra("type", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // Appending "" turns the field's text into a String; an empty field stores an empty
        // address.
        activity.prefs.setString("KEY_USER_EMAIL", activity.emailInput.getText() + "");
    }
}
