/* Stand-in for Google Play's billing service (a billing service, not rebuilt here): see README. */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * The billing service's interface. Its stand-in supports in-app billing and answers unpaid: a
 * product has no buy intent, nothing was ever bought and there is nothing to consume.
 */
public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub {
        private static final int RESULT_OK = 0;
        private static final int RESULT_ITEM_UNAVAILABLE = 4;
        private static final int RESULT_ITEM_NOT_OWNED = 8;

        /** Whatever the binder, the stand-in service answers. */
        public static IInAppBillingService asInterface(IBinder binder) {
            // The binder is never checked or used, whereas an AIDL-generated asInterface gives
            // null for a null binder.
            return new IInAppBillingService() {
                @Override
                public int isBillingSupported(int apiVersion, String packageName, String type) {
                    return RESULT_OK;
                }

                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) {
                    Bundle response = new Bundle();
                    // Every sku gets code 4 here; the Play service answers 0 with a BUY_INTENT for
                    // a product it sells.
                    response.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                    return response;
                }

                @Override
                public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                    Bundle response = new Bundle();
                    response.putInt("RESPONSE_CODE", RESULT_OK);
                    response.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                    response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                    response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                    return response;
                }

                @Override
                public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                    return RESULT_ITEM_NOT_OWNED;
                }
            };
        }
    }
}
