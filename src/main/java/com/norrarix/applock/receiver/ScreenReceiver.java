package com.norrarix.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrarix.applock.helper.AppUtils;
import com.norrarix.applock.main.AppState;

/**
 * Screen off stops the polling and forgets the unlocked app, so the app in front is locked again
 * when the screen comes back on; screen on starts the polling anew.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            AppState.serviceStopped = true;
            AppState.lastPackage = "";
            // An unlock leaves locking disarmed until another app comes to the front.
            AppState.isEnabled = true;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            AppState.serviceStopped = false;
            AppUtils.startLockService(context);
        }
    }
}
