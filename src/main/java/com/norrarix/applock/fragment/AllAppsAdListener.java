/*
 * Shows the all-apps banner once an ad loads; until then the fragment keeps it hidden, so without
 * a loaded ad it stays hidden.
 */
package com.norrarix.applock.fragment;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class AllAppsAdListener
    extends AdListener
{

    final AllAppsFragment owner;
    final AdView adView;

    AllAppsAdListener(AllAppsFragment fragment, AdView view)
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
