/*
 * Runs in the background from WorkManager to refresh the stored lifetime-purchase status through
 * the Play Billing client. doWork connects, starts the status query from the setup callback, and
 * blocks the worker thread on two latches, one for setup and one for the query. It returns retry
 * if either wait times out or is interrupted, and success once the query reports completion. The
 * connection is ended on every exit path.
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
import com.valvara.base.util.DateUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LifetimePurchaseValidationWorker extends Worker {

    private static final String TAG = "InappPVWorker-Webrichlog";
    private BillingClient billingClient;
    private LifetimePurchaseManager lifetimeManager;
    /**
     * Released once when setup finishes, whether or not it succeeded, or when the service
     * disconnects.
     */
    private final CountDownLatch billingSetupLatch = new CountDownLatch(1);
    /**
     * Released only by the completion callback passed to updateLifetimeStatus.
     */
    private final CountDownLatch queryLatch = new CountDownLatch(1);

    public LifetimePurchaseValidationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Lifetime Purchase Validation Worker started at "
                + DateUtil.getDateStringFromLongTime(System.currentTimeMillis()));

        Context context = getApplicationContext();
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> {})
                .enablePendingPurchases()
                .build();

        lifetimeManager = new LifetimePurchaseManager(context, billingClient);

        // Setup billing connection
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The query starts only after a successful setup. After a failed setup the
                    // query latch never opens, so the second wait runs its full 20 seconds and
                    // returns retry.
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
            // Setup and query are waited on one after the other, so the worker can block for up to
            // 30 seconds in total.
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
            if (!queryLatch.await(20, TimeUnit.SECONDS)) {
                Log.e(TAG, "Lifetime purchase query timed out");
                cleanup();
                return Result.retry();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Lifetime purchase query interrupted", e);
            cleanup();
            return Result.retry();
        }

        Log.d(TAG, "Inappropriate purchase validation completed. "
                + "Lifetime purchased: " + lifetimeManager.isPurchased()
                + ", Lifetime expired: " + lifetimeManager.isExpired());

        cleanup();
        return Result.success();
    }

    private void queryPurchases() {
        // The latch's countDown is the completion callback, which is how doWork learns that the
        // status has been updated.
        lifetimeManager.updateLifetimeStatus(queryLatch::countDown);
    }

    private void cleanup() {
        // Ends the connection only if the client reports ready. After a failed or dropped setup
        // there is nothing to close.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }
}
