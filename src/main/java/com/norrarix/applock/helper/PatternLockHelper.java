/*
 * Works out whether an unlock pattern has been set, by checking for a non-empty stored pattern
 * hash in AppPrefs, and gates activities behind ConfirmPatternActivity. A caller runs
 * requirePatternIfSet when it starts and passes its onActivityResult values to
 * handlePatternResult, which shares the fixed request code 1993.
 */
package com.norrarix.applock.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norrarix.applock.activity.ConfirmPatternActivity;

public class PatternLockHelper {
    private static String getStoredPatternSha(Context context) {
        return AppPrefs.getInstance(context).getString("KEY_PATTERN_SHA", "");
    }

    public static boolean isPatternSet(Context context) {
        return !TextUtils.isEmpty(getStoredPatternSha(context));
    }

    public static void startPatternConfirmForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ConfirmPatternActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPatternConfirm(Activity activity) {
        startPatternConfirmForResult(activity, 1993);
    }

    public static void requirePatternIfSet(Activity activity) {
        if (isPatternSet(activity)) {
            startPatternConfirm(activity);
        }
    }

    /**
     * Finishes the calling activity when the pattern check with code 1993 returns anything other
     * than RESULT_OK, such as a back press. It returns true only in that case, so the caller knows
     * the result was handled.
     */
    public static boolean handlePatternResult(Activity activity, int requestCode, int resultCode) {
        if (requestCode == 1993 && resultCode != Activity.RESULT_OK) {
            activity.finish();
            return true;
        }
        return false;
    }
}
