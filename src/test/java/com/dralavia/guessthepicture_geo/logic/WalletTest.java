/*
 * Robolectric tests of Wallet's balance handling. One test checks that the int constructor keeps
 * the balance XOR-masked with ENCRYPTION_KEY and that each purchase is accepted or refused
 * depending on the balance. The other checks that a balance in shared preferences loads correctly
 * both when stored plainly and after saveWallet has written it masked.
 */
package com.dralavia.guessthepicture_geo.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void balanceIsMaskedAndEachBuyRefusesBelowItsCost() {
        Wallet wallet = new Wallet(39);
        // getCoins returns the masked value, so a wallet built with 39 reports 39 XOR the key
        // rather than 39.
        assertEquals(39 ^ Constants.ENCRYPTION_KEY, wallet.getCoins());
        assertFalse(wallet.buySkip());
        assertTrue(wallet.buyDescription());
        assertFalse(wallet.buyClearLetters());
        assertTrue(wallet.buyFirstLetter());
        assertFalse(wallet.buyTile());
        // Starting from 39, the two accepted buys leave 4, so together they cost 35.
        assertEquals(4, wallet.getDecodedCoins());
        wallet.addCoins(46);
        assertTrue(wallet.buySkip());
        assertTrue(wallet.buyTile());
        assertFalse(wallet.buyFirstLetter());
        assertFalse(wallet.buyDescription());
        // Adding 46 to the remaining 4 gives 50, which skip and tile then use up exactly.
        assertEquals(0, wallet.getDecodedCoins());
    }

    @Test
    public void storedBalanceIsReadPlainOrMaskedAndSavedMasked() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the plain 250 is stored before the Wallet constructor
        // reads it.
        prefs.edit().putInt(Constants.WALLET_COINS, 250).commit();
        Wallet wallet = new Wallet(context);
        assertEquals(250, wallet.getDecodedCoins());
        wallet.saveWallet(context);
        assertEquals(250 ^ Constants.ENCRYPTION_KEY, prefs.getInt(Constants.WALLET_COINS, 0));
        assertEquals(250, new Wallet(context).getDecodedCoins());
    }
}
