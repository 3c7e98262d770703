/*
 * Chooses a theme with AppBootstrap.applyRandomTheme before setTheme reads AppState.themeStyle. It
 * then runs StartupCheckRunnable synchronously on the main thread, with this activity and its
 * prefs available, to route onward.
 */
package com.norrarix.applock.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.main.AppBootstrap;
import com.norrarix.applock.main.AppState;

/**
 * Launcher screen: picks the theme, then StartupCheckRunnable routes to the next screen.
 */
public class StartActivity extends Activity {
    Activity activity;
    AppPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppBootstrap.applyRandomTheme();
        setTheme(AppState.themeStyle);
        super.onCreate(savedInstanceState);
        activity = this;
        prefs = AppPrefs.getInstance(this);
        new StartupCheckRunnable(this).run();
    }
}
