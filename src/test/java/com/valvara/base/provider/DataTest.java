/*
 * Parses the full and lite topic plists into maps from each sub-topic title (or from the main
 * title when there are no sub-topics) to question ids. It checks that both files have the same
 * titles, that each full list contains the lite one and has at least five ids, and that each main
 * title has an icon. Each question must parse through XMLParser with a matching qid and as many
 * true answers as it asks to mark. It also checks two specific questions and runs PListParser on
 * an inline plist.
 */
package com.valvara.base.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvara.base.Screens;
import com.valvara.base.util.Constants;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.reset();
    }

    @SuppressWarnings("unchecked")
    private Map<String, List<String>> questionsBySubTopic(String plist) throws Exception {
        Map<String, List<String>> questions = new HashMap<>();
        for (HashMap<String, Object> main : (ArrayList<HashMap<String, Object>>) Utils.parse(context, plist, Constants.ASSET_FOLDER_PATH_PLISTS)) {
            // The main title is read from "MainTitle" if that key exists, otherwise from "Title";
            // Topic.getTopicIconId must not return 0 for it.
            String mainTitle = (String) (main.containsKey("MainTitle") ? main.get("MainTitle") : main.get("Title"));
            assertNotEquals(mainTitle, 0, Topic.getTopicIconId(context, mainTitle));
            List<HashMap<String, Object>> subTopics = (List<HashMap<String, Object>>) main.get("SubTopics");
            // A main entry without "SubTopics" contributes its own title and "Questions" list.
            if (subTopics == null) {
                questions.put(mainTitle, (List<String>) main.get("Questions"));
            } else {
                for (HashMap<String, Object> subTopic : subTopics) {
                    // Titles are map keys, so a repeated sub-topic title replaces the earlier
                    // entry.
                    questions.put((String) subTopic.get("Title"), (List<String>) subTopic.get("Questions"));
                }
            }
        }
        return questions;
    }

    @Test
    public void everyTileHasAnIconEveryQuestionParsesAndTheLiteVersionIsASubset() throws Exception {
        Map<String, List<String>> full = questionsBySubTopic(Constants.TOPIC_FULL_PLIST_FILE_NAME);
        Map<String, List<String>> lite = questionsBySubTopic(Constants.TOPIC_LITE_PLIST_FILE_NAME);
        // Equal key sets guarantee that lite.get below finds an entry for every full title.
        assertEquals(full.keySet(), lite.keySet());
        XMLParser parser = new XMLParser();
        for (Map.Entry<String, List<String>> subTopic : full.entrySet()) {
            assertTrue(subTopic.getKey(), full.get(subTopic.getKey()).containsAll(lite.get(subTopic.getKey())));
            assertTrue(subTopic.getKey(), subTopic.getValue().size() >= 5);
            for (String qid : subTopic.getValue()) {
                Question question = parser.prepareQuestion(qid, context);
                assertEquals(qid, question.getQid());
                int right = 0;
                for (Answer answer : question.getAnswers()) {
                    right += answer.isTrueanswer() ? 1 : 0;
                }
                // A question with no NumberOfAnswersToMark must have exactly one true answer;
                // otherwise the count of true answers must equal that value's count.
                int toMark = question.getNumberOfAnswersToMark() == null ? 1 : question.getNumberOfAnswersToMark().count;
                assertEquals(qid, toMark, right);
            }
        }
    }

    @Test
    public void theQuestionParserReadsPromptGraphicAnswersAndExplanation() throws Exception {
        Question twoAnswers = new XMLParser().prepareQuestion("series_number_5", context);
        assertEquals(Constants.NumberOfAnswersToMark.TWO, twoAnswers.getNumberOfAnswersToMark());
        assertEquals(4, twoAnswers.getAnswers().size());
        assertTrue(twoAnswers.getExplanation().getText().startsWith("The gaps grow"));
        Question withGraphic = new XMLParser().prepareQuestion("visual_cube_1", context);
        assertEquals("visual_shape", withGraphic.getGraphic());
        assertTrue(Utils.isNotNull(withGraphic.getText()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePlistParserReadsEachTypeAndKeepsTheKeyOrder() throws Exception {
        // The keys b, a and big are not in sorted order, so the key check shows that the parser
        // keeps document order.
        String plist = "<?xml version=\"1.0\"?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">"
                + "<plist version=\"1.0\"><dict><key>b</key><integer>7</integer><key>a</key><array><real>1.5</real><true/><false/>"
                + "<string>x &amp; y</string></array><key>big</key><integer>4000000000</integer></dict></plist>";
        HashMap<String, Object> root = (HashMap<String, Object>) new PListParser(
                new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8))).root;
        assertEquals(List.of("b", "a", "big"), new ArrayList<>(root.keySet()));
        // 7 comes back as an Integer. 4000000000 is above the int maximum of 2147483647, so it
        // comes back as a Long. The real comes back as a Double, the true and false tags as
        // Booleans, and &amp; is decoded to &.
        assertEquals(7, root.get("b"));
        assertEquals(List.of(1.5, true, false, "x & y"), root.get("a"));
        assertEquals(4000000000L, root.get("big"));
    }
}
