/*
 * Makes the locked-apps banner visible once an ad has loaded; the fragment starts it hidden, so a
 * skipped or failed request leaves it that way.
 */
package com.norrarix.applock.fragment;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class LockedAppsAdListener
    extends AdListener
{

    final LockedAppsFragment owner;
    final AdView adView;

    LockedAppsAdListener(LockedAppsFragment fragment, AdView view)
    {
        super();
        owner = fragment;
        adView = view;
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
    }
}
