/*
 * Checks answer-list taps against FastClickUtil under the answer list's view id, so they share one
 * 500 ms window that no other button touches.
 */
package common;

import com.guess.who.R;

/**
 * Drops a second tap on the answer list that comes too soon after the first.
 */
public class AnswerClickGuard {
    public static boolean isRepeatClick() {
        return FastClickUtil.isFastClick(R.id.recycler_question);
    }
}
