/*
 * Part of the Google Play Billing stand-in (see BillingClient): a purchase of one product, made
 * only by a test and handed to PlayStandIn.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    final String productType;
    private final String productId;
    private final long purchaseTime;
    private final boolean autoRenewing;
    boolean acknowledged;

    public Purchase(String productId, String productType, long purchaseTime, boolean autoRenewing) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        // Always PURCHASED here; the library also reports PENDING purchases.
        return PurchaseState.PURCHASED;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getPurchaseToken() {
        // Built from id and time, unlike Play's opaque token.
        return productId + ":" + purchaseTime;
    }
}
