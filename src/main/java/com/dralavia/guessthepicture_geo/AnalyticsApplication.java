/*
 * Application subclass with multidex support that initializes the Facebook SDK with the
 * application context when the process starts, before any activity runs.
 */
package com.dralavia.guessthepicture_geo;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;

public class AnalyticsApplication extends MultiDexApplication {


    private static final int DISPATCH_PERIOD = 1800;

    /**
     * Tracker id and dispatch period are not used.
     */
    private static final String TRACKER_ID = "UA-00000000-0";

    @Override
    public void onCreate()
    {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());

    }


}
