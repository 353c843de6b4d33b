package com.valvara.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.valvara.base.vo.ApplicationDetails;

/**
 * A semi-transparent loading screen.
 * Uses the list item selector color from ApplicationDetails with transparency.
 */
public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Create main container
        FrameLayout container = new FrameLayout(this);
        
        // Get the list item selector color from ApplicationDetails with transparency
        String selectorColorHex = ApplicationDetails.getListItemSelectorColor();
        // Throws IllegalArgumentException if the configured value is not a parseable color.
        int baseColor = Color.parseColor(selectorColorHex);
        // An alpha of 128 out of 255 gives about half opacity, and the color's own alpha is
        // replaced. For example, #FF3366CC becomes #803366CC.
        int transparentColor = Color.argb(128, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        container.setBackgroundColor(transparentColor);
        
        // Create progress bar
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        // White keeps the spinner visible over the tinted background.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        
        // Set layout parameters for progress bar
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        progressParams.gravity = Gravity.CENTER;
        
        // Add progress bar to container
        container.addView(progressBar, progressParams);
        
        setContentView(container);
        
        // Touches outside the window don't dismiss it
        setFinishOnTouchOutside(false);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to this running instance dismisses it. This lets a caller close the
        // screen by sending another intent instead of holding a reference.
        super.onNewIntent(intent);
        // A new intent closes the loading screen
        finish();
    }
}
