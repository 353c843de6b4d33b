/*
 * Holds the shared configuration values the app reads from: font asset paths, fixed integer ids
 * for views built at runtime, asset folder and data file names, HTML/CSS templates for rendering
 * notes and questions, settings ranges, and small enums that carry display text or colours.
 * Nothing here has logic apart from enum constructors and one getter. The HTML pieces are meant to
 * be joined as strings, with some placeholder tokens replaced before display.
 */
package com.valvara.base.util;

/**
 * Members of an interface are implicitly public static final and nested enums are implicitly
 * static, so every value here is a compile-time constant that can be read directly or inherited by
 * implementing the interface.
 */
public interface Constants {

    String APP_TITLE_FONT_BOLD = "fonts/Roboto-Bold.ttf";
    String APP_TITLE_FONT_NORMAL = "fonts/Roboto-Light.ttf";
    String APP_FONT_BOLD = "fonts/Roboto-Bold.ttf";
    String APP_FONT_REGULAR = "fonts/Roboto-Regular.ttf";
    String APP_NORMAL_FONT = "fonts/Roboto-Medium.ttf";
    int ID_UNLOCK_BEFORE_BEGINTEST = 170001;
    /**
     * View ids are grouped by leading digits, such as root layouts at 1000x, labels at 2000x and
     * icons at 3000x, so each group keeps its own numeric range.
     */
    int ROOT_LAYOUT_ID_1 = 10001;
    int ROOT_LAYOUT_ID_2 = 10002;
    int ROOT_LAYOUT_ID_3 = 10003;
    int ROOT_LAYOUT_ID_4 = 10004;
    int ROOT_LAYOUT_ID_5 = 10005;
    int FOOTER_BAR_ID_1 = 100001;
    int FOOTER_BAR_ID_2 = 100002;
    int NAVIGATION_BAR_ID_1 = 90001;
    int NAVIGATION_BAR_ID_2 = 90002;
    int DESCRIPTION_ID_1 = 80001;
    int DESCRIPTION_ID_2 = 80002;
    int DESCRIPTION_ID_3 = 80003;
    int DESCRIPTION_ID_4 = 80004;
    int DESCRIPTION_ID_5 = 80005;
    int DESCRIPTION_ID_6 = 80006;
    int START_BUTTON_ID_1 = 70001;
    int START_BUTTON_ID_2 = 70002;
    int CHART_LAYOUT_ID_1 = 60001;
    int CHART_LAYOUT_ID_2 = 60002;
    int RADIO_GROUP_ID_1 = 50001;
    int RADIO_GROUP_ID_2 = 50002;
    int LIST_VIEW_ID_1 = 40001;
    int LIST_VIEW_ID_2 = 40002;
    int ICON_ID_1 = 30001;
    int ICON_ID_2 = 30002;
    int ICON_ID_3 = 30003;
    int ICON_ID_4 = 30004;
    int ICON_ID_5 = 30005;
    int ICON_ID_6 = 30006;
    int ICON_ID_7 = 30007;
    int ICON_ID_8 = 30008;
    int LABEL_ID_1 = 20001;
    int LABEL_ID_2 = 20002;
    int LABEL_ID_3 = 20003;
    int LABEL_ID_4 = 20004;
    int LABEL_ID_5 = 20005;
    int LABEL_ID_6 = 20006;
    int LABEL_ID_7 = 20007;
    int LABEL_ID_8 = 20008;
    int LABEL_ID_9 = 20009;
    int LABEL_ID_10 = 20010;
    int LABEL_ID_11 = 20011;
    int BUTTON_HOME_ID_1 = 110001;
    int BUTTON_HOME_ID_2 = 110002;
    int BUTTON_DONE_ID_1 = 400002;
    int BUTTON_CONFIRM_ID_1 = 400002;
    /**
     * Folder paths are relative to the asset root and have no trailing slash, so a file name needs
     * a separator when joined, as in "app_data/data/questions" + "/" + name.
     */
    String ASSET_FOLDER_PATH_PLISTS = "app_data/data";
    String ASSET_FOLDER_PATH_DATA = "app_data/data";
    String ASSET_FOLDER_PATH_NOTES_GRAPHICS = "app_data/data/notes_graphics";
    String ASSET_FOLDER_PATH_NOTES_MATHML_GRAPHICS ="app_data/data/notes_math_ml_graphics";
    String ASSET_FOLDER_PATH_QUESTION_GRAPHICS = "app_data/data/question_graphics";
    String ASSET_FOLDER_PATH_TOPIC_ICONS = "app_data/data/topic_icons";
    String ASSET_FOLDER_PATH_MATH_ML_GRAPHICS = "app_data/data/math_ml_graphics";
    String ASSET_FOLDER_PATH_QUESTIONS = "app_data/data/questions";
    String ASSET_FOLDER_PATH_ABOUT_GRAPHICS = "app_data/about_images";
    String ASSET_FOLDER_PATH_BASE_APP_GRAPHICS = "app_data/base_app_graphics";
    String ASSET_FOLDER_PATH_CHILD_APP_GRAPHICS = "app_data/child_app_graphics";
    String ASSET_FOLDER_PATH_LESSON_PDFS = "app_data/data/lessons";

    /**
     * ALL sits beside PHONE and TABLET, so something can be marked for both device kinds at once.
     */
    enum Devices {PHONE, TABLET,ALL};

    String NOTES_HTML_FONT_SIZE_FOR_IPHONE = "14.0pt";
    String NOTES_HTML_FONT_SIZE_FOR_IPAD = "16.0pt";
    /**
     * The colour slot holds the literal token NOTES_TEXT_COLOR instead of a CSS value, so the text
     * must be substituted before the colour takes effect.
     */
    String NOTES_PREFIX_IPHONE =
            "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta content=\"width = device-width\" name=\"viewport\"><style type=\"text/css\">#Algebra { color:NOTES_TEXT_COLOR; font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");font-size: 14.0pt; text-align: left;vertical-align:middle;line-height: normal;}  #p1{font-family:MyCustomFont;  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\") ; text-align: left; color:#F19B11;} #p2{font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\"); text-align:left; font-size:95%; padding-left: 1.2em;}</style></head><body id=\"Algebra\">";
    String NOTES_PREFIX_IPAD =
            "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta content=\"width = device-width\" name=\"viewport\"><style type=\"text/css\">#Algebra { color:NOTES_TEXT_COLOR; font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");font-size: 16.0pt; text-align: left;vertical-align:middle;line-height: normal;}  #p1{font-family:MyCustomFont;  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\") ; text-align: left; color:#F19B11;} #p2{font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\"); text-align:left; font-size:95%; padding-left: 1.2em;}</style></head><body id=\"Algebra\">";

    /**
     * The string ends right after "font-size: " and NOTES_HTML_PREFIX_PART_TWO starts with ";
     * text-align". Joining PART_ONE + "16.0pt" + PART_TWO gives the same text as
     * NOTES_PREFIX_IPAD, and using "14.0pt" gives NOTES_PREFIX_IPHONE.
     */
    String NOTES_HTML_PREFIX_PART_ONE = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta content=\"width = device-width\" name=\"viewport\"><style type=\"text/css\">#Algebra { color:NOTES_TEXT_COLOR; font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");font-size: ";

    String NOTES_HTML_PREFIX_PART_TWO = "; text-align: left;vertical-align:middle;line-height: normal;}  #p1{font-family:MyCustomFont;  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\") ; text-align: left; color:#F19B11;} #p2{font-family:MyCustomFont; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\"); text-align:left; font-size:95%; padding-left: 1.2em;}</style></head><body id=\"Algebra\">";


    String QUIZ_BUTTON_FONT = APP_FONT_BOLD;
    String HTML_PREFIX_PART_ONE = "<html><head>  <style type=\"text/css\">@font-face {      font-family: MyCustomFont;      src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");    }body {  vertical-align: middle;       font-family: MyCustomFont;";
    /**
     * FONT-SIZE, HTML-PADDING and TEXT-ALIGN are placeholder tokens to be replaced. For example,
     * replacing FONT-SIZE with 18 yields "font-size: 18pt".
     */
    String HTML_PREFIX_PART_TWO = "      font-size: FONT-SIZEpt;      HTML-PADDING;text-align: TEXT-ALIGN;    } </style></head><body>";

    /**
     * The #i1 and #p1 rules style the div and paragraph opened by HTML_PREFIX_INSTRUCTION and
     * HTML_PREFIX_FOR_QUESTION_AFTER_INSTRUCTION. "75%%" is the escaped form that String.format
     * turns into a single %. TEXT-ALIGN and COLOR are tokens to be replaced.
     */
    String HTML_PREFIX_PART_TWO_FOR_QUESTION_WITH_INSTRUCTION = "; text-align: TEXT-ALIGN;line-height: normal; color:#000000;} #i1{ text-align: TEXT-ALIGN;; font-size:75%%; color:COLOR;} #p1{ margin-top:5pt;}</style></head><body>";
    /**
     * The pieces fit together as: this prefix, HTML_PREFIX_INSTRUCTION, the instruction,
     * HTML_SUFFIX_INSTRUCTION, HTML_PREFIX_FOR_QUESTION_AFTER_INSTRUCTION, the question, then
     * HTML_SUFFIX. The "</p>" at the start of HTML_SUFFIX closes that p1 paragraph.
     */
    String HTML_PREFIX_FOR_QUESTION_WITH_INSTRUCTION = HTML_PREFIX_PART_ONE + HTML_PREFIX_PART_TWO_FOR_QUESTION_WITH_INSTRUCTION;
    String HTML_PREFIX = HTML_PREFIX_PART_ONE + HTML_PREFIX_PART_TWO;

    /**
     * This suffix starts by closing a paragraph, so the body it ends is expected to have an open
     * <p>.
     */
    String HTML_SUFFIX = "</p></body></html>";
    String HTML_PREFIX_INSTRUCTION = "<div id=\"i1\"><i>";
    String HTML_PREFIX_FOR_QUESTION_AFTER_INSTRUCTION = "<p id=\"p1\">";
    String HTML_SUFFIX_FOR_QUESTION_AFTER_INSTRUCTION = "</p>";
    String HTML_SUFFIX_INSTRUCTION = "</i></div>";
    /**
     * Both extensions include the leading dot, unlike FileType values, which do not.
     */
    String PDF_FILE_EXTENSION = ".pdf";
    String EXT_PNG = ".png";

    /**
     * Each value is a base name for a stored user statistics file.
     */
    enum UserStatFilePaths {
        MISSED_QUESTIONS("missedQuestions"),CORRECT_QUESTIONS("correctQuestions"), TEST_STATS("testStats");

        public String value;
        UserStatFilePaths(String text) {
            value=text;
        }
    }

    /**
     * These values name the possible screen layouts of the app, from a main screen plus a topic
     * screen down to a single topic.
     */
    enum TypeOfApp{APP_WITH_MAIN_AND_TOPIC_SCREEN, APP_WITH_MAIN_SCREEN, APP_WITH_TOPIC_SCREEN, APP_WITH_TOPIC_ICONS, APP_WITH_SINGLE_TOPIC, APP_WITH_SEGMENTED_TOPIC_SCREEN};

    /*
     * Tags for created views dynamically
     */
    String TAG_NOTES_BUTTON ="TAG_NOTES_BUTTON";
    String HELP_PLIST ="Help.plist";

    /*
     * IDs for views created at runtime
     */
    int ABOUT_BUTTON_ID = 120001;
    int MORE_APPS_BUTTON_ID = 120003;
    int TOP_DIVIDER_ID = 120004;
    int ARROW_LAYOUT_ID = 120005;
    int HELP_BUTTON_ID = 120002;
    int LOCK_ICON_LAYOUT_ID = 120006;
    int PIE_CHART_LAYOUT_ID = 120007;
    int ICON_INCORRECT_ID = 120008;
    int INCORRECT_LEGEND_TEXT_ID = 120009;
    int ICON_CORRECT_ID = 120010;
    int CORRECT_LEGEND_TEXT_ID = 120011;
    int ICON_UNATTEMPTED_ID = 120012;
    int UNATTEMPTED_LEGEND_TEXT_ID = 120013;
    int TITLE_TEXT_ID = 120015;
    int TIMER_TEXT_ID = 120017;
    int STOP_WATCH_ICON_ID = 120016;
    int RESET_PROGRESS_LAYOUT_ID = 120018;
    int REPORT_BUG_LAYOUT_ID = 120019;
    int SEARCH_BAR_ID = 120020;
    int SEARCH_BAR_LAYOUT_ID = 120021;
    int RESULT_ALL_ID = 120022;
    int RESULT_CORRECT_ID = 120023;
    int RESULT_INCORRECT_ID = 120024;
    int RESULT_SKIPPED_ID = 120025;
    int PARENT_LAYOUT_ID = 120026;
    int CELL_LAYOUT_ID = 120028;
    int TITLE_TEXT_VIEW_ID = 120029;
    int MAIN_TOPIC_IMAGE_VIEW_ID = 120030;
    int INSTANT_FEEDBACK_ICON_ID = 120031;
    int INSTANT_FEEDBACK_LAYOUT_ID = 120032;
    int MAIN_TOPIC_TEXT_VIEW_ID = 120033;
    int SUB_TOPIC_TEXT_VIEW_ID = 120034;
    int NOTES_BUTTON_ID = 120035;
    int LABEL_LAYOUT_ID = 120036;
    int HEADER_ID = 120037;
    int LIST_ITEM_ID = 120038;
    int TIMER_LAYOUT_ID = 120040;
    int TIMER_TEXT_VIEW_ID = 120041;
    int BOTTOM_BAR_LAYOUT_ID = 120039;
    int BOTTOM_BAR_BASE_LAYOUT_ID = 120040;
    int BACK_BUTTON_LAYOUT_ID = 120042;
    int BACK_BUTTON_ID = 120043;
    int LESSONS_BUTTON_LAYOUT_ID = 120044;
    int LESSONS_BUTTON_AND_QUESTION_NUMBER_LAYOUT_ID = 120045;
    int QUESTION_NUMBER_LAYOUT_ID = 120046;
    int SKIP_BUTTON_LAYOUT_ID = 120047;
    int SKIP_BUTTON_ID = 120048;
    int QUIT_BUTTON_LAYOUT_ID = 120049;
    int QUIT_BUTTON_ID = 120050;
    int LESSON_BUTTON_ID_1 = 120051;
    int LESSON_BUTTON_ID_2 = 120052;
    int QUESTION_NUMBER_TEXT_VIEW_TWO_ID = 120053;
    int EMPTY_SPACE_ID = 120055;
    int CANCEL_BUTTON_ID = 120056;
    int SEEK_BAR_ID = 120057;

    int QUESTION_NUMBER_TEXT_VIEW_ID = 3;
    int BOOKMARK_BUTTON_ID = 200000;

    int EXAM_DATE_LAYOUT_ID=200001;
    int EXAM_DAYS_REMAINING_TEXT_ID=200002;

    /**
     * The 26 lowercase letters a to z in order, so index 0 gives "a" and index 25 gives "z".
     */
    String[] HEADERS ={"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};

    String CRASH_LOG_FILE_NAME = "errorTrace.txt";
    String RENAMED_CRASH_LOG_FILE_NAME = "send.txt";

    String CHAPTER_ARTICLES_PLIST_FILE_NAME = "ChapterArticles.plist";
    String TOPIC_FULL_PLIST_FILE_NAME = "Topics.plist";
    String TOPIC_LITE_PLIST_FILE_NAME = "TopicsLite.plist";
    String OTHER_APPS_PLIST_FILE_NAME = "OtherApps.plist";
    String TIPS_PLIST_FILE_NAME = "Tips.plist";
    String TRAFFIC_SIGNS_PLIST_FILE_NAME = "Signs.plist";
    String NOTES_PLIST_FILE_NAME = "Notes.plist";
    String WEIGHTAGES_PLIST_FILE_NAME = "ExamWeightages.plist";

    /**
     * Timer setting range. Stepping by 30 from 30 to 300 gives 10 choices: 30, 60, … 300.
     */
    int timer_STEP_SIZE = 30;
    int timer_MIN_VALUE = 30;
    int timer_MAX_VALUE = 300;
    /**
     * Mock test question count range. Stepping by 10 from 50 to 100 gives 6 choices: 50, 60, 70,
     * 80, 90, 100.
     */
    int mockTestQuestionCounter_STEP_SIZE = 10;
    int mockTestQuestionCounter_MIN_VALUE = 50;
    int mockTestQuestionCounter_MAX_VALUE = 100;
    /**
     * Ids for settings list entries. They are mostly in the 50000x range, while instantFeedback
     * uses 50000.
     */
    int reportABug_SettingItem_ID = 500003;
    int chapter_SettingItem_ID = 500004;
    int timer_SettingItem_ID = 500001;
    int resetProgress_SettingItem_ID = 500002;
    int mockTestQuestionCount_SettingItem_ID = 500006;
    int instantFeedback_SettingItem_ID = 50000;
    int specialization_SettingItem_ID = 500005;
    int examDate_SettingItem_ID = 500007;
    String BUNDLE_KEY = "BUNDLE_KEY";

    String BEGIN_TEST_TEXT = "Begin the Test ";

    int MOCK_TEST_QUESTION_COUNT_LAYOUT_ID = 190004;
    int MOCK_TEST_QUESTION_COUNT_ICON_ID = 190005;
    int MOCK_TEST_QUESTION_COUNT_TEXT_ID = 190006;
    int MOCK_TEST_QUESTION_COUNT_SEEK_BAR_ID = 190007;

    /**
     * The kind of content a cell shows: question, explanation or answer.
     */
    enum CellType {Question, Explanation, Answer}

    /**
     * Paddings applied to HTML content and to cells, with left/right and top/bottom set
     * separately.
     */
    int HTML_PADDING_LEFT_RIGHT = 50;
    int HTML_PADDING_TOP_BOTTOM = 50;

    int CELL_PADDING_LEFT_RIGHT = 25;
    int CELL_PADDING_TOP_BOTTOM = 50;

    enum AppType {Topic, Main}

    /**
     * Each result category carries a colour string. Three are hex codes, but UNATTEMPTED uses the
     * named colour "gray", so whatever parses these must accept colour names too.
     */
    enum ResultType {
        ALL("#4A87B6"),
        CORRECT("#61B448"),
        INCORRECT("#DD7A7A"),
        UNATTEMPTED("gray");

        private final String color;

         ResultType(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    int BACKGROUND_IMAGE_ID_1 = 150001;
    int BACKGROUND_IMAGE_ID_2 = 150002;
    int SCROLL_VIEW_ID_1 = 140001;
    int SCROLL_VIEW_ID_2 = 140002;

    int PROGRESS_LAYOUT_ID_1 = 130001;
    int PROGRESS_LAYOUT_ID_2 = 130002;
    int PROGRESS_LAYOUT_ID_3 = 130003;
    int PROGRESS_LAYOUT_ID_4 = 130004;
    int PROGRESS_LAYOUT_ID_5 = 130005;
    int PROGRESS_LAYOUT_ID_6 = 130006;

    enum InAppPurchaseType {SUB,INAPP};

    /**
     * value is the extension without a dot, such as "png", unlike EXT_PNG, which is ".png".
     */
    enum FileType {
        Plist("plist"),PngImage("png");
        public String value;

        FileType(String value) {
            this.value = value;
        }

    }

    /**
     * value is the display text, which can differ from the constant name. For example, Mock_Test
     * gives "Mock Test" and Tips_And_Tricks gives "Tips & Tricks".
     */
    enum NonPlistTopicNames {Study("Study"),Practice("Practice"),Mock_Test("Mock Test"), Tips_And_Tricks("Tips & Tricks"),Revise("Revise"),Test("Test"),Search("Search"),Topics("Topics"),Favorites("Favorites");
        public String value;

        NonPlistTopicNames(String value) {
            this.value = value;
        }
    }

    int NEC_SYLLABUS_LAYOUT_ID = 300000;
    int NEC_SYLLABUS_LABEL_ID = 300001;
    int NEC_SYLLABUS_NAME_VIEW_ID = 300002;
    int NEC_EXAM_SELECTION_LISTVIEW_ID = 300003;

    int ID_SPECIALIZATION_SPINNER = 180001;

    int SHOW_CHAPTER_NUMBER_LAYOUT_ID = 190001;
    int SPECIALIZATION_LAYOUT_ID = 190002;
    int SPECIALIZATION_LABEL_ID = 190003;

    /**
     * Direction for paging, either to the next item or the previous one.
     */
    public enum Page {NEXT, PREV};

    int ID_MY_FRAGMENT =160002;
    int ID_MY_DETAIL_FRAGMENT =160001;
    /**
     * Each constant pairs a prompt with the number of answers to select. count always equals
     * ordinal() + 1, so TWO has count 2 and text "Mark TWO answers".
     */
    enum NumberOfAnswersToMark {
        ONE("Mark ONE answer",1),TWO("Mark TWO answers",2),THREE("Mark THREE answers",3),FOUR("Mark FOUR answers",4),
        FIVE("Mark FIVE answers",5),SIX("Mark SIX answers",6),SEVEN("Mark SEVEN answers",7),EIGHT("Mark EIGHT answers",8), NINE("Mark NINE answers",9),TEN("Mark TEN answers",10);

        public String text;
        public final int count;
         NumberOfAnswersToMark(String s, int i) {
            text =s;
            count =i;
        }

    }



}
