/*
 * Keeps per-topic quiz statistics in one Java-serialized map file in the app's private "data"
 * directory and answers queries about them. Every public method goes through getTopicStats, which
 * reads the whole file again and, when the file is missing or empty, builds and saves an empty
 * three-part structure. Writers change that in-memory map and rewrite the whole file. The map
 * holds three inner maps keyed by StatsType: a list of per-test counts, the correct question ids
 * and the missed question ids, each keyed by the string from getStatsKey. Nothing is cached
 * between calls, so each query sees the file as last saved.
 */
package com.valvara.base.provider;

import android.content.Context;

import com.valvara.base.util.Constants;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Topic;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide singleton; all data lives in the file, so the instance holds only the application
 * context.
 */
public class StatsHandler {
    private static StatsHandler shared = null;
    private final String TAG = "Webrichlog StatsHandler";
    private final String statisticsFileName = "testStats.txt";
    private Context appContext  ;
    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an activity.
     */
    private StatsHandler(Context context){
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized lazy creation; only the first caller's context is used and later ones are
     * ignored.
     */
    public static synchronized StatsHandler getInstance(Context context) {
        if (shared == null) {
            shared = new StatsHandler(context);

        }
        return shared;
    }

    /**
     * Builds the key under which all three inner maps store this topic's data: the title alone, or
     * main title, underscore and title when ApplicationDetails asks for it. For example, main
     * title "Algebra" and title "Linear" give "Algebra_Linear".
     */
    private String getStatsKey(Topic topic) {
        String statsKey = topic.getTitle();
        if (ApplicationDetails.appendMainTopicForProgress()) {
            statsKey = topic.getMainTitle() + "_" + topic.getTitle();
        }
        return statsKey;
    }

    /**
     * Reads the file and picks the id list stored for the topic in the chosen inner map; a topic
     * with nothing stored yields an empty list.
     */
    private ArrayList<String> getQuestionIdsFromTestStatistics(Topic topic, DataHandler.StatsType statsType) throws ValvaraException {
        HashMap<DataHandler.StatsType, HashMap<String, Object>> data = getTopicStats();
        HashMap<String, Object>  questionsStatistics =  data.get(statsType);
        return getQuestionIds(topic, questionsStatistics);
    }

    public int getCorrectQuestionsCountFromTestStatistics(Topic topic) throws ValvaraException {
        return getCorrectQuestionIdsFromTestStatistics(topic).size();
    }

    public ArrayList<String> getCorrectQuestionIdsFromTestStatistics(Topic topic) throws ValvaraException {
        return getQuestionIdsFromTestStatistics(topic, DataHandler.StatsType.correctQuestions);
    }

    public ArrayList<String> getIncorrectQuestionIdsFromTestStatistics(Topic topic) throws ValvaraException {
        return getQuestionIdsFromTestStatistics(topic, DataHandler.StatsType.missedQuestions);
    }

    /**
     * Turns the topic's saved test records into three parallel lists, one value per test in the
     * order tests were added; totalTime is not carried over. For saved tests {correct 5, incorrect
     * 2, skipped 1} and {correct 7, incorrect 0, skipped 3} the result is CORRECT [5, 7],
     * INCORRECT [2, 0], UNATTEMPTED [1, 3].
     */
    public HashMap<Constants.ResultType, ArrayList<Integer>> getTestStats(Topic topic) throws ValvaraException {
        HashMap<Constants.ResultType, ArrayList<Integer>> testStats = new HashMap<>();
        testStats.put(Constants.ResultType.CORRECT, new ArrayList<>());
        testStats.put(Constants.ResultType.INCORRECT, new ArrayList<>());
        testStats.put(Constants.ResultType.UNATTEMPTED, new ArrayList<>());

        HashMap<DataHandler.StatsType, HashMap<String, Object>> data = getTopicStats();
        HashMap<String, Object> topicStats = data.get(DataHandler.StatsType.testStats);
        ArrayList<HashMap<DataHandler.TestStatKey, Integer>> topicSavedStats = (ArrayList<HashMap<DataHandler.TestStatKey, Integer>>) topicStats.get(getStatsKey(topic));
        // With no saved tests the result is a map with no keys at all, not the three empty lists
        // built above, so callers must handle missing keys.
        if (topicSavedStats == null) {
            return new HashMap<>();
        }
        for (HashMap<DataHandler.TestStatKey, Integer> topicStatisticItem : topicSavedStats) {
            testStats.get(Constants.ResultType.CORRECT).add(topicStatisticItem.get(DataHandler.TestStatKey.correct));
            testStats.get(Constants.ResultType.INCORRECT).add(topicStatisticItem.get(DataHandler.TestStatKey.incorrect));
            testStats.get(Constants.ResultType.UNATTEMPTED).add(topicStatisticItem.get(DataHandler.TestStatKey.skipped));
        }

        return testStats;
    }

    /**
     * Counts the saved test records for the topic; a topic with none gives 0.
     */
    public int getNumberOfTestsTakenUntilNow(Topic topic) throws ValvaraException {
        HashMap<DataHandler.StatsType, HashMap<String, Object>> topicStats = getTopicStats();
        ArrayList<HashMap<DataHandler.TestStatKey, Integer>> testStats = getTestStatsInNiceFormat(topicStats, topic);
        if (testStats == null) {
            return 0;
        }
        return testStats.size();
    }

    /**
     * Returns the topic's stored list of test records itself, not a copy, so adding to it changes
     * the map passed in. A missing entry gives a new empty list that is not yet stored in the map.
     */
    private ArrayList<HashMap<DataHandler.TestStatKey, Integer>> getTestStatsInNiceFormat(HashMap<DataHandler.StatsType, HashMap<String, Object>> data, Topic topic) throws ValvaraException {

        HashMap<String, Object> testsTakenUntilNow = data.get(DataHandler.StatsType.testStats);
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<DataHandler.TestStatKey, Integer>> result = (ArrayList<HashMap<DataHandler.TestStatKey, Integer>>) testsTakenUntilNow.get(getStatsKey(topic));
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }

    /**
     * Records one finished test by appending a record with the topic's correct and incorrect
     * counts, the given skipped count and the time taken cast to int. It then overwrites the
     * topic's stored correct and missed id lists with the topic's current ones and rewrites the
     * file. If the write throws, the new record is not kept.
     */
    public void addTestStats(Topic topic, int skippedCount) throws ValvaraException {

        HashMap<DataHandler.StatsType, HashMap<String, Object>> data = getTopicStats();
        HashMap<DataHandler.TestStatKey, Integer> statsToAdd = new HashMap<>();
        statsToAdd.put(DataHandler.TestStatKey.correct, topic.getCorrectQuestionIds().size());
        statsToAdd.put(DataHandler.TestStatKey.incorrect, topic.getIncorrectQuestionIds().size());
        statsToAdd.put(DataHandler.TestStatKey.skipped, skippedCount);
        statsToAdd.put(DataHandler.TestStatKey.totalTime, (int) topic.getTimeTaken());

        ArrayList<HashMap<DataHandler.TestStatKey, Integer>> testStats = getTestStatsInNiceFormat(data, topic);
        testStats.add(statsToAdd);

        HashMap<String, Object> statsPerTopic = data.get(DataHandler.StatsType.testStats);
        // Needed for a topic's first test, whose list came back new and unstored; for later tests
        // it puts back the same list.
        statsPerTopic.put(getStatsKey(topic), testStats);
        // Replaces rather than merges, so ids saved by earlier tests are dropped unless the topic
        // still lists them.
        data.get(DataHandler.StatsType.correctQuestions).put(getStatsKey(topic), topic.getCorrectQuestionIds());
        data.get(DataHandler.StatsType.missedQuestions).put(getStatsKey(topic), topic.getIncorrectQuestionIds());
        saveTestStatisticsToFile(data);
    }

    /**
     * Returns the deserialized object, or null when the file is missing or ends early. Other read
     * failures and unknown classes become a ValvaraException.
     */
    private Object getStatsFromFile(Context appContext) throws ValvaraException {
        Object data = null;
        try {
            // getDir creates the private "data" directory if needed, and saving uses the same
            // directory and file name, so reads and writes stay on one file.
            File appDir = appContext.getDir("data", Context.MODE_PRIVATE);
            File file = new File(appDir, statisticsFileName);
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream in = new ObjectInputStream(fis)) {
                data = in.readObject();
            }
        } catch (ClassNotFoundException e) {
            throw new ValvaraException("ClassNotFoundException not found while reading file " + statisticsFileName, e);
        } catch (FileNotFoundException | EOFException e) {
            // will be created when the statistics are saved; an empty or cut-short file from a
            // failed write is replaced the same way
            data = null;
        } catch (IOException e) {
            throw new ValvaraException("Error while reading " + statisticsFileName, e);
        }
        return data;
    }

    /**
     * Serializes the whole map over the file, replacing its earlier contents because
     * FileOutputStream opens it truncated. Every stored value must be Serializable, or writeObject
     * throws an IOException that is turned into a ValvaraException here.
     */
    private void saveTestStatisticsToFile(Object data) throws ValvaraException {
        try {
            File appDir = appContext.getDir("data", Context.MODE_PRIVATE);
            File file = new File(appDir, statisticsFileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(data);
                oos.flush();
            }
        } catch (FileNotFoundException e) {
            throw new ValvaraException("File " + statisticsFileName + " not found", e);
        } catch (IOException e) {
            throw new ValvaraException("Error while reading " + statisticsFileName, e);
        }
    }

    /**
     * Deletes the file, so the next read finds it missing and getTopicStats starts again from
     * empty maps. A failed delete is not reported.
     */
    public void resetScores() throws ValvaraException {
        File file = new File(appContext.getDir("data", Context.MODE_PRIVATE), statisticsFileName);
        if (file.exists()) {
            file.delete();
        }

    }

    /**
     * First drops saved ids that are no longer among each topic's relevant questions. It then sets
     * each topic's correct and missed lists from the data, using an empty list for a topic that
     * has none.
     */
    public void setQuestionIdsFromTestStatistics(ArrayList<Topic> topics) throws ValvaraException {
        HashMap<DataHandler.StatsType, HashMap<String, Object>> data = getTopicStats();

        // Pruning edits this same in-memory map in place, and the file is rewritten only when
        // something was removed.
        updateSavedStatsOnBackendDataChange(data, topics, appContext);

        HashMap<String, Object> correctQuestionIds = data.get(DataHandler.StatsType.correctQuestions);
        HashMap<String, Object> missedQuestionIds = data.get(DataHandler.StatsType.missedQuestions);

        for (Topic topic : topics) {
            topic.setCorrectQuestionIds(getQuestionIds(topic, correctQuestionIds));
            topic.setIncorrectQuestionIds(getQuestionIds(topic, missedQuestionIds));
        }
    }

    /**
     * Loads the stats map, or builds the three empty inner maps and saves them at once when the
     * file is missing, cut short or holds an empty map. This lets callers use data.get(type) for
     * any of the three types.
     */
    @SuppressWarnings("unchecked")
    private HashMap<DataHandler.StatsType, HashMap<String, Object>> getTopicStats() throws ValvaraException {
        HashMap<DataHandler.StatsType, HashMap<String, Object>> data = (HashMap<DataHandler.StatsType, HashMap<String, Object>>) getStatsFromFile(appContext);
        if (data == null || data.size() == 0) {
            data = new HashMap<>();
            data.put(DataHandler.StatsType.testStats, new HashMap<>());
            data.put(DataHandler.StatsType.correctQuestions, new HashMap<>());
            data.put(DataHandler.StatsType.missedQuestions, new HashMap<>());
            saveTestStatisticsToFile(data);
        }
        return data;
    }

    /**
     * For each topic, keeps only the saved correct and missed ids that appear in the topic's
     * relevant ids, looking the lists up by topic id. For example, saved correct [q1, q2, q3] with
     * relevant [q1, q3] becomes [q1, q3] and marks a change. Null or empty lists are left alone.
     */
    private void updateSavedStatsOnBackendDataChange(HashMap<DataHandler.StatsType, HashMap<String, Object>> data, ArrayList<Topic> topics, Context appContext) throws ValvaraException {
        HashMap<String, Object> correctQuestionIds = data.get(DataHandler.StatsType.correctQuestions);
        HashMap<String, Object> missedQuestionIds = data.get(DataHandler.StatsType.missedQuestions);
        boolean savedIdsChanged = false;
        for (Topic topic : topics) {
            String topicId = topic.getId();
            ArrayList<String> relevantQuestionIds = topic.getRelevantQuestionIds(appContext);
            // update correct question
            ArrayList<String> savedCorrectQuestionIds = (ArrayList<String>) correctQuestionIds.get(topicId);
            if (savedCorrectQuestionIds != null && !savedCorrectQuestionIds.isEmpty()) {
                ArrayList<String> updatedCorrectQuestionIds = new ArrayList<>();
                for (String qid : savedCorrectQuestionIds) {
                    if (relevantQuestionIds.contains(qid)) {
                        updatedCorrectQuestionIds.add(qid);
                    }
                }
                // Only a shorter list counts as a change. The filtered copy is stored either way,
                // so unchanged lists are swapped for equal copies without a file write.
                if (updatedCorrectQuestionIds.size() != savedCorrectQuestionIds.size()) {
                    savedIdsChanged = true;
                }
                correctQuestionIds.put(topicId, updatedCorrectQuestionIds);
            }

            // update incorrect question
            ArrayList<String> savedMissedQuestionIds = (ArrayList<String>) missedQuestionIds.get(topicId);
            if (savedMissedQuestionIds != null && !savedMissedQuestionIds.isEmpty()) {
                ArrayList<String> updatedMissedQuestionIds = new ArrayList<>();
                for (String qid : savedMissedQuestionIds) {
                    if (relevantQuestionIds.contains(qid)) {
                        updatedMissedQuestionIds.add(qid);
                    }
                }
                if (updatedMissedQuestionIds.size() != savedMissedQuestionIds.size()) {
                    savedIdsChanged = true;
                }
                missedQuestionIds.put(topicId, updatedMissedQuestionIds);
            }
        }

        // save only if question ids changed
        if (savedIdsChanged) {
            // The inner maps were changed in place, so these puts store the same objects again;
            // the file write is what keeps the pruning.
            data.put(DataHandler.StatsType.correctQuestions, correctQuestionIds);
            data.put(DataHandler.StatsType.missedQuestions, missedQuestionIds);
            saveTestStatisticsToFile(data);
        }

    }

    /**
     * Returns the stored list itself when present, so later changes to it through a topic also
     * change this in-memory map.
     */
    private ArrayList<String> getQuestionIds(Topic topic, HashMap<String, Object> topicStats) {
        ArrayList<String> result = (ArrayList<String>) topicStats.get(getStatsKey(topic));
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }

}
