// Stand-in for the Google Play Billing Library purchase.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String mSku;
    private final String mPurchaseToken;

    /**
     * The library's Purchase is built from Play's JSON and signature; this stub takes the SKU and
     * token directly.
     */
    Purchase(String sku, String purchaseToken) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class PurchasesResult {

        private final List<Purchase> mPurchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            mPurchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
