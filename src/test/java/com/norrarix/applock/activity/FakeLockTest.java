/*
 * Exercises the fake lock for one installed app: the fake toggle on an All apps row of the main
 * screen, and the fake crash screen with its OK button tapped or long-pressed. It borrows
 * MainScreenTest's MAPS package and its open, page and row helpers through the static import, and
 * installs that package before each test.
 */
package com.norrarix.applock.activity;

import static com.norrarix.applock.activity.MainScreenTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.norrarix.applock.R;
import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.helper.AppUtils;
import com.norrarix.applock.main.AppState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FakeLockTest extends com.norrarix.applock.AppTestBase {
    @Before
    public void maps() {
        install(MAPS, "Maps");
    }

    /**
     * Starts the fake-lock screen for MAPS and then launches the one intent that call started,
     * returning the live activity.
     */
    FakeLockActivity fakeLockOfMaps() throws Exception {
        // the start LockCheckTask makes for a fake-locked app
        AppUtils.startFakeLockActivity(app, MAPS, "Maps");
        return launch(nextStarted());
    }

    @Test
    public void fakeToggleShowsGuideOnceAndStoresFakeState() {
        AppDatabase db = AppDatabase.getInstance(app);
        db.insertLockedApp(AppUtils.getAppInfo(app, MAPS), 1);
        View fake = row(page(open(), 1), "Maps").findViewById(R.id.tv_fake_lock);
        // The first tap sets state 2 and shows the guide. Ticking the checkbox and pressing OK
        // closes it. Later taps alternate between 1 and 2, while the shown-dialog count stays at
        // 1, so the guide appears only once.
        fake.performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(2, db.getLockedApp(app, MAPS).getState());
        guide.findViewById(R.id.fake_lock_checkbox).performClick();
        guide.findViewById(R.id.fake_btn_ok).performClick();
        assertFalse(guide.isShowing());
        fake.performClick();
        assertEquals(1, db.getLockedApp(app, MAPS).getState());
        fake.performClick();
        assertEquals(2, db.getLockedApp(app, MAPS).getState());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void okOnFakeCrashGoesHome() throws Exception {
        FakeLockActivity fake = fakeLockOfMaps();
        assertEquals("Unfortunately, Maps has stopped.\nOK\n", texts(fake.fakeView));
        fake.okButton.performClick();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(fake.isFinishing());
        // OK sends the user home, finishes, and leaves lastPackage as an empty string, so no app
        // is let through.
        assertEquals("", AppState.lastPackage);
    }

    @Test
    public void longPressOpensRealLockThatLetsAppThrough() throws Exception {
        storePattern("0125");
        FakeLockActivity fake = fakeLockOfMaps();
        // A long press returns true, finishes the fake screen, and starts the real pattern lock
        // carrying MAPS. The right pattern there then records MAPS as the last package.
        assertTrue(fake.okButton.performLongClick());
        assertTrue(fake.isFinishing());
        Intent next = nextStarted();
        assertEquals(ConfirmPatternActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MAPS, next.getStringExtra("KEY_EXTRA_PACKAGENAME"));
        ConfirmPatternActivity lock = launch(next);
        lock.onPatternDetected(cells("0125"));
        assertEquals(MAPS, AppState.lastPackage);
        assertTrue(lock.isFinishing());
    }
}
