// Stand-in for the Google Mobile Ads SDK reward handed to a rewarded video listener.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
