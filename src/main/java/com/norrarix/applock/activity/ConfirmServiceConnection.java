/*
 * Connects ConfirmPatternActivity to the in-app billing service and sets its banner from the
 * purchases query. onServiceConnected stores the binder's interface in the activity's
 * billingService field. It then asks for the owned in-app items with API version 3. When
 * AppUtils.isPurchaseResponseOk accepts the bundle, the adView is hidden; otherwise an ad is
 * loaded and shown. onServiceDisconnected clears the shared field. The activity's contentView must
 * already be set when the connection arrives, since the banner is looked up there.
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
import com.norrarix.applock.R;
import com.norrarix.applock.helper.AppUtils;

/**
 * Binds billing for ConfirmPatternActivity and shows its banner only when nothing was bought.
 */
class ConfirmServiceConnection implements ServiceConnection {
    final ConfirmPatternActivity activity;

    ConfirmServiceConnection(ConfirmPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = IInAppBillingService.Stub.asInterface(service);
        try {
            Bundle ownedItems = activity.billingService.getPurchases(3, activity.getPackageName(),
                    "inapp", null);
            AdView adView = (AdView) activity.contentView.findViewById(R.id.adView);
            if (AppUtils.isPurchaseResponseOk(ownedItems)) {
                adView.setVisibility(View.GONE);
            } else {
                adView.loadAd(new AdRequest.Builder().build());
                adView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A failure of the remote call, or a missing view, leaves the banner as the layout set
            // it.
            e.printStackTrace();
        }
    }
}
