/*
 * Callback contract a billing client uses to announce its connection is ready.
 */
package com.dralavia.guessthepicture_geo.billing;

public interface BillingCallbacks {
    void onConnected();
}
