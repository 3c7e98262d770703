/*
 * Sets up the recovery screen's views and hands the rest to RecoveryPassClickListener. The
 * listener receives this activity and works through its fields: the code input, the step and line
 * texts, the request button and attemptCount. The theme is set before super.onCreate so that the
 * inflated views take it.
 */
package com.norrarix.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.main.AppState;

/**
 * Password recovery: mails a code to the stored e-mail, then clears the lock when it is entered.
 */
public class RecoveryPassActivity extends Activity {
    Context context;
    AppPrefs prefs;
    /**
     * Starts at 0 each time the screen is created, so attempts are not counted across recreations.
     */
    int attemptCount = 0;
    EditText authCodeInput;
    TextView stepText;
    Button requestCodeButton;
    TextView lineText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppState.themeStyle);
        super.onCreate(savedInstanceState);
        context = this;
        prefs = AppPrefs.getInstance(this);
        setContentView(R.layout.activity_recovery_pass);
        stepText = (TextView) findViewById(R.id.recovery_step);
        authCodeInput = (EditText) findViewById(R.id.recovery_code);
        lineText = (TextView) findViewById(R.id.recovery_line);
        requestCodeButton = (Button) findViewById(R.id.recovery_request);
        requestCodeButton.setOnClickListener(new RecoveryPassClickListener(this));
    }
}
