/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 8), not the real library:
 * the outcome of a stand-in call.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
