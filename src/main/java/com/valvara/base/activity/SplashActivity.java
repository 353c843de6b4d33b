package com.valvara.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valvara.base.provider.ActivityTrafficController;

/**
 * The launcher: shows the splash for a moment, then starts the app's first screen.
 */
public class SplashActivity extends Activity {

    static final long SPLASH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(com.valvara.iqtest.R.drawable.splash_screen);
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing()) {
                ActivityTrafficController.startApp(this);
            }
        }, SPLASH_MILLIS);
    }
}
