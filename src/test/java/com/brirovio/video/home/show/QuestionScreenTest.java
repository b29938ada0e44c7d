/*
 * Checks what the question screen shows on launch and in its edge cases. These are the default
 * four answers and the s1 and s2 answer styles. They also cover the empty layout without network
 * and its retry, and the end text once all four questions are answered. The last case is a server
 * error message shown as a toast. Tests that expect no answers use startApp rather than launch,
 * because launch waits for answers and would time out.
 */
package com.brirovio.video.home.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.brirovio.video.customview.ShowHeaderView;
import com.guess.who.R;

import cn.jzvd.Jzvd;
import common.AccountCenter;
import common.AppConfig;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class QuestionScreenTest extends ScreenTest {

    @Test
    public void launchShowsTheFirstQuestion() {
        launch();
        assertEquals("这段视频出自哪部电影？", text(R.id.tv_title));
        // Compared as sets, so the order of the answers is not checked.
        assertEquals(new HashSet<>(Arrays.asList("大话西游", "功夫", "少林足球", "喜剧之王")), new HashSet<>(answers()));
        assertEquals("第1/4关", text(R.id.tv_progress));
        ShowHeaderView header = activity.findViewById(R.id.video_header_view);
        assertEquals(Jzvd.STATE_PLAYING, header.videoPlayer.state);
        // No answer has been given yet, so the reward count starts at 0/1.
        assertEquals("0/1", text(R.id.tv_lottery));
    }

    @Test
    public void styleS1ShowsOneWrongAnswerAndTheRightOne() {
        AppConfig.answerStyle = "s1";
        launch();
        assertEquals(new HashSet<>(Arrays.asList("大话西游", "功夫")), new HashSet<>(answers()));
    }

    @Test
    public void styleS2AsksYesOrNoAboutOneName() {
        AppConfig.answerStyle = "s2";
        launch();
        // Compared as a list, so the order 否 then 是 is checked too; the title must be one of the
        // two names that s1 shows.
        assertEquals(Arrays.asList("否", "是"), answers());
        assertTrue(text(R.id.tv_title), Arrays.asList("大话西游", "功夫").contains(text(R.id.tv_title)));
    }

    @Test
    public void withoutNetworkTheEmptyLayoutRetries() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The original network is kept so it can be put back for the retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startApp();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_net_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Coins are set before the retry, so a title of 40 金币 proves that the retry also reloads
        // the user's coins.
        AccountCenter.getInstance().setCoins(40);
        tap(activity.findViewById(R.id.layout_net_empty));
        waitFor(() -> answers().size() == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        assertEquals("40 金币", text(R.id.title_view));
    }

    @Test
    public void endOfQuestionsShowsTheEndText() throws Exception {
        // Answers questions 101 to 104, all four counted by 第1/4关, on the server before the app
        // starts.
        for (int id = 101; id <= 104; id++) {
            post("/game/submit_answer", "question_id=" + id + "&answer_id=0");
        }
        startApp();
        waitFor(() -> activity.findViewById(R.id.tv_end_text).getVisibility() == View.VISIBLE);
        assertEquals("恭喜你答完了所有题目，明天再来吧！", text(R.id.tv_end_text));
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_question).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progress_answer).getVisibility());
    }

    @Test
    public void anotherCodeShowsTheServerMessage() throws Exception {
        AccountCenter.getInstance().login("u1");
        launch();
        tap(answerView("功夫"));
        // Spends the relive for question 101 on the server, so the app's relive request after the
        // wrong answer gets another code, and its message is shown as a toast.
        post("/game/get_question", "is_relive=1&question_id=101");
        click(dialog("回答错误"), android.app.AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "复活次数已用完".equals(ShadowToast.getTextOfLatestToast()));
    }
}
