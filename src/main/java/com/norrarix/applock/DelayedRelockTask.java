/*
 * Removes one package from AppState's locked-package record once the given delay in milliseconds
 * has passed, or at once when the delay is zero or negative. Once the package is removed,
 * LockCheckTask shows the lock again for it.
 */
package com.norrarix.applock;

import com.norrarix.applock.main.AppState;

final class DelayedRelockTask implements Runnable {
    final String packageName;
    final int delay;

    DelayedRelockTask(int delay, String packageName) {
        this.delay = delay;
        this.packageName = packageName;
    }

    public void run() {
        try {
            if (delay <= 0) {

                AppState.removeLockedPackage(packageName);
            } else {
                Thread.sleep(delay);
                AppState.removeLockedPackage(packageName);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            AppState.removeLockedPackage(packageName);
        }
    }
}
