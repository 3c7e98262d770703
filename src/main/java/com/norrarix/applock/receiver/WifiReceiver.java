package com.norrarix.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.norrarix.applock.R;
import com.norrarix.applock.activity.ConfirmPatternActivity;
import com.norrarix.applock.activity.PinLockActivity;
import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.main.AppState;

/**
 * A locked Wi-Fi turned on or off by the user is put back and asks for the lock first. While
 * AppState.wifiLockArmed is false the change is the app's own (the put-back or the unlocked
 * toggle) and is let be.
 */
public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        if ((state != WifiManager.WIFI_STATE_ENABLED && state != WifiManager.WIFI_STATE_DISABLED)
                || !AppDatabase.getInstance(context).isLocked("squall.advance.lock.wifi")) {
            return;
        }
        if (AppState.wifiLockArmed) {
            AppState.wifiLockArmed = false;
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wm.setWifiEnabled(state == WifiManager.WIFI_STATE_DISABLED);
            startLockScreen(context, "KEY_EXTRA_WIFI_STATE", state);
        } else {
            AppState.wifiLockArmed = true;
        }
    }

    /**
     * Starts the lock screen of the stored type; after the unlock it sets the asked state.
     */
    static void startLockScreen(Context context, String extra, int state) {
        String lockType = AppPrefs.getInstance(context).getString(context.getString(R.string.key_preference_lock_screen), "");
        Intent intent;
        if (lockType.equals("Pattern")) {
            intent = new Intent(context, ConfirmPatternActivity.class);
        } else {
            intent = new Intent(context, PinLockActivity.class);
            intent.putExtra("type", 4);
        }
        intent.putExtra(extra, state);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
