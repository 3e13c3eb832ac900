/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 8), not the real library:
 * TEST-ONLY hook, not part of the real library. The app never calls it. A test calls it to
 * make the stand-in BillingClient know a product and/or a purchase; nothing else can.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingTestHook {

    static final List<ProductDetails> products = new ArrayList<>();
    static final List<Purchase> purchases = new ArrayList<>();

    private BillingTestHook() {
    }

    /**
     * Test-only: adds a product. A "subs" product gets one offer with this token and one pricing
     * phase with this formatted price; other types get no subscription offers.
     */
    public static void addProduct(String productId, String productType, String offerToken, String formattedPrice) {
        List<ProductDetails.SubscriptionOfferDetails> offers = null;
        if ("subs".equals(productType)) {
            ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(formattedPrice);
            offers = Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(offerToken,
                    new ProductDetails.PricingPhases(Collections.singletonList(phase))));
        }
        synchronized (products) {
            products.add(new ProductDetails(productId, productType, offers));
        }
    }

    /** Test-only: adds a PURCHASED, not yet acknowledged purchase of one product. */
    public static void addPurchase(String productId, String productType, String orderId, String purchaseToken, long purchaseTime) {
        synchronized (purchases) {
            purchases.add(new Purchase(productId, productType, orderId, purchaseToken, purchaseTime,
                    Purchase.PurchaseState.PURCHASED, false, "subs".equals(productType)));
        }
    }

    /** Test-only: forgets every product and purchase added (the state is static, per process). */
    public static void clear() {
        synchronized (products) {
            products.clear();
        }
        synchronized (purchases) {
            purchases.clear();
        }
    }
}
