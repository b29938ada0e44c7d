/*
 * Pauses and resumes the question video only when this player is the one Jzvd currently plays.
 * userVisible is a static flag shared by every instance, and resumeVideo honours it, so a hidden
 * page cannot restart playback.
 */
package com.brirovio.video.home.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

/**
 * The question video's player; it does not resume while the page is not visible to the user.
 */
public class AnswerVideoPlayer extends Jzvd {
    public static boolean userVisible = true;

    public AnswerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pauseVideo() {
        // The CURRENT_JZVD check makes a call on a player that is not the active one do nothing,
        // rather than act on another player's playback.
        if (CURRENT_JZVD == this) {
            goOnPlayOnPause();
        }
    }

    public void resumeVideo() {
        if (userVisible && CURRENT_JZVD == this) {
            goOnPlayOnResume();
        }
    }
}
