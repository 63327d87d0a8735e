/*
 * Connects to Google Play Billing, launches in-app purchase flows, and turns each consumed
 * purchase into coins in the Wallet or into the ad-free state. Construction replaces the single
 * static BillingClient, so the most recently built manager is the one whose onPurchasesUpdated
 * receives purchase results. On a successful connection it consumes every owned in-app purchase
 * and scans purchase history for the remove-ads SKU. Fresh purchases and owned ones both go
 * through consume, which grants the reward only after Play confirms the consumption and then
 * refreshes the host activity if it implements UpdateActivityInterface.
 */
package com.dralavia.guessthepicture_geo.billing;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.guessthepicture_geo.UpdateActivityInterface;
import com.dralavia.guessthepicture_geo.logic.Constants;
import com.dralavia.guessthepicture_geo.logic.Wallet;

import java.util.HashMap;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Static and shared by all instances; each constructor ends the previous client's connection
     * before replacing it.
     */
    private static BillingClient mBillingClient;
    private DialogFragment dialogFragment;
    private Activity mActivity;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Product SKUs, index-aligned with coinsCount and with the purchase rows in BuyCoinsDialog;
     * the remove-ads SKU is found by index length - 1, so it must stay last.
     */
    static final String[] inAppPurchasesIds = {"com.dralavia.guessthepicture_geo_200coins",
            "com.dralavia.guessthepicture_geo_500coins",
            "com.dralavia.guessthepicture_geo_1000coins",
            "com.dralavia.guessthepicture_geo_2000coins",
            "com.dralavia.guessthepicture_geo_5000coins",
            "com.dralavia.guessthepicture_geo_removeads",
    };
    /**
     * Coins granted for the SKU at the same index; remove-ads grants 0, so consuming it adds
     * nothing to the wallet.
     */
    private static final int[] coinsCount = new int[]{
            200, 500, 1000, 2000, 5000, 0
    };

    /**
     * Built once from the two arrays above, e.g. the _1000coins SKU maps to 1000; consume looks up
     * the reward here by the purchase's SKU.
     */
    private static HashMap<String, Integer> sIdsCoinsMap = new HashMap<>();

    static {
        sIdsCoinsMap.put(inAppPurchasesIds[0], coinsCount[0]);
        sIdsCoinsMap.put(inAppPurchasesIds[1], coinsCount[1]);
        sIdsCoinsMap.put(inAppPurchasesIds[2], coinsCount[2]);
        sIdsCoinsMap.put(inAppPurchasesIds[3], coinsCount[3]);
        sIdsCoinsMap.put(inAppPurchasesIds[4], coinsCount[4]);
        sIdsCoinsMap.put(inAppPurchasesIds[5], coinsCount[5]);
    }

    /**
     * Stores the fragment and builds a second manager from the fragment's activity, which replaces
     * the static client and installs itself as the purchase listener.
     */
    BillingManager(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
        new BillingManager(dialogFragment.getActivity());
    }

    public BillingManager(Activity activity) {
        this.mActivity = activity;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity.getApplicationContext());
        // Closing the old client before building a new one keeps a single live connection; the new
        // client reports purchases to this instance.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        mBillingClient = BillingClient.newBuilder(this.mActivity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResult) {
                if (billingResult == BillingClient.BillingResponse.OK) {
                    // Reads this instance's dialogFragment field and notifies it only when it is
                    // non-null and implements BillingCallbacks.
                    if (dialogFragment != null && dialogFragment instanceof BillingCallbacks) {
                        ((BillingCallbacks) dialogFragment).onConnected();
                    }
                    // Purchases still owned are ones not yet consumed, for example a payment
                    // finished while the app was closed; consuming them here delivers their
                    // reward.
                    Purchase.PurchasesResult queryPurchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

                    if (queryPurchases.getPurchasesList() != null){
                        for (Purchase purchase : queryPurchases.getPurchasesList()) {
                            if (purchase!=null){
                                consume(purchase);
                            }
                        }
                    }

                    // Because consume is also applied to the remove-ads purchase, the ad-free
                    // state is recovered from purchase history; the loop stops at the first
                    // remove-ads entry.
                    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                            if (purchasesList != null && !purchasesList.isEmpty()) {
                                for (Purchase purchase : purchasesList) {
                                    System.out.println("BILLING_MANAGER history purchase = " + purchase.getSku());
                                    if (purchase.getSku().equals(inAppPurchasesIds[inAppPurchasesIds.length - 1])) {
                                        // Uses the same preference file and key that consume
                                        // writes, and clears the in-memory flag for the current
                                        // session.
                                        mActivity.getSharedPreferences("com.dralavia.guessthepicturegeorgian.pref_name", Context.MODE_PRIVATE).edit().putBoolean("com.dralavia.guessthepicture_geo.NEED_TO_REMOVE_ADS", true).apply();
                                        Constants.IS_NEED_TO_SHOW_ADS = false;
                                        if (mActivity instanceof UpdateActivityInterface)
                                            ((UpdateActivityInterface) mActivity).updateCoins();
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // A null list or any non-OK code, such as a user cancellation, grants nothing.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            System.out.println("BILLING updated");
            for (Purchase purchase : purchases) {

                // Only SKUs from inAppPurchasesIds are consumed; since the ids are distinct, each
                // purchase is consumed at most once per update.
                for (String id : inAppPurchasesIds) {
                    if (id.equals(purchase.getSku())) {

                        consume(purchase);
                    }
                }
            }
        }
    }


    /**
     * Asks Play to consume the purchase token; the reward is applied only in the callback on an OK
     * response, so a failed consume grants nothing and leaves the purchase owned for the next
     * connection to pick up.
     */
    private void consume(final Purchase purchase) {
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String outToken) {
                if (responseCode == BillingClient.BillingResponse.OK) {

                    // Loads the stored wallet, adds the coins mapped to this SKU and saves it
                    // back; for the remove-ads SKU that adds 0.
                    Wallet wallet = new Wallet(mActivity.getApplicationContext());
                    wallet.addCoins(sIdsCoinsMap.get(purchase.getSku()));
                    wallet.saveWallet(mActivity.getApplicationContext());
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("com.dralavia.guessthepicturegeorgian.pref_name", Context.MODE_PRIVATE);
                    if (purchase.getSku().equals(inAppPurchasesIds[inAppPurchasesIds.length - 1])) {
                        Constants.IS_NEED_TO_SHOW_ADS = false;
                        sharedPreferences.edit().putBoolean("com.dralavia.guessthepicture_geo.NEED_TO_REMOVE_ADS", true).apply();
                        if (mActivity instanceof UpdateActivityInterface) {
                            ((UpdateActivityInterface) mActivity).updateCoins();
                            ((UpdateActivityInterface) mActivity).removeAd();
                        }
                    }

                    // Runs for every SKU, so for remove-ads updateCoins is called twice.
                    if (mActivity instanceof UpdateActivityInterface)
                        ((UpdateActivityInterface) mActivity).updateCoins();


                    if (firebaseAnalytics != null) {
                        // The flag defaults to true when absent, so first_time_purchased is logged
                        // only on the first successful consume recorded; purchase_item is logged
                        // on every one.
                        if (sharedPreferences.getBoolean("com.dralavia.guessthepicture_geo.IS_PURCHASED_FIRST_TIME", true)) {
                            sharedPreferences.edit().putBoolean("com.dralavia.guessthepicture_geo.IS_PURCHASED_FIRST_TIME", false).apply();
                            firebaseAnalytics.logEvent("first_time_purchased", null);
                        }
                        firebaseAnalytics.logEvent("purchase_item", null);
                    }
                }
            }
        };
        mBillingClient.consumeAsync(purchase.getPurchaseToken(), listener);
    }


    /**
     * Opens the Play purchase screen for one in-app SKU; the outcome arrives asynchronously in
     * onPurchasesUpdated of the manager that owns the static client.
     */
    void purchase(String id) {
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSku(id)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        mBillingClient.launchBillingFlow(mActivity, purchaseParams);
    }

}
