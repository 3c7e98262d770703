/*
 * Tests the main screen's three tabs over three installed apps, plus its toolbar actions. The
 * static helpers are shared with FakeLockTest: open builds the activity with AsyncTask work run
 * inline, page selects a tab and returns that fragment's view, and row finds a list row by its app
 * name. Tests read lock state back from AppDatabase and switch states from the rows, so storage
 * and UI are checked against each other. Two tests queue the AsyncTask work instead, so it runs
 * only after searches, or after the screen is destroyed.
 */
package com.norrarix.applock.activity;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.*;
import static com.norrarix.applock.main.AppBootstrap.findLockSwitch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.norrarix.applock.R;
import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.fragment.AllAppsFragment;
import com.norrarix.applock.fragment.LockedAppsFragment;
import com.norrarix.applock.helper.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends com.norrarix.applock.AppTestBase {
    /**
     * Also used by FakeLockTest through its static import.
     */
    static final String MAPS = "com.example.maps";
    AppDatabase db;

    @Before
    public void apps() {
        install("com.example.mail", "Mail");
        install(MAPS, "Maps");
        install("com.example.camera", "Camera");
        db = AppDatabase.getInstance(app);
    }

    static LockMainActivity open() {
        // The executor is replaced before the activity is built, so list loads started during
        // setup already run inline. The idle that follows runs whatever they post back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // list loads run inline
        LockMainActivity a = Robolectric.buildActivity(LockMainActivity.class).setup().get();
        idle();
        return a;
    }

    static void idle() {
        // Runs the main-looper tasks due within the next second, including delayed posts that a
        // plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static View page(LockMainActivity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
        // Reads the view of the fragment the adapter returns for that index, after the tab is
        // selected and the looper idled.
        return ((FragmentPagerAdapter) a.viewPager.getAdapter()).getItem(tab).getView();
    }

    static View row(View page, String name) {
        // Only row views currently attached to the list are scanned. When no name matches, the
        // result is null, which tests use to prove an app is absent.
        ViewGroup rv = page.findViewById(R.id.rv_applock);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            if (name.equals(((TextView) r.findViewById(R.id.tv_app_name)).getText().toString())) return r;
        }
        return null;
    }

    static Menu menu(LockMainActivity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void showsThreeTabs() {
        LockMainActivity a = open();
        assertEquals("All apps\nLocked apps\nAdvance lock\n", texts(a.findViewById(R.id.tab_layout)));
        assertTrue(texts(page(a, 2)).contains(a.getString(R.string.advance_lock_call_description)));
        // Selecting the third tab through page leaves the pager on index 2.
        assertEquals(2, a.viewPager.getCurrentItem());
    }

    @Test
    public void lockingInAllAppsListsItUnderLocked() {
        LockMainActivity a = open();
        // Before anything is locked, the Locked apps tab shows its empty placeholder.
        assertEquals(View.VISIBLE, page(a, 1).findViewById(R.id.ll_no_app_locked).getVisibility());
        findLockSwitch(row(page(a, 0), "Maps")).performClick();
        idle();
        assertTrue(db.isLocked(MAPS));
        View locked = page(a, 1);
        // Locking from All apps must reach both the database and the Locked apps tab, where the
        // row's switch is checked and the placeholder is hidden.
        assertTrue(findLockSwitch(row(locked, "Maps")).isChecked());
        assertEquals(View.GONE, locked.findViewById(R.id.ll_no_app_locked).getVisibility());
    }

    @Test
    public void unlockingInLockedAppsBringsBackPlaceholder() {
        db.insertLockedApp(AppUtils.getAppInfo(app, MAPS), 1);
        LockMainActivity a = open();
        View locked = page(a, 1);
        findLockSwitch(row(locked, "Maps")).performClick();
        idle();
        assertFalse(db.isLocked(MAPS));
        // Unlocking removes the row from the Locked apps tab, shows the placeholder again, and
        // unchecks the same app's switch in All apps.
        assertNull(row(locked, "Maps"));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ll_no_app_locked).getVisibility());
        assertFalse(findLockSwitch(row(page(a, 0), "Maps")).isChecked());
    }

    @Test
    public void searchNarrowsAllAppsAndCloseBringsAllBack() {
        LockMainActivity a = open();
        MenuItem search = menu(a).findItem(R.id.search);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        // "ma" must match ignoring case: "Mail" and "Maps" start with "Ma", while "Camera" holds
        // no "ma" in any case, so only Camera drops out.
        searchView.setQuery("ma", false);
        idle();
        View all = page(a, 0);
        assertNotNull(row(all, "Mail"));
        assertNotNull(row(all, "Maps"));
        assertNull(row(all, "Camera"));
        searchView.findViewById(R.id.search_close_btn).performClick();
        idle();
        assertNotNull(row(all, "Camera"));
    }

    @Test
    public void searchesDuringLoadsListEachMatchOnce() {
        db.insertLockedApp(AppUtils.getAppInfo(app, MAPS), 1);
        List<Runnable> loads = new ArrayList<>();
        // Loads are queued instead of run, so the search and its close both happen before any list
        // has loaded. Running all queued loads afterwards must give exactly three apps and one
        // locked app, with no entry listed twice.
        ShadowPausedAsyncTask.overrideExecutor(loads::add); // loads wait until run below
        LockMainActivity a = Robolectric.buildActivity(LockMainActivity.class).setup().get();
        idle();
        MenuItem search = menu(a).findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("ma", false);
        idle();
        search.getActionView().findViewById(R.id.search_close_btn).performClick();
        idle();
        for (Runnable load : loads) load.run();
        idle();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) a.viewPager.getAdapter();
        assertEquals(3, ((AllAppsFragment) tabs.getItem(0)).items.size());
        assertEquals(1, ((LockedAppsFragment) tabs.getItem(1)).items.size());
    }

    @Test
    public void serviceToggleFlipsFlagAndIcon() {
        LockMainActivity a = open();
        a.findViewById(R.id.action_active_service).performClick();
        // The default passed to getBoolean is the opposite of the expected value, so each
        // assertion proves the flag was actually written.
        assertFalse(prefs().getBoolean("KEY_ACTIVE_LOCK_SERVICE", true));
        assertEquals("Lock service is off", ShadowToast.getTextOfLatestToast());
        MenuItem item = menu(a).findItem(R.id.action_active_service);
        // The icon is checked through the resource it was created from: unlocked after the first
        // tap, locked after the second.
        assertEquals(R.drawable.ic_menu_unlocked, shadowOf(item.getIcon()).getCreatedFromResId());
        a.findViewById(R.id.action_active_service).performClick();
        assertTrue(prefs().getBoolean("KEY_ACTIVE_LOCK_SERVICE", false));
        assertEquals(R.drawable.ic_menu_locked, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    @Test
    public void callLockStoredOnlyWhenPhonePermissionGranted() {
        LockMainActivity a = open();
        String call = a.getString(R.string.advance_lock_call_description);
        View advance = page(a, 2);
        // Denied comes first, so the entry is still unlocked and the second tap is again a lock
        // attempt. Each tap must ask for READ_PHONE_STATE through the permission-request intent.
        for (int result : new int[]{PERMISSION_DENIED, PERMISSION_GRANTED}) {
            findLockSwitch(row(advance, call)).performClick();
            Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
            assertArrayEquals(new String[]{READ_PHONE_STATE}, asked.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES));
            // The shadow app is granted the permission only in the granted round, so the
            // permission state matches the result code delivered.
            if (result == PERMISSION_GRANTED) shadowOf(app).grantPermissions(READ_PHONE_STATE);
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK,
                    new Intent(asked).putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
            idle();
            // The call entry is stored under this key, and both it and the switch change only when
            // the permission was granted.
            assertEquals(result == PERMISSION_GRANTED, db.isLocked("squall.advance.lock.call"));
            assertEquals(result == PERMISSION_GRANTED, findLockSwitch(row(advance, call)).isChecked());
        }
    }

    @Test
    public void advanceEntriesBuiltLateCrashNothing() {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<LockMainActivity> screen = Robolectric.buildActivity(LockMainActivity.class).setup();
        page(screen.get(), 2);
        Fragment advance = ((FragmentPagerAdapter) screen.get().viewPager.getAdapter()).getItem(2);
        // The phone permission's answer comes back before the entries are listed.
        advance.onRequestPermissionsResult(1193, new String[]{READ_PHONE_STATE}, new int[]{PERMISSION_DENIED});
        // The user leaves before they are built.
        screen.pause().stop().destroy();
        // The queued loads run after the screen is destroyed. The test has no assertions, so it
        // fails only if this or the early permission answer throws.
        for (Runnable load : loads) load.run();
        idle();
    }

    @Test
    public void ownedRemoveAdsHidesAds() {
        IInAppBillingService.Stub.setOwned("remove_ads");
        LockMainActivity a = open();
        // Owning "remove_ads" sets the static adRemoved flag, and the banner is GONE on every tab.
        assertTrue(LockMainActivity.adRemoved);
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(View.GONE, page(a, tab).findViewById(R.id.adView).getVisibility());
        }
    }

    @Test
    public void removeAdsWithoutBillingKeepsRunning() {
        LockMainActivity a = open();
        // The remove-ads item is triggered through the menu. The test sets up no purchase, yet the
        // screen stays open, starts nothing and keeps its list.
        menu(a).performIdentifierAction(R.id.action_remove_ads, 0);
        idle();
        assertFalse(a.isFinishing());
        assertNull(nextStarted());
        assertNotNull(row(page(a, 0), "Maps"));
    }
}
