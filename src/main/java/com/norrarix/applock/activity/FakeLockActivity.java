/*
 * Covers the screen with a full-screen system-level window holding a crash-style message that
 * names the app from the app_name extra. The overlay is added in onCreate() and removed in
 * onPause(). What the OK button does on a tap or a long press is left to FakeLockCloseListener and
 * FakeLockLongClickListener, which receive this activity. Back sends the user home and finishes.
 */
package com.norrarix.applock.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.helper.AppUtils;

public class FakeLockActivity extends Activity {

    WindowManager windowManager;
    View fakeView;
    Button okButton;
    TextView messageView;

    String packageName;
    String appName;
    AppPrefs prefs;
    @Override
    public void onBackPressed() {
        AppUtils.goToHomeScreen(this);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The view is removed at most once. windowManager is nulled after removal, so a later
            // onPause does nothing, and a failed removal is only logged.
            if (windowManager != null) {
                windowManager.removeView(fakeView);
                windowManager = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        prefs = AppPrefs.getInstance(this);
        packageName = getIntent().getStringExtra("KEY_EXTRA_PACKAGENAME");
        appName = getIntent().getStringExtra("app_name");
        // TYPE_SYSTEM_ERROR layers the view above other apps' windows, and FLAG_NOT_FOCUSABLE
        // leaves key input to the window beneath. fakeView belongs to the window manager, not to
        // this activity's content view.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        fakeView = inflater.inflate(R.layout.fake_dialog_crash, null);
        windowManager.addView(fakeView, params);
        messageView = (TextView) fakeView.findViewById(R.id.fake_crash_message);
        // For example, an app_name of "Camera" yields message1 + " Camera " + message2; a missing
        // extra is concatenated as the text null.
        String message = getString(R.string.lock_fake_message1) + " " + appName + " " + getString(R.string.lock_fake_message2);
        messageView.setText(message);

        okButton = (Button) fakeView.findViewById(R.id.fake_btn_ok);
        okButton.setOnClickListener(new FakeLockCloseListener(this));
        okButton.setOnLongClickListener(new FakeLockLongClickListener(this));

    }


}
