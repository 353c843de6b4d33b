/*
 * Builds the mock-test screen: a navigation bar, a footer on big screens only, and a scrolling
 * area with a bordered chart frame above a centred block holding an optional specialization title
 * and the begin-test button. setup attaches contentView to the activity before setting the title
 * and home button. setContentView assembles the whole tree, then hands the button, the title view
 * and the chart frame to the activity, which must be a MockTestActivity, for it to fill in.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.activity.MockTestActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Dimens;

public class MockTestLayout extends BaseLayout {
	TextView specializationTextView;

	public void setup(Activity activity) {
		super.setup(activity);
		this.activity.setContentView(contentView);
		setTitle(UIUtils.getDisplayText(this.activity, R.string.mock_test));
		setUpHomeButton();
	}

	public void setContentView() {
		contentView = new RelativeLayout(activity);
		contentView.addView(navigationBar);
		// The 44 dp footer is added only on big screens; on other screens footerBar is not placed
		// in this tree.
		if(UIUtils.isScreenLayoutSizeBig(activity)){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 44));
	        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	        contentView.addView(footerBar, params);
			}
		

		ScrollView scrollView = new ScrollView(activity);
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		scrollViewParams.addRule(RelativeLayout.BELOW, navigationBar.getId());
		scrollViewParams.addRule(RelativeLayout.ABOVE, footerBar.getId());
		scrollView.setLayoutParams(scrollViewParams);
		
		RelativeLayout innerContainer = new RelativeLayout(activity);
        innerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		LinearLayout topContainer = new LinearLayout(activity);
		topContainer.setBackground(AppGraphicUtils.getBarChartBorder(activity));
        // This id anchors bottomContainer below the bordered frame, so it must be set before any
        // BELOW rule reads it with getId.
        topContainer.setId(60002);
        topContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp, so their visual size changes with screen density.
        containerParams.setMargins(10, 10, 10, 40);
        topContainer.setLayoutParams(containerParams);

		LinearLayout topFrame = new LinearLayout(activity);
		topFrame.setOrientation(LinearLayout.VERTICAL);
		topFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		topContainer.addView(topFrame);

		innerContainer.addView(topContainer);


		LinearLayout bottomContainer = new LinearLayout(activity);
        bottomContainer.setPadding(0,0,0, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 10));
        bottomContainer.setOrientation(LinearLayout.VERTICAL);
        bottomContainer.setGravity(Gravity.CENTER);

		// The title view is created only when the specialist topic title is non-empty; otherwise
		// specializationTextView stays null and is handed to the activity as null.
		if ( !ApplicationDetails.getMockTestSpecialistTopicMainTitle().isEmpty()) {
			specializationTextView = new TextView(activity);
			// A generated id lets the button's params refer to this view.
			specializationTextView.setId(View.generateViewId());
			specializationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			specializationTextView.setTextColor(Color.BLACK);
			specializationTextView.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			textParams.setMargins(0, 30, 0, 10);
			specializationTextView.setLayoutParams(textParams);
			bottomContainer.addView(specializationTextView);
		}

        Button beginTestButton = new Button(activity);
        beginTestButton.setId(70002);
		Dimens.setTextSize(activity, beginTestButton, Dimens.TextSizes.BeginTestButtonText);
        beginTestButton.setBackground(AppGraphicUtils.getStartButtonBackground(activity));
        beginTestButton.setTextColor(Color.BLACK);
        // The button is 300 by 60 dp, converted to pixels for the current density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(),
						300),
				UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 60));
		// This must repeat the check above, because specializationTextView is null whenever the
		// title is empty.
		if ( !ApplicationDetails.getMockTestSpecialistTopicMainTitle().isEmpty()) {
			layoutParams.addRule(RelativeLayout.BELOW, specializationTextView.getId());
		} else {
			layoutParams.addRule(RelativeLayout.BELOW, topContainer.getId());
		}
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0,10, 0, 50);
        beginTestButton.setLayoutParams(layoutParams);
        bottomContainer.addView(beginTestButton);

		RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomContainerParams.addRule(RelativeLayout.BELOW, topContainer.getId());

		innerContainer.addView(bottomContainer, bottomContainerParams);

		scrollView.addView(innerContainer);
		contentView.addView(scrollView);

		// Runs only after topFrame has been placed inside the full tree; the views below are then
		// passed to the activity, which is cast to MockTestActivity.
		UIUtils.setTopFrameHeightForChart(activity, topFrame);

		((MockTestActivity) activity).setMockTestStartButton(beginTestButton);
		((MockTestActivity) activity).setSpecializationTextView(specializationTextView);
		((MockTestActivity) activity).setTopFrame(topFrame);
	}
}
