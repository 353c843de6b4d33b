/*
 * Builds and redraws a one-question-at-a-time quiz screen. setUpLayout sets the layout, creates
 * the top and bottom bars and the reusable question, prompt and answer views, loads any pending
 * test questions, lets the subclass pick the current question, and shows a banner ad. Each redraw
 * runs resetLayout to detach and clear the reusable views, then the subclass's drawLayout, which
 * rebuilds cellLayout through the add*ToLayout methods. Moving between questions changes the
 * question number in the base bundle and calls setCurrentQuestion again; the refreshLayout
 * variants redraw either at once or when a slide animation starts. Views are made once and reused,
 * and answer views are added lazily, one set per answer index.
 */
package com.valvara.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.valvara.base.R;
import com.valvara.base.layout.NavigationBar;
import com.valvara.base.layout.QuizLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.Topic;
import com.valvara.widget.BottomButtonsBar;
import com.valvara.widget.OnTouchGlowListener;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Subclasses supply the question choice, the drawing, the question number view, the answer image
 * padding and the touch handling through the abstract hooks below.
 */
public abstract class BaseQuizActivity extends BaseActivity implements Constants {
	protected final String CORRECT_ANSWER = "CORRECT_ANSWER";

	/**
	 * These layouts are supplied through the setters at the end of the class; adLayout holds the
	 * banner ad, and parentLayout is cleared in onDestroy.
	 */
	private LinearLayout rootLayout, parentLayout, adLayout;
	private ScrollView scrollView;
	/**
	 * Container for every question, prompt, answer and explanation view; slide animations run on
	 * it.
	 */
	private LinearLayout cellLayout;
	public NavigationBar navigationBar;
	BottomButtonsBar questionBottomBar;

	TextView questionTextView;
	ImageView questionImageView;
	protected TextView questionNumberTextView;

	TextView promptTextView, explanationTitleView, explanationTextView;
	WebView questionWebView, explanationWebView;
	ImageView explanationImageView;

	/**
	 * Three parallel lists indexed by answer order number: index i holds the image, web and text
	 * view that answer i may use. createAnswerViewIfNeeded grows all three together, so they
	 * always have the same size.
	 */
	ArrayList<ImageView> answerImageViews;
	ArrayList<WebView> answerWebViews;
	ArrayList<TextView> answerTextViews;

	/**
	 * Set by the subclass in setCurrentQuestion and read by the add methods and by both click
	 * listeners when they fire.
	 */
	protected Question currentQuestion;
	protected Answer answer;

	AdView adView;

	protected int numberOfAnswersMarked = 0;

	/**
	 * Loaded in setUpLayout before any view is created, because setQuestionAnswerPromptViews and
	 * createAnswerViewIfNeeded apply it to new text views.
	 */
	Typeface appRegularFont;
	protected GestureDetector gestureDetector;

	/**
	 * The order matters: the font is needed by the views, the views must exist before anything is
	 * drawn, and setQuestionsForTest fills the topic's question list before the subclass picks the
	 * current question in setCurrentQuestion.
	 */
	protected void setUpLayout(Bundle savedInstanceState) {

		QuizLayout quizLayout = new QuizLayout();
		setLayout(quizLayout);
		appRegularFont = UIUtils.getFont(getAssets(), "fonts/Roboto-Regular.ttf");
		setTopAndBottomBars();

		setQuestionAnswerPromptViews();
		setQuestionsForTest();
		setCurrentQuestion();
		handleBannerAds();
	}

	protected void setTopAndBottomBars() {
		navigationBar = new NavigationBar(this);
		// The bar gets the fixed id 1.
		navigationBar.setId(1);
		Topic topic = getBaseBundle().getTopic();

		// The display title is used only when it is non-null and non-empty; an empty display title
		// falls back to the topic title.
		if (topic.getDisplayTitle() != null && !topic.getDisplayTitle().isEmpty())
			navigationBar.titleTextView.setText(topic.getDisplayTitle());
		else
			navigationBar.titleTextView.setText(topic.getTitle());

		navigationBar.titleTextView.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());

		questionBottomBar = new BottomButtonsBar(this);
		// The bottom bar fills the width and is 44 dp tall, converted to pixels for this screen's
		// display metrics.
		LinearLayout.LayoutParams questionNumberLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				UIUtils.convertDPToPixels(getResources().getDisplayMetrics(), 44));
		questionBottomBar.setLayoutParams(questionNumberLayoutParams);
		setQuestionNumberTextView();
	}

	protected abstract void setQuestionNumberTextView();

	protected abstract void setCurrentQuestion();

	/**
	 * Turns a pending list of question ids into Question objects on the topic, then clears the
	 * ids. Errors are passed to the exception's own handleMe with this activity.
	 */
	private void setQuestionsForTest() {
		try {
			if (getBaseBundle().getQuestionIdsForTest() != null) {
				getBaseBundle().getTopic().setQuestionsForTest(
						DataHandler.getInstance(this)
								.populateQuestions(getBaseBundle().getTopic().getTitle(), getBaseBundle().getQuestionIdsForTest()));
				// Clearing the ids marks them as used, so a later call leaves the already loaded
				// questions alone.
				getBaseBundle().setQuestionIdsForTest(null);
			}
		} catch (ValvaraException e) {
			e.handleMe(this);
		}
	}

	/**
	 * Moves the bundle's question number by one and then reloads through setCurrentQuestion. A
	 * null operation leaves the number unchanged but still runs setCurrentQuestion.
	 */
	protected void updateQuestionCounter(CounterOperation counterOperation) {
		if (counterOperation == CounterOperation.INCREMENT) {
			getBaseBundle().setCurrentQuestionNumber(getBaseBundle().getCurrentQuestionNumber() + 1);
		} else if (counterOperation == CounterOperation.DECREMENT) {
			getBaseBundle().setCurrentQuestionNumber(getBaseBundle().getCurrentQuestionNumber() - 1);
		}

		setCurrentQuestion();
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	protected void modifyCurrentQuestion() {
	}

	/**
	 * Adds an optional question image, then either a web view for HTML text or a plain text view.
	 * It returns the text or web view, never the image view. It throws when a graphic is named but
	 * cannot be loaded from either folder.
	 */
	protected View addQuestionToLayout() throws ValvaraException {
		Bitmap questionBitmap = null;
		if (Utils.isNotNull(currentQuestion.getGraphic())) {
			try {
				// The question_graphics folder is tried first and notes_graphics second; a failure
				// in the second folder propagates to the caller.
				questionBitmap = UIUtils.getDataGraphics(this, currentQuestion.getGraphic(), "app_data/data/question_graphics", true);
			} catch (ValvaraException ex) {
				questionBitmap = UIUtils.getDataGraphics(this, currentQuestion.getGraphic(), "app_data/data/notes_graphics", true);
			}

			questionImageView.setVisibility(View.VISIBLE);
			questionImageView.setImageBitmap(questionBitmap);

			int questionImageHeight = questionBitmap.getHeight();
			int questionMinHeight = ApplicationDetails.getQuestionMinimumCellHeightInPixels(this);
			// Images shorter than the minimum cell height are centred and given the minimum
			// height, e.g. an 80 px bitmap with a 120 px minimum gets a 120 px tall, centred cell.
			if (questionImageHeight < questionMinHeight) {
				questionImageView.setScaleType(ImageView.ScaleType.CENTER);
				questionImageHeight = questionMinHeight;
			}

			cellLayout.addView(questionImageView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, questionImageHeight));
		}

		String questionText = currentQuestion.getText();
		// The chapter number is appended only when the preference is on, the topic title contains
		// the mock test name and mock tests are weighted, e.g. "What is X?" in chapter 3 becomes
		// "What is X? (3)".
		Boolean showChapterNumber = UserPreferencesManager.getInstance(this).isShowChapterNumberInMockTest();

		boolean isWeightedMockTest = getBaseBundle().getTopic().getTitle().contains(ApplicationDetails.getMockTestTopicName())
				&& ApplicationDetails.isMockTestWeighted();

		if (showChapterNumber && isWeightedMockTest) {
			questionText = questionText + " " + "(" + currentQuestion.getChapterNumber() + ")";
		}

		if (currentQuestion.isContainsHTML()) {
			String modifiedQuestionText = null;

			// With an instruction, the instruction variant builds the HTML; otherwise newlines
			// become <br /> so that line breaks survive HTML rendering.
			if (currentQuestion.getInstruction() != null)
				modifiedQuestionText = UIUtils.getHtmlTextForQuestionWithInstruction(currentQuestion.getInstruction(), questionText,
						ApplicationDetails.getWebViewMinimumCellHeightInPixels(this), this);
			else
				modifiedQuestionText = UIUtils.getHtmlText(questionText.replace("\n", "<br />"), "app_data/data/question_graphics",
						ApplicationDetails.getWebViewMinimumCellHeightInPixels(this), Constants.CellType.Question, this);

			questionWebView.loadDataWithBaseURL("file:///android_asset/", modifiedQuestionText, "text/html", "utf-8", null);

			questionWebView.setVisibility(View.VISIBLE);
			cellLayout.addView(questionWebView);
			return questionWebView;
		} else {
			questionTextView.setText(questionText);

			questionTextView.setVisibility(View.VISIBLE);

			// The height is measured for the instruction plus question text in the regular font,
			// with padding 25, 50, 25, 50, the same values set on the view when it is left
			// aligned. It is used both as the minimum height and as the layout height.
			int screenMinimumHeight = UIUtils.getPlainTextHeight(this, currentQuestion.getInstruction() + questionText,
					ApplicationDetails.getQuestionMinimumCellHeightInPixels(this),
					ApplicationDetails.getTextViewFontSizeInSP(this), appRegularFont, 25, 50, 25, 50);
			questionTextView.setMinHeight(screenMinimumHeight);
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, screenMinimumHeight);

			// adding question text view
			cellLayout.addView(questionTextView, textViewParams);

			return questionTextView;
		}
	}

	/**
	 * Picks a string resource by matching the question's prompt phrase, from ONE up to TEN
	 * answers. Nothing is added when the question has no number-of-answers value.
	 */
	protected void addPromptToLayout() {
		if (currentQuestion.getNumberOfAnswersToMark() != null) {
			// Stays 0 when no phrase matches.
			int promptStringID = 0;
			if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark ONE answer"))
				promptStringID = R.string.mark_one_answer;
			else if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark TWO answers"))
				promptStringID = R.string.mark_two_answers;
			else if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark THREE answers"))
				promptStringID = R.string.mark_three_answers;
			else if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark FOUR answers"))
				promptStringID = R.string.mark_four_answers;
			else if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark FIVE answers"))
				promptStringID = R.string.mark_five_answers;
			else if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark SIX answers"))
				promptStringID = R.string.mark_six_answers;
			else if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark SEVEN answers"))
				promptStringID = R.string.mark_seven_answers;
			else if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark EIGHT answers"))
				promptStringID = R.string.mark_eight_answers;
			else if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark NINE answers"))
				promptStringID = R.string.mark_nine_answers;
			else if (currentQuestion.getNumberOfAnswersToMark().text.contains("Mark TEN answers"))
				promptStringID = R.string.mark_ten_answers;

			promptTextView.setText(UIUtils.getDisplayText(this, promptStringID));

			promptTextView.setVisibility(View.VISIBLE);

			// adding prompt text view
			cellLayout.addView(promptTextView);
		}
	}

	/**
	 * Chooses one view kind for the answer: a graphic wins over HTML, and HTML wins over plain
	 * text. The chosen view gets the answer's order number as its id and is added to cellLayout
	 * and returned.
	 */
	protected View addAnswerToLayout(Answer answer, int orderNumber) throws ValvaraException {
		// Only one set of views is added per call, so answers must be added in order 0, 1, 2 and
		// so on with no gaps; skipping an index would leave the lists too short for
		// get(orderNumber).
		createAnswerViewIfNeeded(orderNumber);

		Bitmap answerBitmap = null;
		int answerImageHeight = 0;
		if (Utils.isNotNull(answer.getGraphic())) {

			try {
				// Answer graphics are looked for in question_graphics first and then in
				// math_ml_graphics.
				answerBitmap = UIUtils.getDataGraphics(this, answer.getGraphic(), "app_data/data/question_graphics", false);
			} catch (ValvaraException ex) {
				answerBitmap = UIUtils.getDataGraphics(this, answer.getGraphic(), "app_data/data/math_ml_graphics", false);
			}

			LinearLayout.LayoutParams params;

			answerImageViews.get(orderNumber).setImageBitmap(answerBitmap);
			// The id equals the answer's order number until resetLayout sets it back to -1.
			answerImageViews.get(orderNumber).setId(orderNumber);
			answerImageViews.get(orderNumber).setVisibility(View.VISIBLE);
			answerImageViews.get(orderNumber).setAdjustViewBounds(true);

			answerImageHeight = answerBitmap.getHeight();
			int answerMinHeight = ApplicationDetails.getAnswerMinimumCellHeightInPixels(this);
			// Same rule as for the question image: short images are centred and raised to the
			// answer minimum cell height.
			if (answerImageHeight < answerMinHeight) {
				answerImageViews.get(orderNumber).setScaleType(ImageView.ScaleType.CENTER);
				answerImageHeight = answerMinHeight;
			}

			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, answerImageHeight);

			cellLayout.addView(answerImageViews.get(orderNumber), params);
			return answerImageViews.get(orderNumber);

		} else if (answer.isContainsHTML()) {
			String modifiedQuestionText = UIUtils.getHtmlText(answer.getText(), "app_data/data/question_graphics",
					ApplicationDetails.getAnswerMinimumCellHeightInPixels(this), Constants.CellType.Answer, this);

			answerWebViews.get(orderNumber).setId(orderNumber);
			answerWebViews.get(orderNumber).loadDataWithBaseURL("file:///android_asset/", modifiedQuestionText, "text/html", "utf-8", null);

			answerWebViews.get(orderNumber).setVisibility(View.VISIBLE);

			// The height is measured from both the raw answer text and the built HTML, with at
			// least the answer minimum cell height passed in.
			int screenMinimumHeight = UIUtils.getHtmlHeight(this, answer.getText(), modifiedQuestionText,
					ApplicationDetails.getAnswerMinimumCellHeightInPixels(this),
					ApplicationDetails.getWebViewFontSizeInSP(this), appRegularFont, 25, 50, 25, 50);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, screenMinimumHeight);

			cellLayout.addView(answerWebViews.get(orderNumber), params);

			return answerWebViews.get(orderNumber);
		} else {
			answerTextViews.get(orderNumber).setText(answer.getText());
			answerTextViews.get(orderNumber).setId(orderNumber);
			answerTextViews.get(orderNumber).setVisibility(View.VISIBLE);

			// The measured height serves as both minimum height and layout height, like the
			// question text view.
			int screenMinimumHeight = UIUtils.getPlainTextHeight(this, answer.getText(),
					ApplicationDetails.getAnswerMinimumCellHeightInPixels(this),
					ApplicationDetails.getTextViewFontSizeInSP(this), appRegularFont, 25, 50, 25, 50);
			answerTextViews.get(orderNumber).setMinHeight(screenMinimumHeight);
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, screenMinimumHeight);

			// adding question text view for answer
			cellLayout.addView(answerTextViews.get(orderNumber), textViewParams);
			return answerTextViews.get(orderNumber);
		}
	}

	/**
	 * Adds the title, an optional image, and then the explanation as HTML or as plain text.
	 * setExplanationViews must have run first, since the views used here are only created there.
	 * Questions without an explanation add nothing.
	 */
	protected void addExplanationToLayout() throws ValvaraException {
		if (currentQuestion.getExplanation() != null) {
			String title = UIUtils.getDisplayText(this, R.string.explanation);

			// During the testing phase the question id is appended to the title.
			if (ApplicationDetails.isTestingPhaseActive())
				title = UIUtils.getDisplayText(this, R.string.explanation) + " " + currentQuestion.getQid();

			explanationTitleView.setText(title);

			// On a custom question screen the title is hidden unless the screen layout size is
			// big.
			if (ApplicationDetails.hasCustomQuestionScreen() && !UIUtils.isScreenLayoutSizeBig(this))
				explanationTitleView.setVisibility(View.GONE);
			else
				explanationTitleView.setVisibility(View.VISIBLE);

			// Each view is removed from cellLayout before being added, so this can run again while
			// the views are still attached; adding a view that already has a parent throws
			// IllegalStateException.
			cellLayout.removeView(explanationTitleView);

			cellLayout.addView(explanationTitleView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			if (currentQuestion.getExplanation().getGraphic() != null) {
				Bitmap explanationImage = UIUtils.getDataGraphics(this, currentQuestion.getExplanation().getGraphic(),
						"app_data/data/question_graphics", true);

				if (explanationImage != null)
					explanationImageView.setImageBitmap(explanationImage);

				cellLayout.removeView(explanationImageView);
				cellLayout.addView(explanationImageView);
				explanationImageView.setVisibility(View.VISIBLE);
			}

			if (currentQuestion.getExplanation().isContainsHTML()) {
				String exp = UIUtils.getHtmlText(currentQuestion.getExplanation().getText(), "app_data/data/question_graphics",
						ApplicationDetails.getQuestionMinimumCellHeightInPixels(this), Constants.CellType.Explanation, this);

				explanationWebView.loadDataWithBaseURL("file:///android_asset/", exp, "text/html", "utf-8", null);

				explanationWebView.setVisibility(View.VISIBLE);

				cellLayout.removeView(explanationWebView);
				cellLayout.addView(explanationWebView);
			} else {
				explanationTextView.setText(currentQuestion.getExplanation().getText());
				explanationTextView.setVisibility(View.VISIBLE);

				// The same custom, small-screen case switches the explanation text to the
				// text-view font size.
				if (ApplicationDetails.hasCustomQuestionScreen() && !UIUtils.isScreenLayoutSizeBig(this))
					explanationTextView.setTextSize(ApplicationDetails.getTextViewFontSizeInSP(this));

				cellLayout.removeView(explanationTextView);
				cellLayout.addView(explanationTextView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Creates the explanation title, image, web and text views. setUpLayout does not call it, so a
	 * subclass must call it before addExplanationToLayout; resetLayout uses a null
	 * explanationTitleView to tell that these views were never created.
	 */
	protected void setExplanationViews() {
		explanationTitleView = new TextView(this);
		explanationTitleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		explanationTitleView.setTextColor(Color.BLACK);
		explanationTitleView.setBackground(AppGraphicUtils.getPromptBack(this));
		explanationTitleView.setPadding(10, 0, 0, 0);
		explanationTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		explanationTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);

		Typeface boldTypeFace = UIUtils.getFont(getAssets(), "fonts/Roboto-Bold.ttf");
		explanationTitleView.setTypeface(boldTypeFace);

		explanationImageView = new ImageView(this);
		explanationImageView.setAdjustViewBounds(true);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textViewParams.setMargins(10, 20, 10, 10);
		explanationImageView.setLayoutParams(textViewParams);

		explanationWebView = new WebView(this);
		// Colour 0 is fully transparent, so the web page shows over whatever is behind it.
		explanationWebView.setBackgroundColor(0);

		explanationTextView = new TextView(this);
		explanationTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		explanationTextView.setTextColor(ApplicationDetails.getAnswerCellTextColor());

		// The padding is applied only when the alignment has all the LEFT gravity bits set.
		if ((ApplicationDetails.getExplanationTextAlignment() & Gravity.LEFT) == Gravity.LEFT) {
			explanationTextView.setPadding(25, 50, 25, 50);
		}

		explanationTextView.setGravity(ApplicationDetails.getExplanationTextAlignment());
		// setTextSize with one float argument takes scaled pixels (sp).
		explanationTextView.setTextSize(ApplicationDetails.getTextViewFontSizeInSP(this));
		explanationTextView.setTypeface(appRegularFont);

	}

	/**
	 * Runs again on every configuration change, because the banner size depends on orientation and
	 * screen size. The old banner views are removed and the old AdView destroyed before a new
	 * AdView is created.
	 */
	protected void handleBannerAds() {
		// Banners are shown only when in-app ads are supported and the app is not the full
		// version; otherwise adLayout is left untouched.
		if (ApplicationDetails.isInAppAdsSupported() && !Utils.isFullVersion(this)) {

			adLayout.setVisibility(View.VISIBLE);

			if (adLayout != null)
				adLayout.removeAllViews();

			if (adView != null)
				adView.destroy();

			loadAdmobAd(adLayout);
		}
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed on its own here, since the activity's teardown does not do it.
		super.onDestroy();

		if (adView != null)
			adView.destroy();

		parentLayout = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleBannerAds();
	}

	/**
	 * Picks the banner size from screen size and orientation: on big screens, FULL_BANNER in
	 * portrait and LEADERBOARD in landscape; on other screens, BANNER in portrait and FULL_BANNER
	 * in landscape. For any other orientation value no size is set.
	 */
	private void loadAdmobAd(LinearLayout adLayout) {
		adView = new AdView(this);
		adView.setAdUnitId(ApplicationDetails.getAdMobBannerProductID());

		if (UIUtils.isScreenLayoutSizeBig(this)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				adView.setAdSize(AdSize.FULL_BANNER);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				adView.setAdSize(AdSize.LEADERBOARD);
			}
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				adView.setAdSize(AdSize.BANNER);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				adView.setAdSize(AdSize.FULL_BANNER);
			}

		}

		if (adView != null) {
			Bundle extras = new Bundle();
			// For kids apps the request asks for a maximum ad content rating of "G" through the
			// AdMob adapter's network extras.
			if (ApplicationDetails.isKidsApp())
				extras.putString("max_ad_content_rating", "G");

			AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			// The test-device check is printed only during the testing phase.
			if (ApplicationDetails.isTestingPhaseActive())
				System.out.println("ValvaraAdsLogs BQA adRequest is Test Device " + adRequest.isTestDevice(this));
			adView.loadAd(adRequest);
			adLayout.addView(adView);
		}

		// Each callback only writes a debug log line, and only when logging is enabled; a failed
		// load does not change the layout.
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				if (ApplicationDetails.isLoggingEnabled()) {
					Log.d("ValvaraLogAds", "The banner onAdLoaded ");
				}

			}

			@Override
			public void onAdClicked() {

				if (ApplicationDetails.isLoggingEnabled()) {
					Log.d("ValvaraLogAds", "The banner  onAdClicked ");
				}

			}

			@Override
			public void onAdClosed() {

				if (ApplicationDetails.isLoggingEnabled()) {
					Log.d("ValvaraLogAds", "The banner  onAdClosed ");
				}

			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {

				if (ApplicationDetails.isLoggingEnabled()) {
					Log.d("ValvaraLogAds", "The banner  onAdFailedToLoad " + loadAdError.getMessage());
				}

			}

			@Override
			public void onAdImpression() {

				if (ApplicationDetails.isLoggingEnabled()) {
					Log.d("ValvaraLogAds", "The banner  onAdImpression  ");
				}

			}

			@Override
			public void onAdOpened() {

				if (ApplicationDetails.isLoggingEnabled()) {
					Log.d("ValvaraLogAds", "The banner  onAdOpened ");
				}

			}
		});
	}

	/**
	 * Does nothing for a detached view; otherwise it detaches the view from whatever parent it
	 * has, so the view can be added again later.
	 */
	protected void removeViewFromParent(View child) {
		if (child.getParent() != null) {
			ViewGroup parent = (ViewGroup) child.getParent();
			parent.removeView(child);
		}
	}

	/**
	 * Detaches the background drawable's callback and, for a bitmap drawable, recycles its bitmap
	 * and clears the image. A recycled bitmap can no longer be drawn by anything that still holds
	 * it.
	 */
	protected void clearImage(ImageView imageView) {
		if (imageView.getBackground() != null)
			imageView.getBackground().setCallback(null);
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable) {

			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			if (bmp != null)
				bmp.recycle();

			imageView.setImageBitmap(null);
		}
	}

	/**
	 * Redraws at once: resets the views, scrolls to the top and calls drawLayout. Drawing errors
	 * are reported with the current question id.
	 */
	protected void refreshLayout(Page page) {
		resetLayout();
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		try {
			drawLayout();
		} catch (ValvaraException e) {
			e.handleMe(" for question " + currentQuestion.getQid());
		}
	}

	/**
	 * Starts a slide animation that redraws as it begins and calls the given method when it ends.
	 */
	protected void refreshLayout(Page page, Method method) {
		Animation anim = getAnimation(page, method);
		cellLayout.setAnimation(anim);
		cellLayout.startAnimation(anim);
	}

	/**
	 * Schedules the slide to start startTime milliseconds from now, e.g. 200 gives a start 200 ms
	 * later. The redraw happens in onAnimationStart, so the old content stays until then.
	 */
	protected void refreshLayout(Page page, long startTime) {
		Animation anim = getAnimation(page, null);
		anim.setStartTime(AnimationUtils.currentAnimationTimeMillis() + startTime);
		// startAnimation would restart it on the next frame, so the set start time is kept by
		// setting the animation and redrawing.
		cellLayout.setAnimation(anim);
		cellLayout.invalidate();
	}

	protected abstract void drawLayout() throws ValvaraException;

	/**
	 * Page.NEXT slides the content in from the right; any other page, null included, slides it in
	 * from the left. The animation lasts 300 ms with an accelerate interpolator of factor 0.5 and
	 * does not keep its end state. The redraw runs at the start, so the new question is what
	 * slides in.
	 */
	protected Animation getAnimation(Page page, final Method methodToExecuteOnAnimationEnd) {
		boolean slideInFromLeft = Page.NEXT != page;
		Animation outAnimation = AnimationUtils.makeInAnimation(this, slideInFromLeft);
		outAnimation.setDuration(300);
		outAnimation.setFillAfter(false);
		outAnimation.setInterpolator(new AccelerateInterpolator(.5f));
		outAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				resetLayout();
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				try {
					drawLayout();
				} catch (ValvaraException e) {
					e.handleMe(" for question " + currentQuestion.getQid());
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					if (methodToExecuteOnAnimationEnd != null) {
						// The method is called on this activity with no arguments, so it must take
						// none and be reachable from here; any exception from the call is reported
						// through a new exception.
						methodToExecuteOnAnimationEnd.invoke(BaseQuizActivity.this);
					}
				} catch (Exception e) {
					new ValvaraException("Unable to invoke method " + methodToExecuteOnAnimationEnd.getName()).handleMe(BaseQuizActivity.this);
				}
			}
		});
		return outAnimation;
	}

	/**
	 * Detaches and clears every reusable view so that drawLayout can add them again. The views are
	 * kept for reuse; answer views get the id -1 and the default answer background back.
	 */
	protected void resetLayout() {

		// removing promptTextView
		removeViewFromParent(promptTextView);

		// removing all question views from layout
		questionImageView.setImageBitmap(null);
		questionImageView.setVisibility(View.GONE);
		clearImage(questionImageView);
		removeViewFromParent(questionImageView);

		// Loading about:blank clears the previous question's HTML before the view is reused.
		questionWebView.loadUrl("about:blank");
		questionWebView.setVisibility(View.GONE);
		removeViewFromParent(questionWebView);

		questionTextView.setText(null);
		questionTextView.setVisibility(View.GONE);
		removeViewFromParent(questionTextView);

		// removing all answer views from layout
		for (TextView textView : answerTextViews) {
			textView.setTag(null);
			textView.setText(null);
			textView.setVisibility(View.GONE);
			textView.setId(-1);
			textView.setBackground(AppGraphicUtils.getAnsBack(this));
			removeViewFromParent(textView);
		}

		for (WebView webView : answerWebViews) {
			webView.setTag(null);
			webView.loadUrl("about:blank");
			webView.setVisibility(View.GONE);
			webView.setId(-1);
			webView.setBackground(AppGraphicUtils.getAnsBack(this));
			removeViewFromParent(webView);
		}

		for (ImageView imageView : answerImageViews) {
			imageView.setTag(null);
			imageView.setVisibility(View.GONE);
			imageView.setId(-1);
			imageView.setBackground(AppGraphicUtils.getAnsBack(this));
			clearImage(imageView);
			removeViewFromParent(imageView);
		}

		// removing all explanation views from layout
		if (explanationTitleView != null) {
			explanationImageView.setImageBitmap(null);
			explanationImageView.setVisibility(View.GONE);
			clearImage(explanationImageView);
			removeViewFromParent(explanationImageView);

			explanationWebView.loadUrl("about:blank");
			explanationWebView.setVisibility(View.GONE);
			removeViewFromParent(explanationWebView);

			explanationTextView.setText(null);
			explanationTextView.setVisibility(View.GONE);
			removeViewFromParent(explanationTextView);

			explanationTitleView.setText(null);
			explanationTitleView.setVisibility(View.GONE);
			removeViewFromParent(explanationTitleView);
		}
	}

	/**
	 * Creates the question and prompt views once and starts the three answer lists empty. It must
	 * run after appRegularFont is loaded and before any add or reset call.
	 */
	protected void setQuestionAnswerPromptViews() {

		questionImageView = new ImageView(this);
		questionImageView.setAdjustViewBounds(true);
		questionImageView.setBackgroundColor(Color.WHITE);
		// Tapping the question image opens the current question full screen.
		questionImageView.setOnClickListener(fullscreenImageListener);
		questionImageView.setScaleType(ImageView.ScaleType.CENTER);

		questionWebView = new WebView(this);
		questionWebView.setBackgroundColor(0);
		questionWebView.setBackground(AppGraphicUtils.getQuestionBack(this));
		questionWebView.setVerticalScrollBarEnabled(false);
		questionWebView.setHorizontalScrollBarEnabled(false);

		questionTextView = new TextView(this);
		questionTextView.setBackground(AppGraphicUtils.getQuestionBack(this));
		questionTextView.setTextColor(ApplicationDetails.getQuestionTextColor());

		if ((ApplicationDetails.getQuestionTextAlignment() & Gravity.LEFT) == Gravity.LEFT)
			questionTextView.setPadding(25, 50, 25, 50);

		questionTextView.setGravity(ApplicationDetails.getQuestionTextAlignment());
		questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getTextViewFontSizeInSP(this));
		questionTextView.setTypeface(appRegularFont);

		promptTextView = new TextView(this);
		promptTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		promptTextView.setTextColor(Color.BLACK);
		promptTextView.setBackground(AppGraphicUtils.getPromptBack(this));
		promptTextView.setPadding(25, 0, 0, 0);
		promptTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		promptTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);

		Typeface boldTypeFace = UIUtils.getFont(getAssets(), "fonts/Roboto-Bold.ttf");
		promptTextView.setTypeface(boldTypeFace);

		promptTextView.setVisibility(View.VISIBLE);

		answerImageViews = new ArrayList<ImageView>();
		answerWebViews = new ArrayList<WebView>();
		answerTextViews = new ArrayList<TextView>();

	}

	/**
	 * Adds one image, web and text view set when orderNumber is past the last index, e.g. with
	 * size 2, order 2 adds a set and order 1 adds nothing.
	 */
	protected void createAnswerViewIfNeeded(int orderNumber) {

		if (orderNumber > answerImageViews.size() - 1) {

			ImageView imageView = new ImageView(this);
			// The subclass sets padding first; for left-aligned answers the fixed padding below
			// replaces it.
			setAnswerCellImageViewPadding(imageView);
			imageView.setBackground(AppGraphicUtils.getAnsBack(this));
			imageView.setAdjustViewBounds(true);

			if ((ApplicationDetails.getAnswerTextAlignment() & Gravity.LEFT) == Gravity.LEFT)
				imageView.setPadding(25, 50, 0, 50);

			answerImageViews.add(imageView);

			WebView webView = new WebView(this);
			webView.setBackgroundColor(0);
			webView.setVerticalScrollBarEnabled(false);
			webView.setBackground(AppGraphicUtils.getAnsBack(this));

			if ((ApplicationDetails.getAnswerTextAlignment() & Gravity.LEFT) == Gravity.LEFT)
				webView.setPadding(50, 50, 50, 50);

			answerWebViews.add(webView);

			TextView textView = new TextView(this);
			textView.setBackground(AppGraphicUtils.getAnsBack(this));
			textView.setTextColor(ApplicationDetails.getAnswerCellTextColor());

			if ((ApplicationDetails.getAnswerTextAlignment() & Gravity.LEFT) == Gravity.LEFT)
				textView.setPadding(25, 50, 25, 50);

			textView.setGravity(ApplicationDetails.getAnswerTextAlignment());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getTextViewFontSizeInSP(this));

			textView.setTypeface(appRegularFont);

			answerTextViews.add(textView);
		}

	}

	protected abstract void setAnswerCellImageViewPadding(ImageView imageView);

	/**
	 * Reads currentQuestion when the click happens, so it always opens the question shown at that
	 * moment.
	 */
	protected final View.OnClickListener fullscreenImageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				UIUtils.showFullScreen(BaseQuizActivity.this, currentQuestion);
			} catch (ValvaraException e) {
				e.handleMe(" for question " + currentQuestion.getQid());
			}
		}
	};

	protected enum CounterOperation {
		DECREMENT, INCREMENT;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseQuizActivity.this);
		builder.setTitle(UIUtils.getDisplayText(this, R.string.attention))
				.setMessage(UIUtils.getDisplayText(this, R.string.question_screen_alart1))
				.setPositiveButton(UIUtils.getDisplayText(this, R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

		return true;
	}

	public LinearLayout getRootLayout() {
		return rootLayout;
	}

	public void setRootLayout(LinearLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	public LinearLayout getParentLayout() {
		return parentLayout;
	}

	public void setParentLayout(LinearLayout parentLayout) {
		this.parentLayout = parentLayout;
	}

	public LinearLayout getAdLayout() {
		return adLayout;
	}

	public void setAdLayout(LinearLayout adLayout) {
		this.adLayout = adLayout;
	}

	protected abstract void setOnTouchListener(LinearLayout mainLayout);

	/**
	 * On touch release, opens a mail with the app's full name and "Report Error" as subject and
	 * the current question id in the body.
	 */
	protected final View.OnTouchListener reportErrorButtonListener = new OnTouchGlowListener(BaseQuizActivity.this) {

		@Override
		public void actionUp(View v) {
			UIUtils.sendMail(BaseQuizActivity.this, ApplicationDetails.getAppFullName() + " - Report Error",
					"Describe error for Question : " + currentQuestion.getQid());
		}

	};

	public ScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public LinearLayout getCellLayout() {
		return cellLayout;
	}

	/**
	 * Views already added stay in the old container if this is replaced, but removeViewFromParent
	 * uses each view's actual parent, so resetLayout still detaches them.
	 */
	public void setCellLayout(LinearLayout cellLayout) {
		this.cellLayout = cellLayout;
	}
}
