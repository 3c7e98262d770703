/*
 * Hosts a PreferenceFragment built from R.xml.preferences. The activity supplies the close button
 * and the container. The fragment wires the lock-screen and licences entries to click listeners
 * that receive the fragment and so can use its prefs and context.
 */
package com.norrarix.applock.activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.main.AppState;

/**
 * Settings: the lock itself, the re-lock delay, hide pattern and the licences.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppState.themeStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_close).setOnClickListener(new SettingFinishClickListener(this));
        // On recreation the fragment manager restores the fragment itself, so adding it only
        // without saved state avoids a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.setting_container, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        AppPrefs prefs;
        Context context;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment is attached by onCreate, so getActivity returns the hosting
            // SettingActivity here.
            context = getActivity();
            prefs = AppPrefs.getInstance(context);
            addPreferencesFromResource(R.xml.preferences);
            findPreference(getString(R.string.key_preference_lock_screen))
                    .setOnPreferenceClickListener(new LockScreenPreferenceClickListener(this));
            findPreference("licences").setOnPreferenceClickListener(new LicensesPreferenceClickListener(this));
        }
    }
}
