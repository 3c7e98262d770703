/*
 * Ad-load callback that switches the banner's visibility. PinLockBillingConnection registers it
 * only when it requests an ad.
 */
package com.norrarix.applock.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Reveals the banner that PinLockBillingConnection hides before loading. super.onAdLoaded() runs
 * first.
 */
class AdLoadedListener extends AdListener {
    final PinLockBillingConnection connection;
    final AdView adView;

    AdLoadedListener(PinLockBillingConnection connection, AdView adView) {
        this.connection = connection;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The banner stays GONE until this runs, so a load that never finishes leaves no empty
        // space on screen.
        adView.setVisibility(View.VISIBLE);
    }
}
