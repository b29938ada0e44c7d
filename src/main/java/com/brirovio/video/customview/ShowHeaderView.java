/*
 * Shows the header above a question: the level text, a star count that drops with time, the
 * question video and barrage lines that remove themselves. bindQuestion starts each question by
 * resetting the stars to three and starting the countdown, and it starts a looping video only for
 * "vcr" content. The star countdown and the barrage removals share one main-thread Handler, so
 * release() cancels both at once. release() also closes the barrage, and it stays closed until
 * startBarrage() is called.
 */
package com.brirovio.video.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;

import com.brirovio.video.home.show.entity.QuestionEntity;
import com.brirovio.video.home.video.AnswerVideoPlayer;
import com.guess.who.R;
import com.liquid.box.BaseApplication;
import com.liquid.box.message.BarrageMessageEvent;

/**
 * The question header: the video, the barrage over it, the level progress and the stars, which
 * start full and go out one by one with time, down to one.
 */
public class ShowHeaderView extends LinearLayout {
    private static final int FULL_STARS = 3;
    private static final long STAR_STEP_MS = 10000;
    private static final long BARRAGE_SHOW_MS = 5000;

    public AnswerVideoPlayer videoPlayer;
    private final LinearLayout barrageLayout;
    private final TextView progressText;
    private final TextView starsText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int stars = FULL_STARS;
    private boolean barragePaused;

    /**
     * Each run removes one star and posts itself again only while more than one star is left. From
     * three stars it runs at 10 s (three to two) and 20 s (two to one), then stops, so the count
     * never falls below one.
     */
    private final Runnable starStep = new Runnable() {
        @Override
        public void run() {
            showStars(stars - 1);
            if (stars > 1) {
                handler.postDelayed(this, STAR_STEP_MS);
            }
        }
    };

    public ShowHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_show_header, this);
        videoPlayer = findViewById(R.id.video_player);
        barrageLayout = findViewById(R.id.layout_barrage);
        progressText = findViewById(R.id.tv_progress);
        starsText = findViewById(R.id.tv_stars);
    }

    /**
     * Removing the pending step before posting a new one keeps a rebind from running two
     * countdowns, which would halve the interval. The level text reads "第level/total关", so level 4
     * of 20 gives "第4/20关". The play URL goes through the application's cache proxy, and looping
     * replays the clip until the next bind.
     */
    public void bindQuestion(Activity activity, QuestionEntity question) {
        QuestionEntity.DataBean data = question.getData();
        progressText.setText("第" + data.getGame_level() + "/" + data.getTotal_game_count() + "关");
        handler.removeCallbacks(starStep);
        showStars(FULL_STARS);
        handler.postDelayed(starStep, STAR_STEP_MS);
        if ("vcr".equals(data.getSubject_info().getContent_type())) {
            JZDataSource dataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(data.getSubject_info().getPlay_url()), "");
            dataSource.looping = true;
            videoPlayer.setUp(dataSource, 0, JZMediaSystem.class);
            videoPlayer.startVideo();
        }
    }

    /**
     * count must be between 0 and 3, because it is the end index of a substring of a three-star
     * string. For example, 2 shows "★★".
     */
    private void showStars(int count) {
        stars = count;
        starsText.setText("★★★".substring(0, count));
    }

    public int getStarsCount() {
        return stars;
    }

    public void addBarrage(BarrageMessageEvent event) {
        if (barragePaused) {
            return;
        }
        // Each line is a new TextView, and its removal is posted on the shared handler. If
        // release() clears that handler first, removeAllViews takes the line off instead.
        TextView barrage = new TextView(getContext());
        barrage.setText(event.content);
        barrage.setTextColor(Color.WHITE);
        barrageLayout.addView(barrage);
        handler.postDelayed(() -> barrageLayout.removeView(barrage), BARRAGE_SHOW_MS);
    }

    public void startBarrage() {
        barragePaused = false;
    }

    public void pauseBarrage() {
        barragePaused = true;
    }

    public void enterSimpleMode() {
        starsText.setVisibility(GONE);
        barrageLayout.setVisibility(GONE);
    }

    public void showEndState() {
        videoPlayer.setVisibility(GONE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        barrageLayout.removeAllViews();
        barragePaused = true;
    }
}
