/*
 * Moves LockMainActivity's viewPager to the selected tab's position, so tab and page indexes must
 * line up one to one. Unselecting and reselecting a tab do nothing.
 */
package com.norrarix.applock.activity;

import android.support.design.widget.TabLayout;

/**
 * Shows the selected tab's page.
 */
class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    final LockMainActivity activity;

    TabSelectedListener(LockMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
