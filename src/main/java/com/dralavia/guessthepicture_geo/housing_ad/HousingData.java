/*
 * Represents one game offered in the list; it is filled from the server reply, saved and restored
 * with Gson, and sorted with compareTo.
 */
package com.dralavia.guessthepicture_geo.housing_ad;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class HousingData implements Comparable<HousingData>
{
    String mSmallImageLink;
    String mLargeImageLink;
    Bitmap mBitmap;
    public String mWebUrl;
    public int mProbability;

    public String mAppName;

    public int mCoinValue;

    public boolean mIsAppWasInstalledBefore = false;

    @Override
    public int compareTo(@NonNull HousingData another)
    {
        // Orders games by descending probability: with this at 5 and another at 9 it returns 4, so
        // this game sorts after the other.
        return another.mProbability - this.mProbability;
    }

    @Override
    public String toString()
    {
        return mAppName + ", prob = " + mProbability + ", wasInstalled = " + mIsAppWasInstalledBefore;
    }
}
