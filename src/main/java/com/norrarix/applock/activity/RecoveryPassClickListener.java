/*
 * Runs the two-step password recovery on RecoveryPassActivity, with activity.attemptCount as the
 * step flag. The first click mails a code to the stored address and shows the code field. Every
 * later click encrypts the typed code and compares it with KEY_AUTHEN_CODE_EMAIL in prefs. On a
 * match, the stored PIN and pattern are both removed and the user is sent to set a new lock of the
 * configured type.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.helper.RecoveryMailStarter;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

class RecoveryPassClickListener implements View.OnClickListener {
    final RecoveryPassActivity activity;

    RecoveryPassClickListener(RecoveryPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        // First click sends the code to the stored e-mail, the next ones check the entered code
        if (activity.attemptCount == 0) {
            // attemptCount is set to 1 before the mail is sent, and nothing here resets it to 0,
            // so every later click takes the checking branch.
            activity.attemptCount = 1;
            // If no address was saved, the empty default is passed to sendRecoveryMail as is.
            String userEmail = AppPrefs.getInstance(activity.context).getString("KEY_USER_EMAIL", "");
            new RecoveryMailStarter().sendRecoveryMail(activity.context, userEmail);
            activity.authCodeInput.setVisibility(View.VISIBLE);
            activity.stepText.setText(activity.getString(R.string.forgot_pass_enter_auth_code));
            activity.requestCodeButton.setText("OK");
            activity.lineText.setVisibility(View.VISIBLE);
        } else {
            String input = activity.authCodeInput.getText().toString();
            String encryptedInput;
            try {
                // The entered code is encrypted with RecoveryMailTask's key and compared with the
                // stored value in that form.
                encryptedInput = AESCrypt.encrypt("sender@mail.example", input);

            } catch (GeneralSecurityException e) {
                // An encryption error shows the same mismatch toast as a wrong code, and nothing
                // is removed.
                e.printStackTrace();
                Toast.makeText(activity.context, activity.getString(R.string.forgot_pass_auth_not_match), Toast.LENGTH_SHORT).show();
                return;
            }

            String storedCode = activity.prefs.getString("KEY_AUTHEN_CODE_EMAIL", "");
            // Empty input and an empty stored code are both rejected before the comparison, so a
            // missing stored code never counts as a match.
            if (encryptedInput == null || input.equals("") || storedCode.equals("") || !encryptedInput.equals(storedCode)) {
                Toast.makeText(activity.context, activity.getString(R.string.forgot_pass_auth_not_match), Toast.LENGTH_SHORT).show();
            } else {
                // Both secrets are removed whatever the lock type. StartupCheckRunnable treats
                // both being empty as no lock, so the welcome screen comes up until a new lock is
                // saved.
                activity.prefs.remove("PASSCODE");
                activity.prefs.remove("KEY_PATTERN_SHA");
                String lockScreenType = activity.prefs.getString(activity.getString(R.string.key_preference_lock_screen),
                        "");
                // Only the exact value "PIN" goes to PinLockActivity. Any other value, including a
                // missing one, opens pattern setup.
                if (lockScreenType.equals("PIN")) {
                    i = new Intent(activity.context, PinLockActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("type", 0);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(i);
                } else {
                    i = new Intent(activity.context, SetPatternActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(i);
                }
            }
        }
    }
}
