/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 8), not the real library:
 * receives the answer of queryPurchasesAsync (never null).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
