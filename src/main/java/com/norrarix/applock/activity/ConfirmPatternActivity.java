/*
 * Shows the pattern lock library's confirm screen, themed and headed by the icon of the app being
 * unlocked, and checks the drawn pattern against a SHA-1 string stored in AppPrefs. On a match,
 * onConfirmed() passes the launch intent to the static unlockTarget(), which acts on a Wi-Fi,
 * Bluetooth or package extra and finishes the screen. With none of those extras it opens
 * LockMainActivity instead. onCreate() stores the launch intent and prefs that onConfirmed() later
 * reads, and it binds the Play billing service that onDestroy() releases when billingService is
 * non-null.
 */
package com.norrarix.applock.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.norrarix.applock.LockService;
import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.helper.AppUtils;
import com.norrarix.applock.main.AppState;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

/**
 * Confirms the stored pattern. The launch extras choose what follows in onConfirmed(): toggle
 * Wi-Fi, toggle Bluetooth, unlock a package, or, with none of them, open the main screen.
 */
public class ConfirmPatternActivity extends me.zhanghai.android.patternlock.ConfirmPatternActivity {
    Intent launchIntent;
    LinearLayout rootLayout;
    ImageView logoView;
    AppPrefs prefs;
    IInAppBillingService billingService;
    /**
     * Bound in onCreate(); onDestroy() unbinds it only when billingService is non-null.
     */
    ServiceConnection billingConnection = new ConfirmServiceConnection(this);

    View contentView;

    /**
     * Every finish, including the calls made from unlockTarget(), drops the exit transition.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0); // disable animations
    }

    @Override
    public void onBackPressed() {
        // Back goes through AppUtils.goToHomeScreen and then finishes, in place of the library's
        // own back handling.
        AppUtils.goToHomeScreen(this);
        finish();
    }


    protected void onDestroy() {
        super.onDestroy();
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and transition are set before super.onCreate() so the library's views are inflated
        // with AppState.themeStyle and the screen opens without animation.
        setTheme(AppState.themeStyle);
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        prefs = AppPrefs.getInstance(this);
        // Falls back to inflating the base layout when the content view is null, so the
        // findViewById calls below always have a view.
        contentView = findViewById(android.R.id.content);
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.pl_base_pattern_activity, null);
        }

        launchIntent = getIntent();
        rootLayout = (LinearLayout) contentView.findViewById(R.id.ll_base_pattern_activity);
        logoView = (ImageView) contentView.findViewById(R.id.pl_logo_icon);
        // With a package extra the header shows that package's icon, except that the literal
        // squall.advance.lock.call gets the bundled ic_call drawable rather than a package manager
        // lookup. A package that is not installed makes getApplicationIcon throw
        // NameNotFoundException, which is caught and leaves the logo as it was.
        if (launchIntent.hasExtra("KEY_EXTRA_PACKAGENAME")) {
            String packageName = launchIntent.getStringExtra("KEY_EXTRA_PACKAGENAME");
            try {
                Drawable icon;
                if (packageName.equals("squall.advance.lock.call")){
                    icon = getApplicationContext().getResources().getDrawable(R.drawable.ic_call);
                }
                else
                    icon = getPackageManager().getApplicationIcon(packageName);

                if(icon!=null){
                    logoView.setImageDrawable(icon);
                    logoView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Without a package extra (a Wi-Fi or Bluetooth toggle, or opening the main screen)
            // the header shows this app's own icon.
            try {
                Drawable icon = getPackageManager().getApplicationIcon(getPackageName());
                if (icon != null) logoView.setImageDrawable(icon);
                logoView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Bind Billing Service
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package makes this a targeted service intent, which bindService requires on
        // newer Android versions.
        billingIntent.setPackage("com.android.vending");
        bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE);

        if (rootLayout != null) {
            // AppState.themeIndex values 0 to 6 each pick a matching accent colour for the
            // background; any other value keeps the layout's own background.
            switch (AppState.themeIndex) {
                case 0:
                    rootLayout.setBackgroundResource(R.color.colorAccent);
                    break;

                case 1:
                    rootLayout.setBackgroundResource(R.color.colorAccent1);
                    break;

                case 2:
                    rootLayout.setBackgroundResource(R.color.colorAccent2);
                    break;

                case 3:
                    rootLayout.setBackgroundResource(R.color.colorAccent3);
                    break;

                case 4:
                    rootLayout.setBackgroundResource(R.color.colorAccent4);
                    break;

                case 5:
                    rootLayout.setBackgroundResource(R.color.colorAccent5);
                    break;

                case 6:
                    rootLayout.setBackgroundResource(R.color.colorAccent6);
                    break;

                default:
                    break;
            }
        }
    }

    boolean checked = false;

    @Override
    protected void onConfirmed() {
        // unlockTarget() returns false only when the intent carries none of the three target
        // extras. In that case this was a plain unlock of the app itself, so the screen closes,
        // the main screen starts in a new task, and the lock-screen preference is recorded as
        // Pattern.
        if (!unlockTarget(this, launchIntent, prefs)) {
            finish();
            Intent lockIntent = new Intent(ConfirmPatternActivity.this, LockMainActivity.class);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lockIntent);
            prefs.setString(getString(R.string.key_preference_lock_screen), "Pattern");
        }
        // super.onConfirmed() runs last, after whichever branch was taken.
        super.onConfirmed();
    }

    /**
     * Does what the launch extras ask for after an unlock, for this screen and the PIN screen, and
     * finishes the screen. Returns false when there is no target extra.
     */
    static boolean unlockTarget(Activity activity, Intent launchIntent, AppPrefs prefs) {
        // Only one branch runs, checked in the order Wi-Fi, Bluetooth, package. For example, an
        // intent holding both a Wi-Fi state and a package name only toggles Wi-Fi.
        if (launchIntent != null && (launchIntent.hasExtra("KEY_EXTRA_PACKAGENAME")
                || launchIntent.hasExtra("KEY_EXTRA_BLUETOOTH_STATE") || launchIntent.hasExtra("KEY_EXTRA_WIFI_STATE")
        )) {
            if (launchIntent.hasExtra("KEY_EXTRA_WIFI_STATE")) {
                int state = launchIntent.getIntExtra("KEY_EXTRA_WIFI_STATE", -1);
                WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                // The screen finishes before the radio changes, and wifiLockArmed is cleared on
                // both paths. State 1 turns Wi-Fi off; any other value, including the -1 default
                // for a missing int, turns it on.
                activity.finish();
                if (state == 1) {
                    AppState.wifiLockArmed = false;
                    wm.setWifiEnabled(false);
                } else {
                    AppState.wifiLockArmed = false;
                    wm.setWifiEnabled(true);
                }
            } else if (launchIntent.hasExtra("KEY_EXTRA_BLUETOOTH_STATE")) {
                int state = launchIntent.getIntExtra("KEY_EXTRA_BLUETOOTH_STATE", -1);
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                activity.finish();
                // State 10 disables Bluetooth and any other value enables it; bluetoothLockArmed
                // is cleared either way.
                if (state == 10) {
                    AppState.bluetoothLockArmed = false;
                    bluetoothAdapter.disable();
                } else {
                    AppState.bluetoothLockArmed = false;
                    bluetoothAdapter.enable();
                }
            } else if (launchIntent.hasExtra("KEY_EXTRA_PACKAGENAME")) {
                // The unlocked package is recorded in AppState.lastPackage, and isEnabled is
                // cleared.
                AppState.lastPackage = launchIntent.getStringExtra("KEY_EXTRA_PACKAGENAME");
                AppState.isEnabled = false;
                String relockDelay = prefs.getString(activity.getString(R.string.key_preference_re_lock), "");
                // A non-empty re-lock preference is a delay in seconds. For example, "30" adds the
                // package to lockedPackages and asks LockService to re-lock it after 30 * 1000 =
                // 30000 ms. An empty value schedules nothing, and a non-numeric one makes parseInt
                // throw NumberFormatException.
                if (!relockDelay.equals("")) {
                    if (AppState.lockedPackages == null)
                        AppState.lockedPackages = new ArrayList<>();
                    AppState.lockedPackages.add(AppState.lastPackage);
                    LockService.startDelayedRelock(AppState.lastPackage, Integer.parseInt(relockDelay) * 1000);
                }
                activity.finish();
            }
            // True tells onConfirmed() that a target was handled, so it does not also open the
            // main screen.
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onCancel() {

        super.onCancel();
    }

    @Override
    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        // Only the SHA-1 string of the drawn cells is stored and compared, never the cells
        // themselves. prefs is reassigned here so the check reads whatever AppPrefs.getInstance
        // returns at call time.
        prefs = AppPrefs.getInstance(ConfirmPatternActivity.this);
        String patternSha = prefs.getString("KEY_PATTERN_SHA", "");
        return TextUtils.equals(PatternUtils.patternToSha1String(pattern), patternSha);
    }

    @Override
    protected boolean isStealthModeEnabled() {
        // Stealth mode is read from the hide-pattern preference on each call and defaults to off.
        prefs = AppPrefs.getInstance(ConfirmPatternActivity.this);
        return prefs.getBoolean(getString(R.string.key_preference_hide_pattern), false);
    }

    @Override
    protected void onForgotPassword() {
        AppPrefs prefs = AppPrefs.getInstance(ConfirmPatternActivity.this);
        String mail = prefs.getString("KEY_USER_EMAIL", "");
        // The recovery screen opens only when an email has been saved; otherwise a toast says none
        // is set. The library's handler runs in both cases.
        if (!mail.equals("")) {
            Intent recoverIntent = new Intent(ConfirmPatternActivity.this, RecoveryPassActivity.class);
            startActivity(recoverIntent);
        } else
            Toast.makeText(this, getString(R.string.forgot_pass_no_email), Toast.LENGTH_SHORT).show();

        super.onForgotPassword();
    }

}
