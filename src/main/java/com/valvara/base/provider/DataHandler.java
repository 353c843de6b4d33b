/*
 * Loads the quiz app's topic data, exam weightages and chapter articles from plist files, caches
 * them, and builds the question id lists used for tests. A single shared instance fills each cache
 * field through a getter on first access, and reloadData clears them all so the next access parses
 * again. The app type from ApplicationDetails decides the topic shape: topic-screen and
 * main-screen apps use a flat list, while main-and-topic and segmented apps use an ordered map
 * from main title to sub topics. Under the lite plist, each topic also gets the question count of
 * its match in Topics.plist. Mock test ids are either taken from a topic's relevant ids or picked
 * per weight, and for NEC apps they are split across syllabus chapters by percentage;
 * populateQuestions then parses, shuffles and sorts the questions.
 */
package com.valvara.base.provider;

import android.content.Context;
import android.util.Log;

import com.valvara.base.util.Tester;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.NECArticle;
import com.valvara.base.vo.NECChapter;
import com.valvara.base.vo.NECChapterWeightageAndArticles;
import com.valvara.base.vo.NECExamSyllabus;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.Topic;
import com.valvara.base.vo.Weight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.valvara.base.util.Constants.TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN;
import static com.valvara.base.util.Constants.TypeOfApp.APP_WITH_MAIN_SCREEN;
import static com.valvara.base.util.Constants.TypeOfApp.APP_WITH_SEGMENTED_TOPIC_SCREEN;
import static com.valvara.base.util.Constants.TypeOfApp.APP_WITH_TOPIC_SCREEN;

/**
 * Each cached field stays null until its getter first loads it, and reloadData resets them all to
 * null. Only getInstance is synchronized; the cache getters check and assign without a lock.
 */
public class DataHandler {
    /**
     * The one instance, created by the first getInstance call and never replaced afterwards.
     */
    private static DataHandler shared;
    /**
     * Flat topic list parsed from the plist at Utils.getPlistFilePath, used by topic-screen and
     * main-screen apps.
     */
    private ArrayList<Topic> cachedTopicsList = null;
    /**
     * Main title mapped to its sub topics, in the order loadTopicsMap inserted them.
     */
    private LinkedHashMap<String, ArrayList<Topic>> cachedTopicsMap = null;
    /**
     * All sub topics of cachedTopicsMap concatenated in key order.
     */
    private ArrayList<Topic> cachedTopicsListFromTopicsMap = null;
    /**
     * Full-version flat list, loaded from Topics.plist only when the current plist is a different
     * file.
     */
    private ArrayList<Topic> cachedTopicsListForFullVersion = null;
    // holds topics for the full version of the app. useful for determining question
    // counts for relevant topics of the lite version of the app.
    private LinkedHashMap<String, ArrayList<Topic>> cachedTopicsMapForFullVersion = null;
    /**
     * Exam name mapped to chapter name and weight; the NEC mock test treats each weight as a
     * percentage of the question count.
     */
    private Map<String, Map<String, Integer>> cachedExamWeightages = null;
    /**
     * Chapter title mapped to its articles, parsed from ChapterArticles.plist.
     */
    private Map<String, List<NECArticle>> cachedChapterArticles = null;
    /**
     * Exam names sorted with the specialist exam last.
     */
    private ArrayList<String> cachedExamNames = null;
    /**
     * Topic title mapped to a copy of its relevant question ids; a topic with no ids gets no
     * entry.
     */
    private Map<String, ArrayList<String>> cachedQuestionIdsByTopics = null;
    
    /**
     * Segmented apps only: main title mapped to the titles of its sub topics.
     */
    private LinkedHashMap<String, ArrayList<String>> cachedTopicNamesAndSubTopicNames = null;
    /**
     * Section title mapped to item titles, from the study plist or, if there is none, from
     * cachedTopicNamesAndSubTopicNames.
     */
    private LinkedHashMap<String, ArrayList<String>> cachedDataForSegmentedStudyList = null;
    /**
     * The application context, not the one passed in, so that the singleton does not keep an
     * Activity alive.
     */
    private Context appContext;
    private final String TAG = "Webrichlog DataHandler";

    public enum TestStatKey { correct, skipped, totalTime, incorrect }
    public enum StatsType { testStats, missedQuestions, correctQuestions }
    
    private DataHandler(Context context) {
        // Taking getApplicationContext here means any Activity or Service context may be passed to
        // getInstance.
        this.appContext = context.getApplicationContext();
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static synchronized DataHandler getInstance(Context applicationContext) {
        if (shared == null)
            shared = new DataHandler(applicationContext);
        return shared;
    }

    /**
     * Topic objects already handed out keep their state; only the next getter call re-parses the
     * plists. The shared instance itself stays.
     */
    public void reloadData() {
        cachedTopicsList = null;
        cachedTopicsMap = null;
        cachedTopicsListFromTopicsMap = null;
        cachedTopicsListForFullVersion = null;
        cachedTopicsMapForFullVersion = null;
        cachedExamWeightages = null;
        cachedChapterArticles = null;
        cachedExamNames = null;
        cachedQuestionIdsByTopics = null;
        
        cachedTopicNamesAndSubTopicNames = null;
        cachedDataForSegmentedStudyList = null;

    }

    /**
     * Map-based app types look up the main title, then return the first sub topic whose title
     * matches ignoring case, or null if none does. Topic-screen apps accept only the mock test
     * topic name as mainTitle and search the flat list, throwing when nothing matches.
     */
    public Topic getTopic(String mainTitle, String subTopicTitle) throws ValvaraException {
        // note: for mock testing for apps with simple topic/subtopic screen - main title is
        // actually the sub topic title.
        if(ApplicationDetails.getApplicationType() == APP_WITH_MAIN_AND_TOPIC_SCREEN
                || ApplicationDetails.getApplicationType() == APP_WITH_MAIN_SCREEN
                || ApplicationDetails.getApplicationType() == APP_WITH_SEGMENTED_TOPIC_SCREEN) {

            ArrayList<Topic> subTopics = getTopicsForMainScreenOrSegmentedTopicScreenApps().get(mainTitle);
            for (Topic topic: subTopics) {
                if(topic.getTitle().equalsIgnoreCase(subTopicTitle)) {
                    return topic;
                }
            }

        } else if(ApplicationDetails.getApplicationType() == APP_WITH_TOPIC_SCREEN) {
            // For this app type, mainTitle must be exactly the mock test topic name, and
            // subTopicTitle names the topic being looked up.
            if(ApplicationDetails.getMockTestTopicName().equals(mainTitle)) {
                ArrayList<Topic> topics = getTopicsForAppWithSimpleTopicScreen();
                for (Topic topic: topics) {
                    if(topic.getTitle().equalsIgnoreCase(subTopicTitle)) {
                        return topic;
                    }
                }
                // Unlike the map branch, a missing topic here is an exception and not a null
                // result.
                throw new ValvaraException("No Topics Found ");
            } else {
                throw new ValvaraException("This method can be called only for mock test for " +
                        "this app type " + ApplicationDetails.getApplicationType());
            }
        } else {
            throw new ValvaraException("Invalid App Type " + ApplicationDetails.getApplicationType());
        }
        // Reached only from the first branch, when no sub topic title matches.
        return null;
    }
    
    /**
     * Topic-screen apps get the whole flat list and main-screen apps get it without the mock test
     * topic. The remaining types use the sub topics under the main title of the bundle's topic, or
     * null when the map has no such key.
     */
    public ArrayList<Topic> getTopics(BaseBundle extras) throws ValvaraException {
        ArrayList<Topic> subTopics;
        if(ApplicationDetails.getApplicationType() == APP_WITH_TOPIC_SCREEN) {
            subTopics = getTopicsForAppWithSimpleTopicScreen();
        } else if(ApplicationDetails.getApplicationType() == APP_WITH_MAIN_SCREEN) {
            // show all topics except the mock test.
            subTopics = getTopicsForAppWithSimpleTopicScreen();
            // The iterator removes from the list returned by getTopicsForAppWithSimpleTopicScreen,
            // which is cachedTopicsList itself. The mock test topic therefore stays absent from
            // that cache until reloadData.
            Iterator<Topic> iterator = subTopics.iterator();
            while (iterator.hasNext()) {
                if(iterator.next().getTitle().equals(ApplicationDetails.getMockTestTopicName()))
                    iterator.remove();
            }
        } else {
            subTopics = getTopicsForMainScreenOrSegmentedTopicScreenApps()
                    .get(extras.getTopic().getMainTitle());
        }
        return subTopics;
    }

    /**
     * Main-and-topic apps yield the map keys in plist order. Topic-screen apps yield display
     * titles, not titles. Main-screen and segmented apps throw.
     */
    public ArrayList<String> getTopicNames() throws ValvaraException {
        ArrayList<String> topicNames = new ArrayList<>();
        if(ApplicationDetails.getApplicationType() == APP_WITH_MAIN_AND_TOPIC_SCREEN) {
            topicNames.addAll(getTopicsForMainScreenOrSegmentedTopicScreenApps().keySet());
        } else if(ApplicationDetails.getApplicationType() == APP_WITH_TOPIC_SCREEN) {
            ArrayList<Topic> topics = getTopicsForAppWithSimpleTopicScreen();
            for(Topic topic: topics)
                topicNames.add(topic.getDisplayTitle());
        } else {
            throw new ValvaraException("Invalid App Type " + ApplicationDetails.getApplicationType());
    }
        return topicNames;
    }

    /**
     * The plist root must be a list of dictionaries, and each becomes one Topic whose main title
     * equals its title. Weights are read only for the mock test topic.
     */
    private ArrayList<Topic> getDataForAppWithTopicScreen(String plistFileName) throws ValvaraException {
        ArrayList<?> topicsList;
        topicsList = (ArrayList<?>) Utils.parse(appContext, plistFileName, "app_data/data");
        ArrayList<Topic> topics = new ArrayList<>();
        Topic topic;
        for (HashMap<String, Object> item: (ArrayList<HashMap<String, Object>>) topicsList) {
            topic = new Topic();
            topic.setAllQuestionIds((ArrayList<String>) item.get("Questions"));
            // Each question id is resolved to an article number through
            // getArticleNumberForQuestion, which parses that question once per id, so the work
            // grows with the number of questions.
            if(ApplicationDetails.isNECApp() && UserPreferencesManager.getInstance(appContext).
                    getNECExamSyllabus() != null) {
                // the [allquestionids] property may contain questions that are not in the syllabus.
                // the syllabus is influenced by the exam weightages. so, if we use [allquestionids]
                // arbitrary questions from any chapter may come up during mock tests. so, we
                // filter out such questions and populate relevant question ids here.
                topic.setFilteredQuestionIds(
                        filterQuestionsBasedOnSyllabus(topic.getUnfilteredQuestionIdsForAdminUse()));
            } else {
                // With no NEC syllabus the filtered list is empty rather than null.
                topic.setFilteredQuestionIds(new ArrayList<>());
            }
            topic.setTitle((String) item.get("Title"));
            topic.setDisplayTitle((String) item.get("DisplayTitle"));
            topic.setAchievementID((String) item.get("AchievementID"));
            topic.setMainTitle(topic.getTitle());
            topic.setMergedTopics((ArrayList<String>) item.get("MergedTopics"));
            // A missing HasLessons or HasNotes key casts to null. If the setter then throws
            // NullPointerException, parsing continues, and a missing HasLessons also leaves
            // HasNotes unset because the second call is skipped.
            try {
                topic.setHasLessons((Boolean) item.get("HasLessons"));
                topic.setHasNotes((Boolean) item.get("HasNotes"));
            }catch (NullPointerException ne) {
            }

            topic.setAssociatedPDF((String) item.get("AssociatedPDF"));
            topic.setDescription((String) item.get("Description"));

            // Weights are attached only when the topic id contains the mock test topic name; other
            // topics keep whatever weights Topic gives by default.
            if(topic.getId().contains(ApplicationDetails.getMockTestTopicName())) {
                if(item.get("Weights") != null) {
                    ArrayList<Weight> weights = new ArrayList<>();
                    topic.setWeights(weights);
                    // Weights is a list of dictionaries whose values are numeric strings; for
                    // example {"Ch1":"10"} becomes Weight("Ch1", 10). A non-numeric value throws
                    // NumberFormatException.
                    ArrayList<HashMap<String, String>> hashMaps = (ArrayList) item.get("Weights");
                    for (HashMap<String, String> weightsMap: hashMaps) {
                        for (Map.Entry<String, String> entry: weightsMap.entrySet()) {
                            Weight weight = new Weight(entry.getKey(),
                                    Integer.valueOf(entry.getValue()));
                            weights.add(weight);
                        }
                    }
                }
            }
            topics.add(topic);
        }
        return topics;
    }

    /**
     * Concatenates the sub topic lists in map key order, so the result follows plist order.
     */
    private ArrayList<Topic> loadTopicsListFromTopicsMap() throws ValvaraException {
        LinkedHashMap<String, ArrayList<Topic>> map = getTopicsForMainScreenOrSegmentedTopicScreenApps();
        ArrayList<Topic> list = new ArrayList<>();
        for (ArrayList<Topic> listItems: map.values()) {
            list.addAll(listItems);
        }
        return list;
    }

    /**
     * Builds main title to sub topic titles from the topic map, with both levels in map order.
     */
    private LinkedHashMap<String, ArrayList<String>> loadTopicNamesAndSubTopicNames()
            throws ValvaraException {
        // sanity check.
        if(ApplicationDetails.getApplicationType() != APP_WITH_SEGMENTED_TOPIC_SCREEN){
            throw new ValvaraException("Invalid App Type " + ApplicationDetails.getApplicationType());
        }
        LinkedHashMap<String, ArrayList<Topic>> topicMap = getTopicsForMainScreenOrSegmentedTopicScreenApps();
        LinkedHashMap<String, ArrayList<String>> topicNames
                = new LinkedHashMap<>();
        // map - main title (topic) => sub topic(s)
        for (Map.Entry<String, ArrayList<Topic>> topic: topicMap.entrySet()) {
            ArrayList<String> subTopicNames = new ArrayList<>();
            for(Topic subTopic: topic.getValue()) {
                subTopicNames.add(subTopic.getTitle());
            }
            topicNames.put(topic.getKey(), subTopicNames);
        }
        return topicNames;
    }

    /**
     * Uses the study plist if one is configured and otherwise falls back to topic and sub topic
     * names. Apps that do not support a segmented study list throw.
     */
    private LinkedHashMap<String, ArrayList<String>> loadDataForSegmentedStudyList()
            throws ValvaraException {
        if(ApplicationDetails.supportsSegmentedStudyList()) {
            String plistFileName = ApplicationDetails.getStudyPlistFileName();
            if(plistFileName == null) {
                return loadTopicNamesAndSubTopicNames();
            }
            ArrayList<?> topicsList = (ArrayList<?>) Utils.parse(appContext, plistFileName, "app_data/data");
            LinkedHashMap<String, ArrayList<String>> items = new LinkedHashMap<>();
            // iterate the HashMap objects.
            for (HashMap<String, Object> item: (ArrayList<HashMap<String, Object>>) topicsList) {
                ArrayList<HashMap<String, Object>> subItems =
                        (ArrayList<HashMap<String, Object>>) item.get("Items");
                ArrayList<String> mappedData = new ArrayList<>();
                for (HashMap<String, Object> subItem: subItems) {
                    String title = (String) subItem.get("Title");
                    mappedData.add(title);
                }
                // A repeated section Title replaces the earlier item list but keeps the position
                // where that title first appeared, since LinkedHashMap.put on an existing key
                // preserves order.
                items.put((String) item.get("Title"), mappedData);
            }
            return items;
        } else {
            throw new ValvaraException("Invalid App Type " + ApplicationDetails.getApplicationType());
        }
    }

    /**
     * Loads on the first call and returns the same map after that, until reloadData.
     */
    public LinkedHashMap<String, ArrayList<String>> getDataForSegmentedStudyList() throws ValvaraException {
        if(cachedDataForSegmentedStudyList == null) {
            cachedDataForSegmentedStudyList = loadDataForSegmentedStudyList();
        }
        return cachedDataForSegmentedStudyList;
    }

    /**
     * The flattened list is built once from the topic map and is not rebuilt if that map is later
     * reloaded, unless reloadData clears both.
     */
    public ArrayList<Topic> getTopicsListFromTopicsMap() throws ValvaraException {
        if(cachedTopicsListFromTopicsMap == null ) {
            cachedTopicsListFromTopicsMap = loadTopicsListFromTopicsMap();
        }
        return cachedTopicsListFromTopicsMap;
    }

    /**
     * Throws on every call for non-segmented apps, because nothing gets cached when loading fails.
     */
    public LinkedHashMap<String, ArrayList<String>> getTopicNamesAndSubTopicNames() throws ValvaraException {
        if(cachedTopicNamesAndSubTopicNames == null ) {
            cachedTopicNamesAndSubTopicNames = loadTopicNamesAndSubTopicNames();
        }
        return cachedTopicNamesAndSubTopicNames;
    }

    /**
     * Built once from each topic's relevant ids; later changes to a topic's ids are not reflected
     * until reloadData.
     */
    public Map<String, ArrayList<String>> getAllQuestionIdsByTopics() throws ValvaraException {
        if(cachedQuestionIdsByTopics == null ) {
            cachedQuestionIdsByTopics = loadQuestionIdsByTopics();
        }
        return cachedQuestionIdsByTopics;
    }

    /**
     * Returns the cached list itself, so any change a caller makes to it is seen by every later
     * caller.
     */
    private ArrayList<Topic> getTopicsForAppWithSimpleTopicScreen() throws ValvaraException {
        if(cachedTopicsList == null) {
            // init resources always.
            cachedTopicsList = loadTopicsList(Utils.getPlistFilePath(appContext));
        }
        return cachedTopicsList;
    }

    /**
     * Returns the cached map itself, shared by all callers the same way as the flat list.
     */
    private LinkedHashMap<String,ArrayList<Topic>> getTopicsForMainScreenOrSegmentedTopicScreenApps()
            throws ValvaraException {
        if(cachedTopicsMap == null) {
            cachedTopicsMap = loadTopicsMap(Utils.getPlistFilePath(appContext));
        }
        return cachedTopicsMap;
    }

    /**
     * Only the exact file name TopicsLite.plist triggers the full-version count lookup, which
     * loads Topics.plist as well.
     */
    private ArrayList<Topic> loadTopicsList(String plistFileName) throws ValvaraException {
        ArrayList<Topic> topics;
        topics = getDataForAppWithTopicScreen(plistFileName);
        if("TopicsLite.plist".equals(plistFileName)) {
            topics = fillFullVersionQuestionCountForAppWithTopicScreen(topics);
        }
        return topics;
    }

    /**
     * Each root entry is either a group with SubTopics, stored under its MainTitle, or a single
     * topic stored under its own Title. The single topic may carry Weights.
     */
    private LinkedHashMap<String,ArrayList<Topic>> loadTopicsMap(String plistFileName)
            throws ValvaraException {
        LinkedHashMap<String, ArrayList<Topic>> topicsMap = new LinkedHashMap<>();
        // XXX - parse method returns topics list.
        ArrayList<?> objectsList;
        objectsList = (ArrayList<?>) Utils.parse(appContext, plistFileName, "app_data/data");
        Topic topic;

        // main titles
        for (HashMap<String, Object> item: (ArrayList<HashMap<String, Object>>) objectsList) {
            ArrayList<HashMap<String, Object>> subTopicsList;
            subTopicsList = (ArrayList<HashMap<String, Object>>) item.get("SubTopics");
            ArrayList<Topic> subTopics = new ArrayList<>();
            if(subTopicsList != null) {
                // Two group entries with the same MainTitle do not merge; the later put replaces
                // the earlier sub topic list.
                String commonMainTitle = (String) item.get("MainTitle");
            // iterate sub topics.
            for (HashMap<String, Object> subTopicItem: subTopicsList) {
                topic = new Topic();
                topic.setMainTitle(commonMainTitle);
                topic.setTitle((String) subTopicItem.get("Title"));
                topic.setAllQuestionIds((ArrayList<String>) subTopicItem.get("Questions"));
                topic.setDescription((String) subTopicItem.get("Description"));
                topic.setAchievementID((String) subTopicItem.get("AchievementID"));
                topic.setMergedTopics((ArrayList<String>) subTopicItem.get("MergedTopics"));
                try {
                    topic.setHasLessons((Boolean) subTopicItem.get("HasLessons"));
                    topic.setHasNotes((Boolean) subTopicItem.get("HasNotes"));
                } catch(Exception ne) {
                }
                topic.setAssociatedPDF((String) subTopicItem.get("AssociatedPDF"));

                subTopics.add(topic);
            }
            topicsMap.put(commonMainTitle, subTopics);
            } else {
                // A single-topic entry sets only questions, title, main title, description and
                // weights; lessons, notes, PDF and achievement stay at their defaults.
                topic = new Topic();
                topic.setAllQuestionIds((ArrayList<String>) item.get("Questions"));
                topic.setTitle((String) item.get("Title"));
                topic.setMainTitle(topic.getTitle());
                topic.setDescription((String) item.get("Description"));
                // this can be null.
                if(item.get("Weights") != null){
                    ArrayList<Weight> weights = new ArrayList<>();
                    topic.setWeights(weights);
                    // Parsed the same way as in getDataForAppWithTopicScreen: each dictionary
                    // entry becomes a Weight with an integer count.
                    ArrayList<HashMap<String, String>> hashMaps = (ArrayList) item.get("Weights");
                    for (HashMap<String, String> weightsMap: hashMaps) {
                        for (Map.Entry<String, String> entry: weightsMap.entrySet()) {
                            Weight weight = new Weight(entry.getKey(),
                                    Integer.valueOf(entry.getValue()));
                            weights.add(weight);
                        }
                    }
                }

                subTopics.add(topic);
                // The single topic is its own main title, so the map key and the topic title are
                // the same.
                topicsMap.put(topic.getMainTitle(), subTopics);
            }
        }

        // fill in the full version question counts, if this is the lite version.
        if("TopicsLite.plist".equals(plistFileName)) {
            // The returned map is rebuilt by the fill method but holds the same Topic objects, now
            // carrying full-version counts.
            topicsMap = fillFullVersionQuestionCountForAppWithMainAndTopicScreen(topicsMap);
        }
        return topicsMap;
    }

    /**
     * If the current plist is already Topics.plist, the normal cache is reused. Otherwise
     * Topics.plist is loaded into its own cache, and because that name is not the lite file,
     * loading does not recurse.
     */
    private ArrayList<Topic> getFullVersionTopicsForAppWithTopicScreen()
            throws ValvaraException {
        // if this is the full version, use the existing topics.
        if(Utils.getPlistFilePath(appContext).equals("Topics.plist")) {
            return getTopicsForAppWithSimpleTopicScreen();
        } else {
            if(cachedTopicsListForFullVersion == null) {
                // else, load the full version topics.
                cachedTopicsListForFullVersion = loadTopicsList("Topics.plist");
            }
            return cachedTopicsListForFullVersion;
        }
    }

    /**
     * Same reuse rule as the flat-list version, applied to the main-title map.
     */
    private LinkedHashMap<String, ArrayList<Topic>> getFullVersionTopicsForAppWithMainAndTopicScreen()
            throws ValvaraException {
        if(Utils.getPlistFilePath(appContext).equals("Topics.plist")) {
            return getTopicsForMainScreenOrSegmentedTopicScreenApps();
        } else {
            if(cachedTopicsMapForFullVersion == null) {
                // else, load the full version topics.
                cachedTopicsMapForFullVersion = loadTopicsMap("Topics.plist");
            }
            return cachedTopicsMapForFullVersion;
        }
    }

    /**
     * Sets the full-version count on each lite topic in place: the unfiltered id count of the full
     * topic with the same id, or 0 when none matches. Matching is a linear scan per topic.
     */
    private ArrayList<Topic> fillFullVersionQuestionCountForAppWithTopicScreen(ArrayList<Topic> topics)
            throws ValvaraException {
        ArrayList<Topic> fullVersionTopics = getFullVersionTopicsForAppWithTopicScreen();
        ArrayList<Topic> liteVersionTopics = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++) {
            Topic liteVersionTopic = topics.get(i);
            Topic fullVersionTopic = findFullVersionTopicById(fullVersionTopics, liteVersionTopic.getId());
            liteVersionTopic.setFullVersionQuestionCount(0);
            if(fullVersionTopic != null) {
               liteVersionTopic.setFullVersionQuestionCount(fullVersionTopic.getUnfilteredQuestionIdsForAdminUse().size());
            }
            liteVersionTopics.add(liteVersionTopic);
        }
        return liteVersionTopics;
    }
    /**
     * Full-version topics are first narrowed to the same main title key, and then matched by id. A
     * main title missing from the full version leaves every count under it at 0.
     */
    private LinkedHashMap<String, ArrayList<Topic>> fillFullVersionQuestionCountForAppWithMainAndTopicScreen(
            LinkedHashMap<String, ArrayList<Topic>> liteVersionTopicMap) throws ValvaraException {
        LinkedHashMap<String, ArrayList<Topic>> fullVersionTopicsMap =
                getFullVersionTopicsForAppWithMainAndTopicScreen();
        LinkedHashMap<String, ArrayList<Topic>> topicMapWithRealQuestionCount = new LinkedHashMap<>();

        for (String topicName: liteVersionTopicMap.keySet()) {
            ArrayList<Topic> liteVersionTopics = liteVersionTopicMap.get(topicName);
            ArrayList<Topic> fullVersionTopics = fullVersionTopicsMap.get(topicName);
            ArrayList<Topic> liteVersionTopicsWithRealQuestionCount = new ArrayList<>();
            // set real question count - for each topic.
            for (Topic liteVersionTopic: liteVersionTopics) {
                liteVersionTopic.setFullVersionQuestionCount(0);
                if(fullVersionTopics != null) {
                    Topic fullVersionTopic = findFullVersionTopicById(fullVersionTopics,
                            liteVersionTopic.getId());
                    if (fullVersionTopic != null) {
                        liteVersionTopic.setFullVersionQuestionCount(fullVersionTopic.getUnfilteredQuestionIdsForAdminUse().size());
                    }
                }
                liteVersionTopicsWithRealQuestionCount.add(liteVersionTopic);
            }
            // add the entire topic to the final map.
            topicMapWithRealQuestionCount.put(topicName, liteVersionTopicsWithRealQuestionCount);
        }
        return topicMapWithRealQuestionCount;
    }
    /**
     * Keys are topic titles, so two sub topics with the same title under different main titles
     * leave only the later one's ids. Segmented apps throw here.
     */
    private Map<String, ArrayList<String>> loadQuestionIdsByTopics() throws ValvaraException {
        // make entry only if there are questions.
        Map<String, ArrayList<String>> topicQuestions = new HashMap<>();

        // we need to populate this map only for certain type of screens.
        if(ApplicationDetails.getApplicationType() == APP_WITH_MAIN_AND_TOPIC_SCREEN) {
            LinkedHashMap<String, ArrayList<Topic>> topicsMap = getTopicsForMainScreenOrSegmentedTopicScreenApps();
            for (ArrayList<Topic> subTopics : topicsMap.values()) {
                for (Topic subTopic : subTopics) {
                    String subTopicName = subTopic.getTitle();
                    ArrayList<String> questionIds = subTopic.getRelevantQuestionIds(appContext);
                    if (questionIds != null && !questionIds.isEmpty()) {
                        // The copy keeps later shuffles or edits of the map entry from touching
                        // the topic's own list, and the reverse.
                        topicQuestions.put(subTopicName, new ArrayList<>(questionIds));
                    }
                }
            }
        } else if(ApplicationDetails.getApplicationType() == APP_WITH_TOPIC_SCREEN ||
                ApplicationDetails.getApplicationType() == APP_WITH_MAIN_SCREEN) {

            // iterate over topics and get their question IDs
            ArrayList<Topic> topics = getTopicsForAppWithSimpleTopicScreen();
            for (Topic topic : topics) {
                String topicName = topic.getTitle();
                ArrayList<String> questionIds = topic.getRelevantQuestionIds(appContext);
                if (questionIds != null && !questionIds.isEmpty()) {
                    // put the question ids in the topic questions map.
                    topicQuestions.put(topicName, new ArrayList<>(questionIds));
                }
            }
        } else {
            throw new ValvaraException("Unsupported application type: " +
                                    ApplicationDetails.getApplicationType());
        }

        return topicQuestions;
    }

    /**
     * The root dictionary maps chapter titles to lists of {ArticleNumber, ArticleName}. An article
     * whose number is not numeric is skipped, and a missing name becomes "Article " plus the
     * number, for example "Article 7".
     */
    public Map<String, List<NECArticle>> loadChapterArticles() throws ValvaraException {
        Map<String, List<NECArticle>> map = new HashMap<>();
        Map<String, ArrayList<HashMap<String, Object>>> root =
                (Map<String, ArrayList<HashMap<String,Object>>>) Utils
                .parse(appContext, "ChapterArticles.plist", "app_data/data");

        for (Map.Entry<String, ArrayList<HashMap<String, Object>>> entry: root.entrySet()) {
            String chapter = entry.getKey();
            List<NECArticle> articles = new ArrayList<>();
            for (Map<String, Object> item: entry.getValue()) {
                Object numberObj = item.get("ArticleNumber");
                Object nameObj = item.get("ArticleName");
                try {
                    int number = Integer.parseInt(numberObj.toString());
                    String name = nameObj != null ? nameObj.toString() : "Article " + number;
                    articles.add(new NECArticle(number, name));
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            map.put(chapter, articles);
        }
        return map;
    }
    
    public List<NECArticle> getArticlesFor(NECChapter chapter) throws ValvaraException {
        // An unknown chapter title yields a new empty list, which is not stored in the cache.
        List<NECArticle> articles = getChapterArticles().getOrDefault(chapter.title, new ArrayList<>());
        return articles;
    }

    /**
     * Each exam's "topics" sub-dictionary gives chapter to weight, and an exam without one gets an
     * empty map. Any exception stops parsing and returns the exams added so far, possibly none.
     */
    public Map<String, Map<String, Integer>> loadExamWeightages() {
        Map<String, Map<String, Integer>> examMap = new LinkedHashMap<>();
        try {
            Map<String, Map<String, Map<String, Object>>> plistData =
                    (Map<String, Map<String, Map<String, Object>>>) Utils
                            .parse(appContext, "ExamWeightages.plist", "app_data/data");

            // The LinkedHashMap keeps exams and chapters in the order the parsed maps iterate.
            for (Map.Entry<String, Map<String, Map<String, Object>>> entry : plistData.entrySet()) {
                String examName = entry.getKey();
                Map<String, Map<String, Object>> subMap = entry.getValue();
                Map<String, Integer> chapterMap = new LinkedHashMap<>();

                Map<String, Object> topicsMap = subMap.get("topics");
                if (topicsMap != null) {
                    for (Map.Entry<String, Object> topicEntry : topicsMap.entrySet()) {
                        chapterMap.put(topicEntry.getKey(),
                                Integer.parseInt(topicEntry.getValue().toString()));
                    }
                }

                examMap.put(examName, chapterMap);
                Log.d(TAG, "Added exam " + examName + " with chapter weights = " + chapterMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return examMap;
    }

    /**
     * Splits the configured question count across valid syllabus chapters by percentage weight.
     * For example, 10 questions with weights 33, 33 and 34 give 3, 3 and 3 after rounding, and the
     * leftover 1 goes to the first chapter, making 4, 3, 3.
     */
    public ArrayList<String> getNECWeightedMockTestQuestionIds() throws ValvaraException {
        UserPreferencesManager prefsManager = UserPreferencesManager.getInstance(appContext);
        int totalQuestions = prefsManager.getMockTestQuestionCount();
        // The saved syllabus must be non-null, since getValidChaptersFromSyllabus reads its
        // structure directly.
        NECExamSyllabus syllabus = prefsManager.getNECExamSyllabus();

        List<NECChapterWeightageAndArticles> validChapters = getValidChaptersFromSyllabus(syllabus);

        // calculate question count per chapter (based on weightage)
        Map<String, Integer> chapterQuestionCount = new LinkedHashMap<>();
        int totalAllotted = 0;
        for (NECChapterWeightageAndArticles entry : validChapters) {
            // Math.round on a float rounds halves up; for example, 25% of 10 is 2.5 and gives 3.
            int count = Math.round((entry.weightage / 100f) * totalQuestions);
            chapterQuestionCount.put(entry.chapter.title, count);
            totalAllotted += count;
        }

        // fix rounding difference
        int diff = totalQuestions - totalAllotted;
        if (diff != 0) {
            List<String> chapters = new ArrayList<>(chapterQuestionCount.keySet());
            for (int i = 0; i < Math.abs(diff); i++) {
                String chapter = chapters.get(i % chapters.size());
                // The difference is spread one at a time over chapters in order. Weights of 60 and
                // 60 with 10 questions give 6 and 6, so diff is -2 and each drops to 5.
                chapterQuestionCount.put(chapter, chapterQuestionCount.get(chapter) + (diff > 0 ? 1 : -1));
            }
        }

        // now, get the filtered questions from topics
        Map<String, ArrayList<String>> topicQuestionsMap = getAllQuestionIdsByTopics();

        List<String> mockTestQuestions = new ArrayList<>();
        for (NECChapterWeightageAndArticles entry : validChapters) {
            String chapterTitle = entry.chapter.title;
            List<String> questions = topicQuestionsMap.getOrDefault(chapterTitle, new ArrayList<>());
            int countNeeded = chapterQuestionCount.getOrDefault(chapterTitle, 0);
            // just take the first N questions (already filtered)
            mockTestQuestions.addAll(questions.subList(0, Math.min(countNeeded, questions.size())));
        }

        return new ArrayList<>(mockTestQuestions);
    }



    // load exam names and sort.
    private ArrayList<String> loadExamNames() {
        if (getExamWeightages() == null || getExamWeightages().isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<String> exams = new ArrayList<>(getExamWeightages().keySet());

        // The specialist exam always sorts after every other name, and the rest compare ignoring
        // case; for example, a, Specialist, B becomes a, B, Specialist.
        String specialistName = ApplicationDetails.getMockTestSpecialistTopicMainTitle();
        Collections.sort(exams, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.equals(specialistName)) return 1;
                if (o2.equals(specialistName)) return -1;
                return o1.compareToIgnoreCase(o2);
            }
        });

        return exams;
    }

    /**
     * Builds a new parser for each question; any parse failure maps the question to article 0, so
     * it passes the filter only if 0 is among the allowed numbers.
     */
    private int getArticleNumberForQuestion(String questionId) {
        try {
            QuestionArticleXMLParser parser = new QuestionArticleXMLParser();
            return parser.parse(questionId, appContext).articleNumber;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Allowed articles are the union over all valid chapters, so a question is kept if its article
     * number is selected in any chapter, not only its own.
     */
    private ArrayList<String> filterQuestionsBasedOnSyllabus(ArrayList<String> questionIds) {
        NECExamSyllabus syllabus = UserPreferencesManager
                .getInstance(appContext).getNECExamSyllabus();
        List<NECChapterWeightageAndArticles> chapters = getValidChaptersFromSyllabus(syllabus);
        Set<Integer> allowedArticles = new HashSet<>();

        for (NECChapterWeightageAndArticles entry : chapters) {
            allowedArticles.addAll(entry.selectedArticleNumbers);
        }

        return filterByArticleNumbers(questionIds, allowedArticles);
    }

    private ArrayList<String> filterByArticleNumbers(ArrayList<String> questionIds, Set<Integer> allowedArticleNumbers) {
        ArrayList<String> result = new ArrayList<>();
        for (String questionId : questionIds) {
            int articleNumber = getArticleNumberForQuestion(questionId);
            if (allowedArticleNumbers.contains(articleNumber)) {
                result.add(questionId);
            }
        }
        return result;
    }

    /**
     * Keeps chapters with positive weightage and at least one selected article, in syllabus order.
     * These are the same chapters the mock test split and the question filter use.
     */
    private List<NECChapterWeightageAndArticles>  getValidChaptersFromSyllabus(NECExamSyllabus syllabus) {
        List<NECChapterWeightageAndArticles> list = new ArrayList<>();

        for (NECChapterWeightageAndArticles entry : syllabus.structure) {
            // skip if weightage is 0 or no articles selected
            if (entry.weightage > 0 &&
                    entry.selectedArticleNumbers != null &&
                    !entry.selectedArticleNumbers.isEmpty()) {

                list.add(entry);
            }
        }

        return list;
    }

    /**
     * Never returns null, since loadExamWeightages returns a map even when parsing fails.
     */
    public Map<String, Map<String, Integer>> getExamWeightages() {
        if(cachedExamWeightages == null) {
            cachedExamWeightages = loadExamWeightages();
        }
        return cachedExamWeightages;
    }
    
    /**
     * Parsed once; a parse failure propagates and leaves the cache null, so the next call tries
     * again.
     */
    public Map<String, List<NECArticle>> getChapterArticles() throws ValvaraException {
        if(cachedChapterArticles == null) {
            cachedChapterArticles = loadChapterArticles();
        }
        return cachedChapterArticles;
    }
    
    /**
     * Builds the default syllabus for an exam, with every known article of each chapter selected.
     * An unknown exam gives an empty structure, and a chapter without articles gets an empty
     * selection that getValidChaptersFromSyllabus later drops.
     */
    public NECExamSyllabus getSyllabusForExam(String examName) throws ValvaraException {
        List<NECChapterWeightageAndArticles> weightageStructure = new ArrayList<>();

        Map<String, Integer> chapterWeightageMap = getExamWeightages().get(examName);

        if (chapterWeightageMap == null) {
            // Exam not found - return empty syllabus
            return new NECExamSyllabus(examName, weightageStructure);
        }

        for (Map.Entry<String, Integer> entry : chapterWeightageMap.entrySet()) {
            String chapterName = entry.getKey();
            int weightage = entry.getValue();

            List<NECArticle> chapterArticles = getChapterArticles().getOrDefault(chapterName, new ArrayList<>());

            // Convert NECArticle list to List<Integer> (article numbers)
            List<Integer> articleNumbers = new ArrayList<>();
            for (NECArticle article : chapterArticles) {
                articleNumbers.add(article.number);
            }

            NECChapterWeightageAndArticles entryObj =
                    new NECChapterWeightageAndArticles(new NECChapter(chapterName), weightage, articleNumbers);

            weightageStructure.add(entryObj);
        }

        return new NECExamSyllabus(examName, weightageStructure);
    }

    /**
     * Cached on first use; getExamWeightages is loaded as part of the first call.
     */
    public List<String> getExamNames() {
        if(cachedExamNames == null) {
            cachedExamNames = loadExamNames();
        }
        return cachedExamNames;
    }

    /**
     * In the testing phase every relevant id is used. Otherwise the configured maximum is taken
     * from the front of the list, after an optional shuffle.
     */
    private ArrayList<String> getMockTestQuestionIdsInternal(Topic topic) {
        int mockTestQuestions;
        if(ApplicationDetails.isTestingPhaseActive()) {
            // XXX - we add questions without limiting them.
            mockTestQuestions = topic.getRelevantQuestionIds(appContext).size();
        } else {
            mockTestQuestions = ApplicationDetails.getMockTestMaxQuestions();
            if(ApplicationDetails.supportsQuestionRandomization())
                Collections.shuffle(topic.getRelevantQuestionIds(appContext));
        }
        ArrayList<String> qids = new ArrayList<>();

        // The relevant ids must number at least mockTestQuestions, because get(i) is not bounded
        // by the list size.
        for(int i = 0; i < mockTestQuestions; i++){
            // we populate the question ids for target topic from the saved question ids of
            // the topic object.
            qids.add(topic.getRelevantQuestionIds(appContext).get(i));

        }
        return qids;
    }

    /**
     * Non-NEC apps pick ids per weight, matching by topic prefix. Order of weights matters: with
     * weights A:2 then AB:1 and ids A1, A2, AB1, prefix A matches all three, takes two, removes
     * all three, and AB gets none.
     */
    private ArrayList<String> getWeightedMockTestQuestionIds(Topic topic) throws ValvaraException {
        if (ApplicationDetails.isNECApp()) {
            return getNECWeightedMockTestQuestionIds();
        }

        ArrayList<String> qids = new ArrayList<>(topic.getRelevantQuestionIds(appContext)); // make a copy, don't modify original
        ArrayList<String> examQids = new ArrayList<>();

        // A topic with an empty weight list gives an empty test, not an unweighted one.
        if (topic.getWeights().isEmpty()) {
            return examQids;
        }

        Random random = new Random();

        for (Weight weight : topic.getWeights()) {
            String weightTopic = weight.getTopicId();

            // Resolve specialist topic mapping
            if (ApplicationDetails.getMockTestSpecialistTopicMainTitle() != null
                    && weightTopic.equals(ApplicationDetails.getMockTestSpecialistTopicMainTitle())) {
                // A weight naming the specialist main title is replaced by the user's chosen
                // specialization, which then serves as the id prefix.
                weightTopic = UserPreferencesManager.getInstance(appContext).getSpecialization();
            }

            int targetCount = weight.getQuestionCount();  // desired questions for this weight
            ArrayList<String> matchingQids = new ArrayList<>();

            // collect matching questions
            for (String qid : qids) {
                if (qid.startsWith(weightTopic)) {
                    matchingQids.add(qid);
                }
            }

            // shuffle the available questions
            int poolSize = matchingQids.size();
            for (int i = 0; i < poolSize; i++) {
                // Fisher–Yates: j is drawn from i to poolSize minus 1, so every ordering of the
                // pool is equally likely.
                int j = random.nextInt(poolSize - i) + i;
                // swap matchingQids.get(i) and matchingQids.get(j)
                String temp = matchingQids.get(i);
                matchingQids.set(i, matchingQids.get(j));
                matchingQids.set(j, temp);
            }

            // take only up to the desired count, or the whole pool when it is smaller
            examQids.addAll(matchingQids.subList(0, Math.min(targetCount, poolSize)));

            // Remove ALL questions of this topic from the pool (regardless of targetCount)
            qids.removeAll(matchingQids);
        }

        return examQids;
    }


    // populate questions of the target topic
    public ArrayList<Question> populateQuestions(String targetTopic, ArrayList<String> qids) throws ValvaraException {
        // Parses each id in the given order, then applies test-only filtering and checks, then
        // optional shuffling, and finally difficulty ordering.
        XMLParser parser = new XMLParser();
        ArrayList<Question> questions = new ArrayList<>();
        
        for(int i = 0; i < qids.size(); i++){
            Question q = parser.prepareQuestion(qids.get(i), appContext);
            questions.add(q);
        }

        // we filter in any case when testing is enabled, primarily for questions with
        // graphics embedded.
        if(ApplicationDetails.isTestingWithFilteredQuestionsActive())
            Tester.filterGraphics(questions);

        // Testing mode also scans all notes, so this step costs more than parsing the questions
        // themselves.
        if(ApplicationDetails.isTestingPhaseActive()) {
            // we just go through entire data here to check for issues, if any.
            Tester.introspectQuizData(questions, appContext);
            Tester.introspectNotes(appContext);
        }
        
        if(ApplicationDetails.supportsQuestionRandomization()) {

            // we randomize if this is a non-mock test or mock test with no weights.
            if (targetTopic.contains(ApplicationDetails.getMockTestTopicName())) {
                if(!ApplicationDetails.isMockTestWeighted()) {
                    Collections.shuffle(questions);
                }
            } else {
                Collections.shuffle(questions);
            }
        }

        // order by difficulty level if app supports it. level info must be available.
        if(ApplicationDetails
                .orderByDifficultyLevel() && !questions.isEmpty() && questions.get(0).getLevel() != null) {

            Comparator<Question> comparator = new Comparator<Question>() {
                @Override
                public int compare(Question o1, Question o2) {
                    Integer level1 = Integer.valueOf(o1.getLevel());
                    Integer level2 = Integer.valueOf(o2.getLevel());
                    return level1.compareTo(level2);
                }
            };
            // Collections.sort is stable, so questions at the same level keep their shuffled
            // order.
            Collections.sort(questions, comparator);
        }
        
        return questions;
    }
    
    /**
     * The weighted path also covers NEC apps, where the topic argument is ignored in favour of the
     * saved syllabus.
     */
    public ArrayList<String> getQuestionIdsForMockTest(Topic topic) throws ValvaraException {
        if(ApplicationDetails.isMockTestWeighted()) {
            return getWeightedMockTestQuestionIds(topic);
        } else {
            return getMockTestQuestionIdsInternal(topic);
        }
    }
    
    // find topic by id.
    public Topic findFullVersionTopicById(ArrayList<Topic> topics, String id) {
        // Linear scan by exact id; returns the first match or null, and an empty list gives null.
        for (Topic topic: topics) {
            if(topic.getId().equals(id)) {
                return topic;
            }
        }
        return null;
    }
    
    /**
     * Returns the titles of the sub topics under the configured specialist main title, or an empty
     * array when none is configured. That main title must exist in the topic map.
     */
    public String[] getSpecialistTopics() throws ValvaraException {
        String[] specialistTopics;
        String specialistTopicsMainTitle = ApplicationDetails.getMockTestSpecialistTopicMainTitle();
        if(specialistTopicsMainTitle != null) {
            LinkedHashMap<String, ArrayList<Topic>> topicsMap =
                    getTopicsForMainScreenOrSegmentedTopicScreenApps();
            ArrayList<Topic> specialistSubTopics = topicsMap.get(specialistTopicsMainTitle);
            specialistTopics = new String[specialistSubTopics.size()];
            for (int i = 0; i < specialistSubTopics.size(); i++) {
                specialistTopics[i] = specialistSubTopics.get(i).getTitle();
            }
        } else {
            specialistTopics = new String[0];
        }
        
        return specialistTopics;
    }

}
