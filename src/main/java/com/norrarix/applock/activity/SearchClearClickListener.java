/*
 * Clears the search. It empties and collapses the SearchView, then sends an empty SEARCH extra on
 * both the app-list and the locked-app reload actions.
 */
package com.norrarix.applock.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final LockMainActivity activity;
    final SearchView searchView;

    SearchClearClickListener(LockMainActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        // Passing false as the submit flag sets the text without firing a query submit.
        searchView.setQuery("", false);
        searchView.onActionViewCollapsed();
        // LocalBroadcastManager delivers these intents only to receivers registered inside this
        // app's process.
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(activity.activityContext);

        Intent intent = new Intent();
        intent.putExtra("SEARCH", "");
        intent.setAction("squall.action.reload.app");
        bm.sendBroadcast(intent);

        Intent intentLocked = new Intent();
        intentLocked.putExtra("SEARCH", "");
        intentLocked.setAction("squall.action.reload.lockedapp");
        bm.sendBroadcast(intentLocked);
    }
}
