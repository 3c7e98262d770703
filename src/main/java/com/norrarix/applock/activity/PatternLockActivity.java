/*
 * Asks PatternLockHelper for the pattern once per activity instance. patternShown is saved across
 * recreation under the key KEY_EXTRA_PACKAGENAME, so a rotation does not request the pattern
 * again. A result that handlePatternResult accepts clears the flag; any other result goes to the
 * default handler.
 */
package com.norrarix.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrarix.applock.helper.PatternLockHelper;

public class PatternLockActivity extends Activity {
    boolean patternShown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            patternShown = savedInstanceState.getBoolean("KEY_EXTRA_PACKAGENAME");
        if (!patternShown) {
            PatternLockHelper.requirePatternIfSet(this);
            patternShown = true;
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("KEY_EXTRA_PACKAGENAME", patternShown);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatternLockHelper.handlePatternResult(this, requestCode, resultCode)) {
            patternShown = false;
        } else super.onActivityResult(requestCode, resultCode, data);
    }
}
