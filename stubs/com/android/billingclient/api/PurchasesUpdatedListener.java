/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 8), not the real library:
 * told how a purchase flow ended (always USER_CANCELED here).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when the flow ended without a purchase. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
