/*
 * Turns search-text changes into a reload broadcast for the app list. The new query is sent as the
 * SEARCH extra and cached in activity.searchQuery. Unlike SearchClearClickListener, only the
 * app-list action is sent here.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final LockMainActivity activity;

    SearchQueryListener(LockMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        boolean result = true;
        // Empty text and text equal to the last sent query are skipped, so clearing the field
        // sends nothing here. For example, typing "ma" after "m" sends one broadcast, and the same
        // text again sends none.
        if (!newText.equals("") && !activity.searchQuery.equals(newText)) {
            activity.searchQuery = newText;
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(activity.activityContext);
            Intent intent = new Intent();
            intent.putExtra("SEARCH", activity.searchQuery);
            intent.setAction("squall.action.reload.app");
            bm.sendBroadcast(intent);
            // false is returned only when a broadcast went out; skipped changes return true.
            result = false;
        }
        return result;
    }
}
