/*
 * Hides the banner ad when the user taps it. PinLockBillingConnection attaches this listener only
 * when it requests an ad.
 */
package com.norrarix.applock.activity;

import android.view.View;

import com.google.android.gms.ads.AdView;

class AdHideClickListener implements View.OnClickListener {
    final PinLockBillingConnection connection;
    final AdView adView;

    AdHideClickListener(PinLockBillingConnection connection, AdView adView) {
        this.connection = connection;
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        // GONE frees the banner's layout space. A later onAdLoaded in AdLoadedListener can set it
        // VISIBLE again.
        adView.setVisibility(View.GONE);
    }
}
