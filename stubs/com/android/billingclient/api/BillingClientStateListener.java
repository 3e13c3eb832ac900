/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 8), not the real library:
 * told when the connection is set up (always OK here).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
