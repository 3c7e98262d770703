/*
 * Shows the banner only once an ad has loaded; the fragment hides it beforehand, so a failed or
 * skipped load leaves it hidden.
 */
package com.norrarix.applock.fragment;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class AdvanceAdListener
    extends AdListener
{

    final AdvanceLockFragment owner;
    final AdView adView;

    AdvanceAdListener(AdvanceLockFragment fragment, AdView view)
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
