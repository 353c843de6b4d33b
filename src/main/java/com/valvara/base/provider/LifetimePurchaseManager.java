/*
 * Tracks one one-time Play Billing product: it loads the product's details, checks whether the
 * user owns it, saves the result through UserPreferencesManager, and starts the purchase flow.
 * queryLifetimeProduct must finish successfully before launchPurchaseFlow or getPrice can use the
 * product details. updateLifetimeStatus re-queries ownership and then persists it. Ownership is
 * valid indefinitely when the app's purchase type is INAPP, and only for 180 days after purchase
 * otherwise. Results arrive in billing callbacks, so callers continue in the Runnable they pass
 * rather than on return.
 */
package com.valvara.base.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valvara.base.util.Constants;
import com.valvara.base.util.DateUtil;
import com.valvara.base.vo.ApplicationDetails;

import java.util.ArrayList;
import java.util.List;

public class LifetimePurchaseManager {

    private final BillingClient billingClient;
    private UserPreferencesManager userPreferencesManager;
    private static final String TAG = "LPM webrichlog";
    private long purchaseTime;
    private boolean isPurchased;
    /**
     * The constructor sets this to true, so nothing counts as owned until a purchase query finds
     * it.
     */
    private boolean isExpired;

    private ProductDetails lifetimeProductDetails;
    /**
     * 180 days, or 15,552,000,000 ms. This is the span after the purchase time that ownership
     * lasts when the purchase type is not INAPP.
     */
    private static final long SIX_MONTHS_IN_MILLIS = 180L * 24 * 60 * 60 * 1000;

    public LifetimePurchaseManager(Context context, BillingClient billingClient) {
        this.userPreferencesManager = UserPreferencesManager.getInstance(context);
        this.billingClient = billingClient;
        purchaseTime = 0;
        isPurchased = false;
        isExpired = true;
    }

    /**
     * For a non-INAPP type, a purchase 179 days old is valid and one 181 days old is not. The
     * boundary instant itself still counts as valid, because the test is strictly greater than.
     */
    public boolean isThisLifeTimePurchaseValid(long purchaseTime) {
        // check inappproducttype, if type is inapp it is a permanent purchase
        if (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.INAPP) {
            return true;
        }
        else if ((System.currentTimeMillis()) > (purchaseTime + SIX_MONTHS_IN_MILLIS)) {
            return false;
        }
        return true;
    }

    public void queryLifetimeProduct(Runnable onInitializationComplete) {
        String lifetimeProductId = ApplicationDetails.getInAppPurchaseProductID();

        // With no product ID configured, the callback still runs so initialization is not held up,
        // and the billing client is never queried.
        if (lifetimeProductId.isEmpty()) {
            Log.w(TAG, "No lifetime product ID defined");
            onInitializationComplete.run();
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(lifetimeProductId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // Only the first returned product is kept. The callback runs on success and failure alike,
        // so callers must check the details themselves. On failure, lifetimeProductDetails keeps
        // whatever it held before.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                        lifetimeProductDetails = productDetailsList.get(0);
                        Log.d(TAG, "Lifetime product loaded: " + lifetimeProductDetails.getProductId());
                    } else {
                        Log.e(TAG, "Failed to load lifetime product: " + billingResult.getDebugMessage());
                    }
                    onInitializationComplete.run();
                });
    }

    /**
     * Order matters here: local data is saved only after the purchase query callback has set the
     * fields, and then the caller's callback runs.
     */
    public void updateLifetimeStatus(Runnable onStatusUpdated) {
        checkPurchaseStatus(() -> {
            updateLifetimeLocalData();
            onStatusUpdated.run();
        });
    }

    /**
     * Persists the purchase time together with a flag that is the inverse of isExpired. When no
     * purchase was found, that is time 0 and false.
     */
    private void updateLifetimeLocalData() {

        // Save to persistent storage whether the purchase is valid or expired
        if (isExpired == false) {
            userPreferencesManager.saveLifetimeInfo(purchaseTime, true);
            Log.d(TAG, "Lifetime purchase confirmed: " + DateUtil.getDateStringFromLongTime(purchaseTime));
        }
        else {
            userPreferencesManager.saveLifetimeInfo(purchaseTime, false);
            Log.d(TAG, "Lifetime purchase turned off as expired: " + DateUtil.getDateStringFromLongTime(purchaseTime));
        }

    }

    private void checkPurchaseStatus(Runnable onStatusUpdated) {
        // Skip if product id not set
        String purchaseId = ApplicationDetails.getInAppPurchaseProductID();
        // An empty ID skips the query and leaves the fields unchanged, so updateLifetimeLocalData
        // then saves whatever they held (time 0 and expired on a fresh instance).
        if (purchaseId.isEmpty()) {
            onStatusUpdated.run();
            return;
        }

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (billingResult, purchases) -> {
                    // The fields are reset at the start of every answer, so a failed query reports
                    // not purchased and expired instead of a stale result.
                    isPurchased = false;
                    isExpired = true;
                    purchaseTime = 0;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

                        // Only purchases in the PURCHASED state that contain the configured ID
                        // count. If several match, the last one in the list sets the time and the
                        // expiry.
                        for (Purchase purchase : purchases) {
                            if (purchase.getProducts().contains(purchaseId)
                                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                                isPurchased = true;
                                purchaseTime = purchase.getPurchaseTime();
                                isExpired = !isThisLifeTimePurchaseValid(purchaseTime);
                            }
                        }

                    } else {
                        Log.e(TAG, "Failed to query purchases: " + billingResult.getDebugMessage());
                    }
                    onStatusUpdated.run();
                });
    }

    /**
     * Needs details from a successful queryLifetimeProduct. Without them it logs and returns
     * without starting a flow.
     */
    public void launchPurchaseFlow(Activity activity) {
        if (lifetimeProductDetails == null) {
            Log.e(TAG, "Lifetime product details not available");
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();

        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(lifetimeProductDetails)
                        .build());

        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    // Getters
    public boolean isPurchased() {
        return isPurchased;
    }

    public boolean isExpired() {
        return isExpired;
    }

    /**
     * Falls back to a placeholder when the details or their one-time offer are absent: "Price?"
     * for the INAPP type and "N/A" for others.
     */
    public String getPrice() {
        if (lifetimeProductDetails != null && lifetimeProductDetails.getOneTimePurchaseOfferDetails() != null) {
            return lifetimeProductDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }

        return (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.INAPP ) ? "Price?" : "N/A";
    }

    /**
     * With the INAPP type the expiry time is 0, so this returns false. Otherwise it is true during
     * the 180 days after the purchase time.
     */
    private boolean isGrandfathered() {
        return System.currentTimeMillis() < getLifeTimePurchaseExpiryTime();
    }

    /**
     * Empty when nothing is owned. Otherwise it gives the purchase date, plus a notice for the SUB
     * type that the lifetime purchase no longer applies.
     */
    public String computeLifetimeStatusMessage() {
        String lifeTimeMessage = "";

        if (isPurchased() == false) {
            return lifeTimeMessage;
        }

        else {
            lifeTimeMessage = "Lifetime access purchased on " + getLifetimePurchaseDate();
        }

        // only for sub its applied, Lifetime purchase model ignores this
        if (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.SUB) {
            lifeTimeMessage = lifeTimeMessage + "\n\nWe have moved on to subscription model. Lifetime purchase is no more valid.\n\nPlease subscribe.";
        }

        return lifeTimeMessage;
    }

    public long getLifetimePurchaseTime() {
        return purchaseTime;
    }

    /**
     * Returns 0 as a no-expiry marker under INAPP, so callers must not treat that value as a real
     * time.
     */
    public long getLifeTimePurchaseExpiryTime() {
        if (ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.INAPP) {
            return 0L; // no expiry for one-time purchases
        }

        return purchaseTime + SIX_MONTHS_IN_MILLIS;
    }

    // get date strings now
    public String getLifetimePurchaseDate() {
        // Returns an empty string when not purchased, so a purchase time of 0 is never formatted.
        return isPurchased() ? DateUtil.getDateStringFromLongTime(getLifetimePurchaseTime()) : "";
    }

    public String getLifetimeExpiryDate() {
       return isPurchased() ? DateUtil.getDateStringFromLongTime(getLifeTimePurchaseExpiryTime()) : "";
    }
}
