/*
 * Shows the PIN-length popup menu anchored at the activity's menuAnchor view. It passes choices to
 * a PassCodeLengthMenuListener, which works through this listener's activity field.
 */
package com.norrarix.applock.activity;

import android.view.View;
import android.widget.PopupMenu;

import com.norrarix.applock.R;

class PassCodeMenuClickListener implements View.OnClickListener {
    final PinLockActivity activity;

    PassCodeMenuClickListener(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(activity.getApplicationContext(), activity.menuAnchor);
        popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
        // A new popup and a new listener are created on each click, so no menu state carries over
        // between taps.
        popup.setOnMenuItemClickListener(new PassCodeLengthMenuListener(this));
        popup.show();
    }
}
