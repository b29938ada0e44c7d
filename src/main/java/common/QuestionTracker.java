/*
 * Reports a "question_shown" event with the question count, the question id and the music id as
 * strings.
 */
package common;

import java.util.HashMap;
import java.util.Map;

public class QuestionTracker {
    public static void onQuestionShown(int total, int questionId, String musicId) {
        Map<String, String> params = new HashMap<>();
        params.put("total", String.valueOf(total));
        params.put("question_id", String.valueOf(questionId));
        // A null musicId is stored as it is and appears as null in the logged map.
        params.put("music_id", musicId);
        EventReporter.report("question_shown", params);
    }
}
