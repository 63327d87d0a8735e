/*
 * Declares two callbacks, updateCoins and removeAd, for implementers to provide.
 */
package com.dralavia.guessthepicture_geo;

public interface UpdateActivityInterface {
    void updateCoins();
    void removeAd();
}
