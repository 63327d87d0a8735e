// Stand-in for the Google Play Billing Library 1.x client: connects, owns nothing, purchases end unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static BillingClient sLastBuilt;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: delivers a completed purchase of the SKU, with a purchase token, to the
     * listener of the client built last.
     */
    public static void completePurchaseForTest(String sku) {
        BillingClient client = sLastBuilt;
        Purchase purchase = new Purchase(sku, "test-token-" + sku);
        client.mHandler.post(() -> client.mListener.onPurchasesUpdated(BillingResponse.OK,
                Collections.singletonList(purchase)));
    }

    public void startConnection(BillingClientStateListener listener) {
        mHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // This stub always reports no owned purchases, whereas the real queryPurchases returns
        // those Google Play has cached for the user.
        return new Purchase.PurchasesResult(Collections.emptyList());
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        mHandler.post(() -> listener.onPurchaseHistoryResponse(BillingResponse.OK, Collections.emptyList()));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "purchase of " + params.mSku + " left unpaid");
        // This stub opens no Google Play purchase screen and charges nothing; it always reports
        // USER_CANCELED.
        mHandler.post(() -> mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        mHandler.post(() -> listener.onConsumeResponse(BillingResponse.OK, purchaseToken));
    }

    public static class Builder {

        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            sLastBuilt = new BillingClient(mListener);
            return sLastBuilt;
        }
    }
}
