/*
 * Sends the user to the system settings screen for the next missing permission. On Android M and
 * later the overlay permission comes first; on Lollipop and later, usage access comes next. Each
 * tap opens at most one settings screen, so granting both takes two taps. Both screens are started
 * with the same request code, 221193, so the result handler cannot tell them apart by code.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.norrarix.applock.helper.AppUtils;

class RequestPermissionClickListener implements View.OnClickListener {
    final RequestPermisionActivity activity;

    RequestPermissionClickListener(RequestPermisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity.context)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 221193);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!AppUtils.hasUsageAccess(activity.context)) {
                final PackageManager packageManager = activity.context.getPackageManager();
                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // The settings screen is opened only if some activity resolves the intent;
                // otherwise the tap does nothing.
                if (intent.resolveActivity(packageManager) != null) {
                    activity.startActivityForResult(intent, 221193);
                }
            }
        }
    }
}
