/*
 * Answers the shared code's configuration questions for this app with fixed values. Each override
 * returns a constant, builds a fresh list, or, for the question cell's pixel height, converts a dp
 * constant with the screen density. The class keeps no fields, so any instance gives the same
 * answers, and the methods may be called in any order and any number of times. Most size, font and
 * zoom methods ignore their screen-metric arguments, so one value serves every device. Apart from
 * the pixel conversion, only the two font-size methods let an argument change the result, choosing
 * between a tablet value and a phone value.
 */
package com.valvara.app.vo;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.valvara.base.util.Constants;
import com.valvara.base.vo.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The IQ Test app's settings: a main screen of topic tiles (the topics plist), each opening its
 * sub-topics, with the "IQ Test" tile as a weighted mock test; the lite version is unlocked by
 * an in-app purchase or a subscription, and shows ads until then.
 */
public class AppSettingsImpl implements AppSettings {

    /**
     * Nothing to set up: every answer comes from the method bodies themselves.
     */
    public AppSettingsImpl() {
    }

    /**
     * The three bullet switches for formation, description-and-usage and example notes all report
     * false.
     */
    @Override
    public boolean notesFormationSupportsBullets() {
        return false;
    }

    @Override
    public boolean notesDescriptionAndUsageSupportsBullets() {
        return false;
    }

    @Override
    public boolean notesExampleSupportsBullets() {
        return false;
    }

    @Override
    public boolean isNECApp() {
        return false;
    }

    @Override
    public String getNotesTextColor() {
        // Given as hex text, not as a packed int like the Color.WHITE of getNotesBackground, so a
        // caller that needs an int must parse it, for example with Color.parseColor.
        return "#212121";
    }

    @Override
    public int getNotesBackground() {
        return Color.WHITE;
    }

    @Override
    public String getStudyTitle() {
        return "Study";
    }

    @Override
    public boolean supportsStudy() {
        // Turns the study section on; the next two methods give its directory name and say that
        // its screen shows topic icons.
        return true;
    }

    // the lesson PDFs are under app_data/data/lessons
    @Override
    public String getStudyDirectoryName() {
        return "lessons";
    }

    @Override
    public boolean hasStudyScreenWithTopicIcons() {
        return true;
    }

    @Override
    public boolean hasTopicScreenWithIcon() {
        return false;
    }

    @Override
    public boolean hasTopicScreenWithDescription() {
        return false;
    }

    @Override
    public boolean hasTopicScreenWithDescriptionAndIcon() {
        return false;
    }

    /**
     * Both single-topic switches are false, so the app is set up for several topics, matching the
     * topic tiles of the main screen.
     */
    @Override
    public boolean onlyStudyScreenHasSingleTopic() {
        return false;
    }

    @Override
    public boolean hasSingleTopic() {
        return false;
    }

    @Override
    public int getAboutViewTextColor() {
        return Color.BLACK;
    }

    @Override
    public String getAppFullName() {
        return "IQ Test";
    }

    @Override
    public String getCopyRightText() {
        return "Copyright © Valvara. All rights reserved.";
    }

    @Override
    public String getAmazonStoreFullVersionLink() {
        return "";
    }

    // the market id of the full version
    @Override
    public String getGooglePlayFullVersionLink() {
        return "com.valvara.iqtest";
    }

    // a mail address: the support link writes a mail
    @Override
    public String getSupportURL() {
        return "support@valvara.com";
    }

    // without the scheme: the callers put "http://" before it
    @Override
    public String getCompanyURL() {
        return "www.valvara.com";
    }

    @Override
    public boolean isLoggingEnabled() {
        return false;
    }

    @Override
    public String getInAppPurchaseProductID() {
        return "iqtest_full_version";
    }

    @Override
    public ArrayList<String> getInAppSubscriptionProductIds() {
        // Builds a new list on each call, so a caller that adds or removes ids changes only its
        // own copy; the monthly id comes first and the yearly id second.
        return new ArrayList<>(Arrays.asList("iqtest_monthly", "iqtest_yearly"));
    }

    // SUB: a lifetime purchase or a subscription still valid unlocks the full version
    @Override
    public Constants.InAppPurchaseType getInAppPurchaseType() {
        return Constants.InAppPurchaseType.SUB;
    }

    @Override
    public boolean showExamDateReminder() {
        return true;
    }

    @Override
    public String getAppLicenseKeyFullVersion() {
        return "";
    }

    @Override
    public String getAppLicenseKeyLiteVersion() {
        return "";
    }

    @Override
    public boolean isStatusBarVisible() {
        return true;
    }

    @Override
    public boolean hasCustomQuestionScreen() {
        return false;
    }

    /**
     * Leaves the given topic list exactly as it came: nothing is added, removed or reordered.
     */
    @Override
    public void editTopics(ArrayList<String> topics) {
    }

    @Override
    public boolean fitItemsOfTopicListToHeight() {
        return false;
    }

    @Override
    public boolean supportsCustomSubTopicsListHeight() {
        return false;
    }

    @Override
    public boolean supportsSegmentedTopicList() {
        return false;
    }

    // Study.plist groups the lessons in sections
    @Override
    public boolean supportsSegmentedStudyList() {
        // This is the only one of the three list-segmentation switches that answers true; topic
        // lists stay unsegmented.
        return true;
    }

    @Override
    public boolean lockAllTopicsOtherThanFirstOne() {
        return false;
    }

    @Override
    public boolean supportsNotesAndLessons() {
        return true;
    }

    @Override
    public boolean orderByDifficultyLevel() {
        return false;
    }

    @Override
    public boolean supportsAnswerRandomization() {
        // Answer order and question order are both shuffled, and sorting by section is off.
        return true;
    }

    @Override
    public boolean supportsQuestionRandomization() {
        return true;
    }

    @Override
    public boolean allowSortQuestionsBySection() {
        return false;
    }

    @Override
    public boolean isDataEncrypted() {
        return false;
    }

    /**
     * The app type that matches a main screen of topic tiles leading to topic screens, as the
     * class comment describes.
     */
    @Override
    public Constants.TypeOfApp getApplicationType() {
        return Constants.TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN;
    }

    @Override
    public boolean supportsAssociatedPDFs() {
        return false;
    }

    @Override
    public boolean supportsMultipleAnswerSelection() {
        return true;
    }

    @Override
    public boolean shouldUseIPadImageUnUsed(int screenWidth, int screenHeight, int density, int smallestScreenWidth) {
        // Returns false whatever the screen metrics, so none of the four arguments is read.
        return false;
    }

    @Override
    public String getCarouselItemsDirPath() {
        return "app_data/data/carousel";
    }

    @Override
    public boolean hasTopicNameContainsSpecialCharacters() {
        return false;
    }

    @Override
    public boolean hasListOfItemsToDisplay() {
        return false;
    }

    @Override
    public boolean isInAppPurchaseSupported() {
        // Purchases and ads are both switched on; the product ids above and the ad ids further
        // down feed them.
        return true;
    }

    @Override
    public boolean isInAppAdsSupported() {
        return true;
    }

    @Override
    public String getMoreAppsLabel() {
        return "More Apps";
    }

    // the keys of OtherApps.plist
    @Override
    public ArrayList<String> getOtherAppNames() {
        // A new list on each call, like getInAppSubscriptionProductIds, so callers may change it
        // freely.
        return new ArrayList<>(Arrays.asList("Logic Puzzles", "Math Trainer"));
    }

    @Override
    public boolean supportsCarousel() {
        return false;
    }

    @Override
    public int getTopicListRowLabelTextSize(Context context) {
        // Returns 17 whatever the context.
        return 17;
    }

    @Override
    public int getAnswerCellTextColor() {
        return Color.BLACK;
    }

    @Override
    public int getTopicCellTextColor() {
        return Color.BLACK;
    }

    @Override
    public int getAnswerCellHighlightTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getTopicCellHighlightTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getBeginTestMinQuestions() {
        // The lower bound of the question-count range for a test; getBeginTestMaxQuestions gives
        // the upper bound of 20.
        return 5;
    }

    @Override
    public int getBeginTestMaxQuestions() {
        return 20;
    }

    @Override
    public int getAnswerTextAlignment() {
        // Gravity flags combine by bitwise OR: LEFT sets the horizontal placement and
        // CENTER_VERTICAL the vertical one, so answer text starts at the left edge and sits midway
        // in the cell's height.
        return Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    @Override
    public int getQuestionTextAlignment() {
        // Same flags as the answers, so question and answer text line up.
        return Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    @Override
    public int getTopicListRowIconWidthAndHeight(Context context) {
        return 40;
    }

    @Override
    public int getSubTopicsListHeight(Context context) {
        return 60;
    }

    @Override
    public String getDbName() {
        // null, like getTableName and the column-name getters below, in step with isDatabaseApp
        // returning false; callers that read these must cope with null.
        return null;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public int getExplanationTextAlignment() {
        // Only a horizontal flag is set, so the vertical placement falls back to the view's
        // default, which for a TextView is the top.
        return Gravity.LEFT;
    }

    @Override
    public int getQuestionTextColor() {
        return Color.BLACK;
    }

    @Override
    public int getAppBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public boolean displayPDFsBasedOnTopicName() {
        return false;
    }

    @Override
    public ArrayList<Constants.NonPlistTopicNames> getNonPlistTopicNames() {
        // A fresh empty list: no topics are added beyond those read from the plist.
        return new ArrayList<>();
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public String getColVerb() {
        return null;
    }

    @Override
    public String getColMeaning() {
        return null;
    }

    @Override
    public String getColExample() {
        return null;
    }

    @Override
    public int getBeginTestButtonTextColor() {
        return Color.BLACK;
    }

    @Override
    public boolean supportsMathType() {
        return false;
    }

    @Override
    public int getNavigationBarTitleTextColor() {
        return Color.WHITE;
    }

    @Override
    public String getMockTestTopicName() {
        return "IQ Test";
    }

    // the sum of the IQ Test topic's weights in Topics.plist
    @Override
    public int getMockTestMaxQuestions() {
        return 26;
    }

    @Override
    public boolean isMockTestWeighted() {
        // With weighting on, the mock test takes its questions per topic by weight, up to
        // getMockTestMaxQuestions.
        return true;
    }

    @Override
    public boolean showChapterNumberInMockTest() {
        return false;
    }

    // empty: no specialization
    @Override
    public String getMockTestSpecialistTopicMainTitle() {
        return "";
    }

    @Override
    public boolean appendMainTopicForProgress() {
        return false;
    }

    @Override
    public String getAdMobBannerProductID() {
        return "iqtest-banner";
    }

    @Override
    public String getAdMobBannerTestProductID() {
        return "iqtest-banner-test";
    }

    @Override
    public String getAdMobInterstitialProductID() {
        return "iqtest-interstitial";
    }

    @Override
    public String getAdMobInterstitialTestProductID() {
        return "iqtest-interstitial-test";
    }

    @Override
    public String getFacebookProductID() {
        return "";
    }

    @Override
    public String getAmazonAdRegistrationKey() {
        return "";
    }

    @Override
    public String getStudyPlistFileName() {
        return "Study.plist";
    }

    @Override
    public String getMainScreenHeaderText() {
        return "IQ Test";
    }

    @Override
    public boolean hideMainTitle() {
        return false;
    }

    /**
     * Both return fresh empty lists, so the help tab and the names list have no entries.
     */
    @Override
    public ArrayList<String> getHelpTabDetails(Context context) {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<String> getNamesToList() {
        return new ArrayList<>();
    }

    @Override
    public String getNamesListTitle() {
        return null;
    }

    // percent of a tile
    @Override
    public int getMainScreenIconSize(Context context) {
        return 50;
    }

    @Override
    public boolean isTestingPhaseActive() {
        return false;
    }

    @Override
    public boolean isTestingForCrashWithZeroSecTimerActive() {
        return false;
    }

    @Override
    public boolean supportsPinchToZoomForQuestionGraphics() {
        return false;
    }

    @Override
    public boolean isScreenShotModeEnabled() {
        return false;
    }

    @Override
    public String getSearchTitle() {
        return "Search";
    }

    @Override
    public int getProgressTextColor() {
        return Color.BLACK;
    }

    @Override
    public String getLiteVersionDetails() {
        return "The free version has a few questions in each topic. The full version unlocks every question and removes the ads.";
    }

    @Override
    public boolean isTestingWithFilteredQuestionsActive() {
        return false;
    }

    @Override
    public String getInstructionTextColor() {
        return "#555555";
    }

    @Override
    public String getListItemSelectorColor() {
        return "#BBDEFB";
    }

    @Override
    public boolean displayNotesButtonInQuizScreen() {
        return true;
    }

    @Override
    public boolean isDatabaseApp() {
        return false;
    }

    @Override
    public String getColFavorite() {
        return null;
    }

    @Override
    public int getWebViewFontSizeInPt(boolean isTablet, int width, int height, int density) {
        // Only isTablet decides the result: 16 on a tablet and 14 otherwise; width, height and
        // density are not read.
        return isTablet ? 16 : 14;
    }

    @Override
    public int getTextViewFontSizeInSP(boolean isTablet, int width, int height, int density) {
        // Same choice in SP: 22 on a tablet and 18 otherwise, with the metrics unread.
        return isTablet ? 22 : 18;
    }

    @Override
    public boolean shouldGetMainTopicsFromPList() {
        return true;
    }

    @Override
    public int getMainScreenTitleTextSize(int width, int height, int density, int smallestScreenWidth) {
        // This method and the two after it return fixed sizes: 20 for the main title, 13 for tile
        // text and 16 for help labels, whatever the screen.
        return 20;
    }

    @Override
    public int getMainScreenTilesTextViewTextSize(int width, int height, int density, int smallestScreenWidth) {
        return 13;
    }

    @Override
    public int getHelpLabelTextViewTextSize(int width, int height, int density, int smallestScreenWidth) {
        return 16;
    }

    @Override
    public int getMainScreenTopicTitleColor() {
        return Color.DKGRAY;
    }

    @Override
    public int getMainScreenDividerColor() {
        return Color.LTGRAY;
    }

    @Override
    public int getResultSegmentTextColor() {
        return Color.BLACK;
    }

    @Override
    public int getResultSegmentSelectedTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getResultScreenTopicTitleTextSize(int width, int height, int density, int smallestScreenWidth) {
        return 16;
    }

    // dp
    @Override
    public int getSizeOfCenteredRadioImageButton(int width, int height, int density, int smallestScreenWidth) {
        return 20;
    }

    @Override
    public int getAlphaValueForStartButton() {
        return 80;
    }

    @Override
    public boolean isKidsApp() {
        return false;
    }

    // a portrait grid of 3 columns and 5 rows
    @Override
    public int getLandscapeColumnCountPortraitRowCount() {
        // The name joins two meanings: this 5 is the column count in landscape and the row count
        // in portrait. With the 3 of the next method, landscape shows 5 columns by 3 rows, the
        // same 15 tiles turned on their side.
        return 5;
    }

    @Override
    public int getLandscapeRowCountPortraitColumnCount() {
        // The counterpart of the previous method: 3 rows in landscape and 3 columns in portrait.
        return 3;
    }

    @Override
    public int getAnswerMinimumCellHeightInDP(Context context) {
        // Minimum heights in dp: 50 for an answer cell and 80 for a question cell.
        return 50;
    }

    @Override
    public int getQuestionMinimumCellHeightInDP(Context context) {
        return 80;
    }

    @Override
    public int getQuestionMinimumCellHeightInPixels(Context context) {
        // Converts the 80 dp question minimum to pixels with the display density scale: at density
        // 2.625 that is 80 × 2.625 = 210 px, and at 1.5 it is 120 px. The int cast drops any
        // fraction instead of rounding, so 80 × 1.33 = 106.4 gives 106. Reading the dp value
        // through its own getter keeps the two results in step if that value changes.
        return (int) (getQuestionMinimumCellHeightInDP(context) * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getWebViewMinimumCellHeight(boolean isPortraitMode, DisplayMetrics dm) {
        // Fixed at 80 in either orientation; dm is not read.
        return 80;
    }

    @Override
    public float getZoomFactorOfQuestionGraphics(int width, int height, int density, int smallestScreenWidth, String imageSizeType, int cleanedText_imageWidth, int cleanedText_imageHeight) {
        // 1f leaves question graphics at their natural scale; none of the arguments is read,
        // including the image size type and the measured image width and height.
        return 1f;
    }

    @Override
    public float getZoomFactorOfAnswerGraphics(int width, int height, int density, int smallestScreenWidth) {
        // Answer, carousel, HTML and MathType images are likewise all left at scale 1f, whatever
        // their arguments.
        return 1f;
    }

    @Override
    public float getZoomFactorOfCarouselImage(int width, int height, int density, int smallestScreenWidth) {
        return 1f;
    }

    @Override
    public float getZoomFactorOfHtmlImage(int width, int height, int density, int smallestScreenWidth, Context context) {
        return 1f;
    }

    @Override
    public float getZoomFactorOfMathTypeImage(int width, int height, int density, int smallestScreenWidth, boolean isPortraitMode) {
        return 1f;
    }
}
