/*
 * Builds the first-run screen and attaches two listeners that each receive this activity, one on
 * the pattern button and one on the PIN button. Both listeners can read emailInput and prefs from
 * the activity; these fields are set before the listeners are attached.
 */
package com.norrarix.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.main.AppState;

/**
 * First run: takes the recovery e-mail and lets the user choose a pattern or a PIN.
 */
public class WelcomeActivity extends Activity {
    Context context;
    AppPrefs prefs;
    EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppState.themeStyle);
        super.onCreate(savedInstanceState);
        context = this;
        prefs = AppPrefs.getInstance(this);
        setContentView(R.layout.activity_welcome);
        emailInput = (EditText) findViewById(R.id.welcome_email);
        findViewById(R.id.welcome_pattern).setOnClickListener(new WelcomePatternClickListener(this));
        findViewById(R.id.welcome_pin).setOnClickListener(new WelcomeEmailPinClickListener(this));
    }
}
