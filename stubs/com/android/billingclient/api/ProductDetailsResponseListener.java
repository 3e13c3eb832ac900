/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 8), not the real library:
 * receives the answer of queryProductDetailsAsync.
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
