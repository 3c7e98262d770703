/*
 * Stand-in for the Play Store's in-app billing service (billing API 3), which cannot be had here.
 * It always answers unpaid: getPurchases lists no purchase unless a test's own call to
 * Stub.setOwned marks the item owned, and getBuyIntent answers that billing is unavailable.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    class Stub implements IInAppBillingService {
        // BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
        static final int BILLING_UNAVAILABLE = 3;
        private static final Stub INSTANCE = new Stub();
        private static String ownedSku;

        /** Any binder, null included, reaches the stand-in. */
        public static IInAppBillingService asInterface(IBinder binder) {
            return INSTANCE;
        }

        /** For tests only: marks the in-app item owned, or none with null. */
        public static void setOwned(String sku) {
            ownedSku = sku;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            ArrayList<String> items = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            if (ownedSku != null && "inapp".equals(type)) {
                items.add(ownedSku);
                data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + ownedSku
                        + "\",\"purchaseState\":0}");
            }
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return result;
        }
    }
}
