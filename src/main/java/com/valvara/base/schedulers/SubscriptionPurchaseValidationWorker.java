/*
 * Runs in the background from WorkManager to refresh both the lifetime-purchase and subscription
 * status through one shared Play Billing client. doWork connects, starts both queries from the
 * setup callback, and blocks the worker thread until setup finishes and both queries report
 * completion. It returns retry if either wait times out or is interrupted, logs the refreshed
 * values, and ends the connection on every exit path.
 */
package com.valvara.base.schedulers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.valvara.base.provider.LifetimePurchaseManager;
import com.valvara.base.provider.SubscriptionManager;
import com.valvara.base.util.DateUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SubscriptionPurchaseValidationWorker extends Worker {

    private static final String TAG = "PVWorker-Webrichlog";
    private BillingClient billingClient;
    private SubscriptionManager subscriptionManager;
    private LifetimePurchaseManager lifetimeManager;
    private final CountDownLatch billingSetupLatch = new CountDownLatch(1);
    /**
     * Starts at 2 because each of the two status queries counts it down once. doWork continues
     * only after both have finished.
     */
    private final CountDownLatch queryLatch = new CountDownLatch(2);

    public SubscriptionPurchaseValidationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Worker started at " + DateUtil.getDateStringFromLongTime(System.currentTimeMillis()));

        Context context = getApplicationContext();
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> {}).enablePendingPurchases().build();

        lifetimeManager = new LifetimePurchaseManager(context, billingClient);
        // Both managers share one client, so both queries depend on the single connection started
        // below.
        subscriptionManager = new SubscriptionManager(context, billingClient);

        // Setup billing connection
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The queries run only after a successful setup. On failure the query latch
                    // stays at 2, and the second wait times out into retry.
                    queryPurchases();
                } else {
                    Log.e(TAG, "Billing setup failed: " + billingResult.getDebugMessage());
                }
                billingSetupLatch.countDown();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected");
                billingSetupLatch.countDown();
            }
        });

        try {
            // Setup can take up to 10 seconds and the two queries together up to 20 more. The
            // query limit covers both queries combined, not each one.
            if (!billingSetupLatch.await(10, TimeUnit.SECONDS)) {
                Log.e(TAG, "Billing setup timed out");
                cleanup();
                return Result.retry();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Billing setup interrupted", e);
            cleanup();
            return Result.retry();
        }

        try {
            // If only one query finishes, the latch stays at 1 and the whole run is retried rather
            // than reporting partial success.
            if (!queryLatch.await(20, TimeUnit.SECONDS)) {
                Log.e(TAG, "Purchase queries timed out");
                cleanup();
                return Result.retry();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Purchase queries interrupted", e);
            cleanup();
            return Result.retry();
        }

        Log.d(TAG, "Purchase validation completed. "
                + "Lifetime purchased: " + lifetimeManager.isPurchased()
                + ", Lifetime expired: " + lifetimeManager.isExpired()
                + ", Subscription ID: " + subscriptionManager.getSubscribedProductId()
                + ", Subscription cancelled: " + subscriptionManager.isCancelled()
                + ", Subscription expired: " + subscriptionManager.isExpired());

        cleanup();
        return Result.success();
    }

    private void queryPurchases() {
        // Both queries are started one after the other without waiting, so they may finish in
        // either order. The latch only counts completions.
        lifetimeManager.updateLifetimeStatus(queryLatch::countDown);
        subscriptionManager.updateSubscriptionStatus(queryLatch::countDown);
    }


    private void cleanup() {
        // Ends the connection only if the client reports ready. After a failed or dropped setup
        // there is nothing to close.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }
}
