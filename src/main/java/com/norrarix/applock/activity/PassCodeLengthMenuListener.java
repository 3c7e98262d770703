/*
 * Handles the PIN-length popup menu. Each choice stores the length in prefs and starts
 * PinLockActivity with type 0 and the same length as an extra, so the stored value and the extra
 * always match. It reaches the activity through the PassCodeMenuClickListener that created it.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.norrarix.applock.R;

class PassCodeLengthMenuListener implements PopupMenu.OnMenuItemClickListener {
    final PassCodeMenuClickListener clickListener;

    PassCodeLengthMenuListener(PassCodeMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent i;
        // An item id outside the three cases falls through the switch with no pref write and no
        // navigation.
        switch (item.getItemId()) {
            case R.id.pass_code_length_4:
                // The pref is written before the activity starts, so the chosen length stays
                // stored even if the new screen is left unfinished.
                clickListener.activity.prefs.setInt("EXTRA_PIN_LENGTH", 4);
                i = new Intent(clickListener.activity.context, PinLockActivity.class);
                i.putExtra("type", 0);
                i.putExtra("EXTRA_PIN_LENGTH", 4);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                clickListener.activity.startActivity(i);
                break;
            case R.id.pass_code_length_6:
                clickListener.activity.prefs.setInt("EXTRA_PIN_LENGTH", 6);
                i = new Intent(clickListener.activity.context, PinLockActivity.class);
                i.putExtra("type", 0);
                i.putExtra("EXTRA_PIN_LENGTH", 6);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                clickListener.activity.startActivity(i);
                break;
            case R.id.pass_code_length_custom:
                // The custom option stores -1 instead of a digit count, so readers of
                // EXTRA_PIN_LENGTH see a negative value for this case.
                clickListener.activity.prefs.setInt("EXTRA_PIN_LENGTH", -1);
                i = new Intent(clickListener.activity.context, PinLockActivity.class);
                i.putExtra("type", 0);
                i.putExtra("EXTRA_PIN_LENGTH", -1);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                clickListener.activity.startActivity(i);
                break;
        }
        // Returning false marks the item click as not consumed.
        return false;
    }
}
