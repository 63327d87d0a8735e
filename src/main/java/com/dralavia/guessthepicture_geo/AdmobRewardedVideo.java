/*
 * Relays rewarded-video events from the ads SDK listener to the host activity through AdmobAds.
 * Load, close and reward each call the matching AdmobAds method, start and load failure are only
 * logged, and the other events do nothing.
 */
package com.dralavia.guessthepicture_geo;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardedVideo implements RewardedVideoAdListener {


    private AdmobAds admobInterface;
    private Activity mContext;
    private boolean mAdmobAdClosed = false;


    private boolean mVideoAdLoaded = false;



    public AdmobRewardedVideo(Activity context)
    {


        this.mContext = context;

        this.mVideoAdLoaded = false;
        // The cast throws ClassCastException here if the activity does not implement AdmobAds.
        admobInterface = (AdmobAds)context;
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        Log.i("gtp_ads_admob","Admob rewarde loaded");
        this.mVideoAdLoaded = true;
        admobInterface.OnAdmobAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

        Log.i("gtp_ads_admob","Admob rewarde Started");

    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        admobInterface.OnAdmobAdClosed();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        admobInterface.OnAdmobRewarded();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        // A load failure is only logged with its error code, and the activity gets no callback for
        // it.
        Log.i("gtp_ads_admob","Failed to load admob rew"+errorCode);
    }

    @Override
    public void onRewardedVideoCompleted()
    {

    }



}
