package com.norrarix.applock.activity;

import android.view.View;
import android.widget.Button;

import com.norrarix.applock.R;

/**
 * The PIN keypad: a digit key adds its digit, the delete key removes the last one, OK confirms a
 * custom-length PIN.
 */
class PinKeyClickListener implements View.OnClickListener {
    final PinLockActivity activity;

    PinKeyClickListener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pin_delete:
                activity.removeDigit();
                break;
            case R.id.pin_ok:
                activity.confirmCustomPin();
                break;
            default:
                activity.addDigit(((Button) v).getText().toString());
                break;
        }
    }
}
