/*
 * A background service that registers receivers for screen on/off, Wi-Fi state, Bluetooth state
 * and phone state in onCreate, and unregisters all four in onDestroy. On each start command it
 * replaces the static executor with a fresh single-thread scheduler running LockCheckTask, and it
 * returns START_STICKY so the system restarts it after a kill. It cannot be bound.
 * startDelayedRelock runs DelayedRelockTask on a new thread of its own.
 */
package com.norrarix.applock;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.receiver.BluetoothReceiver;
import com.norrarix.applock.receiver.CallReceiver;
import com.norrarix.applock.receiver.ScreenReceiver;
import com.norrarix.applock.receiver.WifiReceiver;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LockService extends Service {
    AppDatabase database;
    /**
     * Static and shared. LockCheckTask reads it through the service to shut down its own schedule.
     */
    public static ScheduledExecutorService executor;
    /**
     * Set only in onStartCommand, before the LockCheckTask that reads it is created.
     */
    Context context;
    ScreenReceiver screenReceiver;
    WifiReceiver wifiReceiver = new WifiReceiver();
    BluetoothReceiver bluetoothReceiver = new BluetoothReceiver();
    CallReceiver callReceiver = new CallReceiver();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        database = AppDatabase.getInstance(this);
        screenReceiver = new ScreenReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(screenReceiver, filter);
        // The advance locks: Wi-Fi, Bluetooth and incoming calls
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;

        final AppPrefs preferences = AppPrefs.getInstance(context);

        try {
            // Shutting down the previous scheduler keeps repeated start commands from stacking
            // pollers.
            if (executor != null) {
                executor.shutdown();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Poll the foreground app every 500 ms
            executor = Executors.newSingleThreadScheduledExecutor();
            // Starts at once, and waits 500 ms after each run finishes before the next run starts.
            executor.scheduleWithFixedDelay(new LockCheckTask(this, preferences), 0, 500, TimeUnit.MILLISECONDS);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After a kill, the system recreates the service with a null intent, which this method
        // never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver unregistered here was registered in onCreate.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(wifiReceiver);
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(callReceiver);
    }

    /**
     * The delay is in milliseconds. Each call starts its own thread rather than using the
     * executor.
     */
    public static void startDelayedRelock(String pkgName, int delay) {
        new Thread(new DelayedRelockTask(delay, pkgName)).start();
    }
}
