/*
 * Runs after the billing service binds for PinLockActivity. It queries in-app purchases, stores
 * the result in activity.billingBound, and sets up the banner. The banner is hidden first, and an
 * ad is requested only when no purchase was found. AdLoadedListener then shows the banner when the
 * ad loads, and AdHideClickListener hides it when tapped. Disconnection sets
 * activity.billingService back to null.
 */
package com.norrarix.applock.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppUtils;

class PinLockBillingConnection implements ServiceConnection {
    final PinLockActivity activity;

    PinLockBillingConnection(PinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = IInAppBillingService.Stub.asInterface(service);
        // One catch covers the purchase query, ad setup and view lookup. If getPurchases throws,
        // billingBound keeps its earlier value and no ad code runs.
        try {
            Bundle ownedItems = activity.billingService.getPurchases(3, activity.getPackageName(),
                    "inapp", null);
            // A true result from isPurchaseResponseOk skips the ad request below.
            activity.billingBound = AppUtils.isPurchaseResponseOk(ownedItems);

            MobileAds.initialize(activity.getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // The content view must already contain R.id.adView. If it doesn't, the failure is
            // thrown inside the try and is only printed.
            final AdView adView = (AdView) activity.getContentView().findViewById(R.id.adView);
            // The banner is hidden before the purchase check, so it takes no space when a purchase
            // exists or before an ad has loaded.
            adView.setVisibility(View.GONE);

            // Ads are only shown when no purchase was found
            if (!activity.billingBound) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdLoadedListener(this, adView));
                adView.setOnClickListener(new AdHideClickListener(this, adView));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
