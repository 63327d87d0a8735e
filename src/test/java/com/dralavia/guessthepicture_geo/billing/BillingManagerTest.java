/*
 * Checks that each completed coin-pack purchase adds its coins to the counter and that an unknown
 * SKU adds none.
 */
package com.dralavia.guessthepicture_geo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.dralavia.guessthepicture_geo.GamePlayActivity;
import com.dralavia.guessthepicture_geo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void eachCoinPackAddsItsCoinsAndAnUnknownSkuNothing() {
        Activity activity = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        // Opening the buy dialog comes first; the purchases below are only completed after it.
        activity.findViewById(R.id.coinsText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView coins = activity.findViewById(R.id.coinsText);
        int expected = 100;
        for (int pack : new int[] {200, 500, 1000, 2000, 5000, 0}) {
            // SKU names are built from the pack size; the 0 entry becomes "..._othercoins", a SKU
            // no pack matches.
            BillingClient.completePurchaseForTest("com.dralavia.guessthepicture_geo_" + (pack > 0 ? pack : "other") + "coins");
            shadowOf(Looper.getMainLooper()).idle();
            expected += pack;
            // Running totals are 300, 800, 1800, 3800 and 8800, and 8800 again after the unknown
            // SKU.
            assertEquals(String.valueOf(expected), coins.getText().toString());
        }
        // Coin packs must leave the ad banner in place.
        assertTrue(activity.findViewById(R.id.adView).isShown());
    }
}
