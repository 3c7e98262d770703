/*
 * Drives LockService and LockCheckTask on a device with com.a and com.b locked in state 1, com.c
 * and the launcher com.home installed, a stored pattern and granted permissions. Each check
 * reports a package in front, runs one LockCheckTask pass on the test thread and returns the
 * activity that pass started, if any. The service's executor is shut down after each start, so its
 * own polling cannot start screens in between. Tests cover the lock screen type, the fake crash
 * for state 2, packages let through, unlock, the re-lock delay, the service switch, and screen off
 * then on.
 */
package com.norrarix.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;

import com.norrarix.applock.activity.*;
import com.norrarix.applock.database.AppDatabase;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

public class LockServiceTest extends AppTestBase {
    ServiceController<LockService> service;

    @Before
    public void device() throws Exception {
        grantPermissions();
        storePattern("0125");
        // substring(4) drops "com.", so the labels are a, b, c and home; the fake-crash test
        // expects "c".
        for (String p : new String[]{"com.a", "com.b", "com.c", "com.home"}) install(p, p.substring(4));
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // A HOME filter makes com.home the launcher, which the let-through test expects to pass
        // even when locked.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.home", "com.home.Main"), home);
        lock("com.a", 1);
        lock("com.b", 1);
        service = Robolectric.buildService(LockService.class).create();
        start();
    }

    void start() throws Exception {
        service.startCommand(0, 0);
        // Waits up to one second for the task already running to end, so no polling overlaps the
        // manual checks.
        LockService.executor.shutdownNow();
        LockService.executor.awaitTermination(1, TimeUnit.SECONDS);
    }

    public static void lock(String pkg, int state) {
        AppInfo info = new AppInfo();
        info.setPackageName(pkg);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).insertLockedApp(info, state);
    }

    public static void send(Intent i) {
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent check(String pkg) {
        foreground(pkg);
        new LockCheckTask(service.get(), prefs()).run();
        return nextStarted();
    }

    void assertLocks(String pkg, Class<?> screen) {
        Intent i = check(pkg);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(pkg, i.getStringExtra("KEY_EXTRA_PACKAGENAME"));
    }

    void unlockPattern(String pkg) throws Exception {
        ConfirmPatternActivity a = launch(check(pkg));
        a.onPatternDetected(cells("0125"));
    }

    @Test
    public void lockedAppOpensLockScreenOfStoredType() {
        assertLocks("com.a", ConfirmPatternActivity.class);
        storePin("1234");
        assertLocks("com.b", PinLockActivity.class);
    }

    @Test
    public void fakeLockedAppShowsFakeCrash() {
        lock("com.c", 2);
        Intent i = check("com.c");
        assertEquals(FakeLockActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("c", i.getStringExtra("app_name"));
    }

    @Test
    public void unlockedLauncherAndOwnPackageStartNothing() {
        lock("com.home", 1);
        lock(app.getPackageName(), 1);
        for (String p : new String[]{"com.c", "com.home", app.getPackageName()}) assertNull(p, check(p));
    }

    @Test
    public void unlockLetsPackageThroughUntilAnotherAppIsInFront() throws Exception {
        unlockPattern("com.a");
        // After the unlock, com.a passes again, and com.c in front passes as unlocked; only
        // afterwards is com.a locked once more.
        assertNull(check("com.a"));
        assertNull(check("com.c"));
        assertLocks("com.a", ConfirmPatternActivity.class);
    }

    @Test
    public void relockDelayLetsThroughWhileItRuns() throws Exception {
        prefs().setString("key_preference_re_lock", "1");
        storePin("1234");
        // A re-lock delay of "1" is treated here as about a second: com.a passes while it runs and
        // locks again after the 1200 ms sleep.
        type(launch(check("com.a")), "1234");
        assertNull(check("com.c"));
        assertNull(check("com.a"));
        Thread.sleep(1200);
        assertLocks("com.a", PinLockActivity.class);
    }

    @Test
    public void inactiveServiceLocksNothing() {
        prefs().setBoolean("KEY_ACTIVE_LOCK_SERVICE", false);
        assertNull(check("com.a"));
    }

    @Test
    public void screenOffThenOnLocksAppInFrontAgain() throws Exception {
        unlockPattern("com.a");
        service.startCommand(0, 0);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off must end the executor within 1.5 seconds, which shows that the polling
        // stopped.
        assertTrue(LockService.executor.awaitTermination(1500, TimeUnit.MILLISECONDS));
        shadowOf(app).clearNextStartedActivities();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        // Screen on must start LockService again, through AppUtils.startLockService.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric does not run the requested start on its own, so start() issues the command
        // and stops the new executor before checking.
        start();
        assertLocks("com.a", ConfirmPatternActivity.class);
    }
}
