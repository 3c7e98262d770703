package com.norrarix.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The start command (see README), not one of the tests: Robolectric runs Application.onCreate,
 * the launcher activity starts, and each screen that finishes is followed to the one it started.
 * Prints the screen reached and the texts it shows. -Dgrant=true grants the permissions first,
 * -Dpattern=0125 stores that pattern as the lock.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("grant")) grantPermissions();
        if (System.getProperty("pattern") != null) storePattern(System.getProperty("pattern"));
        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("Service started: " + (service == null ? "none" : service.getComponent().getShortClassName()));
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next;
        while (screen.isFinishing() && (next = nextStarted()) != null) {
            screen = launch(next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println(texts(screen.getWindow().getDecorView()));
    }
}
