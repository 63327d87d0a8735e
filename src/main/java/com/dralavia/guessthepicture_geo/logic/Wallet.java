/*
 * Keeps the player's coin balance in memory only in XOR-masked form, unmasking it for each check
 * and masking it again after every change. Each buy method compares the unmasked balance with a
 * fixed cost and deducts the cost only if enough coins remain, while addCoins adds without a
 * check. The Context constructor, saveWallet and reloadWallet move the masked int to and from the
 * app's SharedPreferences, so saved values are masked too.
 */
package com.dralavia.guessthepicture_geo.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Wallet {
	public static final int COST_OF_TILE = 10;
	public static final int COST_OF_FIRST_LETTER = 15;
	public static final int COST_OF_CLEAR_LETTERS = 20;
	public static final int COST_OF_DESCRIPTION = 20;
	public static final int COST_OF_SKIP = 40;
	public static final int COINS_FOR_FACEBOOK_SHARE = 40;

	/**
	 * Held masked; setCoins and getCoins exchange this masked form, and getDecodedCoins returns
	 * the real balance.
	 */
	private int coins;

	/**
	 * Takes a plain balance and masks it, unlike setCoins, which takes an already masked value.
	 */
	public Wallet(int coins) {
		this.coins = coins ^ Constants.ENCRYPTION_KEY;
	}

	public int getCoins() {
		return coins;
	}
	public int getDecodedCoins()
	{
		return coins ^ Constants.ENCRYPTION_KEY;
	}

	/**
	 * Example: with 25 real coins, 25 >= 20, so the balance becomes 5 and the method returns true;
	 * with 15 coins the balance stays unchanged and it returns false. The other buy methods follow
	 * the same steps with their own cost.
	 */
	public boolean buyDescription() {
		if ((coins ^ Constants.ENCRYPTION_KEY) < COST_OF_DESCRIPTION) {
			return false;
		} else {
			int sum = (coins ^ Constants.ENCRYPTION_KEY) - COST_OF_DESCRIPTION;
			coins =  sum ^ Constants.ENCRYPTION_KEY;
			return true;
		}
	}

	public boolean buyFirstLetter() {
		if ((coins ^ Constants.ENCRYPTION_KEY) < COST_OF_FIRST_LETTER) {
			return false;
		} else {
			int sum = (coins ^ Constants.ENCRYPTION_KEY) - COST_OF_FIRST_LETTER;
			coins =  sum ^ Constants.ENCRYPTION_KEY;
			return true;
		}
	}

	public boolean buyClearLetters() {
		if ((coins ^ Constants.ENCRYPTION_KEY) < COST_OF_CLEAR_LETTERS) {
			return false;
		} else {
			int sum = (coins ^ Constants.ENCRYPTION_KEY) - COST_OF_CLEAR_LETTERS;
			coins =  sum ^ Constants.ENCRYPTION_KEY;
			return true;
		}
	}

	public boolean buyTile() {
		if ((coins ^ Constants.ENCRYPTION_KEY) < COST_OF_TILE) {
			return false;
		} else {
			int sum = (coins ^ Constants.ENCRYPTION_KEY) - COST_OF_TILE;
			coins =  sum ^ Constants.ENCRYPTION_KEY;
			return true;
		}
	}

	/**
	 * No bound is applied: a negative argument lowers the balance, and int overflow wraps
	 * silently.
	 */
	public void addCoins(int numOfCoins) {
		Log.i("Add Coins : Before",""+(coins ^ Constants.ENCRYPTION_KEY) );
		int sum = (coins ^ Constants.ENCRYPTION_KEY) + numOfCoins;
		Log.i("Add Coins : After",""+sum);
		coins =  sum ^ Constants.ENCRYPTION_KEY;
		Log.i("Add Coins : Decoded",""+sum);
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public boolean buySkip() {
		if ((coins ^ Constants.ENCRYPTION_KEY) < COST_OF_SKIP) {
			return false;
		} else {
			int sum = (coins ^ Constants.ENCRYPTION_KEY) - COST_OF_SKIP;
			coins = sum ^ Constants.ENCRYPTION_KEY;
			return true;
		}
	}

	public Wallet(Context context) {
		int coins = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(Constants.WALLET_COINS, 0);
		// Values below 100000 are stored unencoded and get encoded on load
		setCoins((coins < 100000)? coins^ Constants.ENCRYPTION_KEY:coins);
	}

	/**
	 * apply() writes asynchronously; the in-memory balance is already current, so later reads on
	 * this object need not wait for it.
	 */
	public void saveWallet(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(Constants.WALLET_COINS, getCoins());
		editor.apply();
	}

	/**
	 * Copies the stored int as is and treats it as already masked, without the below-100000 check
	 * the Context constructor makes.
	 */
	public void reloadWallet(Context context)
	{
		setCoins(context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(Constants.WALLET_COINS, 0));
	}
}
