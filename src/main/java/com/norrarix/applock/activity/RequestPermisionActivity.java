package com.norrarix.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppUtils;
import com.norrarix.applock.main.AppState;

/**
 * Explains why usage access and drawing over other apps are needed, and asks for them.
 */
public class RequestPermisionActivity extends Activity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppState.themeStyle);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_request_permission);
        findViewById(R.id.permission_grant).setOnClickListener(new RequestPermissionClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a settings screen: once both are granted the start routing goes on.
        if (requestCode == 221193 && AppUtils.hasUsageAccess(context)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))) {
            Intent intent = new Intent(context, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
    }
}
