/*
 * Wraps a billing client for in-app subscriptions. It loads product details and first-offer prices
 * for the configured product ids, finds the newest purchased subscription among the user's
 * purchases, acknowledges it if needed and saves its status through UserPreferencesManager. Each
 * purchase query sets latestSubscription and each successful product query sets
 * subscriptionProductDetailsList; these are the shared state the other methods read.
 * launchSubscriptionFlow finds products only after querySubscriptionProducts has succeeded, and
 * the status getters reflect the last updateSubscriptionStatus run. Renewal dates are not read
 * from the billing result but computed from the purchase time or the saved renewal time plus a
 * fixed interval chosen by words in the product id.
 */
package com.valvara.base.provider;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valvara.base.activity.GoogleInAppPurchaseActivity;
import com.valvara.base.util.DateUtil;
import com.valvara.base.vo.ApplicationDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionManager {
    private static final String TAG = "SubscriptionManager webrichlog";
    private final BillingClient billingClient;
    private UserPreferencesManager userPreferencesManager;

    /**
     * Newest PURCHASED subscription from the last purchase query. It is null before any query,
     * after a failed one, or when no purchase matches.
     */
    private Purchase latestSubscription;
    /**
     * Replaced only by a successful, non-empty product query; otherwise the earlier list is kept.
     */
    private List<ProductDetails> subscriptionProductDetailsList = new ArrayList<>();
    /**
     * Maps each product id to a one-entry map of billing period to formatted price.
     * getSubscriptionPrices returns this map itself, and it is cleared and rebuilt on each
     * successful product query.
     */
    private final Map<String, Map<String, String>> subscriptionPrices = new HashMap<>();

    public SubscriptionManager(Context context, BillingClient billingClient) {
        userPreferencesManager = UserPreferencesManager.getInstance(context);
        this.billingClient = billingClient;
    }

    // Query subscription products
    public void querySubscriptionProducts(Runnable callback) {
        // The callback runs on every path (no ids, success and failure), so callers can chain the
        // next step on it without checking the outcome.
        List<String> productIds = ApplicationDetails.getInAppSubscriptionProductIds();
        if (productIds == null || productIds.isEmpty()) {
            Log.w(TAG, "No subscription product IDs defined");
            callback.run();
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryParams, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    !productDetailsList.isEmpty()) {
                // Prices are rebuilt only from this new list, so a failed query leaves both the
                // old list and the old prices in place.
                this.subscriptionProductDetailsList = productDetailsList;
                loadSubscriptionPrices();
                Log.d(TAG, "Subscription products loaded: " + productDetailsList.size());
            } else {
                Log.e(TAG, "Failed to load subscription products: " + billingResult.getDebugMessage());
            }
            callback.run();
        });
    }

    // Load subscription prices
    private void loadSubscriptionPrices() {
        subscriptionPrices.clear();
        for (ProductDetails product : subscriptionProductDetailsList) {
            // Products without subscription offers are skipped and get no price entry.
            if (product.getSubscriptionOfferDetails() == null) {
                continue;
            }
            Map<String, String> planPrices = new HashMap<>();
            // Use the first offer from SubscriptionOfferDetails
            ProductDetails.SubscriptionOfferDetails offerDetails = product.getSubscriptionOfferDetails().get(0);
            // Only the first pricing phase of the first offer is recorded, so each product has at
            // most one period-price pair.
            planPrices.put(
                    offerDetails.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod(),
                    offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
            );
            subscriptionPrices.put(product.getProductId(), planPrices);
        }
    }

    // Update subscription status
    public void updateSubscriptionStatus(Runnable callback) {
        // Order matters: the local save reads latestSubscription, which the query callback has
        // just set, before the caller's callback runs.
        checkSubscriptionStatus(() -> {
            updateSubscriptionLocalData();
            callback.run();
        });
    }

    // Check subscription status from billing client
    private void checkSubscriptionStatus(Runnable callback) {
        List<String> productIds = ApplicationDetails.getInAppSubscriptionProductIds();
        if (productIds == null || productIds.isEmpty()) {
            Log.w(TAG, "No subscription product IDs defined.");
            callback.run();
            return;
        }

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, purchases) -> {
                    // Reset before the result is checked, so a failed query or no match leaves
                    // null, and the following local update then removes the saved subscription
                    // info.
                    latestSubscription = null;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        long latestPurchaseTime = 0;
                        Log.d(TAG, "Purchases found: " + (purchases != null ? purchases.size() : 0));
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
                                // Only each purchase's first product id is considered; a purchase
                                // with no products gets null and is skipped by the check below.
                                String productId = purchase.getProducts().isEmpty() ? null : purchase.getProducts().get(0);
                                if (!ApplicationDetails.getInAppSubscriptionProductIds().contains(productId)) {
                                    continue;
                                }
                                Log.d(TAG, "Purchase: " + productId + ", State: " + purchase.getPurchaseState() +
                                        ", AutoRenewing: " + purchase.isAutoRenewing() +
                                        ", Time: " + purchase.getPurchaseTime() + " Date: " + DateUtil.getDateStringFromLongTime(purchase.getPurchaseTime()));

                                // Pending and other non-PURCHASED states are skipped. Among the
                                // rest the strictly latest purchase time wins, so when two times
                                // are equal the one earlier in the list stays.
                                if (productId != null && productIds.contains(productId) &&
                                        purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    long purchaseTime = purchase.getPurchaseTime();
                                    if (!purchase.isAcknowledged()) {
                                        // The acknowledgement is sent without waiting, so the
                                        // callback below may run before it completes, and a
                                        // failure is only logged.
                                        acknowledgePurchase(purchase);
                                    }
                                    if (purchaseTime > latestPurchaseTime) {
                                        latestSubscription = purchase;
                                        latestPurchaseTime = purchaseTime;
                                    }
                                }
                            }
                        }
                        if (latestSubscription == null) {
                            Log.d(TAG, "No valid subscriptions found.");
                        }
                    } else {
                        Log.e(TAG, "Failed to query purchases: " + billingResult.getDebugMessage());
                    }
                    // Runs after any billing result, so updateSubscriptionStatus goes on to its
                    // local update in both cases.
                    callback.run();
                }
        );
    }

    // Acknowledge a purchase
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Purchase acknowledged: " + purchase.getProducts().get(0));
            } else {
                Log.e(TAG, "Failed to acknowledge purchase: " + billingResult.getDebugMessage());
            }
        });
    }

    // Launch subscription flow
    public void launchSubscriptionFlow(GoogleInAppPurchaseActivity activity, String productId) {
        // Looks the product up in the list loaded by querySubscriptionProducts. An unknown id, or
        // a product without offers, only logs and returns without launching anything.
        ProductDetails productDetails = null;
        for (ProductDetails details : subscriptionProductDetailsList) {
            if (details.getProductId().equals(productId)) {
                productDetails = details;
                break;
            }
        }
        if (productDetails == null || productDetails.getSubscriptionOfferDetails() == null) {
            Log.e(TAG, "Subscription product details not available for: " + productId);
            return;
        }

        // Use the first offer from SubscriptionOfferDetails
        ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(0);
        // Only the first offer's token is sent, so the product's other offers are never used here.
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerDetails.getOfferToken())
                        .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        billingClient.launchBillingFlow(activity,  billingFlowParams);
    }


    // Update local subscription data
    private void updateSubscriptionLocalData() {
        // No subscription clears the saved info, and an auto-renewing one is saved as active. One
        // that does not auto-renew is saved as active only while now is at or before its renewal
        // time, and is then flagged as cancelled.
        if (latestSubscription == null) {
            userPreferencesManager.removeSubscriptionInfo();
        } else {
            long renewalTime;
            if (latestSubscription.isAutoRenewing()) {
                // getNextRenewalTime runs before the save below, so it compares against the
                // previously saved product id and renewal time.
                renewalTime = getNextRenewalTime();
                String productId = getSubscribedProductId();
                long purchaseTime = latestSubscription.getPurchaseTime();
                userPreferencesManager.saveSubscriptionInfo(productId, purchaseTime, renewalTime, true);
            } else {
                renewalTime = getNextRenewalTime();
                String productId = getSubscribedProductId();
                long purchaseTime = latestSubscription.getPurchaseTime();
                boolean isActive = System.currentTimeMillis() <= renewalTime;
                userPreferencesManager.saveSubscriptionInfo(productId, purchaseTime, renewalTime, isActive);
                // Set after saving; from then on getNextRenewalTime returns the saved renewal time
                // instead of computing one.
                userPreferencesManager.setSubscriptionAsCancelled();
            }
        }
    }

    // Calculate next renewal time
    public long getNextRenewalTime() {
        if (userPreferencesManager.isSubscriptionCancelled()) {
            return userPreferencesManager.getSubscriptionRenewalTime();
        }
        // Stays 0 when there is no current subscription; getNextRenewalDate turns that into null.
        long renewalTime = 0;
        String productId;
        if (latestSubscription != null) {
            productId = getSubscribedProductId();
            if (userPreferencesManager.getSubscriptionID() != null &&
                    userPreferencesManager.getSubscriptionID().equals(productId)) {
                Long lastRenewalTime = userPreferencesManager.getSubscriptionRenewalTime();
                Log.e(TAG,   "lastRenewalTime = " + lastRenewalTime + " as date = " + DateUtil.getDateStringFromLongTime(lastRenewalTime));
                // A renewal time that has passed moves forward by one interval only. With a
                // monthly id, a saved 1,000,000 gives 2,593,000,000, which can still be in the
                // past if more than one interval has gone by.
                if (System.currentTimeMillis() > lastRenewalTime) {
                    renewalTime = calculateRenewalTime(lastRenewalTime, productId);
                } else {
                    renewalTime = userPreferencesManager.getSubscriptionRenewalTime();
                }
            } else {
                // A new or different product starts from its own purchase time.
                renewalTime = calculateRenewalTime(latestSubscription.getPurchaseTime(), productId);
            }
        }
        Log.e(TAG,   "getNextRenewalTime = " + renewalTime +  " as date = " + DateUtil.getDateStringFromLongTime(renewalTime));
        return renewalTime;
    }

    public Map<String, Map<String, String>> getSubscriptionPrices() {
        return subscriptionPrices;
    }

    public String getPurchaseDate() {
        return latestSubscription != null ?
                DateUtil.getDateStringFromLongTime(latestSubscription.getPurchaseTime()) : null;
    }

    public String getNextRenewalDate() {
        long renewalTime = getNextRenewalTime();
        return renewalTime == 0 ? null : DateUtil.getDateStringFromLongTime(renewalTime);
    }

    public boolean isCancelled() {
        // Treats any subscription that will not auto-renew as cancelled, whether or not its time
        // has run out.
        return latestSubscription != null && !latestSubscription.isAutoRenewing();
    }

    public boolean isExpired() {
        // Recomputes the renewal time on each call, which may read the saved preferences.
        return latestSubscription != null && System.currentTimeMillis() > getNextRenewalTime();
    }

    /**
     * Only the purchase's first product id is used, here and by every caller.
     */
    public String getSubscribedProductId() {
        return latestSubscription != null ? latestSubscription.getProducts().get(0) : null;
    }

    /**
     * Checks the lower-cased product id for words in the same order as calculateRenewalTime, so
     * the label and the interval agree. "monthly" is tested first, so "pro_3monthly" reads
     * Monthly, and "semiannual" is tested before "annual".
     */
    public String getBillingFrequencyString() {
        if(getSubscribedProductId() == null) return "";
        String productId = getSubscribedProductId().toLowerCase();
        if(productId.contains("monthly")) return "Monthly";
        if(productId.contains("quarterly") || productId.contains("3month")) return "Quarterly";
        if(productId.contains("semiannual") || productId.contains("6month")) return "Halfyearly";
        if(productId.contains("yearly") || productId.contains("annual") || productId.contains("12month")) return "Yearly";
        return "";
    }


    /**
     * Adds a fixed interval, chosen by words in the product id, to the given time. A null id gives
     * 0, and an id with none of the words returns the time unchanged. For example, 1,000 with
     * "premium_yearly" gives 31,104,001,000.
     */
    public static long calculateRenewalTime(long purchaseTime, String productId) {
        if (productId == null) return 0;
        long intervalMillis;
        String productIdLower = productId.toLowerCase();
        if (productIdLower.contains("monthly")) {
            intervalMillis = 2592000000L;
        } else if (productIdLower.contains("quarterly")||productIdLower.contains("3month")) {
            intervalMillis = 7776000000L;
        } else if (productIdLower.contains("semiannual")||productIdLower.contains("6month")) {
            intervalMillis = 15552000000L;
        } else if (productIdLower.contains("yearly")||productIdLower.contains("annual")||productIdLower.contains("12month")) {
            intervalMillis = 31104000000L;
        } else {
            return purchaseTime;
        }
        return purchaseTime + intervalMillis;
    }

    /**
     * Empty when there is no subscription. For a cancelled one the date shown is the saved renewal
     * time, with wording chosen by isExpired. Otherwise only the frequency is named; it is blank
     * for an id with none of the known words, giving " subscription is active.".
     */
    public String computeSubscriptionStatusMessage() {
        String subscriptionMsg = "";
        String strSubscriptionFrequency = getBillingFrequencyString();
        if (getSubscribedProductId() != null) {
            if (isCancelled()) {
                if (isExpired()) {
                    subscriptionMsg = strSubscriptionFrequency + " subscription is cancelled and expired on  " + DateUtil.getDateStringFromLongTime(userPreferencesManager.getSubscriptionRenewalTime());
                } else {
                    subscriptionMsg = strSubscriptionFrequency + " subscription is cancelled and active until " + DateUtil.getDateStringFromLongTime(userPreferencesManager.getSubscriptionRenewalTime());
                }
            } else {
                subscriptionMsg = strSubscriptionFrequency + " subscription is active.";
            }
        }
        return subscriptionMsg;
    }
}
