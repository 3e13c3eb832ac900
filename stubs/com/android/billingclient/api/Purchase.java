/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 8), not the real library:
 * a purchase exists only when a test added one through BillingTestHook. Queries hand out
 * snapshots, so a purchase read before its acknowledgement keeps isAcknowledged() false.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Holds a snapshot of a purchase a test added; unlike Play Billing's Purchase, it offers no
 * original JSON, signature, quantity or package name, and getProducts always lists exactly one
 * product.
 */
public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String productId;
    final String productType;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final int purchaseState;
    boolean acknowledged;
    private final boolean autoRenewing;

    Purchase(String productId, String productType, String orderId, String purchaseToken, long purchaseTime,
             int purchaseState, boolean acknowledged, boolean autoRenewing) {
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.autoRenewing = autoRenewing;
    }

    Purchase copy() {
        return new Purchase(productId, productType, orderId, purchaseToken, purchaseTime, purchaseState, acknowledged, autoRenewing);
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
