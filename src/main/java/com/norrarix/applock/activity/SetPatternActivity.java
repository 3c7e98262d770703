/*
 * Extends the pattern library's setting screen and acts only when the library reports a finished
 * pattern. The pattern's SHA-1 string goes to KEY_PATTERN_SHA and the lock type becomes Pattern,
 * and then the main screen opens in a new, cleared task.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.main.AppState;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

/**
 * Sets the pattern (drawn twice, as the library asks) and makes it the lock.
 */
public class SetPatternActivity extends me.zhanghai.android.patternlock.SetPatternActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppState.themeStyle);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetPattern(List<PatternView.Cell> pattern) {
        AppPrefs prefs = AppPrefs.getInstance(this);
        // Only the hash is stored, so the drawn cells cannot be read back from the preferences.
        prefs.setString("KEY_PATTERN_SHA", PatternUtils.patternToSha1String(pattern));
        prefs.setString(getString(R.string.key_preference_lock_screen), "Pattern");
        Intent intent = new Intent(this, LockMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
