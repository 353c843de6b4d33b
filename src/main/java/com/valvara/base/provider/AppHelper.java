package com.valvara.base.provider;

import android.content.Context;

import com.valvara.base.vo.ApplicationDetails;

/**
 * The results screen's score message. For the IQ test, when the app's show_iq_score flag is on,
 * it adds the IQ score that the share of right answers gives: 70 for none right, 100 for half,
 * 130 for all.
 */
public final class AppHelper {

    private AppHelper() {
    }

    public static String getScore(String scoreLine, int questionCount, int correct, String topicTitle) {
        // No questions, another topic or the flag off give the score line unchanged; the first
        // check also keeps the division below from dividing by zero.
        if (questionCount == 0 || topicTitle == null || !topicTitle.contains(ApplicationDetails.getMockTestTopicName())
                || !showIqScore()) {
            return scoreLine;
        }
        return scoreLine + "\nIQ score: " + getIqScore(questionCount, correct);
    }

    static int getIqScore(int questionCount, int correct) {
        // Float division, then rounded: 13 of 20 right gives 70 + 39 = 109; 3 of 7 gives 70 + 26 =
        // 96.
        return 70 + Math.round(60f * correct / questionCount);
    }

    // the flag is an app resource; the call passes no context, so the running application's is used
    private static boolean showIqScore() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application != null && application.getResources().getBoolean(com.valvara.iqtest.R.bool.show_iq_score);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
