/*
 * Routes user actions between the app's screens. Static helpers either build click or touch
 * listeners for views, or are called directly from activities. Each helper then starts another
 * activity with an Intent or finishes the current one, and data moves forward in a BaseBundle
 * (topic, question ids, PDF name, titles) that the target screen reads from its extras. Many
 * branches are decided by the global switches on ApplicationDetails, such as segmented lists,
 * single topic, question randomization and associated PDFs. The class holds no fields; the only
 * shared value it writes is Utils.dummyUnlock.
 */
package com.valvara.base.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

import com.valvara.base.activity.AboutActivity;
import com.valvara.base.activity.BaseActivity;
import com.valvara.base.activity.BeginTest;
import com.valvara.base.activity.BeginTestActivity;
import com.valvara.base.activity.CatalogueActivity;
import com.valvara.base.activity.GoogleInAppPurchaseActivity;
import com.valvara.base.activity.LoadingActivity;
import com.valvara.base.activity.MainActivity;
import com.valvara.base.activity.MergedNotesActivity;
import com.valvara.base.activity.MockTestActivity;
import com.valvara.base.activity.NotesActivity;
import com.valvara.base.activity.QuizActivity;
import com.valvara.base.activity.QuizDetailsActivity;
import com.valvara.base.activity.ResultsActivity;
import com.valvara.base.activity.ReviseSubTopicListActivity;
import com.valvara.base.activity.ReviseTopicListActivity;
import com.valvara.base.activity.SegmentedListActivity;
import com.valvara.base.activity.SettingsActivity;
import com.valvara.base.activity.SplashActivity;
import com.valvara.base.activity.StudyListActivity;
import com.valvara.base.activity.TextCarouselActivity;
import com.valvara.base.activity.TipsAndTricksDescriptionActivity;
import com.valvara.base.activity.TipsAndTricksListActivity;
import com.valvara.base.activity.TipsAndTricksSubTopicsListActivity;
import com.valvara.base.activity.TopicListActivity;
import com.valvara.base.activity.TopicListFragmentActivity;
import com.valvara.base.activity.TopicListSegmentedActivity;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;
import com.valvara.widget.OnTouchGlowListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds only static methods. The activities passed in are kept only inside the anonymous listeners
 * returned, so each listener lives as long as the view that holds it.
 */
public class ActivityTrafficController implements Constants {

	/**
	 * Every screen closed by this class goes through this single call.
	 */
	private static void finishMe(Activity activity) {
		activity.finish();
	}
	
	/**
	 * Public entry so other classes can close an activity the same way this class does.
	 */
	public static void performFinishingOperation(Activity activity) {
		finishMe(activity);
	}

	/**
	 * Click listener that sends the user to the purchase screen.
	 */
	public static OnClickListener getBuyFullVersionListener(final Activity activity) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuyFullVersionScreen(activity);
			}
		};
	}

	/**
	 * Finishing, rather than starting a new screen, returns the user to whatever activity sits
	 * below in the back stack.
	 */
	public static OnTouchListener homeButtonListener(final Activity activity) {
		return new OnTouchGlowListener(activity) {
			@Override
			public void actionUp(View view) {
				performFinishingOperation(activity);
			}
		};
	}

	/**
	 * OnTouchGlowListener calls actionUp when the touch is released, so the About screen opens on
	 * release.
	 */
	public static OnTouchListener getInfoButtonListener(final Activity activity) {
		return new OnTouchGlowListener(activity) {
			@Override
			public void actionUp(View view) {
				activity.startActivity(new Intent(activity, AboutActivity.class));				
			}
		};
	}

	/**
	 * Same release-triggered pattern as the info button, but it opens Settings.
	 */
	public static OnTouchListener getSettingButtonListener(final Activity activity) {
		return new OnTouchGlowListener(activity) {
			@Override
			public void actionUp(View view) {
				activity.startActivity(new Intent(activity, SettingsActivity.class));
			}
		};
	}

	/**
	 * Builds the question list for a quiz from the BeginTest screen's seek bar and starts
	 * QuizActivity with it.
	 */
	public static OnClickListener getStartQuizListenerForBeginTestActivity(final BeginTest beginTest) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so a second tap cannot start the quiz twice while the new
				// activity is launching.
				beginTest.getStartButton().setEnabled(false);
				
				// The shuffle reorders the list returned by getFinalQuestionIds in place. The loop
				// below reads that getter again, so the random order carries over only if the same
				// list is returned both times.
				if (ApplicationDetails.supportsQuestionRandomization())
					Collections.shuffle(beginTest.getFinalQuestionIds());
				
				// The seek bar progress is inclusive. For example, progress 4 copies ids at
				// indexes 0 to 4, which is five questions. Progress must stay below the list size,
				// or get throws IndexOutOfBoundsException.
				ArrayList<String> questionIdsForTest = new ArrayList<String>();

				// The seek bar progress is the index of the last question to include
				for (int index = 0; index <= beginTest.getSeekBar().getProgress(); index++)
					questionIdsForTest.add(beginTest.getFinalQuestionIds().get(index));

				beginTest.getBaseBundle().setQuestionIdsForTest(questionIdsForTest);

				Intent quizIntent = beginTest.getIntentWithExtras(QuizActivity.class, beginTest.getBaseBundle());
				beginTest.getBackendActivity().startActivity(quizIntent);

				// Only the standalone BeginTestActivity is closed. Other BeginTest implementations
				// leave their host activity running under the quiz.
				if (beginTest instanceof BeginTestActivity)
					finishMe(beginTest.getBackendActivity());
			}
		};
	}

	/**
	 * Starts a mock-test quiz whose question ids come from DataHandler for the screen's topic, not
	 * from a seek bar.
	 */
	public static OnClickListener getStartQuizListenerForMockTestActivity(final MockTestActivity mockTestActivity) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
					BaseBundle bundle = new BaseBundle();
					bundle.setTopic(mockTestActivity.getTopic());

					try {
						bundle.setQuestionIdsForTest(DataHandler.getInstance(mockTestActivity).getQuestionIdsForMockTest(mockTestActivity.getTopic()));
					} catch (ValvaraException e) {
						// handleMe receives the activity so it can report the failure on that
						// screen.
						e.handleMe(mockTestActivity);
					}

					Intent quizActivityIntent = mockTestActivity.getIntentWithExtras(QuizActivity.class, bundle);
					mockTestActivity.startActivity(quizActivityIntent);
					// The mock test screen is finished so that Back from the quiz does not return
					// to it.
					finishMe(mockTestActivity);					
			}
		};
	
	}

	/**
	 * Precondition: the caller must be a SplashActivity, or the cast throws ClassCastException.
	 */
	public static void startApp(Activity activity) {
		startAppFromSplash((SplashActivity)activity);
	}

	private static void startAppFromSplash(SplashActivity splashActivity) {
		// UIUtils decides the first real screen from the activity passed in.
		Class<?> activityToRedirect =  UIUtils.chooseTargetActivityBasedOnApplicationType(splashActivity);
		
		Intent appIntent = new Intent(splashActivity, activityToRedirect);
		splashActivity.startActivity(appIntent);		
		// The splash is finished so it is not left in the back stack behind the first screen.
		finishMe(splashActivity);
	}

	/**
	 * Opens a topic list for the tapped topic button, or sends the user to the purchase screen
	 * when isLockedTopic reports that button's id as locked.
	 */
	public static void onTopicButtonClicked(MainActivity activity, View view) {
		if (activity.isLockedTopic(view.getId())){
			showBuyFullVersionScreen(activity);
		} else {
			BaseBundle baseBundle = new BaseBundle();
			// The view's id is the key into getTopicNames, so button ids and topic-name entries
			// must line up. The second Topic argument is left null here.
			baseBundle.setTopic(new Topic(activity.getTopicNames().get(view.getId()), null));
			// Large screens get the fragment-based topic list; other screens get the single-pane
			// TopicListActivity.
			if(UIUtils.isScreenLayoutSizeBig(activity)){
				Intent intent = activity.getIntentWithExtras(TopicListFragmentActivity.class, baseBundle);
				activity.startActivity(intent);
			}else{
			Intent intent = activity.getIntentWithExtras(TopicListActivity.class, baseBundle);
			activity.startActivity(intent);
			}
		}
	}

	/**
	 * The practice button picks its target in this order: segmented list, then single topic, then
	 * topic list by screen size.
	 */
	public static void onPracticeButtonClicked(MainActivity activity, View view) {
		BaseBundle baseBundle = new BaseBundle();
		baseBundle.setTopic(new Topic(activity.getTopicNames().get(view.getId()), null));

		if (ApplicationDetails.supportsSegmentedTopicList()){
			Intent intent = activity.getIntentWithExtras(TopicListSegmentedActivity.class, baseBundle);
			activity.startActivity(intent);
		} else {
			// With a single topic there is no list to choose from. The first topic from
			// DataHandler, after its question ids are filled in from saved test statistics, goes
			// straight to BeginTestActivity.
			if (ApplicationDetails.hasSingleTopic()) {
				try {
					ArrayList<Topic> topics = DataHandler.getInstance(activity).getTopics(baseBundle);
					// Must run before topics.get(0) is placed in the bundle, so the topic handed
					// on already carries those statistics.
					StatsHandler.getInstance(activity).setQuestionIdsFromTestStatistics(topics);
					Topic topic = topics.get(0);
					baseBundle.setTopic(topic);
					Intent intent = activity.getIntentWithExtras(BeginTestActivity.class, baseBundle);
					activity.startActivity(intent);
				} catch (ValvaraException e){
					// A failure in either the data or the stats call skips the start of
					// BeginTestActivity.
					e.handleMe(activity);
				}
			} else {
				if(UIUtils.isScreenLayoutSizeBig(activity)){
					Intent intent = activity.getIntentWithExtras(TopicListFragmentActivity.class, baseBundle);
					activity.startActivity(intent);
				}else{
					Intent intent = activity.getIntentWithExtras(TopicListActivity.class, baseBundle);
					activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Opens study material, either as a list screen or as a PDF shown directly.
	 */
	public static void onStudyButtonClicked(MainActivity activity) {
		BaseBundle baseBundle = new BaseBundle();		
		if (ApplicationDetails.supportsStudy()) {
			Intent intent = null;
			if(ApplicationDetails.supportsSegmentedStudyList()){
				intent = new Intent(activity, SegmentedListActivity.class);
			}else{
				intent = new Intent(activity, StudyListActivity.class);
			}
			activity.startActivity(intent);
		} else {
			// In the non-list branch, the PDF name is taken from getNamesToList. If none of the
			// three flags below holds, this method does nothing.
			if (ApplicationDetails.onlyStudyScreenHasSingleTopic()) {
				baseBundle.setCurrentAssociatedPDFName(ApplicationDetails.getNamesToList().get(0));
				showPDF(activity, baseBundle.getCurrentAssociatedPDFName());
			} else {

				if (ApplicationDetails.hasSingleTopic()) {
					// Entry 0 of getNamesToList is used for the full version and entry 1
					// otherwise, so that list needs at least two names in this branch.
					if (Utils.isFullVersion(activity))
						baseBundle.setCurrentAssociatedPDFName(ApplicationDetails.getNamesToList().get(0));
					else
						baseBundle.setCurrentAssociatedPDFName(ApplicationDetails.getNamesToList().get(1));
					showPDF(activity, baseBundle.getCurrentAssociatedPDFName());
				}
			}
		}
	}

	/**
	 * The looked-up topic name is passed as both Topic constructor arguments.
	 */
	public static void onMockTestButtonClicked(MainActivity activity, View view) {
		BaseBundle baseBundle = new BaseBundle();
		baseBundle.setTopic(new Topic(activity.getTopicNames().get(view.getId()), activity.getTopicNames().get(view.getId())));

		Intent intent = activity.getIntentWithExtras(MockTestActivity.class, baseBundle);
		activity.startActivity(intent);
	}

	/**
	 * Despite the method name, this opens the same About screen as the info button.
	 */
	public static void onMoreAppsButtonClicked(MainActivity activity) {
		Intent intent = new Intent(activity, AboutActivity.class);
		activity.startActivity(intent);
	}

	public static void onTipsAndTricksButtonClicked(MainActivity activity) {
		Intent intent = new Intent(activity, TipsAndTricksListActivity.class);
		activity.startActivity(intent);
	}

	public static void onReviseButtonClicked(MainActivity activity) {
		Intent intent = new Intent(activity, ReviseTopicListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * QuizActivity is finished so that Back from the results does not reopen a quiz that is
	 * already over.
	 */
	public static void gotoResultPage(QuizActivity quizActivity) {
		Intent intent = quizActivity.getIntentWithExtras(ResultsActivity.class, quizActivity.getBaseBundle());
		quizActivity.startActivity(intent);
		// Results receive the quiz's own bundle, so whatever the quiz recorded in it travels to
		// ResultsActivity.
		finishMe(quizActivity);
	}

	/**
	 * Opens notes from a view inside the question screen.
	 */
	public static OnTouchListener getNotesListenerForQuestionView(final BaseActivity quizActivity) {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs on each MotionEvent delivered, not only on release. Returning false lets
				// the view's own touch handling still run.
				setUpNotes(quizActivity, v);
				return false;
			}
		};
	}

	/**
	 * Picks the bundle of the current screen and passes it to showNotes.
	 */
	public static void setUpNotes(Activity baseActivity, View v) {
		// Only the view tagged as the notes button is disabled, which blocks repeated taps while
		// notes open. Other views stay enabled.
		if ("TAG_NOTES_BUTTON".equals(v.getTag())) {
			v.setEnabled(false);
		}
		
		// TopicListFragmentActivity is checked first and read through its own getBaseBundle. Any
		// other activity must be a BaseActivity, or the cast throws ClassCastException.
		if (baseActivity instanceof TopicListFragmentActivity){
			showNotes(baseActivity, ((TopicListFragmentActivity)baseActivity).getBaseBundle());
		}else{
			showNotes(baseActivity, ((BaseActivity)baseActivity).getBaseBundle());
		}
	}

	/**
	 * Same as the question-view listener, but it fires through OnTouchGlowListener's release
	 * callback.
	 */
	public static OnTouchListener getNotesButtonListener(final Activity baseActivity) {
		return new OnTouchGlowListener(baseActivity) {
			@Override
			public void actionUp(View view) {
				setUpNotes(baseActivity, view);
			}
		};
	}
	
	/**
	 * Chooses how notes are shown for the bundle's topic. Merged topics go to MergedNotesActivity;
	 * otherwise the app flags decide between a PDF and NotesActivity. The bundle must carry a
	 * topic, since getTopic() is dereferenced first.
	 */
	public static void showNotes(Activity baseActivity, BaseBundle baseBundle){
		
		if (baseBundle.getTopic().getMergedTopics() != null) {
			startActivityForNotes(baseActivity, MergedNotesActivity.class, baseBundle);
		} else {
			BaseBundle notesBundle = new BaseBundle();
			// The PDF name falls back in three steps. For example, if the topic's PDF is an empty
			// string and the bundle's current PDF name is null, the topic's main title is used.
			if (ApplicationDetails.supportsAssociatedPDFs()) {
				notesBundle.setCurrentAssociatedPDFName(baseBundle.getTopic().getAssociatedPDF());
				if (notesBundle.getCurrentAssociatedPDFName() == null || "".equals(notesBundle.getCurrentAssociatedPDFName())) {
					notesBundle.setCurrentAssociatedPDFName(baseBundle.getCurrentAssociatedPDFName());
					if (baseBundle.getCurrentAssociatedPDFName() == null)
						notesBundle.setCurrentAssociatedPDFName(baseBundle.getTopic().getMainTitle());
				}

				showPDF(baseActivity, notesBundle.getCurrentAssociatedPDFName());
			} else {
				// The first matching branch wins. Topic-name PDFs use the main title on apps with
				// only a topic screen, and the sub-title on apps with a main and a topic screen.
				if(ApplicationDetails.displayPDFsBasedOnTopicName() && (ApplicationDetails.getApplicationType()==TypeOfApp.APP_WITH_TOPIC_SCREEN)) { // if topic name and pdf file name are same
					notesBundle.setCurrentAssociatedPDFName(baseBundle.getTopic().getMainTitle());
					showPDF(baseActivity, notesBundle.getCurrentAssociatedPDFName());
				} else if(ApplicationDetails.displayPDFsBasedOnTopicName() && (ApplicationDetails.getApplicationType()==TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN)) {
					notesBundle.setCurrentAssociatedPDFName(baseBundle.getTopic().getTitle());
					showPDF(baseActivity, notesBundle.getCurrentAssociatedPDFName());
				} else if (ApplicationDetails.hasSingleTopic()) {
					if (Utils.isFullVersion(baseActivity))
						notesBundle.setCurrentAssociatedPDFName(ApplicationDetails.getNamesToList().get(0));
					else
						notesBundle.setCurrentAssociatedPDFName(ApplicationDetails.getNamesToList().get(1));
					showPDF(baseActivity, notesBundle.getCurrentAssociatedPDFName());
				} else if (ApplicationDetails.supportsNotesAndLessons() && (ApplicationDetails.getApplicationType()==(TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN))) {
						
						// On main-plus-topic apps with notes and lessons, topics flagged as having
						// notes open NotesActivity; others fall back to a PDF named after the
						// title.
						if(baseBundle.getTopic().isHasNotes()){
							startActivityForNotes(baseActivity, NotesActivity.class, baseBundle);
						}else{
							notesBundle.setCurrentAssociatedPDFName(baseBundle.getTopic().getTitle());
							showPDF(baseActivity, notesBundle.getCurrentAssociatedPDFName());
						}
					} else
					startActivityForNotes(baseActivity, NotesActivity.class, baseBundle);
			}
		}

	}
	
	/**
	 * Starts targetClass with the bundle as extras. A caller that is not a BaseActivity must be a
	 * TopicListFragmentActivity, or the cast throws ClassCastException.
	 */
	public static void startActivityForNotes(Activity baseActivity, Class<?> targetClass, BaseBundle baseBundle) {
	
	if(baseActivity instanceof BaseActivity){
		
		Intent intent = ((BaseActivity)baseActivity).getIntentWithExtras(targetClass, baseBundle);
		baseActivity.startActivity(intent);		}
	
		else {
		Intent intent = ((TopicListFragmentActivity)baseActivity).getIntentWithExtras(targetClass, baseBundle);
		baseActivity.startActivity(intent);
		}
	
	}

	/**
	 * Opens the product's social profile in the installed app when possible, and in a browser
	 * otherwise.
	 */
	public static OnClickListener getFBListener(final Activity baseActivity) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				try {
					// Open the Facebook app if it is installed, otherwise the mobile site
					baseActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + ApplicationDetails.getFacebookProductID()));
				} catch (Exception e) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/profile.php?id=" + ApplicationDetails.getFacebookProductID()));
				}

				baseActivity.startActivity(intent);
			}
		};
	}

	/**
	 * The scheme is prepended here, so the company URL from ApplicationDetails must be stored
	 * without one.
	 */
	public static OnClickListener getWebsiteListener(final Activity baseActivity) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://" + ApplicationDetails.getCompanyURL();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				baseActivity.startActivity(intent);
			}
		};
	}

	/**
	 * Menu item id 1 opens Settings and id 2 opens About. Returning true only for these lets the
	 * caller fall back to its default handling for any other item.
	 */
	public static boolean onMenuOptionsItemSelected(Activity subActivity, MenuItem item) {
		boolean status = false;
		if (item.getItemId() == 1) {
			subActivity.startActivity(new Intent(subActivity, SettingsActivity.class));
			status = true;
		} else if (item.getItemId() == 2) {
			subActivity.startActivity(new Intent(subActivity, AboutActivity.class));
			status = true;
		}

		return status;
	}

	/**
	 * positionClicked indexes the merged-topic list; for example, position 2 picks the third
	 * sub-topic title. The new bundle carries the whole list plus the chosen title, but no topic.
	 */
	public static void showNotes(MergedNotesActivity mergedNotesActivity, int positionClicked) {
		String subTopicTitle = mergedNotesActivity.getBaseBundle().getTopic().getMergedTopics().get(positionClicked);

		BaseBundle mergedNotesActivityIntentBundle = new BaseBundle();
		mergedNotesActivityIntentBundle.setMergedTopics(mergedNotesActivity.getBaseBundle().getTopic().getMergedTopics());
		mergedNotesActivityIntentBundle.setSubTopicTitleForMergedTopics(subTopicTitle);

		mergedNotesActivity.startActivity(mergedNotesActivity.getIntentWithExtras(NotesActivity.class, mergedNotesActivityIntentBundle));
	}

	/**
	 * Reuses the bundle from getBaseBundle and sets a 1-based question number: quizIndex 0 becomes
	 * question 1.
	 */
	public static void reviewQuiz(ResultsActivity resultsActivity, int quizIndex) {
		BaseBundle resultActivityExtrasBundle = resultsActivity.getBaseBundle();
		resultActivityExtrasBundle.setCurrentQuestionNumber(quizIndex+1);
		
		Intent quizDetailsIntent = resultsActivity.getIntentWithExtras(QuizDetailsActivity.class, resultActivityExtrasBundle);
		resultsActivity.startActivity(quizDetailsIntent);
	}

	/**
	 * The store URI is built from the package name. If no installed app can handle it,
	 * startActivity throws and a toast is shown instead.
	 */
	public static void onOtherAppClicked(final Activity activity, String productPackage) {
		Intent browseIntent = new Intent(Intent.ACTION_VIEW);
		browseIntent.setData(Uri.parse("market://details?id=" + productPackage));
		try {
			activity.startActivity(browseIntent);
		} catch (Exception e) {
			UIUtils.toast(activity, "Application not found");
		}
	}
	
	/**
	 * Same store-link approach as onOtherAppClicked, using the full-version package from
	 * ApplicationDetails.
	 */
	public static OnClickListener getBuyDifferentAppListener(final Activity activity) {
		return new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					String appPackage = ApplicationDetails.getGooglePlayFullVersionLink();
					Intent browseIntent = new Intent(Intent.ACTION_VIEW);
					browseIntent.setData(Uri.parse("market://details?id=" + appPackage));

					activity.startActivity(browseIntent);
				} catch (Exception e) {
					UIUtils.toast(activity, "Market application not found.");
				}
			}
		};
	}

	// #########  IN APP PURCHASE START
	public static OnClickListener onRestorePurchaseButtonClick(final Activity activity) {
		// While the testing phase is active, the data is reloaded and Utils.dummyUnlock is set
		// instead of a real restore. Otherwise the activity must be a GoogleInAppPurchaseActivity,
		// or the cast throws.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (ApplicationDetails.isTestingPhaseActive()){
					DataHandler.getInstance(activity).reloadData();
					Utils.dummyUnlock = true;
				} else
					((GoogleInAppPurchaseActivity)activity).onRestorePurchaseButtonClicked(v);
			}
		};
	}

	/**
	 * Precondition: the activity must be a GoogleInAppPurchaseActivity. The click is forwarded
	 * with its view.
	 */
	public static OnClickListener onInAppPurchaseButtonClicked(final Activity activity) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((GoogleInAppPurchaseActivity)activity).onInAppPurchaseButtonClicked(v);
			}
		};
	}

	/**
	 * billingPeriod is captured when the listener is built and passed unchanged to the
	 * subscription handler on every click.
	 */
	public static OnClickListener onSubscriptionButtonClicked(
			final Activity activity, final String billingPeriod) {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((GoogleInAppPurchaseActivity)activity).onSubscriptionButtonClicked(v, billingPeriod);
			}
		};
	}

	// #########  IN APP PURCHASE END

	public static OnTouchListener getSupportURLListener(final AboutActivity aboutActivity) {
		// Opens the mail helper with the app's full name on each touch event. Returning false
		// leaves the event unconsumed.
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UIUtils.sendMail(aboutActivity, ApplicationDetails.getAppFullName(), null);
				return false;
			}
		};
	}

	/**
	 * Like getWebsiteListener, but a failed start is caught and reported with a toast.
	 */
	public static OnTouchListener getCompanyWebsiteListener(final AboutActivity aboutActivity) {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + ApplicationDetails.getCompanyURL()));
				try {
					aboutActivity.startActivity(intent);
				} catch (Exception e) {
					UIUtils.toast(aboutActivity, "Plese check URL");
				}
				return false;
			}
		};
	}

	/**
	 * A restricted topic goes to purchase. Otherwise, a title containing the mock-test topic name
	 * as a substring opens MockTestActivity; for example, "Mock Test 2" matches "Mock Test". Any
	 * other title opens BeginTestActivity.
	 */
	public static void onTopicSelected(TopicListActivity topicListActivity, boolean shouldDisplayRestrictedMessage, Topic topic) {
		if (shouldDisplayRestrictedMessage)
			showBuyFullVersionScreen(topicListActivity);
		else {
			if(topic.getTitle().contains(ApplicationDetails.getMockTestTopicName())){
				BaseBundle baseBundle = new BaseBundle();
				baseBundle.setTopic(topic);
				Intent intent = topicListActivity.getIntentWithExtras(topicListActivity, MockTestActivity.class, baseBundle);
				topicListActivity.startActivity(intent);
			} else {
				BaseBundle baseBundle = new BaseBundle();
				baseBundle.setTopic(topic);
				Intent intent = topicListActivity.getIntentWithExtras(topicListActivity, BeginTestActivity.class, baseBundle);
				topicListActivity.startActivity(intent);
			}
		}

	}

	/**
	 * In the segmented list, an empty set of relevant question ids counts as locked and leads to
	 * purchase; this check runs before the mock-test title check.
	 */
	public static void onTopicSelected(TopicListSegmentedActivity topicListActivity, Topic topic) {
		if(topic.getRelevantQuestionIds(topicListActivity).size()==0){
			showBuyFullVersionScreen(topicListActivity);
		} else if(topic.getTitle().contains(ApplicationDetails.getMockTestTopicName())){
			BaseBundle baseBundle = new BaseBundle();
			baseBundle.setTopic(topic);
			Intent intent = topicListActivity.getIntentWithExtras(topicListActivity, MockTestActivity.class, baseBundle);
			topicListActivity.startActivity(intent);
		} else {
			BaseBundle baseBundle = new BaseBundle();
			baseBundle.setTopic(topic);
			Intent intent = topicListActivity.getIntentWithExtras(topicListActivity, BeginTestActivity.class, baseBundle);
			topicListActivity.startActivity(intent);
		}
	}

	/**
	 * Single entry point for the purchase screen, shared by every locked-content path above.
	 */
	public static void showBuyFullVersionScreen(Activity activity) {
		activity.startActivity(new Intent(activity, GoogleInAppPurchaseActivity.class));
	}

	/**
	 * Starts the text carousel with all relevant question ids of the topic, or goes to purchase
	 * when there are none.
	 */
	public static void goToCarouselActivity(SegmentedListActivity segmentedActivity, Topic topic) {
		if(topic.getRelevantQuestionIds(segmentedActivity).size()==0){
			showBuyFullVersionScreen(segmentedActivity);
		} else {

		// The size is read before the shuffle, and the loop copies that many ids. For example, 3
		// ids produce a 3-entry list in the order the getter returns after shuffling.
		int topSetSize = topic.getRelevantQuestionIds(segmentedActivity).size();

		if (ApplicationDetails.supportsQuestionRandomization())
			Collections.shuffle(topic.getRelevantQuestionIds(segmentedActivity));

		ArrayList<String> questionIdsForTest = new ArrayList<String>();

		for (int index = 0; index < topSetSize; index++)
			questionIdsForTest.add(topic.getRelevantQuestionIds(segmentedActivity).get(index));

		BaseBundle baseBundle = new BaseBundle();
		baseBundle.setTopic(topic);
		baseBundle.setQuestionIdsForTest(questionIdsForTest);

		Intent quizIntent = segmentedActivity.getIntentWithExtras(segmentedActivity, TextCarouselActivity.class, baseBundle);
		segmentedActivity.startActivity(quizIntent);

		}      
	}

	/**
	 * Opens CatalogueActivity with only the revise main title set.
	 */
	public static void goToCarouselActivity(ReviseTopicListActivity reviseTopicListActivity, String mainTitle) {

		BaseBundle baseBundle = new BaseBundle();
		baseBundle.setReviseMainTitle(mainTitle);
		Intent intent = reviseTopicListActivity.getIntentWithExtras(reviseTopicListActivity, CatalogueActivity.class, baseBundle);
		reviseTopicListActivity.startActivity(intent);

	}

	/**
	 * Opens CatalogueActivity narrowed to one sub-topic by setting both the main title and the
	 * sub-title.
	 */
	public static void goToCarouselActivity(ReviseSubTopicListActivity reviseSubTopicListActivity, String mainTitle, String subTitle) {
		BaseBundle baseBundle = new BaseBundle();
		baseBundle.setReviseMainTitle(mainTitle);
		baseBundle.setReviseSubTitle(subTitle);
		Intent intent = reviseSubTopicListActivity.getIntentWithExtras(reviseSubTopicListActivity, CatalogueActivity.class, baseBundle);
		reviseSubTopicListActivity.startActivity(intent);
	}

	/**
	 * Opens the sub-topic list for the chosen tips-and-tricks title.
	 */
	public static void onTipsAndTricksTopicSelected(TipsAndTricksListActivity tipsAndTricksListActivity, String mainTitle) {

		BaseBundle baseBundle = new BaseBundle();
		baseBundle.setTipsAndTricksMainTitle(mainTitle);

		Intent intent = tipsAndTricksListActivity.getIntentWithExtras(tipsAndTricksListActivity, TipsAndTricksSubTopicsListActivity.class, baseBundle);
		tipsAndTricksListActivity.startActivity(intent);
	}

	/**
	 * Both the sub-title and its description travel in the bundle, so the description screen needs
	 * no lookup of its own.
	 */
	public static void onTipsAndTricksSubTopicSelected(TipsAndTricksSubTopicsListActivity tipsAndTricksSubTopicsListActivity, String subTitle, String subDescription) {
		BaseBundle baseBundle = new BaseBundle();
		baseBundle.setTipsAndTricksSubTitle(subTitle);
		baseBundle.setTipsAndTricksDescription(subDescription);


		Intent intent = tipsAndTricksSubTopicsListActivity.getIntentWithExtras(tipsAndTricksSubTopicsListActivity, TipsAndTricksDescriptionActivity.class, baseBundle);
		tipsAndTricksSubTopicsListActivity.startActivity(intent);
	}

	/**
	 * Opens the revise sub-topic list for the chosen main title.
	 */
	public static void onReviseTopicSelected(ReviseTopicListActivity reviseTopicListActivity, String mainTitle) {
		BaseBundle baseBundle = new BaseBundle();
		baseBundle.setReviseMainTitle(mainTitle);


		Intent intent = reviseTopicListActivity.getIntentWithExtras(reviseTopicListActivity, ReviseSubTopicListActivity.class, baseBundle);
		reviseTopicListActivity.startActivity(intent);
	}
	
	/**
	 * Appends .pdf to the name, so "Algebra" becomes "Algebra.pdf". On every branch below, the
	 * name passed on keeps that form.
	 */
	private static void showPDF(Activity activity, String pdfName) {
		String fullPDFName = pdfName + ".pdf";
		String partialPDFName = pdfName + ".pdf";
		
		boolean isTablet = UIUtils.isScreenLayoutSizeBig(activity);
		
		if(isTablet)
			partialPDFName = fullPDFName;
		else {
			if(ApplicationDetails.supportsAssociatedPDFs())
				partialPDFName = pdfName + ".pdf";
			else
				partialPDFName = fullPDFName;
		}
		
		// The file is looked up under this prefix followed by the study directory name from
		// ApplicationDetails.
		final String PDF_KEY = "app_data/data/";
		PDFHelper.showPDF(activity, PDF_KEY + ApplicationDetails.getStudyDirectoryName(), partialPDFName, false);
	}

	/**
	 * Shows the loading screen on top of the caller.
	 */
	public static void startLoadingActivity(Activity activity) {
			activity.startActivity(new Intent(activity, LoadingActivity.class));
	}

	/**
	 * Per Android intent flags, CLEAR_TOP with SINGLE_TOP removes activities above an existing
	 * LoadingActivity and delivers this intent to its onNewIntent instead of creating a new one.
	 * Closing it then depends on how LoadingActivity handles that intent.
	 */
	public static void stopLoadingActivity(Activity activity) {
			Intent i = new Intent(activity, LoadingActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
	}
}
