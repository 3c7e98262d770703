package com.norrarix.applock.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.norrarix.applock.helper.AppUtils;

/**
 * Binds billing for LockMainActivity and writes the purchase state to the static
 * LockMainActivity.adRemoved.
 */
class BillingServiceConnection implements ServiceConnection {
    final LockMainActivity activity;

    BillingServiceConnection(LockMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect billingService is null, so callers must check it before use.
        activity.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = IInAppBillingService.Stub.asInterface(service);
        // Any exception from the query is only logged, and adRemoved keeps its previous value.
        try {
            Bundle ownedItems = activity.billingService.getPurchases(3, activity.getPackageName(),
                    "inapp", null);
            LockMainActivity.adRemoved = AppUtils.isPurchaseResponseOk(ownedItems);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
