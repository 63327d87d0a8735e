// Stand-in for the Google Mobile Ads SDK interstitial: loads at once, shows as opened then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;
    private boolean mLoading;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Unlike the SDK, this stub never fetches an ad or fails to load; show then fires onAdOpened
     * and onAdClosed without displaying anything.
     */
    public void loadAd(AdRequest request) {
        mLoading = true;
        mHandler.post(() -> {
            mLoading = false;
            mLoaded = true;
            mAdListener.onAdLoaded();
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.post(() -> {
            mAdListener.onAdOpened();
            mAdListener.onAdClosed();
        });
    }
}
