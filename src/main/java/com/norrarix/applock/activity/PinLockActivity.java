/*
 * Runs the PIN screen both for setting a PIN and for checking one. Key presses from
 * PinKeyClickListener reach addDigit, removeDigit and confirmCustomPin, which fill enteredPin and
 * redraw the dots; checkPin takes over once the entry is complete. With type 0, the first full
 * entry is kept in newPin, and a matching second entry is stored as PASSCODE and made the lock
 * type. With any other type, the entry is compared to PASSCODE, and on a match
 * ConfirmPatternActivity.unlockTarget decides what follows, with the main screen as fallback.
 * Billing is bound at creation and unbound on destroy once connected.
 */
package com.norrarix.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.helper.AppUtils;
import com.norrarix.applock.main.AppBootstrap;
import com.norrarix.applock.main.AppState;

/**
 * PIN screen. Type 0 sets a new PIN (entered twice), type 4 unlocks with the stored one; the
 * launch extras then choose what follows, as on the pattern screen.
 */
public class PinLockActivity extends Activity {
    Context context;
    AppPrefs prefs;
    View menuAnchor;
    IInAppBillingService billingService;
    boolean billingBound;
    ServiceConnection billingConnection = new PinLockBillingConnection(this);

    Intent launchIntent;
    /**
     * Read from the "type" extra, 4 when absent; only 0 is treated differently by checkPin and
     * onCreate.
     */
    int type;
    // -1 is a custom length: at least 4 digits, confirmed with the OK key
    int pinLength;
    String enteredPin = "";
    // The first entry of a new PIN, null until it is made
    String newPin;
    TextView messageText;
    LinearLayout dotsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppState.themeStyle);
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        context = this;
        prefs = AppPrefs.getInstance(this);
        setContentView(R.layout.activity_pin_lock);
        launchIntent = getIntent();
        type = launchIntent.getIntExtra("type", 4);
        messageText = (TextView) findViewById(R.id.pin_message);
        dotsLayout = (LinearLayout) findViewById(R.id.pin_dots);
        menuAnchor = findViewById(R.id.pin_length);
        if (type == 0) {
            // The launch extra wins, then the stored EXTRA_PIN_LENGTH, then 4; either source may
            // give -1 for a custom length.
            pinLength = launchIntent.getIntExtra("EXTRA_PIN_LENGTH", prefs.getInt("EXTRA_PIN_LENGTH", 4));
            messageText.setText(R.string.pin_enter_new);
            menuAnchor.setVisibility(View.VISIBLE);
            menuAnchor.setOnClickListener(new PassCodeMenuClickListener(this));
            findViewById(R.id.pin_forgot).setVisibility(View.GONE);
        } else {
            // When checking, the expected length is that of the stored PIN, so a 6-digit PASSCODE
            // is checked on the sixth key.
            pinLength = prefs.getString("PASSCODE", "").length();
            messageText.setText(R.string.pin_enter);
            findViewById(R.id.pin_forgot).setOnClickListener(new PinForgotClickListener(this));
        }
        // Only a custom length needs the OK key, since fixed lengths check themselves on the last
        // digit; in unlock mode the length comes from a string, so it is never -1 there.
        if (pinLength == -1) {
            findViewById(R.id.pin_ok).setVisibility(View.VISIBLE);
        }
        PinKeyClickListener keyListener = new PinKeyClickListener(this);
        ViewGroup keypad = (ViewGroup) findViewById(R.id.pin_keypad);
        // Every child of every keypad row gets the one shared listener, which tells delete, OK and
        // digits apart by view id.
        for (int i = 0; i < keypad.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keypad.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(keyListener);
            }
        }
        showDots();

        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }

    View getContentView() {
        return findViewById(android.R.id.content);
    }

    void addDigit(String digit) {
        enteredPin += digit;
        showDots();
        // Equality triggers the check, so with pinLength -1 it never matches and a custom PIN
        // waits for confirmCustomPin.
        if (enteredPin.length() == pinLength) {
            checkPin();
        }
    }

    void removeDigit() {
        if (enteredPin.length() > 0) {
            enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
        }
        showDots();
    }

    void confirmCustomPin() {
        // Fewer than 4 digits are ignored, and the entry stays as typed.
        if (enteredPin.length() >= 4) {
            checkPin();
        }
    }

    void checkPin() {
        String pin = enteredPin;
        // The entry is cleared before any branch, so each attempt, right or wrong, starts again
        // from empty dots.
        enteredPin = "";
        if (type == 0) {
            if (newPin == null) {
                newPin = pin;
                messageText.setText(R.string.pin_confirm);
            } else if (newPin.equals(pin)) {
                prefs.setString("PASSCODE", pin);
                // Launchers that read the lock type, such as WifiReceiver.startLockScreen, open
                // this PIN screen for any value other than Pattern.
                prefs.setString(getString(R.string.key_preference_lock_screen), "PIN");
                openMainScreen();
            } else {
                // A second entry that differs starts over.
                newPin = null;
                messageText.setText(R.string.pin_not_match);
            }
        } else if (pin.equals(prefs.getString("PASSCODE", ""))) {
            if (!ConfirmPatternActivity.unlockTarget(this, launchIntent, prefs)) {
                openMainScreen();
            }
        } else {
            messageText.setText(R.string.pin_wrong);
        }
        showDots();
    }

    void openMainScreen() {
        Intent intent = new Intent(context, LockMainActivity.class);
        // Clearing the task removes this screen and those below it, so back from the main screen
        // does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    void showDots() {
        dotsLayout.removeAllViews();
        // A custom length shows at least 4 dots and grows with the entry: 2 digits typed gives 4
        // dots with 2 filled, and 6 digits gives 6 filled.
        int count = pinLength == -1 ? Math.max(4, enteredPin.length()) : pinLength;
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(i < enteredPin.length() ? AppBootstrap.getPinDotRes() : R.drawable.pin_code_round_empty);
            dot.setPadding(8, 0, 8, 0);
            dotsLayout.addView(dot);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen rather than to the app behind the lock.
        AppUtils.goToHomeScreen(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // billingService is set only by a completed connection, so a bind that never connected is
        // not unbound here.
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }
}
