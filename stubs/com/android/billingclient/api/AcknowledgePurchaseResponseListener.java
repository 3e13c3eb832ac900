/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 8), not the real library:
 * receives the answer of acknowledgePurchase.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
