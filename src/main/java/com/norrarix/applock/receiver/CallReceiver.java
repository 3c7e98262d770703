/*
 * When a phone-state broadcast reports ringing and the call entry is in the locked list, starts
 * the lock screen of the stored lock type under that entry's key. Other states, such as idle or
 * off-hook, do nothing, and so does an unlocked call entry.
 */
package com.norrarix.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.norrarix.applock.R;
import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.helper.AppUtils;

/**
 * A ringing call asks for the lock first while the call entry is locked.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                && AppDatabase.getInstance(context).isLocked("squall.advance.lock.call")) {
            // Empty when no lock type is stored; the value goes to startConfirmLockActivity as it
            // is.
            String lockType = AppPrefs.getInstance(context).getString(context.getString(R.string.key_preference_lock_screen), "");
            AppUtils.startConfirmLockActivity(context, "squall.advance.lock.call", lockType);
        }
    }
}
