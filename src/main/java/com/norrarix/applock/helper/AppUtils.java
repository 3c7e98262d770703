/*
 * Static helpers that the lock service and screens share. They look up an installed app's label
 * and icon, work out which package is in the foreground, start the lock, fake-lock and home
 * screens, and show the fake-lock guide dialog. Foreground detection depends on the API level: the
 * running-task list up to 19, usage stats on 21–22, and usage events above 22. On 21–22 it also
 * updates AppState.noRecentUsage.
 */
package com.norrarix.applock.helper;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.norrarix.applock.AppInfo;
import com.norrarix.applock.LockService;
import com.norrarix.applock.R;
import com.norrarix.applock.activity.ConfirmPatternActivity;
import com.norrarix.applock.activity.FakeLockActivity;
import com.norrarix.applock.activity.PinLockActivity;
import com.norrarix.applock.main.AppState;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppUtils {

    /**
     * Returns null instead of a partly filled AppInfo when the package is not installed, so
     * callers must check for null.
     */
    public static AppInfo getAppInfo(Context context,String packageName){

        AppInfo info = new AppInfo();
        PackageManager pm = context.getPackageManager();

        ApplicationInfo aInfo = null;
        try {
            aInfo = pm.getApplicationInfo(packageName, 0);
            String name = aInfo.loadLabel(pm).toString();
            Drawable icon = aInfo.loadIcon(pm);
            info.setLabel(name);
            info.setIcon(icon);
            info.setPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info =  null;
        }

        return info;
    }

    public static void startLockService(Context context){
        Intent lockService = new Intent(context, LockService.class);
        context.startService(lockService);
    }

    /**
     * On API 21 and later, access counts as granted only if a daily stats query from time 0 to now
     * returns at least one entry. Older APIs, and devices missing the usage classes, are reported
     * as granted.
     */
    public static boolean hasUsageAccess(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                // No usage stats means usage access has not been granted.
                List<UsageStats> stats =
                        usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
                if (stats == null || stats.isEmpty()) {
                    return false;
                }
            }
            return true;
        } catch (NoClassDefFoundError e) {
            return true;
        }

    }

    /**
     * Returns "" when no foreground package can be found, so callers must handle an empty string
     * as well as a real name.
     */
    public static String getForegroundPackage(Context context){
        String currentAppPackageName = "";

        // API 19 and below reads the package of the top activity of the single most recent running
        // task.
        if (android.os.Build.VERSION.SDK_INT <= 19) {
            currentAppPackageName = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        else if(android.os.Build.VERSION.SDK_INT > 19) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window runs from 30 seconds before now to 5 seconds after it, so only recent
            // activity is considered.
            long start = time - 30 * 1000;
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                // use queryEvents above lollipop-mr1
                UsageEvents usageEvents = usm.queryEvents(start, time + 5000);
                if (usageEvents != null) {
                    UsageEvents.Event event = new UsageEvents.Event();
                    // Walks to the last event in the window. The result is a package name only
                    // when that event is a move to the foreground; otherwise it is "".
                    while (usageEvents.hasNextEvent()) {
                        usageEvents.getNextEvent(event);
                    }
                    usageEvents.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        currentAppPackageName = event.getPackageName();
                    }else {
                        currentAppPackageName = "";
                    }
                }
            }else if(Build.VERSION.SDK_INT >= 21){
                // API 21–22 has no event stream here, so the package whose stats show the latest
                // last-used time is picked instead.
                List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, start, time + 5000);

                // Sort the stats by the last time used
                if(stats != null) {
                    SortedMap<Long,UsageStats> mySortedMap = new TreeMap<>();
                    long lastTime = 0;
                    for (UsageStats usageStats : stats) {
                        // Entries are added only when their time beats the best so far. For
                        // example, times 100, 300 and 200 add 100 and 300 but not 200, and the
                        // last key, 300, gives the package.
                        if(usageStats.getLastTimeUsed() > lastTime) {
                            mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                            lastTime = usageStats.getLastTimeUsed();
                        }
                    }
                    // An empty map means nothing was used in the window, which is recorded in
                    // AppState.noRecentUsage.
                    if(mySortedMap != null && !mySortedMap.isEmpty()) {
                        currentAppPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                        AppState.noRecentUsage = false;
                    }else {
                        AppState.noRecentUsage = true;
                    }
                }
            }

        }

       return currentAppPackageName;

    }

    public static void startFakeLockActivity(Context context,String packageName,String appName){
        Intent fakeLockIntent = new Intent(context,FakeLockActivity.class);
        fakeLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fakeLockIntent.putExtra("KEY_EXTRA_PACKAGENAME",packageName);
        fakeLockIntent.putExtra("app_name",appName);
        context.startActivity(fakeLockIntent);
    }

    /**
     * Returns the package of the activity that answers a home intent with MATCH_DEFAULT_ONLY. This
     * throws if nothing resolves.
     */
    public static String getHomePackageName(Context context){
        Intent i= new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(i,PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }

    /**
     * lockType must not be null. Only the exact string "Pattern" opens the pattern screen; any
     * other value opens the PIN screen.
     */
    public static void startConfirmLockActivity(Context context,String packageName,String lockType){
        if(lockType.equals("Pattern")){
            Intent confirmPattern = new Intent(context,ConfirmPatternActivity.class);
            confirmPattern.putExtra("KEY_EXTRA_PACKAGENAME",packageName);
            // CLEAR_TASK together with NEW_TASK starts the confirm screen in a fresh task, because
            // the caller may be a service and not an activity.
            confirmPattern.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(confirmPattern);

        }else {
            Intent confirmPin = new Intent(context,PinLockActivity.class);
            confirmPin.putExtra("KEY_EXTRA_PACKAGENAME",packageName);
            confirmPin.putExtra("type",4);
            confirmPin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(confirmPin);
        }
    }

    public static void goToHomeScreen(Context context){
        Intent i= new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * The OK button's listener may turn off the guide dialog for later through AppPrefs. The
     * dialog is closed either way.
     */
    public static void showFakeLockSettingDialog(Context context){
        final Dialog dialog = new Dialog(context);
        View root = View.inflate(context,R.layout.dialog_fake_lock_setting,null);
        dialog.setContentView(root);
        final AppPrefs prefs = AppPrefs.getInstance(context);
        final CheckBox checkBox = (CheckBox)root.findViewById(R.id.fake_lock_checkbox);
        Button okButton = (Button)root.findViewById(R.id.fake_btn_ok);
        okButton.setOnClickListener(new FakeLockGuideClickListener(checkBox, prefs, dialog));
        dialog.setTitle(context.getString(R.string.setting_fake_lock_title));
        dialog.show();
    }

    /**
     * Bundle.getInt gives 0 when RESPONSE_CODE is missing, so a bundle without that key passes the
     * first check. The purchase list must then be present, and it must hold at least one entry.
     */
    public static boolean isPurchaseResponseOk(Bundle ownedItems){
        return(ownedItems != null && ownedItems.getInt("RESPONSE_CODE")==0
                && 0 < ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }
}
