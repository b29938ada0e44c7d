/*
 * Drives the answer flow end to end. Each test may sign in as u1, launches the app against the
 * local GameServer, taps an answer and presses a button on the dialog that follows. It then waits
 * until the title shows SECOND_QUESTION, which is the sign that the screen has moved on. Calls to
 * post() change the server's state behind the app's back, either before launch or between launch
 * and a tap, so the app's own requests meet a question already answered or a relive already spent.
 * ScreenTest.stopAll puts back the AppConfig fields set here.
 */
package com.brirovio.video.home.show;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.guess.who.R;

import cn.jzvd.Jzvd;
import common.AccountCenter;
import common.AppConfig;
import common.SoundPlayer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AnsweringTest extends ScreenTest {
    /**
     * Title of the question that follows question 101; waiting for it proves that the screen
     * reloaded and moved on.
     */
    private static final String SECOND_QUESTION = "这首歌的原唱是谁？";

    @Test
    public void signedOutTapsOpenTheLoginAndSigningInReloads() throws Exception {
        launch();
        tap(activity.findViewById(R.id.day_reward_view));
        // The negative button dismisses the login prompt without signing in, so the next answer
        // tap is expected to prompt again.
        click(dialog("登录"), BUTTON_NEGATIVE);
        tap(answerView("大话西游"));
        // Answers question 101 on the server before signing in, so the reload after login must
        // land on the second question rather than the first.
        post("/game/submit_answer", "question_id=101&answer_id=0");
        click(dialog("登录"), BUTTON_POSITIVE);
        assertTrue(AccountCenter.getInstance().isLoggedIn());
        waitFor(() -> SECOND_QUESTION.equals(text(R.id.tv_title)));
    }

    @Test
    public void rightAnswerCollectsCoinsAndGoesOn() {
        AccountCenter.getInstance().login("u1");
        launch();
        tap(answerView("大话西游"));
        click(dialog("回答正确"), BUTTON_POSITIVE);
        // Checked right after the confirm click, before any looper time passes, so the effect must
        // start while the click is handled.
        assertTrue(SoundPlayer.getInstance().effectPlayer.isPlaying());
        // Advances the main looper's clock by 1 s, which is longer than the 500 ms coin animation
        // of the Lottie stub, so the coin view is expected to be GONE afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.lottie_coin).getVisibility());
        assertEquals("60 金币", text(R.id.title_view));
        waitFor(() -> SECOND_QUESTION.equals(text(R.id.tv_title)));
        // Once the next question is shown, the background music is expected to play again and to
        // loop.
        assertTrue(SoundPlayer.getInstance().musicPlayer.isPlaying() && SoundPlayer.getInstance().musicPlayer.isLooping());
    }

    @Test
    public void aRecreatedViewStillAnswersAndGoesOn() {
        AccountCenter.getInstance().login("u1");
        launch();
        ShowVideoFragment fragment = fragment();
        // Detaching and re-attaching with commitNow destroys and rebuilds the fragment's view at
        // once, so the answers must be found again in the new view before tapping.
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitFor(() -> answers().size() > 0);
        tap(answerView("大话西游"));
        click(dialog("回答正确"), BUTTON_POSITIVE);
        waitFor(() -> SECOND_QUESTION.equals(text(R.id.tv_title)));
    }

    @Test
    public void starsGroupDSendsNoStarsAndDoubleGoesOn() {
        AppConfig.starsGroup = "d";
        AccountCenter.getInstance().login("u1");
        launch();
        tap(answerView("大话西游"));
        // Presses the negative button of the same dialog; with starsGroup d the title is expected
        // to reach 20 金币, compared with 60 金币 on the positive path in the default group.
        click(dialog("回答正确"), BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("20 金币", text(R.id.title_view));
        waitFor(() -> SECOND_QUESTION.equals(text(R.id.tv_title)));
    }

    @Test
    public void wrongAnswerRelivesTheSameQuestionOrSkips() {
        AccountCenter.getInstance().login("u1");
        launch();
        tap(answerView("功夫"));
        click(dialog("回答错误"), BUTTON_POSITIVE);
        // The server has moved on to a music question: only the relived video plays again.
        waitFor(() -> Jzvd.CURRENT_JZVD != null);
        // Reliving keeps the progress at 第1/4关, which means the same question is shown again.
        assertEquals("第1/4关", text(R.id.tv_progress));
        tap(answerView("功夫"));
        // A second wrong answer, declined this time, skips to the next question.
        click(dialog("回答错误"), BUTTON_NEGATIVE);
        waitFor(() -> SECOND_QUESTION.equals(text(R.id.tv_title)));
    }

    @Test
    public void maskedAndRepeatedTapsAreDropped() throws Exception {
        // Posted before launch, so the screen opens on the second question, where 陈奕迅 and 周杰伦 are
        // among the answers.
        post("/game/submit_answer", "question_id=101&answer_id=0");
        AccountCenter.getInstance().login("u1");
        launch();
        View masked = answerView("陈奕迅");
        int background = shadowOf(masked.getBackground()).getCreatedFromResId();
        assertTrue(background == R.drawable.left_wrong_img_new || background == R.drawable.right_wrong_img_new);
        tap(masked);
        View right = answerView("周杰伦");
        tap(right);
        // performClick straight after tap skips the 510 ms wait, so this second click falls inside
        // the fast-click window and is expected to be ignored.
        right.performClick();
        dialog("回答正确");
        // Counts every AlertDialog shown during the test whose title starts with 回答, so a dialog
        // from the masked tap or a second 回答正确 would push the count above 1.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("回答")).count());
    }

    @Test
    public void submitFailuresShowTheErrorDialogThatGoesOn() throws Exception {
        AccountCenter.getInstance().login("u1");
        launch();
        // Posted after launch, so the screen still shows question 101 while the server already
        // holds an answer for it, and the app's submit gets the 该题已作答 reply.
        post("/game/submit_answer", "question_id=101&answer_id=0");
        tap(answerView("大话西游"));
        click(dialog("该题已作答"), BUTTON_POSITIVE);
        waitFor(() -> SECOND_QUESTION.equals(text(R.id.tv_title)));
        // The video route answers bytes that are not JSON; port 1 on loopback takes no connection.
        System.setProperty("quiz.server", server.url() + "/video");
        // Each tap first sleeps past the fast-click window, so both taps on 周杰伦 reach the app.
        tap(answerView("周杰伦"));
        dialog("数据异常");
        System.setProperty("quiz.server", "http://127.0.0.1:1");
        tap(answerView("周杰伦"));
        dialog("网络异常");
    }
}
