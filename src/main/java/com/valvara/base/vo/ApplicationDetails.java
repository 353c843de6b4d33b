/*
 * Gives the rest of the app static access to one AppSettings object, which a static initializer
 * creates by reflection from a class name fixed in the code, so this code holds no compile-time
 * reference to that class. Almost every method forwards straight to that shared instance. The ones
 * taking a Context first read the screen's pixel height and width, orientation and density, then
 * pass them on. Three font-size methods choose their values here without using the instance. The
 * instance is created once, when the class is first used. If creation fails, the error is only
 * logged and every forwarding call then throws NullPointerException.
 */
package com.valvara.base.vo;

import android.content.Context;
import android.util.Log;

import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;

import java.util.ArrayList;

/**
 * ApplicationDetails gives static access to the application's settings, loaded from AppSettingsImpl.
 */
public final class ApplicationDetails extends BaseVO {

    private static final long serialVersionUID = -7439335595842620585L;
    /**
     * Written only by the static initializer below and left null if loading fails.
     */
    private static AppSettings appSettings;

    static {
        try {
            // newInstance needs an accessible no-argument constructor on the named class, and the
            // cast needs that class to implement AppSettings; a failure of either lands in the
            // catch below.
            appSettings = (AppSettings) Class.forName("com.valvara.app.vo.AppSettingsImpl").newInstance();
        } catch (Exception e) {
            // Whatever the cause, the same not-found message is logged and the exception is
            // dropped, so appSettings stays null and the first forwarding call throws
            // NullPointerException; Errors are not caught here and make this class's
            // initialization fail.
            Log.e(ApplicationDetails.class.getName(), "AppSettingsImpl class not found");
        }
    }

    /**
     * A plain forwarding getter, like most methods here: it adds no logic, so its result is
     * exactly what the loaded implementation returns.
     */
    public static String getInAppPurchaseProductID() {
        return appSettings.getInAppPurchaseProductID();
    }

    /**
     * No copy is made here, so the caller receives the very list the implementation returns.
     */
    public static ArrayList<String> getInAppSubscriptionProductIds() {
        return appSettings.getInAppSubscriptionProductIds();
    }

    public static Constants.InAppPurchaseType getInAppPurchaseType() {
        return appSettings.getInAppPurchaseType();
    }

    public static boolean isKidsApp() {
        return appSettings.isKidsApp();
    }

    /**
     * The Amazon and Google Play links are separate values, each supplied by the implementation.
     */
    public static String getAmazonStoreFullVersionLink() {
        return appSettings.getAmazonStoreFullVersionLink();
    }

    public static String getGooglePlayFullVersionLink() {
        return appSettings.getGooglePlayFullVersionLink();
    }

    public static String getAppLicenseKeyLiteVersion() {
        return appSettings.getAppLicenseKeyLiteVersion();
    }

    public static String getAppLicenseKeyFullVersion() {
        return appSettings.getAppLicenseKeyFullVersion();
    }

    public static boolean isTestingPhaseActive() {
        return appSettings.isTestingPhaseActive();
    }

    public static boolean isMockTestWeighted() {
        return appSettings.isMockTestWeighted();
    }

    public static boolean showChapterNumberInMockTest() {
        return appSettings.showChapterNumberInMockTest();
    }

    public static String getMockTestSpecialistTopicMainTitle() {
        return appSettings.getMockTestSpecialistTopicMainTitle();
    }

    public static boolean isLoggingEnabled() {
        return appSettings.isLoggingEnabled();
    }

    public static String getMockTestTopicName() {
        return appSettings.getMockTestTopicName();
    }

    public static int getMockTestMaxQuestions() {
        return appSettings.getMockTestMaxQuestions();

    }

    /**
     * The minimum and maximum begin-test question counts come separately from the implementation;
     * nothing here checks that the minimum does not exceed the maximum.
     */
    public static int getBeginTestMinQuestions() {
        return appSettings.getBeginTestMinQuestions();

    }

    public static int getBeginTestMaxQuestions() {
        return appSettings.getBeginTestMaxQuestions();

    }

    public static String getMainScreenHeaderText() {
        return appSettings.getMainScreenHeaderText();
    }

    public static boolean isNECApp() {
        return appSettings.isNECApp();
    }

    public static String getLiteVersionDetails() {
        return appSettings.getLiteVersionDetails();
    }

    public static String getCopyRightText() {
        return appSettings.getCopyRightText();
    }

    public static String getCompanyURL() {
        return appSettings.getCompanyURL();
    }

    public static String getSupportURL() {
        return appSettings.getSupportURL();
    }

    public static String getAppFullName() {
        return appSettings.getAppFullName();
    }

    public static String getAdMobBannerProductID() {
        return appSettings.getAdMobBannerProductID();
    }

    public static String getAdMobInterstitialProductID() {
        return appSettings.getAdMobInterstitialProductID();
    }

    public static String getAdMobBannerTestProductID() {
        return appSettings.getAdMobBannerTestProductID();
    }

    public static String getAdMobInterstitialTestProductID() {
        return appSettings.getAdMobInterstitialTestProductID();
    }

    public static String getFacebookProductID() {
        return appSettings.getFacebookProductID();
    }

    /**
     * Purchase support and ad support are independent flags, so both, either or neither may be on.
     */
    public static boolean isInAppPurchaseSupported() {
        return appSettings.isInAppPurchaseSupported();
    }

    public static boolean isInAppAdsSupported() {
        return appSettings.isInAppAdsSupported();
    }

    /**
     * Returns a Constants.TypeOfApp value; this class never branches on it itself.
     */
    public static Constants.TypeOfApp getApplicationType() {
        return appSettings.getApplicationType();
    }

    public static boolean shouldGetMainTopicsFromPList() {
        return appSettings.shouldGetMainTopicsFromPList();
    }

    public static boolean isStatusBarVisible() {
        return appSettings.isStatusBarVisible();
    }

    public static int getLandscapeColumnCountPortraitRowCount() {
        return appSettings.getLandscapeColumnCountPortraitRowCount();
    }

    public static int getLandscapeRowCountPortraitColumnCount() {
        return appSettings.getLandscapeRowCountPortraitColumnCount();
    }

    public static String getMoreAppsLabel() {
        return appSettings.getMoreAppsLabel();
    }

    /**
     * Returns the implementation's list of Constants.NonPlistTopicNames values, with no copy made
     * here.
     */
    public static ArrayList<Constants.NonPlistTopicNames> getNonPlistTopicNames() {
        return appSettings.getNonPlistTopicNames();
    }

    public static int getProgressTextColor() {
        return appSettings.getProgressTextColor();
    }

    public static boolean hasTopicScreenWithDescription() {
        return appSettings.hasTopicScreenWithDescription();
    }

    public static boolean notesExampleSupportsBullets() {
        return appSettings.notesExampleSupportsBullets();
    }

    public static boolean notesDescriptionAndUsageSupportsBullets() {
        return appSettings.notesDescriptionAndUsageSupportsBullets();
    }

    public static boolean notesFormationSupportsBullets() {
        return appSettings.notesFormationSupportsBullets();
    }

    public static int getMainScreenTopicTitleColor() {
        return appSettings.getMainScreenTopicTitleColor();
    }

    public static ArrayList<String> getOtherAppNames() {
        return appSettings.getOtherAppNames();
    }

    public static int getExplanationTextAlignment() {
        return appSettings.getExplanationTextAlignment();
    }

    public static int getQuestionTextAlignment() {
        return appSettings.getQuestionTextAlignment();
    }

    public static int getAnswerTextAlignment() {
        return appSettings.getAnswerTextAlignment();
    }

    /**
     * Unlike the metric-reading methods further down, this passes the Context through and leaves
     * any screen measurement to the implementation.
     */
    public static int getSubTopicsListHeight(Context context) {
        return appSettings.getSubTopicsListHeight(context);
    }

    public static int getNotesBackground() {
        return appSettings.getNotesBackground();
    }

    public static int getMainScreenDividerColor() {
        return appSettings.getMainScreenDividerColor();
    }

    public static boolean hasCustomQuestionScreen() {
        return appSettings.hasCustomQuestionScreen();
    }

    public static int getBeginTestButtonTextColor() {
        return appSettings.getBeginTestButtonTextColor();
    }

    public static int getNavigationBarTitleTextColor() {
        return appSettings.getNavigationBarTitleTextColor();
    }

    public static int getQuestionTextColor() {
        return appSettings.getQuestionTextColor();
    }

    public static int getAnswerCellTextColor() {
        return appSettings.getAnswerCellTextColor();
    }

    public static int getAnswerCellHighlightTextColor() {
        return appSettings.getAnswerCellHighlightTextColor();
    }

    public static int getTopicCellTextColor() {
        return appSettings.getTopicCellTextColor();
    }

    public static int getTopicCellHighlightTextColor() {
        return appSettings.getTopicCellHighlightTextColor();
    }

    public static int getAboutViewTextColor() {
        return appSettings.getAboutViewTextColor();
    }

    public static int getResultSegmentTextColor() {
        return appSettings.getResultSegmentTextColor();
    }

    public static int getResultSegmentSelectedTextColor() {
        return appSettings.getResultSegmentSelectedTextColor();
    }

    /**
     * Arguments are forwarded in the order received, height before width; orientation, dpi and the
     * tablet flag come from the caller rather than being read here.
     */
    public static float getZoomFactorOfMathTypeImage(int actualHeight, int actualWidth, final int screenOrientation, final int screenDpi, final boolean isTabletScreen) {
        return appSettings.getZoomFactorOfMathTypeImage(actualHeight, actualWidth, screenOrientation, screenDpi, isTabletScreen);
    }

    /**
     * Takes both the image's actual size and its current size plus a Context, and forwards all of
     * them unchanged.
     */
    public static float getZoomFactorOfHtmlImage(int actualHeight, int actualWidth, int currentHeight, int currentWidth, Context context) {
        return appSettings.getZoomFactorOfHtmlImage(actualHeight, actualWidth, currentHeight, currentWidth, context);
    }

    /**
     * Besides the sizes, the chapter, category index and question index are forwarded, so the
     * implementation can return a different factor for an individual question.
     */
    public static float getZoomFactorOfQuestionGraphics(final int graphicsHeight, final int graphicsWidth, final int screenHeight, final int screenWidth, final String chapter, final int categoryIndex, final int questionIndex) {
        return appSettings.getZoomFactorOfQuestionGraphics(graphicsHeight, graphicsWidth, screenHeight, screenWidth, chapter, categoryIndex, questionIndex);
    }

    public static float getZoomFactorOfAnswerGraphics(final int graphicsHeight, final int graphicsWidth, final int screenHeight, final int screenWidth) {
        return appSettings.getZoomFactorOfAnswerGraphics(graphicsHeight, graphicsWidth, screenHeight, screenWidth);
    }

    public static boolean shouldUseIPadImageUnUsed(final int graphicsHeight, final int graphicsWidth, final int screenHeight, final int screenWidth) {
        return appSettings.shouldUseIPadImageUnUsed(graphicsHeight, graphicsWidth, screenHeight, screenWidth);
    }

    /**
     * Decided here rather than by appSettings: 22 sp when UIUtils reports a big screen layout,
     * otherwise 19, so this works even if loading failed.
     */
    public static int getAnswerFontSizeInSP(Context context) {
        return UIUtils.isScreenLayoutSizeBig(context) ? 22 : 19;
    }

    /**
     * Pixel height, pixel width and the Configuration orientation constant are read fresh on each
     * call, so rotating the device changes the inputs.
     */
    public static int getTextViewFontSizeInSP(Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int screenOrientation = context.getResources().getConfiguration().orientation;
        // Passes the big-layout flag, then orientation, then width before height, the reverse of
        // the order they are read above.
        return appSettings.getTextViewFontSizeInSP(UIUtils.isScreenLayoutSizeBig(context), screenOrientation, screenWidth, screenHeight);
    }

    /**
     * Chosen here like the answer size: 14 sp on a big layout, 10 otherwise.
     */
    public static int getPercentageTextFontSizeInSP(Context context) {
        return UIUtils.isScreenLayoutSizeBig(context) ? 14 : 10;
    }

    /**
     * Always returns 20 and never reads appSettings.
     */
    public static int getWebViewFontSizeInSP(Context context) {
        // Same size for tablets and phones
        UIUtils.isScreenLayoutSizeBig(context);
        return 20;
    }

    public static int getWebViewMinimumCellHeightInPixels(Context context) {
        // The implementation returns a height in dp for the big-layout flag and the display
        // metrics; that value is then converted to pixels with the same metrics.
        return UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), appSettings.getWebViewMinimumCellHeight(UIUtils.isScreenLayoutSizeBig(context), context.getResources().getDisplayMetrics()));
    }

    public static int getAnswerMinimumCellHeightInPixels(Context context) {
        // Same dp-to-pixel step as above, but the implementation derives the dp value from the
        // Context itself.
        return UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), appSettings.getAnswerMinimumCellHeightInDP(context));
    }

    public static int getQuestionMinimumCellHeightInPixels(Context context) {
        return UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), appSettings.getQuestionMinimumCellHeightInDP(context));
    }

    public static int getAppBackgroundColor() {
        return appSettings.getAppBackgroundColor();
    }

    public static boolean fitItemsOfTopicListToHeight() {
        return appSettings.fitItemsOfTopicListToHeight();
    }

    /**
     * Unlike the int color getters above, the notes text color comes back as a String, in whatever
     * format the implementation uses.
     */
    public static String getNotesTextColor() {
        return appSettings.getNotesTextColor();
    }

    public static boolean appendMainTopicForProgress() {
        return appSettings.appendMainTopicForProgress();
    }

    public static boolean hideMainTitle() {
        return appSettings.hideMainTitle();
    }

    public static boolean supportsQuestionRandomization() {
        return appSettings.supportsQuestionRandomization();
    }

    public static boolean supportsAssociatedPDFs() {
        return appSettings.supportsAssociatedPDFs();
    }

    public static boolean supportsStudy() {
        return appSettings.supportsStudy();
    }

    public static boolean supportsNotesAndLessons() {
        return appSettings.supportsNotesAndLessons();
    }

    public static boolean isTestingWithFilteredQuestionsActive() {
        return appSettings.isTestingWithFilteredQuestionsActive();
    }

    public static boolean displayPDFsBasedOnTopicName() {
        return appSettings.displayPDFsBasedOnTopicName();
    }

    public static boolean displayNotesButtonInQuizScreen() {
        return appSettings.displayNotesButtonInQuizScreen();
    }

    /**
     * Reads pixel height, pixel width, Configuration orientation and densityDpi, then passes them
     * as orientation, width, height, dpi; the four methods that follow and the carousel zoom
     * factor use the same pattern.
     */
    public static int getMainScreenTilesTextViewTextSize(final Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int screenOrientation = context.getResources().getConfiguration().orientation;
        final int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return appSettings.getMainScreenTilesTextViewTextSize(screenOrientation, screenWidth, screenHeight, dpi);
    }

    public static int getMainScreenTitleTextSize(final Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int screenOrientation = context.getResources().getConfiguration().orientation;
        final int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return appSettings.getMainScreenTitleTextSize(screenOrientation, screenWidth, screenHeight, dpi);
    }

    public static int getResultScreenTopicTitleTextSize(final Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int screenOrientation = context.getResources().getConfiguration().orientation;
        final int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return appSettings.getResultScreenTopicTitleTextSize(screenOrientation, screenWidth, screenHeight, dpi);
    }

    public static int getHelpLabelTextSize(final Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int screenOrientation = context.getResources().getConfiguration().orientation;
        final int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Forwards to getHelpLabelTextViewTextSize, whose name differs from this method's.
        return appSettings.getHelpLabelTextViewTextSize(screenOrientation, screenWidth, screenHeight, dpi);
    }

    public static int getSizeOfCenteredRadioImageButton(final Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int screenOrientation = context.getResources().getConfiguration().orientation;
        final int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return appSettings.getSizeOfCenteredRadioImageButton(screenOrientation, screenWidth, screenHeight, dpi);
    }

    public static ArrayList<String> getHelpTabDetails(final Context context) {
        return appSettings.getHelpTabDetails(context);
    }

    /**
     * Same inputs and argument order as getTextViewFontSizeInSP, forwarded to the implementation's
     * point-size method instead.
     */
    public static int getWebViewFontSizeInPt(Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int screenOrientation = context.getResources().getConfiguration().orientation;
        return appSettings.getWebViewFontSizeInPt(UIUtils.isScreenLayoutSizeBig(context), screenOrientation, screenWidth, screenHeight);
    }

    public static boolean supportsAnswerRandomization() {
        return appSettings.supportsAnswerRandomization();
    }

    public static boolean orderByDifficultyLevel() {
        return appSettings.orderByDifficultyLevel();
    }

    /**
     * Like the notes text color, the instruction text color is a String rather than an int.
     */
    public static String getInstructionTextColor() {
        return appSettings.getInstructionTextColor();
    }

    public static boolean supportsMathType() {
        return appSettings.supportsMathType();
    }

    public static boolean supportsMultipleAnswerSelection() {
        return appSettings.supportsMultipleAnswerSelection();
    }

    public static ArrayList<String> getNamesToList() {
        return appSettings.getNamesToList();
    }

    public static String getNamesListTitle() {
        return appSettings.getNamesListTitle();
    }

    public static String getAmazonAdRegistrationKey() {
        return appSettings.getAmazonAdRegistrationKey();
    }

    public static int getAlphaValueForStartButton() {
        return appSettings.getAlphaValueForStartButton();
    }

    public static boolean supportsCustomSubTopicsListHeight() {
        return appSettings.supportsCustomSubTopicsListHeight();
    }

    public static int getMainScreenIconSize(Context context) {
        return appSettings.getMainScreenIconSize(context);
    }

    public static boolean isScreenShotModeEnabled() {
        return appSettings.isScreenShotModeEnabled();
    }

    public static boolean supportsCarousel() {
        return appSettings.supportsCarousel();
    }

    public static String getStudyPlistFileName() {
        return appSettings.getStudyPlistFileName();
    }

    public static String getStudyDirectoryName() {
        return appSettings.getStudyDirectoryName();
    }

    public static boolean supportsSegmentedTopicList() {
        return appSettings.supportsSegmentedTopicList();
    }

    public static boolean supportsSegmentedStudyList() {
        return appSettings.supportsSegmentedStudyList();
    }

    public static String getStudyTitle() {
        return appSettings.getStudyTitle();
    }

    public static boolean hasSingleTopic() {
        return appSettings.hasSingleTopic();
    }

    public static boolean hasListOfItemsToDisplay() {
        return appSettings.hasListOfItemsToDisplay();
    }

    /**
     * Same four screen values as the text-size methods, but the result is a float zoom factor.
     */
    public static float getZoomFactorOfCarouselImage(Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int screenOrientation = context.getResources().getConfiguration().orientation;
        final int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return appSettings.getZoomFactorOfCarouselImage(screenOrientation, screenWidth, screenHeight, dpi);
    }

    public static boolean hasStudyScreenWithTopicIcons() {
        return appSettings.hasStudyScreenWithTopicIcons();
    }

    public static boolean isDatabaseApp() {
        return appSettings.isDatabaseApp();
    }

    public static String getDbName() {
        return appSettings.getDbName();
    }

    public static int getDbVersion() {
        return appSettings.getDbVersion();
    }

    public static String getTableName() {
        return appSettings.getTableName();
    }

    public static String getColVerb() {
        return appSettings.getColVerb();
    }

    public static String getColMeaning() {
        return appSettings.getColMeaning();
    }

    public static String getColExample() {
        return appSettings.getColExample();
    }

    public static String getColFavorite() {
        return appSettings.getColFavorite();
    }

    public static String getSearchTitle() {
        return appSettings.getSearchTitle();
    }

    public static boolean onlyStudyScreenHasSingleTopic() {
        return appSettings.onlyStudyScreenHasSingleTopic();
    }

    public static boolean supportsZoomInZoomOutForQuestionGraphics() {
        // The public name differs from the delegate: this forwards to
        // supportsPinchToZoomForQuestionGraphics.
        return appSettings.supportsPinchToZoomForQuestionGraphics();
    }

    public static boolean hasTopicScreenWithDescriptionAndIcon() {
        return appSettings.hasTopicScreenWithDescriptionAndIcon();
    }

    public static boolean hasTopicScreenWithIcon() {
        return appSettings.hasTopicScreenWithIcon();
    }

    /**
     * Another String color, unlike the int color getters.
     */
    public static String getListItemSelectorColor() {
        return appSettings.getListItemSelectorColor();
    }

    public static int getTopicListRowIconWidthAndHeight(Context context) {
        return appSettings.getTopicListRowIconWidthAndHeight(context);
    }

    public static int getTopicListRowLabelText(Context context) {
        // Despite the name, this returns the int label text size from
        // getTopicListRowLabelTextSize.
        return appSettings.getTopicListRowLabelTextSize(context);
    }

    public static boolean hasTopicNameContainsSpecialCharacters() {
        return appSettings.hasTopicNameContainsSpecialCharacters();
    }

    public static void editTopics(ArrayList<String> topics) {
        // The only void entry point: hands the caller's own list to the implementation, so any
        // in-place change it makes shows up in the caller's list.
        appSettings.editTopics(topics);
    }

    public static boolean isTestingForCrashWithZeroSecTimerActive() {
        return appSettings.isTestingForCrashWithZeroSecTimerActive();
    }

    public static boolean lockAllTopicsOtherThanFirstOne() {
        return appSettings.lockAllTopicsOtherThanFirstOne();
    }

    public static String getCarouselItemsDirPath() {
        return appSettings.getCarouselItemsDirPath();
    }

    /**
     * Only reports the implementation's flag; this class does no decryption itself.
     */
    public static boolean isDataEncrypted() {
        return appSettings.isDataEncrypted();
    }

    public static boolean showExamDateReminder() {
        return appSettings.showExamDateReminder();
    }
}
