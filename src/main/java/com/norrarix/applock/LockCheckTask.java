/*
 * Runs on LockService's scheduled executor after every 500 ms pause. Each run reads the foreground
 * package, looks it up among the locked apps in the database, and starts the fake-lock or
 * confirm-lock activity when the app is locked and not exempt. Any other package that is not the
 * current AppState.lastPackage becomes lastPackage and sets AppState.isEnabled back to true. Both
 * of these fields are static state shared with other code.
 */
package com.norrarix.applock;

import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.helper.AppUtils;
import com.norrarix.applock.main.AppState;

class LockCheckTask implements Runnable {
    final LockService service;
    final AppPrefs preferences;
    String currentPackage;
    AppInfo currentApp;

    LockCheckTask(LockService service, AppPrefs preferences) {
        this.service = service;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        try {
            // Shutdown stops the later runs of this periodic task, but the current run still goes
            // on to the end.
            if (AppState.serviceStopped) {
                service.executor.shutdown();
            }

            if (preferences.getBoolean("KEY_ACTIVE_LOCK_SERVICE", true)) {
                currentPackage = AppUtils.getForegroundPackage(service.context);
                currentApp = service.database.getLockedApp(service.context, currentPackage);
                // Own package, system UI, the launcher, both installer names and lastPackage are
                // never locked here. Locking also needs a database entry and AppState.isEnabled.
                if (!currentPackage.equals("")
                    && AppState.isEnabled && currentApp != null
                    && !currentPackage.equals("com.google.android.packageinstaller")
                    && !currentPackage.equals("com.android.packageinstaller")
                    && !currentPackage.equals(AppState.lastPackage)
                    && !currentPackage.equals(service.context.getPackageName())
                    && !currentPackage.equals("com.android.systemui")
                    && !currentPackage.equals(AppUtils.getHomePackageName(service.context))) {
                    String lockType = preferences.getString(service.getString(R.string.key_preference_lock_screen), "");
                    String reLockPref = preferences.getString(service.getString(R.string.key_preference_re_lock), "");

                    // An empty or "-1" relock preference, or a null record, shows the lock every
                    // time. Otherwise a package still in AppState's record is skipped until
                    // DelayedRelockTask removes it.
                    if (reLockPref.equals("") || reLockPref.equals("-1") || AppState.lockedPackages == null
                        || !AppState.containsLockedPackage(currentPackage)) {
                        // State 2 opens the fake-lock screen with the app's label. Any other
                        // stored state opens the confirm screen in the chosen lock type.
                        if (currentApp.getState() == 2) {
                            AppUtils.startFakeLockActivity(service.context, currentPackage, currentApp.getLabel());
                        } else {
                            AppUtils.startConfirmLockActivity(service.context, currentPackage, lockType);
                        }
                    }
                } else if (!currentPackage.equals("") && !currentPackage.equals(service.context.getPackageName())
                    && !currentPackage.equals(AppState.lastPackage)) {
                        AppState.isEnabled = true;
                        AppState.lastPackage = currentPackage;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
