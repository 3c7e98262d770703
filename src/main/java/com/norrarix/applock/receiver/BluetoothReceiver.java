package com.norrarix.applock.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.main.AppState;

/**
 * A locked Bluetooth turned on or off by the user is put back and asks for the lock first. While
 * AppState.bluetoothLockArmed is false the change is the app's own and is let be.
 */
public class BluetoothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if ((state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF)
                || !AppDatabase.getInstance(context).isLocked("squall.advance.lock.bluetooth")) {
            return;
        }
        if (AppState.bluetoothLockArmed) {
            AppState.bluetoothLockArmed = false;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (state == BluetoothAdapter.STATE_ON) {
                adapter.disable();
            } else {
                adapter.enable();
            }
            WifiReceiver.startLockScreen(context, "KEY_EXTRA_BLUETOOTH_STATE", state);
        } else {
            AppState.bluetoothLockArmed = true;
        }
    }
}
