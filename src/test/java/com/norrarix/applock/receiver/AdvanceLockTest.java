/*
 * Tests how locked Wi-Fi, Bluetooth and call entries react to system state broadcasts. Setup
 * creates LockService and turns both radios on. The helpers first change the device state and then
 * broadcast the matching state-change intent. Each test locks a "squall.advance.lock." entry with
 * the lock helper from LockServiceTest, then checks whether a lock screen was started and what
 * unlocking does to the radio.
 */
package com.norrarix.applock.receiver;

import static com.norrarix.applock.LockServiceTest.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.norrarix.applock.*;
import com.norrarix.applock.activity.ConfirmPatternActivity;

import org.junit.*;
import org.robolectric.Robolectric;

public class AdvanceLockTest extends AppTestBase {
    WifiManager wifi;
    BluetoothAdapter bt;

    @Before
    public void device() {
        Robolectric.buildService(LockService.class).create();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        bt = BluetoothAdapter.getDefaultAdapter();
        bt.enable();
    }

    void wifiTurned(boolean on) {
        wifi.setWifiEnabled(on);
        // The values 3 and 1 are WIFI_STATE_ENABLED and WIFI_STATE_DISABLED. The radio is switched
        // first so that the broadcast matches the device.
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, on ? 3 : 1));
    }

    void btTurned(boolean on) {
        if (on) bt.enable(); else bt.disable();
        // The values 12 and 10 are STATE_ON and STATE_OFF.
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, on ? 12 : 10));
    }

    void ring(String state) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void lockedWifiAsksForPatternBeforeTurningOff() throws Exception {
        lock("squall.advance.lock.wifi", 1);
        storePattern("0125");
        wifiTurned(false);
        // The helper turned Wi-Fi off, yet it is on again. A lock intent was started that carries
        // the requested state 1.
        assertTrue(wifi.isWifiEnabled());
        Intent lock = nextStarted();
        assertEquals(1, lock.getIntExtra("KEY_EXTRA_WIFI_STATE", -1));
        // Wi-Fi is switched on before unlocking, so the check afterwards shows that the unlock
        // itself applied the requested off state.
        wifiTurned(true);
        ConfirmPatternActivity screen = launch(lock);
        screen.onPatternDetected(cells("0125"));
        assertFalse(wifi.isWifiEnabled());
        wifiTurned(false);
        // After the unlock, a further off broadcast starts no lock.
        assertNull(nextStarted());
    }

    @Test
    public void lockedBluetoothAsksForPinBeforeTurningOff() throws Exception {
        lock("squall.advance.lock.bluetooth", 1);
        storePin("1234");
        btTurned(false);
        assertTrue(bt.isEnabled());
        Intent lock = nextStarted();
        assertEquals(10, lock.getIntExtra("KEY_EXTRA_BLUETOOTH_STATE", -1));
        btTurned(true);
        type(launch(lock), "1234");
        assertFalse(bt.isEnabled());
        btTurned(false);
        assertNull(nextStarted());
    }

    @Test
    public void ringingCallWithCallLockedShowsLockWithCallIcon() throws Exception {
        lock("squall.advance.lock.call", 1);
        storePattern("0125");
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        Intent lock = nextStarted();
        assertEquals("squall.advance.lock.call", lock.getStringExtra("KEY_EXTRA_PACKAGENAME"));
        // The call lock shows ic_call in pl_logo_icon, and Bitmap.sameAs compares the two images
        // pixel by pixel.
        ImageView logo = launch(lock).findViewById(R.id.pl_logo_icon);
        assertTrue(logo.isShown());
        assertTrue(((BitmapDrawable) logo.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) app.getDrawable(R.drawable.ic_call)).getBitmap()));
    }

    @Test
    public void unlockedEntriesAndOtherStatesLetBe() {
        // With no entry locked, turning a radio off or an incoming ring starts nothing, and both
        // radios stay off.
        wifiTurned(false);
        btTurned(false);
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(wifi.isWifiEnabled() || bt.isEnabled());
        for (String e : new String[]{"wifi", "bluetooth", "call"}) lock("squall.advance.lock." + e, 1);
        // With all three entries locked, the in-between states 2 (enabling) and 11 (turning on)
        // and the OFFHOOK call state still start no lock.
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, 2));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 11));
        ring(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(nextStarted());
    }
}
