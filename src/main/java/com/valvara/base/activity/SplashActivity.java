package com.valvara.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.schedulers.LifetimePurchaseValidationWorker;
import com.valvara.base.schedulers.SubscriptionPurchaseValidationWorker;
import com.valvara.base.util.Constants;
import com.valvara.base.vo.ApplicationDetails;

import java.util.concurrent.TimeUnit;

/**
 * The launcher: shows the splash for a moment, then starts the app's first screen. It also
 * schedules the daily check that the purchase which unlocked the full version still stands.
 */
public class SplashActivity extends Activity {

    static final long SPLASH_MILLIS = 1000;
    /**
     * KEEP leaves an already scheduled job untouched on later launches. A changed worker class or
     * period therefore takes effect only once the existing work is gone.
     */
    static final String PURCHASE_VALIDATION_WORK = "purchase_validation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(com.valvara.iqtest.R.drawable.splash_screen);
        setContentView(splash);
        if (ApplicationDetails.isInAppPurchaseSupported()) {
            // a subscription app's worker checks the lifetime purchase and the subscriptions
            Class<? extends androidx.work.ListenableWorker> validation =
                    ApplicationDetails.getInAppPurchaseType() == Constants.InAppPurchaseType.INAPP
                            ? LifetimePurchaseValidationWorker.class : SubscriptionPurchaseValidationWorker.class;
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(PURCHASE_VALIDATION_WORK, ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(validation, 1, TimeUnit.DAYS).build());
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // If the user left during the one-second splash, the app is not started behind their
            // back.
            if (!isFinishing()) {
                ActivityTrafficController.startApp(this);
            }
        }, SPLASH_MILLIS);
    }
}
