/*
 * Builds the begin-test screen for a topic. The screen is a scrolling column that holds the
 * navigation bar on some screens, then a centred progress grid, a seek bar running 0–100 and a
 * start button, plus an unlock button for free versions with missing questions. setContentView
 * fills a new RelativeLayout through setUpLayout, which is public and static and takes any
 * BeginTest and root view. setup then installs that view on the activity, sets the title and shows
 * the home and notes buttons. setUpLayout hands the seek bar and buttons back to the BeginTest
 * through its setters, so the caller attaches behaviour to them after the layout exists.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.valvara.base.activity.BeginTest;
import com.valvara.base.activity.BeginTestActivity;
import com.valvara.base.provider.BeginTestHelper;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Dimens;
import com.valvara.base.vo.Topic;

public class BeginTestLayout extends BaseLayout {

  @Override
  public void setup(Activity activity) {
    super.setup(activity);

    Topic topic = ((BeginTestActivity) this.activity).getBaseBundle().getTopic();

    // Relies on contentView having been built by setContentView before setup reaches this line.
    this.activity.setContentView(this.contentView);

    // Outside topic-screen apps the main title is added in front when it differs from the topic
    // title. In every case a null or empty display title falls back to the plain title. Example:
    // main "Algebra", title "Fractions" and no display title give "Algebra-Fractions"; main and
    // title both "Fractions" give just "Fractions".
    if (ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_TOPIC_SCREEN) {
      // Apps with a topic screen show only the topic's own title here
      setTitle((topic.getDisplayTitle() == null || topic.getDisplayTitle().isEmpty()) ?  topic.getTitle() : topic.getDisplayTitle());
    } else {
      if (topic.getMainTitle().equals(topic.getTitle())) {
        setTitle((topic.getDisplayTitle() == null || topic.getDisplayTitle().isEmpty()) ?  topic.getTitle() : topic.getDisplayTitle());
      } else {
        setTitle(topic.getMainTitle() + "-" + ((topic.getDisplayTitle() == null || topic.getDisplayTitle().isEmpty()) ?  topic.getTitle() : topic.getDisplayTitle()));
      }
    }
    this.navigationBar.btnHome.setVisibility(View.VISIBLE);

    // The notes button is set up only for topics that have lessons; otherwise it is never wired
    // here.
    if (((BeginTestActivity) this.activity).getBaseBundle().getTopic().getHasLessons()) {
      setUpNotesButton(((BeginTestActivity) this.activity).notesButtonListener);
    }

  }

  @Override
  public void setContentView() {
    // setUpLayout adds the scroll view into this root, and the navigation bar too when its screen
    // rule allows.
    this.contentView = new RelativeLayout(this.activity);
    setUpLayout((BeginTest) this.activity, this.contentView, navigationBar);

  }

  public static ViewGroup setUpLayout(BeginTest beginTest, ViewGroup rootView, View navBar) {
    Context activity = beginTest.getContext();
    ScrollView scrollView = new ScrollView(activity);
    scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // Create the RelativeLayout that holds the screen content
    RelativeLayout mainLayout = new RelativeLayout(activity);
    mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
    ));


    // Create and add a new LinearLayout for the progress bar
    LinearLayout progressLayout = new LinearLayout(activity);
    // The fixed id lets the control column be placed under this layout with a BELOW rule; without
    // an id that rule would have nothing to anchor to.
    progressLayout.setId(60001);
    progressLayout.setPadding(5, 5, 5, 5);
    progressLayout.setOrientation(LinearLayout.VERTICAL);
    progressLayout.setGravity(Gravity.CENTER_HORIZONTAL);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
    );

    // Show the navigation bar above the progress layout unless on a big screen with a plain topic list
    if ((!UIUtils.isScreenLayoutSizeBig(activity)) || ApplicationDetails.supportsSegmentedTopicList() || ApplicationDetails.hasSingleTopic()) {
      mainLayout.addView(navBar);
      // The BELOW rule needs the navigation bar to carry its own id.
      params.addRule(RelativeLayout.BELOW, navBar.getId());
    }

    progressLayout.setLayoutParams(params);

    BeginTestHelper.setProgressView(beginTest);
    // A null grid leaves progressLayout empty but still in place, so the column below keeps its
    // anchor.
    GridLayout gridLayout = beginTest.getProgressGridLayout();
    if (gridLayout != null) {
      LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT
      );
      linearParams.gravity = Gravity.CENTER_HORIZONTAL;
      progressLayout.addView(gridLayout, linearParams);
    }
    mainLayout.addView(progressLayout);

    // Create a LinearLayout to be used for holding the testSeekBar and the buttons
    LinearLayout selectLinearLayout = new LinearLayout(activity);
    selectLinearLayout.setPadding(0, 0, 0, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 10));
    selectLinearLayout.setOrientation(LinearLayout.VERTICAL);
    selectLinearLayout.setGravity(Gravity.CENTER);


    // Create the SeekBar
    SeekBar testSeekBar = new SeekBar(activity);

    // Size classes from LARGE up (large and xlarge) get 60dp side and 20dp top and bottom padding;
    // smaller screens get 40dp and 10dp.
    int testSeekBarHorizontalPadding = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), getScreenSize(activity) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 60 : 40);
    int testSeekBarVerticalPadding = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), getScreenSize(activity) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 20 : 10);
    testSeekBar.setPadding(testSeekBarHorizontalPadding, testSeekBarVerticalPadding, testSeekBarHorizontalPadding, testSeekBarVerticalPadding);
    testSeekBar.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
    ));
    // Progress runs from 0 to 100.
    testSeekBar.setMax(100);
    // Add the testSeekBar to testSeekBar linear layout
    selectLinearLayout.addView(testSeekBar);
    // Create a Button to be used for starting the test
    Button startButton = new Button(activity);

    startButton.setId(70001);

    // This bottom padding is in raw pixels, not dp.
    startButton.setPadding(0, 0, 0, 10);
    // The default width is 300dp. Only a big screen whose size class is exactly LARGE drops to
    // 250dp, so xlarge keeps 300dp; the height is 60dp either way.
    int width = 300;
    if (UIUtils.isScreenLayoutSizeBig(activity)) {
      int screenSize = getScreenSize(activity);
      if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
        width = 250;
      }
    }
    int buttonWidth = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), width);
    RelativeLayout.LayoutParams startButtonParams = new RelativeLayout.LayoutParams(buttonWidth, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 60));
    Dimens.setTextSize(activity, startButton, Dimens.TextSizes.BeginTestButtonText);
    startButton.setBackground(AppGraphicUtils.getStartButtonBackground(activity));
    startButton.setTextColor(Color.BLACK);
    startButton.setLayoutParams(startButtonParams);
    selectLinearLayout.addView(startButton);
    Topic topic = beginTest.getBaseBundle().getTopic();
    // The unlock button appears only in the free version, and only when the topic has a non-zero
    // full-version question count that differs from the number of questions available now.
    // Example: 20 relevant out of 50 full-version questions shows it; 50 of 50, or a count of 0,
    // hides it.
    if (!Utils.isFullVersion(activity) && topic.getFullVersionQuestionCount() != 0 && topic.getRelevantQuestionIds(activity).size() != topic.getFullVersionQuestionCount()) {
      Button unlockButton = new Button(activity);
      unlockButton.setId(170001);
      int unlockWidth = 300;
      if (UIUtils.isScreenLayoutSizeBig(activity)) {
        int screenSize = getScreenSize(activity);
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
          unlockWidth = 250;
        }
      }
      int unlockButtonWidth = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), unlockWidth);
      RelativeLayout.LayoutParams unlockButtonParams = new RelativeLayout.LayoutParams(unlockButtonWidth, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 80));
      // These margins are raw pixels, and the button is 80dp tall, taller than the start button.
      unlockButtonParams.setMargins(0, 120, 0, 10);
      Dimens.setTextSize(activity, unlockButton, Dimens.TextSizes.BeginTestButtonText);
      unlockButton.setBackground(AppGraphicUtils.getStartButtonBackground(activity));
      unlockButton.setTextColor(Color.BLACK);
      unlockButton.setLayoutParams(unlockButtonParams);
      selectLinearLayout.addView(unlockButton);
      // Called only when the button exists, so beginTest receives no unlock button otherwise.
      beginTest.setUnlockButton(unlockButton);
    }

    RelativeLayout.LayoutParams selectLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
    );
    // Anchors the control column under progressLayout through its fixed id.
    selectLayoutParams.addRule(RelativeLayout.BELOW, progressLayout.getId());
    mainLayout.addView(selectLinearLayout, selectLayoutParams);

    scrollView.addView(mainLayout);
    rootView.addView(scrollView);
    // The seek bar and start button are handed over only after the whole tree is attached to
    // rootView.
    beginTest.setSeekBar(testSeekBar);
    beginTest.setStartButton(startButton);

    return rootView;

  }

  private static int getScreenSize(Context activity) {
    // Masks screenLayout down to its size-class bits, which callers compare with
    // SCREENLAYOUT_SIZE_LARGE directly or with >=.
    return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
  }


}
