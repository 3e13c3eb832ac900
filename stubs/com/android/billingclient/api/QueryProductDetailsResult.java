/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing 8), not the real library:
 * the products a query found (none unless a test added them).
 */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    /**
     * No unfetched-product list, unlike the real result.
     */
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
