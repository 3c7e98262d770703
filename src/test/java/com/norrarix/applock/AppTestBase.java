/*
 * Base for Robolectric tests of the app. Before each test it restores the state a fresh process
 * would have, and it offers helpers that play the device and the user. newProcess nulls the
 * AppPrefs and AppDatabase singletons by reflection, stops the lock service's executor and resets
 * each AppState flag; JUnit runs a superclass @Before first, so subclass setups start from that
 * state. Helpers grant permissions, store a pattern or PIN, install launcher apps, report a
 * foreground app through usage events, launch the activity an intent names, press keypad keys by
 * label and gather a view tree's visible texts.
 */
package com.norrarix.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.norrarix.applock.activity.LockMainActivity;
import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.main.AppState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

/**
 * What the device and the user give the app in its host, Robolectric. The app keeps its state in
 * statics (AppState, the AppPrefs and AppDatabase singletons), which outlive one test's
 * application, so each test starts from the values a new process has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The host draws no icons: each app gets the system's default one.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getPackageManager().getDefaultActivityIcon());
        // With the fields nulled, the next getInstance cannot hand back the object kept from the
        // previous test's application.
        setStatic(AppPrefs.class, "instance", null);
        setStatic(AppDatabase.class, "instance", null);
        setStatic(AppDatabase.class, "database", null);
        // Stops any polling left running from the previous test; a test that starts the service
        // gets its executor from there.
        if (LockService.executor != null) LockService.executor.shutdownNow();
        AppState.isEnabled = true;
        AppState.lastPackage = "";
        AppState.lockedPackages = null;
        AppState.wifiLockArmed = true;
        AppState.bluetoothLockArmed = true;
        AppState.serviceStopped = false;
        AppState.permissionsNeeded = true;
        AppState.themeIndex = 0;
        AppState.themeStyle = R.style.MyMaterialTheme;
        LockMainActivity.currentTheme = -1;
        LockMainActivity.adRemoved = false;
        IInAppBillingService.Stub.setOwned(null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds private fields of that class only, and setAccessible allows the
        // write; a null target in set writes the static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected AppPrefs prefs() {
        return AppPrefs.getInstance(app);
    }

    /** Usage access and drawing over other apps, as the user grants them in the settings. */
    public static void grantPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        // Usage access is granted by giving the usage stats service one daily record to report,
        // here for package android between timestamps 1 and 2.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName("android").setFirstTimeStamp(1).setLastTimeStamp(2).build());
    }

    /** Pattern cells by index, 0 to 8 row by row, as "0125". */
    public static List<PatternView.Cell> cells(String indexes) {
        List<PatternView.Cell> cells = new ArrayList<>();
        // Index i maps to row i/3 and column i%3, so "5" is row 1, column 2, and "0125" is the
        // whole top row followed by the middle-right cell.
        for (char c : indexes.toCharArray()) cells.add(PatternView.Cell.of((c - '0') / 3, (c - '0') % 3));
        return cells;
    }

    public static void storePattern(String indexes) {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setString("KEY_PATTERN_SHA", PatternUtils.patternToSha1String(cells(indexes)));
        // The key is written literally and must equal the string resource
        // key_preference_lock_screen that the app reads.
        prefs.setString("key_preference_lock_screen", "Pattern");
    }

    protected void storePin(String pin) {
        prefs().setString("PASSCODE", pin);
        prefs().setString("key_preference_lock_screen", "PIN");
    }

    /** An app with a launcher activity, as the user installs it. */
    protected void install(String packageName, String label) {
        // Each app gets a component named package + ".Main" with a MAIN/LAUNCHER filter, so it
        // shows up wherever launchable apps are queried.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName,
                app.getPackageManager().getDefaultActivityIcon());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The app in front, as usage access reports it. */
    protected void foreground(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Each call adds a MOVE_TO_FOREGROUND event stamped with the current time, so the latest
        // call is the most recent event.
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** Launches the screen an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must be explicit; setup
        // carries the activity through create, start and resume, so it is ready for input.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    public static Intent nextStarted() {
        // Removes and returns the oldest activity start not yet taken, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Presses the PIN keypad's keys by label: digits, x for DEL, k for OK. */
    public static void type(Activity screen, String keys) {
        // For example, "12x3k" presses 1, 2, DEL, 3 and then OK.
        for (char k : keys.toCharArray()) press(screen.findViewById(R.id.pin_keypad), k == 'x' ? "DEL" : k == 'k' ? "OK" : "" + k);
    }

    private static void press(View v, String label) {
        // Walks the whole tree and clicks every TextView whose text equals the label; a Button is
        // a TextView, so keypad keys match.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) v.performClick();
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) press(((ViewGroup) v).getChildAt(i), label);
    }

    /** The texts a screen shows. */
    public static String texts(View view) {
        // Hidden views and their children add nothing; each shown TextView, buttons included, adds
        // its text and a newline, in tree order.
        if (!view.isShown()) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }
}
