/*
 * Stores user settings and purchase state in one private SharedPreferences file through a
 * process-wide singleton. getInstance creates the instance on first use from the application
 * context. On every call it also runs migrateOldPrefsIfNeeded, which copies values from older
 * per-key preference files into the current file once, then sets a done flag. Typed getters supply
 * defaults when a key is absent. Every write goes through apply, so new values reach memory at
 * once and disk later. Lifetime and subscription purchase state are kept under separate keys, and
 * the NEC syllabus is kept as a Gson JSON string.
 */
package com.valvara.base.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.valvara.base.util.DateUtil;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.NECExamSyllabus;

import java.lang.reflect.Type;
import java.util.Map;

public class UserPreferencesManager {
    private static final String USER_SETTINGS_EXAM_DATE = "EXAM_DATE";
    private static final String USER_SETTINGS_SPECIALIZATION_KEY = "SPECIALIZATION";
    private static final String USER_SETTINGS_INSTANT_FEEDBACK_KEY = "INSTANT_FEEDBACK";
    private static final String USER_SETTINGS_SHOW_CHAPTER_NUMBER_IN_MOCK_TEST_KEY = "SHOW_CHAPTER_NUMBER_IN_MOCK_TEST_KEY";
    private static final String USER_SETTINGS_TIMER_KEY = "TIMER";
    private static final String USER_SETTINGS_NOTIFICATION_PERMISSION_REQUESTED = "NOTIFICATION_PERMISSION_REQUESTED";
    private static final String USER_SETTINGS_MOCK_TEST_QUESTION_COUNT = "MOCK_TEST_QUESTION_COUNT";
    private static final String USER_SETTINGS_IS_FULL_VERSION_PURCHASED_FOR_LIFETIME_STILL_VALID = "FULL_VERSION";
    private static final String TAG = "UserPreferencesManager-ValvaraLog";
    private final SharedPreferences prefs;
    private static final String PREFS_NAME = "user_settings";
    private Context appContext;
    private static final String USER_SETTINGS_FULL_VERSION_LIFETIME_PURCHASE_TIME = "FULL_VERSION_LIFETIME_PURCHASE_TIME";
    private static final String USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_PURCHASE_TIME = "FULL_VERSION_SUBSCRIPTION_PURCHASE_TIME";
    private static final String USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_RENEWAL_TIME = "FULL_VERSION_SUBSCRIPTION_RENEWAL_TIME";
    private static final String USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_STILL_VALID = "IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_STILL_VALID";
    private static final String USER_SETTINGS_FULL_VERSION_PURCHASE_SUBSCRIPTION_PRODUCT_ID = "FULL_VERSION_PURCHASE_SUBSCRIPTION_PRODUCT_ID";
    private static final String USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_CANCELLED = "IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_CANCELLED";
    private static final String KEY_MIGRATION_DONE = "migration_done";
    private static final String USER_SETTINGS_NEC_SYLLABUS = "NEC_EXAM_SYLLABUS";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile UserPreferencesManager instance;
    private static final long ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000;



    /**
     * Only the first call's context matters. Later calls return the existing instance and ignore
     * their argument, and the null check runs only when the instance is created. Migration is
     * called every time but returns at once after its flag is stored.
     */
    public static UserPreferencesManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserPreferencesManager.class) {
                if (instance == null) {
                    if (context == null) {
                        throw new IllegalArgumentException("Context cannot be null");
                    }
                    instance = new UserPreferencesManager(context);
                }
            }
        }
        instance.migrateOldPrefsIfNeeded();
        return instance;
    }
    private UserPreferencesManager(Context context) {
        // The application context is kept, not the caller's, so the singleton does not hold an
        // activity. migratePreference needs this context to open the old files.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.appContext = context.getApplicationContext();

    }
    public void saveExamDate(long examDate) {
        saveLong(USER_SETTINGS_EXAM_DATE, examDate);
    }

    public long getExamDate() {
        // With no saved exam date, this returns the current time at the moment of the call.
        return getLong(USER_SETTINGS_EXAM_DATE, System.currentTimeMillis());
    }

    public void saveSpecialization(String specialization) {
        saveString(USER_SETTINGS_SPECIALIZATION_KEY, specialization);
    }

    public String getSpecialization() {
        // Default is "None" when ApplicationDetails has no specialist title, otherwise that title,
        // so an unset value follows the app's configuration.
        return getString(USER_SETTINGS_SPECIALIZATION_KEY,
                ApplicationDetails.getMockTestSpecialistTopicMainTitle().isEmpty()
                        ? "None"
                        : ApplicationDetails.getMockTestSpecialistTopicMainTitle());
    }

    public void saveMockTestQuestionCount(int questionCount) {
        saveInt(USER_SETTINGS_MOCK_TEST_QUESTION_COUNT, questionCount);
    }


    public int getMockTestQuestionCount() {
        // Returns 100 until the user saves a count.
        return getInt(USER_SETTINGS_MOCK_TEST_QUESTION_COUNT, 100);
    }

    public void saveTimerValue(int timerValue) {
        saveInt(USER_SETTINGS_TIMER_KEY, timerValue);
    }

    public int getTimerValue() {
        // Returns 30 until a value is saved.
        return getInt(USER_SETTINGS_TIMER_KEY, 30);
    }

    public void saveInstantFeedbackEnabled(boolean value) {
        saveBoolean(USER_SETTINGS_INSTANT_FEEDBACK_KEY, value);
    }

    public boolean isInstantFeedbackEnabled() {
        // On by default, until a false value is saved.
        return getBoolean(USER_SETTINGS_INSTANT_FEEDBACK_KEY, true);
    }

    public void saveShowChapterNumberInMockTest(boolean value) {
        saveBoolean(USER_SETTINGS_SHOW_CHAPTER_NUMBER_IN_MOCK_TEST_KEY, value);
    }


    public boolean isShowChapterNumberInMockTest() {
        return getBoolean(USER_SETTINGS_SHOW_CHAPTER_NUMBER_IN_MOCK_TEST_KEY, false);
    }

    /**
     * Only records that the request was made; apart from removePreference, nothing here clears it.
     */
    public void saveNotificationPermissionRequested() {
        saveBoolean(USER_SETTINGS_NOTIFICATION_PERMISSION_REQUESTED, true);
    }

    public boolean isNotificationPermissionRequested() {
        return getBoolean(USER_SETTINGS_NOTIFICATION_PERMISSION_REQUESTED, false);
    }

    /**
     * Each writer uses apply: readers of prefs see the value immediately, the disk write happens
     * in the background, and no result is reported.
     */
    private void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }


    private boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    private long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    private String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Removes any key from the current file, including purchase keys; the string has to match one
     * of the stored key names.
     */
    public void removePreference(String key) {
        prefs.edit().remove(key).apply();
    }
    /**
     * Runs its copies only once per install. The done flag is checked first, and every copy plus
     * the flag go into one editor applied at the end, so they are committed together. Old keys
     * with no value leave the current key untouched.
     */
    public void migrateOldPrefsIfNeeded() {
        // Check if migration already done
        if (prefs.getBoolean(KEY_MIGRATION_DONE, false)) return;

        SharedPreferences.Editor editor = prefs.edit();

        // Migrate old to new
        migratePreference("FULL_VERSION_PURCHASE_SUBSCRIPTION_PRODUCT_ID", USER_SETTINGS_FULL_VERSION_PURCHASE_SUBSCRIPTION_PRODUCT_ID, editor);
        migratePreference("FULL_VERSION_SUBSCRIPTION_PURCHASE_TIME", USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_PURCHASE_TIME, editor);
        migratePreference("FULL_VERSION_SUBSCRIPTION_RENEWAL_TIME", USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_RENEWAL_TIME, editor);
        migratePreference("FULL_VERSION", USER_SETTINGS_IS_FULL_VERSION_PURCHASED_FOR_LIFETIME_STILL_VALID, editor);
        migratePreference("FULL_VERSION_LIFETIME_PURCHASE_TIME", USER_SETTINGS_FULL_VERSION_LIFETIME_PURCHASE_TIME, editor);
        migratePreference("IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_STILL_VALID", USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_STILL_VALID, editor);
        migratePreference("IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_CANCELLED", USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_CANCELLED, editor);

        // Each old key string equals its new constant, so only the file a value lives in changes,
        // not its name.
        migratePreference("EXAM_DATE", USER_SETTINGS_EXAM_DATE, editor);
        migratePreference("SPECIALIZATION", USER_SETTINGS_SPECIALIZATION_KEY, editor);
        migratePreference("MOCK_TEST_QUESTION_COUNT", USER_SETTINGS_MOCK_TEST_QUESTION_COUNT, editor);
        migratePreference("TIMER", USER_SETTINGS_TIMER_KEY, editor);
        migratePreference("INSTANT_FEEDBACK", USER_SETTINGS_INSTANT_FEEDBACK_KEY, editor);
        migratePreference("SHOW_CHAPTER_NUMBER_IN_MOCK_TEST_KEY", USER_SETTINGS_SHOW_CHAPTER_NUMBER_IN_MOCK_TEST_KEY, editor);

        // Mark migration as done
        editor.putBoolean(KEY_MIGRATION_DONE, true);
        editor.apply();
    }

    /**
     * Opens a separate preferences file named by oldKey and looks for an entry with that same key
     * inside it. String, Long, Boolean and Integer values are copied under newKey. Any other type,
     * such as a Float or string set, and a missing entry, copy nothing. Nothing is written here;
     * the caller's editor holds the change until it is applied.
     */
    private void migratePreference(String oldKey, String newKey, SharedPreferences.Editor editor) {
        SharedPreferences oldPrefs = appContext.getSharedPreferences(oldKey, Context.MODE_PRIVATE);
        Map<String, ?> allOld = oldPrefs.getAll();

        if (allOld.containsKey(oldKey)) {
            Object value = allOld.get(oldKey);
            if (value instanceof String) {
                editor.putString(newKey, (String) value);
            } else if (value instanceof Long) {
                editor.putLong(newKey, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(newKey, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(newKey, (Integer) value);
            }
        }
    }

    //LIFETIME SUBSCRIPTION


    public boolean isPurchaseForLifeTimeStillValid() {
        // Lifetime access reads as false until a purchase state has been saved.
        return prefs.getBoolean(USER_SETTINGS_IS_FULL_VERSION_PURCHASED_FOR_LIFETIME_STILL_VALID, false);
    }

    public long getLifetimePurchaseTime() {
        return prefs.getLong(USER_SETTINGS_FULL_VERSION_LIFETIME_PURCHASE_TIME, 0);
    }

    /**
     * The validity flag is always written. A purchaseTime of 0 leaves any saved purchase time as
     * it is and skips the log line.
     */
    public void saveLifetimeInfo(long purchaseTime , boolean status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(USER_SETTINGS_IS_FULL_VERSION_PURCHASED_FOR_LIFETIME_STILL_VALID,status);
        if (purchaseTime != 0) {
            editor.putLong(USER_SETTINGS_FULL_VERSION_LIFETIME_PURCHASE_TIME, purchaseTime);
            String purchaseDate = DateUtil.getDateStringFromLongTime(purchaseTime);
            Log.d(TAG, "Saved lifetime purchase: valid=" + status + ", date=" + purchaseDate);
        }
        editor.apply();
    }

    public long getSubscriptionPurchaseTime() {
        return prefs.getLong(USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_PURCHASE_TIME, 0);
    }

    /**
     * All four subscription values go into one editor, so they are committed together by the
     * single apply.
     */
    public void saveSubscriptionInfo(String productID,long purchaseTime, long renewalTime, boolean valid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_STILL_VALID,valid)
                .putString(USER_SETTINGS_FULL_VERSION_PURCHASE_SUBSCRIPTION_PRODUCT_ID,productID)
                .putLong(USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_PURCHASE_TIME,purchaseTime)
                .putLong(USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_RENEWAL_TIME,renewalTime);

        editor.apply();
        Log.d(TAG,"Saved subscription: valid = " + valid + ", productId = " +productID + ", purchase date = " + DateUtil.getDateStringFromLongTime(purchaseTime) + ", renewal date = " + DateUtil.getDateStringFromLongTime(renewalTime));
    }

    /**
     * Clears the four values saveSubscriptionInfo writes. The cancelled flag and the lifetime keys
     * are left as they are.
     */
    public void removeSubscriptionInfo() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_STILL_VALID)
                .remove(USER_SETTINGS_FULL_VERSION_PURCHASE_SUBSCRIPTION_PRODUCT_ID)
                .remove(USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_PURCHASE_TIME)
                .remove(USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_RENEWAL_TIME);

        editor.apply();
        Log.d(TAG,"Removing saved subscription");
    }

    public boolean getIsPurchaseBySubscriptionStillValid() {
        // A missing key reads as false, so this returns false after removeSubscriptionInfo.
        boolean result = prefs.getBoolean(USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_STILL_VALID, false);
        Log.d(TAG,"Getting saved subscription validity =" + result);
        return result;
    }

    /**
     * Reads the same key as getSubscriptionPurchaseTime; 0 means no purchase time is saved.
     */
    public long geSubscriptionPurchaseTime() {
        return prefs.getLong(USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_PURCHASE_TIME, 0);
    }

    public String getSubscriptionID() {
        // Returns null when no subscription product id is saved.
        return prefs.getString(USER_SETTINGS_FULL_VERSION_PURCHASE_SUBSCRIPTION_PRODUCT_ID, null);
    }

    public Long getSubscriptionRenewalTime() {
        // Returned as a boxed Long but never null, because a missing key yields 0.
        return prefs.getLong(USER_SETTINGS_FULL_VERSION_SUBSCRIPTION_RENEWAL_TIME,0);
    }

    public void set_IsPurchaseForLifeTime_As_False() {
        prefs.edit().putBoolean(USER_SETTINGS_IS_FULL_VERSION_PURCHASED_FOR_LIFETIME_STILL_VALID, false).apply();
    }


    public void set_IsPurchaseBySubscriptionStillValid_As_False() {
        Log.d(TAG,"Making saved subscription invalid");
        prefs.edit().putBoolean(USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_STILL_VALID, false).apply();
    }

    /**
     * Sets only the cancelled flag; validity is changed separately through
     * set_IsPurchaseBySubscriptionStillValid_As_False.
     */
    public void setSubscriptionAsCancelled(){
        Log.d(TAG,"Making saved subscription invalid");
        prefs.edit().putBoolean(USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_CANCELLED, true).apply();
    }

    public boolean isSubscriptionCancelled() {
        Log.d(TAG,"Getting saved subscription is cancelled");
        return prefs.getBoolean(USER_SETTINGS_IS_FULL_VERSION_PURCHASED_BY_SUBSCRIPTION_CANCELLED, false);
    }
    /**
     * Logs every stored entry. Long values whose key contains "time", in any letter case, are also
     * shown as a date string through DateUtil.
     */
    public void printAllPreferences() {
        Map<String, ?> allPrefs = prefs.getAll();

        if (allPrefs.isEmpty()) {
            Log.d(TAG, "No preferences found");
            return;
        }

        Log.d(TAG, "Preferences:");
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Long && key.toLowerCase().contains("time")) {
                String dateString = DateUtil.getDateStringFromLongTime((Long) value);
                Log.d(TAG, "Key: " + key + ", Value: " + value + " (Date: " + dateString + ", Type: Long)");
            } else {
                String type = value.getClass().getSimpleName();
                Log.d(TAG, "Key: " + key + ", Value: " + value + " (Type: " + type + ")");
            }
        }
    }

    /**
     * Returns null when no syllabus has been stored. Otherwise the JSON written by
     * setNECExamSyllabus is read back through Gson, using a TypeToken for NECExamSyllabus.
     */
    public NECExamSyllabus getNECExamSyllabus() {
        String json = prefs.getString(USER_SETTINGS_NEC_SYLLABUS, null);
        if (json == null) return null;
        Type type = new TypeToken<NECExamSyllabus>(){}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Serialises the whole object with Gson and replaces any stored syllabus. Reading it back
     * needs NECExamSyllabus to stay compatible with the stored JSON.
     */
    public void setNECExamSyllabus(NECExamSyllabus syllabus) {
        String json = new Gson().toJson(syllabus);
        prefs.edit().putString(USER_SETTINGS_NEC_SYLLABUS, json).apply();
    }
}
