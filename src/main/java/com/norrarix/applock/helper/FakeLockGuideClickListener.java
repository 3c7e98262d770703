/*
 * Handles the OK button of the fake-lock guide dialog. If the checkbox is ticked, it stores false
 * under the guide key so the guide can be skipped later, and it then dismisses the dialog in every
 * case.
 */
package com.norrarix.applock.helper;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

final class FakeLockGuideClickListener implements View.OnClickListener {

    final CheckBox checkBox;
    final AppPrefs prefs;
    final Dialog dialog;

    FakeLockGuideClickListener(CheckBox checkBox, AppPrefs prefs, Dialog dialog) {
        this.checkBox = checkBox;
        this.prefs = prefs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(checkBox.isChecked()){
            prefs.setBoolean("KEY_SHOW_FAKE_LOCK_GUIDE_DIALOG",false);
        }
        dialog.dismiss();
    }
}
