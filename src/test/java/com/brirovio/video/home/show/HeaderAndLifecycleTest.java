/*
 * Covers the screen's header and lifecycle. It checks barrage messages posted on EventBus and the
 * coin title refreshed from AccountCenter. It checks how fragment visibility and the activity's
 * pause and resume drive the video player's state, and that guides and dialogs appear only once
 * across two launches. It also checks the simple display mode. Settings such as the barrage flag
 * in PrefsUtil are changed while the activity is paused, so each check covers what the screen
 * reads again on resume.
 */
package com.brirovio.video.home.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovio.video.customview.ShowHeaderView;
import com.brirovio.video.home.video.AnswerVideoPlayer;
import com.guess.who.R;
import com.liquid.box.message.BarrageMessageEvent;

import cn.jzvd.Jzvd;
import common.AccountCenter;
import common.AppConfig;
import common.PrefsUtil;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HeaderAndLifecycleTest extends ScreenTest {

    @Test
    public void barrageShowsOverTheHeaderWhileNotPaused() {
        launch();
        ViewGroup barrage = activity.findViewById(R.id.layout_barrage);
        // Asserted right after post, so the message must be added before post returns.
        EventBus.getDefault().post(new BarrageMessageEvent(1, "好听"));
        assertEquals("好听", ((TextView) barrage.getChildAt(0)).getText().toString());
        controller.pause();
        // Posted while paused, so it is expected to be dropped.
        EventBus.getDefault().post(new BarrageMessageEvent(1, "暂停"));
        // Barrage is turned off while paused; after resume the 关闭 message must be dropped too,
        // which leaves the one child from before.
        PrefsUtil.putBoolean("file_user_data", "key_barrage_status", false);
        controller.resume();
        EventBus.getDefault().post(new BarrageMessageEvent(1, "关闭"));
        assertEquals(1, barrage.getChildCount());
        controller.pause();
        // Once the flag is turned back on, the next message adds a second child.
        PrefsUtil.putBoolean("file_user_data", "key_barrage_status", true);
        controller.resume();
        EventBus.getDefault().post(new BarrageMessageEvent(1, "开启"));
        assertEquals(2, barrage.getChildCount());
    }

    @Test
    public void accountInfoRefreshesTheTitleCoins() {
        launch();
        AccountCenter.getInstance().setCoins(30);
        // The title is read straight after refreshUserInfo, so the coins set on AccountCenter must
        // reach it synchronously.
        AccountCenter.getInstance().refreshUserInfo();
        assertEquals("30 金币", text(R.id.title_view));
    }

    @Test
    public void visibilityAndLifecyclePauseResumeAndRelease() {
        launch();
        // Closes the 玩法说明 dialog shown on launch before the player's state is checked.
        click(dialog("玩法说明"), AlertDialog.BUTTON_POSITIVE);
        ShowVideoFragment fragment = fragment();
        AnswerVideoPlayer player = ((ShowHeaderView) activity.findViewById(R.id.video_header_view)).videoPlayer;
        // Setting the hint to false must pause the player; the stub's goOnPlayOnPause moves a
        // player to PAUSE only when it is PLAYING.
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(false);
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        fragment.setUserVisibleHint(true);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        controller.pause();
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        controller.resume();
        // PLAYING is checked only after 1 s of looper time, so a resume that restarts the player
        // through a delayed post still passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // Full teardown; controller is then set to null so that stopAll does not run the teardown
        // a second time.
        controller.pause().stop().destroy();
        controller = null;
        // The stub's releaseAllVideos clears CURRENT_JZVD, so null shows that the players were
        // released.
        assertNull(Jzvd.CURRENT_JZVD);
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void guidesShowOnceAndTheNoviceDialogForItsQuestion() throws Exception {
        // Questions 101 and 102 are answered on the server before launch, so the app opens with
        // that answer history, and 新手福利 is expected on both launches.
        post("/game/submit_answer", "question_id=101&answer_id=1011");
        post("/game/submit_answer", "question_id=102&answer_id=0");
        launch();
        dialog("新手福利");
        View rewardGuide = activity.findViewById(R.id.day_reward_view).findViewById(R.id.img_guide_item);
        assertEquals(View.VISIBLE, rewardGuide.getVisibility());
        // Relaunching within the same test keeps the stored prefs, so the reward guide and 玩法说明
        // are expected only the first time; stopAll tears down the second controller.
        controller.pause().stop().destroy();
        launch();
        dialog("新手福利");
        assertEquals(View.GONE, activity.findViewById(R.id.day_reward_view).findViewById(R.id.img_guide_item).getVisibility());
        // Counts every dialog shown across both launches, so exactly one 玩法说明 is allowed in total.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && shows((AlertDialog) d, "玩法说明")).count());
    }

    @Test
    public void simpleModeHidesProgressAndDisablesTheRewardIcon() {
        // stopAll resets mode 1 back to 0.
        AppConfig.displayMode = 1;
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progress_answer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_stars).getVisibility());
        tap(activity.findViewById(R.id.day_reward_view));
        // Null means no AlertDialog was shown at any point, so the tap on the reward icon opened
        // nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
