/*
 * Tests the 每日福利 list: its tier rows, what each row's claim button does for each status, and how
 * countdowns and refresh events reload the list. openLuckyDay signs in as u1, launches, taps the
 * reward icon and waits for the list. row() finds a row by its position under the list's
 * container, and text() reads one view inside a row. The PageSwitch and Countdowns subscribers are
 * registered on EventBus only around the steps they watch, so they record just the events the app
 * posts during those steps.
 */
package com.brirovio.video.home.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.guess.who.R;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;

import common.AccountCenter;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LuckyDayTest extends ScreenTest {

    /**
     * Keeps the last MessageEvent delivered while it is registered.
     */
    public static class PageSwitch {
        MessageEvent event;

        @Subscribe
        public void onMessage(MessageEvent event) {
            this.event = event;
        }
    }

    /**
     * Counts PersonRefreshMessageEvents with code 8; events with any other code add nothing.
     */
    public static class Countdowns {
        int ended;

        @Subscribe
        public void onMessage(PersonRefreshMessageEvent event) {
            ended += event.code == 8 ? 1 : 0;
        }
    }

    private AlertDialog openLuckyDay() {
        AccountCenter.getInstance().login("u1");
        launch();
        tap(activity.findViewById(R.id.day_reward_view));
        return dialog("每日福利");
    }

    private static View row(AlertDialog list, int position) {
        // Climbs two levels up from the first progress view found in the dialog, to the container
        // whose children are the rows, so every row must keep its progress view at that depth.
        return ((ViewGroup) list.findViewById(R.id.progress).getParent().getParent()).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void claimingAReachedTierShowsTheRewardAndClosesTheList() throws Exception {
        // Question 101 is answered on the server before the list opens, so the first tier reads 1
        // against /1.
        post("/game/submit_answer", "question_id=101&answer_id=1011");
        AlertDialog list = openLuckyDay();
        assertEquals("1", text(row(list, 0), R.id.progress));
        assertEquals("/1", text(row(list, 0), R.id.total_progress));
        assertTrue(text(row(list, 3), R.id.tv_time).startsWith("00:01:"));
        assertEquals("已提现", text(row(list, 4), R.id.tv_withdraw));
        // The first tier is reached, so claiming it shows its reward dialog and closes the list.
        tap(row(list, 0).findViewById(R.id.tv_withdraw));
        dialog("答对1题，10金币");
        assertFalse(list.isShowing());
    }

    @Test
    public void otherTierStatusesToastCloseOrDoNothing() throws Exception {
        post("/game/submit_answer", "question_id=101&answer_id=1011");
        AlertDialog list = openLuckyDay();
        tap(row(list, 1).findViewById(R.id.tv_withdraw));
        // One answer does not reach tier 1, so the tap only shows a toast.
        assertEquals("答对2题可领取", ShadowToast.getTextOfLatestToast());
        // Claims level 1 on the server first, so the app's own claim meets the already-claimed
        // reply and toasts 已领取.
        post("/reward/lucky_day", "level=1");
        tap(row(list, 0).findViewById(R.id.tv_withdraw));
        waitFor(() -> "已领取".equals(ShadowToast.getTextOfLatestToast()));
        tap(row(list, 4).findViewById(R.id.tv_withdraw));
        // The row that shows 已提现 does nothing: the list is still the newest dialog and no third
        // toast appears.
        assertSame(list, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, ShadowToast.shownToastCount());

        PageSwitch pageSwitch = new PageSwitch();
        EventBus.getDefault().register(pageSwitch);
        // Tapping row 3 switches the page: the list closes and a MessageEvent with key_my_page is
        // posted while PageSwitch is listening.
        tap(row(list, 3).findViewById(R.id.tv_withdraw));
        EventBus.getDefault().unregister(pageSwitch);
        assertFalse(list.isShowing());
        assertEquals("key_my_page", pageSwitch.event.message);
    }

    @Test
    public void countdownEndAndRefreshEventsReload() throws Exception {
        AlertDialog list = openLuckyDay();
        assertEquals("0", text(row(list, 0), R.id.progress));
        // Answered after the list opened, so the list shows the answer only once it reloads.
        post("/game/submit_answer", "question_id=101&answer_id=1011");
        // 91 s of looper time is expected to end the countdown that row 3 shows as 00:01:, and
        // that ending reloads the same dialog in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        waitFor(() -> "1".equals(text(row(list, 0), R.id.progress)));
        assertSame(list, ShadowAlertDialog.getLatestAlertDialog());

        list.dismiss();
        // With the list dismissed, this refresh code is expected to open a new 每日福利 dialog.
        EventBus.getDefault().post(new PersonRefreshMessageEvent(9));
        assertTrue(dialog("每日福利") != list);

        // Question 101 was answered above, so reloading the question screen must land on the
        // second question.
        EventBus.getDefault().post(new AnswerRefreshMessageEvent(1));
        waitFor(() -> "这首歌的原唱是谁？".equals(text(R.id.tv_title)));
    }

    @Test
    public void aRefreshedListLeavesOnlyItsOwnCountdown() {
        AlertDialog list = openLuckyDay();
        View shown = row(list, 3);
        // The refresh rebuilds the rows; the wait ends once row 3 is a new view.
        EventBus.getDefault().post(new PersonRefreshMessageEvent(9));
        waitFor(() -> row(list, 3) != shown);
        Countdowns countdowns = new Countdowns();
        EventBus.getDefault().register(countdowns);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        EventBus.getDefault().unregister(countdowns);
        // Exactly one code-8 event after 91 s means the rows from before the refresh left no
        // countdown running.
        assertEquals(1, countdowns.ended);
    }
}
