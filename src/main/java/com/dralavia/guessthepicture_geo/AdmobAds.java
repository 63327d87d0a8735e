/*
 * Callbacks a host activity implements to learn of rewarded-ad load, close and reward.
 */
package com.dralavia.guessthepicture_geo;

public interface AdmobAds {
    void OnAdmobAdClosed();
    void OnAdmobAdLoaded();
    void OnAdmobRewarded();
}
