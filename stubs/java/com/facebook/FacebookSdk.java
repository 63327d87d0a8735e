// Stand-in for the Facebook SDK entry point.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * A no-op here.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
