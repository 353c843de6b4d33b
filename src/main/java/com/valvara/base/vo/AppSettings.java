/*
 * Declares the contract through which shared app code asks a per-app settings object for its
 * configuration: feature flags, colors, labels, identifiers, database and table names, and size or
 * zoom values. It holds only abstract methods, with no state and no required call order. Most
 * members are no-argument getters, so each answer is fixed by the implementing class. Sizing
 * members instead take device measurements or a Context, so their results can vary per screen.
 */
package com.valvara.base.vo;

import android.content.Context;
import android.util.DisplayMetrics;

import com.valvara.base.util.Constants;

import java.util.ArrayList;

public interface AppSettings {

    boolean notesFormationSupportsBullets();

    boolean notesDescriptionAndUsageSupportsBullets();

    boolean notesExampleSupportsBullets();

    boolean isNECApp();
    /**
     * Returns a String, while the background getter below returns an int, so the two notes colors
     * reach callers in different forms.
     */
    public String getNotesTextColor();
    public int getNotesBackground();

    public String getStudyTitle();
    public boolean supportsStudy();

    String getStudyDirectoryName();

    public boolean hasStudyScreenWithTopicIcons();
    public boolean hasTopicScreenWithIcon();
    public boolean hasTopicScreenWithDescription();
    public boolean hasTopicScreenWithDescriptionAndIcon();
    public boolean onlyStudyScreenHasSingleTopic();

    public boolean hasSingleTopic();

    public int getAboutViewTextColor();

    public String getAppFullName();
    public String getCopyRightText();
    public String getAmazonStoreFullVersionLink();
    public String getGooglePlayFullVersionLink();
    public String getSupportURL();
    public String getCompanyURL();

    public boolean isLoggingEnabled();
    /**
     * Declares a single product id, while the next member declares a list. Both sit beside an
     * enum-typed purchase type from Constants.
     */
    public String getInAppPurchaseProductID();
    public ArrayList<String> getInAppSubscriptionProductIds();
    public Constants.InAppPurchaseType getInAppPurchaseType();
    public boolean showExamDateReminder();
    public String getAppLicenseKeyFullVersion();
    public String getAppLicenseKeyLiteVersion();

    public boolean isStatusBarVisible();

    public boolean hasCustomQuestionScreen();

    /**
     * This is the only void member. Any effect on the caller's topics must therefore be made in
     * place on the passed ArrayList, so callers should expect the list they hand in to be
     * modified.
     */
    public void editTopics(ArrayList<String> topics);

    public boolean fitItemsOfTopicListToHeight();

    public boolean supportsCustomSubTopicsListHeight();

    boolean supportsSegmentedTopicList();

    boolean supportsSegmentedStudyList();

    boolean lockAllTopicsOtherThanFirstOne();

    boolean supportsNotesAndLessons();

    boolean orderByDifficultyLevel();

    boolean supportsAnswerRandomization();

    boolean supportsQuestionRandomization();

    boolean allowSortQuestionsBySection();

    boolean isDataEncrypted();

    public Constants.TypeOfApp getApplicationType();
    public boolean supportsAssociatedPDFs();
    public boolean supportsMultipleAnswerSelection();

    /**
     * Takes width, height, density and smallest screen width as four plain ints, the same order
     * used by the main-screen sizing members below. Because all four are ints, swapped arguments
     * still compile.
     */
    public boolean shouldUseIPadImageUnUsed(int screenWidth, int screenHeight, int density, int smallestScreenWidth);

    String getCarouselItemsDirPath();

    public boolean hasTopicNameContainsSpecialCharacters();

    public boolean hasListOfItemsToDisplay();

    public boolean isInAppPurchaseSupported();
    public boolean isInAppAdsSupported();

    public String getMoreAppsLabel();

    public ArrayList<String> getOtherAppNames();

    public boolean supportsCarousel();

    /**
     * Takes a Context rather than raw measurements, so an implementation can read display or
     * resource data itself instead of relying on the caller.
     */
    int getTopicListRowLabelTextSize(Context context);

    int getAnswerCellTextColor();

    int getTopicCellTextColor();

    int getAnswerCellHighlightTextColor();

    int getTopicCellHighlightTextColor();

    int getBeginTestMinQuestions();

    int getBeginTestMaxQuestions();

    int getAnswerTextAlignment();

    int getQuestionTextAlignment();

    int getTopicListRowIconWidthAndHeight(Context context);

    int getSubTopicsListHeight(Context context);

    String getDbName();

    int getDbVersion();

    int getExplanationTextAlignment();

    int getQuestionTextColor();

    int getAppBackgroundColor();

    public boolean displayPDFsBasedOnTopicName();

    /**
     * Returns a list of a Constants enum type rather than strings, so only values defined in that
     * enum can appear.
     */
    public ArrayList<Constants.NonPlistTopicNames> getNonPlistTopicNames();

    String getTableName();

    String getColVerb();

    String getColMeaning();

    String getColExample();

    int getBeginTestButtonTextColor();

    boolean supportsMathType();

    public int getNavigationBarTitleTextColor();

    //Custom test - begins
    public String getMockTestTopicName();
    public int getMockTestMaxQuestions();
    public boolean isMockTestWeighted();
    public boolean showChapterNumberInMockTest();
    public String getMockTestSpecialistTopicMainTitle();
    boolean appendMainTopicForProgress();
    //Custom test - ends

    //App Ids - begins
    public String getAdMobBannerProductID();
    public String getAdMobBannerTestProductID();
    public String getAdMobInterstitialProductID();
    public String getAdMobInterstitialTestProductID();
    public String getFacebookProductID();
    public String getAmazonAdRegistrationKey();
    //App Ids - ends

    public String getStudyPlistFileName();

    public String getMainScreenHeaderText();

    public boolean hideMainTitle();

    public ArrayList<String> getHelpTabDetails(Context context);

    public ArrayList<String> getNamesToList();
    public String getNamesListTitle();

    int getMainScreenIconSize(Context context);

    boolean isTestingPhaseActive();
    boolean isTestingForCrashWithZeroSecTimerActive();
    boolean supportsPinchToZoomForQuestionGraphics();

    boolean isScreenShotModeEnabled();

    String getSearchTitle();

    int getProgressTextColor();

    String getLiteVersionDetails();

    boolean isTestingWithFilteredQuestionsActive();

    String getInstructionTextColor();

    String getListItemSelectorColor();

    boolean displayNotesButtonInQuizScreen();

    boolean isDatabaseApp();

    String getColFavorite();

    /**
     * Both font-size members take an isTablet flag plus width, height and density, with no
     * smallest-screen-width argument, unlike the sizing members further down.
     */
    int getWebViewFontSizeInPt (boolean isTablet, int width, int height, int density);
    int getTextViewFontSizeInSP (boolean isTablet, int width, int height, int density);
    boolean shouldGetMainTopicsFromPList();

    /**
     * Every member from here through getSizeOfCenteredRadioImageButton that takes measurements
     * uses the order width, height, density, smallestScreenWidth.
     */
    int getMainScreenTitleTextSize (int width, int height, int density, int smallestScreenWidth);
    int getMainScreenTilesTextViewTextSize (int width, int height, int density, int smallestScreenWidth);
    int getHelpLabelTextViewTextSize (int width, int height, int density, int smallestScreenWidth);
    int getMainScreenTopicTitleColor();
    int getMainScreenDividerColor();
    int getResultSegmentTextColor();
    int getResultSegmentSelectedTextColor();
    int getResultScreenTopicTitleTextSize(int width, int height, int density, int smallestScreenWidth);
    int getSizeOfCenteredRadioImageButton(int width, int height, int density, int smallestScreenWidth);
    int getAlphaValueForStartButton();
    boolean isKidsApp();

    int getLandscapeColumnCountPortraitRowCount();
    int getLandscapeRowCountPortraitColumnCount();

    /**
     * The minimum cell heights come in two forms, a DP value and a pixel value. Each takes a
     * Context, which is what a dp-to-pixel conversion needs.
     */
    int getAnswerMinimumCellHeightInDP(Context context);
    int getQuestionMinimumCellHeightInDP(Context context);
    int getQuestionMinimumCellHeightInPixels(Context context);

    /**
     * Receives a DisplayMetrics object and an orientation flag instead of the separate int
     * measurements used elsewhere.
     */
    int getWebViewMinimumCellHeight(boolean isPortraitMode, DisplayMetrics dm);

    /**
     * Returns a float. Unlike the other zoom members, it also takes an image size type string and
     * the image's own width and height, so the factor can depend on the picture as well as the
     * screen.
     */
    float getZoomFactorOfQuestionGraphics(int width, int height, int density, int smallestScreenWidth, String imageSizeType, int cleanedText_imageWidth, int cleanedText_imageHeight);
    float getZoomFactorOfAnswerGraphics(int width, int height, int density, int smallestScreenWidth);
    float getZoomFactorOfCarouselImage(int width, int height, int density, int smallestScreenWidth);
    /**
     * Differs from the other zoom members by also taking a Context.
     */
    float getZoomFactorOfHtmlImage(int width, int height, int density, int smallestScreenWidth, Context context);
    /**
     * Adds an orientation flag to the usual four measurements, so portrait and landscape can give
     * different factors.
     */
    float getZoomFactorOfMathTypeImage(int width, int height, int density, int smallestScreenWidth, boolean isPortraitMode);

}
