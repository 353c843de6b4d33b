/*
 * Builds the quiz results screen and wires its home button. setup runs the base setup and installs
 * contentView, which only setContentView() assigns. It then titles the screen with the topic's
 * display title, falling back to the plain title. setContentView() stacks the navigation bar, a
 * score bar, four segmented result tabs, a weighted result grid and the footer. It then hands the
 * grid, the tabs, the segmented group and the score label to the hosting ResultsActivity, which
 * fills them; this layout sets no score text itself. Releasing the home button either finishes at
 * once or first loads and shows an interstitial ad, and each ad outcome ends in the same finishing
 * operation.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valvara.base.activity.BaseActivity;
import com.valvara.base.activity.ResultsActivity;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Dimens;
import com.valvara.base.vo.Topic;
import com.valvara.widget.CenteredRadioImageButton;
import com.valvara.widget.OnTouchGlowListener;
import com.valvara.widget.SegmentedRadioGroup;

public class ResultsLayout extends BaseLayout{
	/**
	 * Holds the loaded interstitial only between its load and its showing; it is cleared once the
	 * ad shows or when loading fails.
	 */
	private InterstitialAd interstitialAd;

	public ResultsLayout() {
        super();
	}

    /**
     * The activity must be both a BaseActivity and a ResultsActivity, because this class casts it
     * to each.
     */
    public void setup(Activity activity) {
    	super.setup(activity);        
    	this.activity.setContentView(this.contentView);
        
        Topic topic = ((BaseActivity)this.activity).getBaseBundle().getTopic();
        String topicTitle = topic.getTitle();
        // Falls back to getTitle() when the display title is null or empty.
        if (topic.getDisplayTitle() != null && !topic.getDisplayTitle().isEmpty()) {
           topicTitle = topic.getDisplayTitle();
        } 
        setTitle(topicTitle);

        navigationBar.btnHome.setBackground(AppGraphicUtils.getHome(this.activity));
        navigationBar.btnHome.setVisibility(View.VISIBLE);                 
        // A touch listener replaces any click handling, so the ad-or-finish choice runs on finger
        // release through actionUp.
        navigationBar.btnHome.setOnTouchListener(homeButtonAdListener(this.activity));
    }
    
    private View.OnTouchListener homeButtonAdListener(Activity activity) {

		return new OnTouchGlowListener(activity){
			
			public void actionUp(View v) {		           
            	// The ad path is taken only when in-app ads are supported and the app is not the
            	// full version; otherwise the screen finishes immediately.
            	if (ApplicationDetails.isInAppAdsSupported() && !Utils.isFullVersion(activity)) {		            	            	
            		handleInterstitialAds(activity);
	            }else {
	            	ActivityTrafficController.performFinishingOperation(activity);
	            }
			}		
		};
	}    

    /**
     * Loading is asynchronous, so this method returns before any ad appears. The activity finishes
     * from a callback, never directly here.
     */
    private void handleInterstitialAds(final Activity activity) {
		Bundle extras = new Bundle();
		if (ApplicationDetails.isKidsApp()) {
			// Restrict ad content rating for child-directed apps.
	        extras.putString("max_ad_content_rating", "G");
	    }
	    // The extras bundle is attached even when empty, so non-kids apps send a request with no
	    // added rating limit.
	    AdRequest adRequest = new AdRequest.Builder()
	        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
	        .build();
	    String productId = ApplicationDetails.getAdMobInterstitialProductID();

	       InterstitialAd.load(activity, productId, adRequest, new InterstitialAdLoadCallback() {
		   		   		
		    	@Override
		    	public void onAdLoaded(InterstitialAd ad) {		    		
		    		// The ad is stored before the null check so that the full-screen callback
		    		// below can clear the same field.
		    		interstitialAd = ad;
		    		if (ApplicationDetails.isLoggingEnabled()) {
			    		Log.d("ValvaraLogAds", "The interstitial onAdLoaded " + ad);
		    		}
		    	    if (interstitialAd != null) {
		    	    	// The full-screen callback is registered right after show(), on the same
		    	    	// thread, before any show or dismiss event is delivered.
		    	    	interstitialAd.show(activity);
		    	    	interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			    	    	@Override
			                public void onAdShowedFullScreenContent() {		
			                    interstitialAd = null;		                    
					    		if (ApplicationDetails.isLoggingEnabled()) {
						    		Log.d("ValvaraLogAds", "The ad was shown.");
					    		}
					    	    // Finishing is triggered here as the ad appears, and
					    	    // onAdDismissedFullScreenContent triggers it again when the ad
					    	    // closes.
					    	    ActivityTrafficController.performFinishingOperation(activity);
			    	    	}
								
			    	    	@Override
			               	public void onAdFailedToShowFullScreenContent(AdError adError) {
				               	if (ApplicationDetails.isLoggingEnabled()) {
					               	Log.d("ValvaraLogAds", "The ad failed to show.");
				               	}							
				               	ActivityTrafficController.performFinishingOperation(activity);
			    	    	}
					                
			    	    	@Override
			                public void onAdDismissedFullScreenContent() {
				               	if (ApplicationDetails.isLoggingEnabled()) {
					               	Log.d("ValvaraLogAds", "The interstitial was dismissed");
				               	}	    	            	  	            	  	            
				               	ActivityTrafficController.performFinishingOperation(activity);
			    	    	}		    	    			
		    	    	});
		    	    } else {
		    	    	if (ApplicationDetails.isLoggingEnabled()) {
	    	    	    	Log.d("ValvaraLogAds", "The interstitial ad wasn't ready yet.");
		    	    	}		    	    	
		    	    	// A load callback with no ad still ends the screen, so the user is never
		    	    	// left on it.
		    	    	ActivityTrafficController.performFinishingOperation(activity);
		    	    }	    	    
		    	}
	
		    	@Override
		    	public void onAdFailedToLoad(LoadAdError loadAdError) {		    		
		    		if (ApplicationDetails.isLoggingEnabled()) {
		    			Log.d("ValvaraLogAds", "The interstitial onAdFailedToLoad " +loadAdError.getMessage());
		    		}
		    		interstitialAd = null;       
		    		// A failed load leads straight to finishing, so no network or fill error
		    		// blocks leaving the results.
		    		ActivityTrafficController.performFinishingOperation(activity);
		    	}		    	
		    });        
	}
    
	/**
	 * Builds the view tree into contentView. Every child is created fresh on each call, so nothing
	 * is reused from an earlier build.
	 */
	@Override
	public void setContentView() {

		//Overall content holder.
		RelativeLayout.LayoutParams params;
        contentView =  new RelativeLayout(activity);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
                
        // The navigation bar is given id 1 so relative rules can refer to it.
        navigationBar.setId(1);
        
        //General Layout to hold the below mentioned items.
        LinearLayout baseLayout = new LinearLayout(activity);
        baseLayout.setId(10002);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams baseLayoutParams = 
        		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
        		LinearLayout.LayoutParams.MATCH_PARENT);            
        baseLayout.setLayoutParams(baseLayoutParams);
        baseLayout.removeAllViews();
        
        //Add Navigation bar.             
        baseLayout.addView(navigationBar);
        
        //Add % score bar.
        LinearLayout quizScoreBar = new LinearLayout(activity);
        LinearLayout.LayoutParams quizScoreBarParams;
        quizScoreBar.setOrientation(LinearLayout.VERTICAL);
        quizScoreBar.setGravity(Gravity.CENTER);
        quizScoreBar.setBackground(AppGraphicUtils.getSegmentBack(activity));
        quizScoreBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        		Dimens.getLayoutParameters(activity, 50, 50, 40));
        
        int padding = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(),10);

        // Only the vertical padding is set to 10 dp; the existing left and right padding is kept.
        quizScoreBar.setPadding(quizScoreBar.getPaddingLeft(), padding, quizScoreBar.getPaddingRight(), padding);
        
        TextView quizScoreTextLabel = new TextView(activity);
        quizScoreTextLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        quizScoreTextLabel.setTextColor(Color.parseColor("#000000"));
        quizScoreTextLabel.setTypeface(Typeface.DEFAULT_BOLD);
        // The size is applied in sp, so the label follows the user's font scale.
        quizScoreTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getResultScreenTopicTitleTextSize(activity));
        quizScoreTextLabel.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        quizScoreBar.addView(quizScoreTextLabel);
        
        //Overall layout holds below mentioned views.
        baseLayout.addView(quizScoreBar);
        
        //Segment Holder
        RelativeLayout.LayoutParams segmentLayout;
        RelativeLayout segmentHolder =  new RelativeLayout(activity);
        segmentHolder.setGravity(Gravity.CENTER_HORIZONTAL);
        segmentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        segmentHolder.setLayoutParams(segmentLayout);
                               
        //Adjust the Segmented Control supported shapes in the tabs.        
        SegmentedRadioGroup segmentedControl = new SegmentedRadioGroup(activity);
        segmentedControl.setId(50001);
        

        // RadioGroup.LayoutParams is a subclass of LinearLayout.LayoutParams, which is why it can
        // be stored in this variable.
        LinearLayout.LayoutParams segmentedControlParams =
        		new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
        				Dimens.getLayoutParameters(activity, 40, 40, 33));
        segmentedControl.setLayoutParams(segmentedControlParams);
        segmentedControl.setOrientation(RadioGroup.HORIZONTAL);
        
        segmentedControl.setBackground(AppGraphicUtils.getSegmentDivider(activity));
                
        // The four tabs are added to the group in call order, which sets their left-to-right
        // order: all, correct, incorrect, unattempted.
        CenteredRadioImageButton allQuestionsButton = createResultButton(segmentedControl, 
        		120022,
        		AppGraphicUtils.getResultIcon(activity, Constants.ResultType.ALL));
        
        CenteredRadioImageButton correctQuestionsButton = createResultButton(segmentedControl, 
        		120023,
        		AppGraphicUtils.getResultIcon(activity, Constants.ResultType.CORRECT));
        
        
        CenteredRadioImageButton incorrectQuestionsButton = createResultButton(segmentedControl, 
        		120024,        		
        		AppGraphicUtils.getResultIcon(activity, Constants.ResultType.INCORRECT));
                      
        CenteredRadioImageButton skippedQuestionsButton = createResultButton(segmentedControl, 
        		120025,
        		AppGraphicUtils.getResultIcon(activity, Constants.ResultType.UNATTEMPTED));                
        /*
         * Select the all questions tab by default.
         */
        segmentedControl.check(allQuestionsButton.getId());        
        segmentHolder.addView(segmentedControl);
        
        baseLayout.addView(segmentHolder);
        
        LinearLayout.LayoutParams resultTypeGridParams;
        GridView resultTypeGridView = new GridView(activity);

        // A height of 0 with weight 1 lets the grid take all vertical space left after the bars
        // and tabs, keeping the footer at the bottom.
        resultTypeGridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        resultTypeGridParams.setMargins(0, 0, 1, 0);

        //Result type grid
        resultTypeGridView.setGravity(Gravity.CENTER_HORIZONTAL);
        resultTypeGridView.setVerticalSpacing(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 15));
        resultTypeGridView.setHorizontalSpacing(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 15));
        resultTypeGridView.setVisibility(View.VISIBLE);
        resultTypeGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This padding is in raw pixels, not dp; large screens only raise the bottom padding from
        // 5 to 10.
        resultTypeGridView.setPadding(10, 20, 10, 5);
        if (UIUtils.isScreenLayoutSizeBig(activity)) {
            resultTypeGridView.setPadding(10, 20, 10, 10);
        }

        // With AUTO_FIT the grid fits as many columns of the given width as it can, and
        // STRETCH_COLUMN_WIDTH spreads any leftover width across those columns.
        resultTypeGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        resultTypeGridView.setColumnWidth(Dimens.getGridViewColumnWidth(activity));
        resultTypeGridView.setNumColumns(GridView.AUTO_FIT);
        baseLayout.addView(resultTypeGridView,resultTypeGridParams);

        //Footer bar at the bottom.
        baseLayout.addView(footerBar);            
        contentView.addView(baseLayout);
                
        /*
         * Add Result type grid view to ResultsActivity
         */
        ((ResultsActivity)this.activity).setResultTypeGridView(resultTypeGridView);            
       
        ((ResultsActivity)this.activity).setSegmentText(segmentedControl);                    
        /*
         * Register result navigation tabs to ResultActivity
         */
        ((ResultsActivity)activity).setAllQuestionsButton(allQuestionsButton);
        ((ResultsActivity)activity).setCorrectQuestionsButton(correctQuestionsButton);        
        ((ResultsActivity)activity).setIncorrectQuestionsButton(incorrectQuestionsButton);      
        ((ResultsActivity)activity).setSkippedQuestionsButton(skippedQuestionsButton);
        /*
         * Adjust the quiz score textview. 
         */
        ((ResultsActivity)activity).setScoreText(quizScoreTextLabel);
    }
	
	/**
	 * The icon must be a BitmapDrawable, because the cast below throws ClassCastException for any
	 * other drawable. The tab is added to segmentedControl before it is returned.
	 */
	public CenteredRadioImageButton createResultButton(SegmentedRadioGroup segmentedControl, int id, 
			Drawable icon) {
		
        //Prepare a color selector for text.        
        int[][] states = new int[][] {
        	    new int[] { android.R.attr.state_checked }, 
        	    new int[] {}  
        };

        // Android picks the first matching state, so the checked entry must come first. The empty
        // state set matches everything, and placing it first would make the text always black.
        int[] colors = new int[] {
            Color.WHITE,        // white for checked
            Color.BLACK         // black otherwise
        };

        ColorStateList
        	selector = new ColorStateList(states, colors);

        CenteredRadioImageButton resultTab = new CenteredRadioImageButton(activity);
        resultTab.setGravity(Gravity.CENTER);        
        		
        resultTab.setId(id);
        resultTab.setHeight(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(),30));
        resultTab.setTextColor(selector);
        
        int sizeOfCenteredRadioImageButton = ApplicationDetails.getSizeOfCenteredRadioImageButton(activity);
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        // The bitmap is scaled to a square whose side is the configured dp size converted to
        // pixels, and filtering is turned on for smoother scaling.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
						UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(),sizeOfCenteredRadioImageButton),
						UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(),sizeOfCenteredRadioImageButton), true);

		resultTab.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(scaledBitmap), null, null, null);
        
        // This -40 px padding is only the starting value; adjustRadioButtons replaces it after the
        // first layout pass.
        resultTab.setCompoundDrawablePadding(-40);
                
        resultTab.setBackground(AppGraphicUtils.getResultSegmentSelector(activity));
                
        // Each of the four tabs has weight 1.0, so they split the group's width equally. The 1 px
        // right margin leaves a gap through which the group's background shows.
        RadioGroup.LayoutParams tabParams =
        		new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 
        				RadioGroup.LayoutParams.MATCH_PARENT,1.0f);
        tabParams.setMargins(0, 0, 1, 0);
   
        adjustRadioButtons(activity, resultTab);

        segmentedControl.addView(resultTab, tabParams);        
        return resultTab;
	}

	/**
	 * The button's width is known only after layout, so this defers the adjustment to a one-time
	 * global layout callback.
	 */
	public void adjustRadioButtons(Activity activity, final CenteredRadioImageButton centeredRadioImageButton){
		ViewTreeObserver vto = centeredRadioImageButton.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			public void onGlobalLayout() { 
				
			    ViewTreeObserver obs = centeredRadioImageButton.getViewTreeObserver();
			    // The listener removes itself first, so the adjustment runs once, at the first
			    // layout. Later layouts keep whatever padding and gravity it set.
			    obs.removeOnGlobalLayoutListener(this); 

			    int width = centeredRadioImageButton.getMeasuredWidth();

				centeredRadioImageButton.setCompoundDrawablePadding(-20);
				if (UIUtils.isScreenLayoutSizeBig(activity)) {
					centeredRadioImageButton.setCompoundDrawablePadding(-40);
				}
				
				// The icon is pushed toward the middle by padding half the measured width less 40
				// px. For example, a 200 px wide tab gets 60 px of left padding.
				centeredRadioImageButton.setPadding((width/2)-40, 0, 0, 0);
				centeredRadioImageButton.setGravity(Gravity.CENTER);
		    	int orientation = activity.getResources().getConfiguration().orientation;

		    	// Orientation is read at that first layout. In landscape, content is left-aligned
		    	// and the icon gets positive spacing of 10 px, or 20 px on large screens.
		    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {			    		
					centeredRadioImageButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					centeredRadioImageButton.setCompoundDrawablePadding(10);				
					if (UIUtils.isScreenLayoutSizeBig(activity)) {
						centeredRadioImageButton.setCompoundDrawablePadding(20);
					}
		    	}
								
			}
		});
	}	
}
