/*
 * Starts LockService as soon as the application process is created, so app monitoring begins
 * without waiting for any screen to open.
 */
package com.norrarix.applock.main;

import com.norrarix.applock.helper.AppUtils;

public class Application extends android.app.Application {


    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.startLockService(this);

    }
}
