/*
 * Leaves the welcome screen for pattern setup and stores the typed e-mail under KEY_USER_EMAIL for
 * recovery mail, matching the PIN welcome button.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.view.View;

class WelcomePatternClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    WelcomePatternClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        Intent intent = new Intent(activity.context, SetPatternActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // finish() and startActivity only queue work, so this save still runs during the same
        // click.
        activity.prefs.setString("KEY_USER_EMAIL", activity.emailInput.getText() + "");
    }
}
