/*
 * Part of the Google Play Billing stand-in: the purchases that the stand-in's Play holds. It
 * holds none; only a test's own call puts one in or takes them out.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class PlayStandIn {

    static final List<Purchase> purchases = new ArrayList<>();

    private PlayStandIn() {
    }

    public static void holdPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static void removePurchases() {
        purchases.clear();
    }
}
