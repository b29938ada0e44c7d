/*
 * Builds every dialog on the question screen in code and sends button taps back through
 * ResultCallback. The lucky-day dialog and its list are kept in static fields, so a second list
 * can be swapped into the dialog already on screen. dismiss() closes only that dialog.
 * showAnswerResultDialog stores the account's coin total before it shows anything.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.video.home.show.adapter.LuckListAdapter;
import com.brirovio.video.home.show.entity.AnswerEntity;
import com.brirovio.video.home.show.entity.LuckListEntry;
import com.brirovio.video.home.show.entity.LuckRewardEntry;
import com.liquid.signin.SignIn;

/**
 * The question screen's dialogs, built in code.
 */
public class DialogHelper {
    /**
     * These are shared across calls. Both are replaced whenever the dialog is not showing.
     */
    public static AlertDialog luckyDayDialog;
    private static RecyclerView luckyDayList;

    public interface ResultCallback {
        void onWatchAd();

        void onReward();

        void onRewardDouble();

        void onJump();
    }

    /**
     * The listener runs on every dismissal, whether from the button or from cancelling.
     */
    public static void showGuideDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(activity).setTitle("玩法说明")
                .setMessage("看视频或听音乐，选出正确答案，答对就能领金币")
                .setPositiveButton("知道了", null)
                .setOnDismissListener(listener)
                .show();
    }

    public static void showNoviceDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("新手福利")
                .setMessage("答对题目攒金币，每日福利可以提现")
                .setPositiveButton("好的", null)
                .show();
    }

    public static void showLoginDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("登录")
                .setMessage("登录后才能答题和领取奖励")
                .setPositiveButton("登录", (dialog, which) -> AccountCenter.getInstance().login(SignIn.signIn()))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the button, which always calls
     * onJump.
     */
    public static void showErrorDialog(Activity activity, String message, ResultCallback callback) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setCancelable(false)
                .setPositiveButton("继续答题", (dialog, which) -> callback.onJump())
                .show();
    }

    /**
     * Right: collect (onReward) or double (onRewardDouble); wrong: relive (onWatchAd) or skip (onJump).
     * The account's coins follow the result.
     */
    public static void showAnswerResultDialog(Activity activity, AnswerEntity answer, long startTime, ResultCallback callback, int stars) {
        // The total is written before the dialog appears, so a TitleView refresh made from any
        // button already reads the new balance.
        AccountCenter.getInstance().setCoins(answer.getTotal_coin());
        // The elapsed time is cut down to whole seconds. For example, a startTime 12,800 ms ago
        // gives "用时12秒".
        String usage = "第" + answer.getGame_level() + "关，用时" + (System.currentTimeMillis() - startTime) / 1000 + "秒";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
        // A right answer shows the stars and the coins, with collect or double buttons. A wrong
        // answer shows only the level and time, with relive or skip buttons. Neither dialog can be
        // cancelled, so one of the two callbacks always runs.
        if (answer.isRight()) {
            builder.setTitle("回答正确")
                    .setMessage(usage + "，" + stars + "星，获得" + answer.getCoin() + "金币")
                    .setPositiveButton("领取", (dialog, which) -> callback.onReward())
                    .setNegativeButton("双倍领取", (dialog, which) -> callback.onRewardDouble());
        } else {
            builder.setTitle("回答错误")
                    .setMessage(usage)
                    .setPositiveButton("复活", (dialog, which) -> callback.onWatchAd())
                    .setNegativeButton("跳过", (dialog, which) -> callback.onJump());
        }
        builder.show();
    }

    /**
     * Lists the lucky-day tiers; while the dialog shows, a new list replaces the old one in place.
     */
    public static void showLuckyDayDialog(Context context, LuckListEntry entry) {
        // A new list and dialog are built only when none is on screen. Otherwise the open dialog's
        // list gets the new adapter, and no second dialog stacks on top.
        if (luckyDayDialog == null || !luckyDayDialog.isShowing()) {
            luckyDayList = new RecyclerView(context);
            luckyDayList.setLayoutManager(new GridLayoutManager(context, 1));
            luckyDayDialog = new AlertDialog.Builder(context).setTitle("每日福利")
                    .setView(luckyDayList)
                    .setNegativeButton("关闭", null)
                    .show();
        }
        // entry and its data must be non-null here, because they are read without checks.
        luckyDayList.setAdapter(new LuckListAdapter(context, entry.getData().getDay_list()));
    }

    /**
     * This prints the reward's description and coin count.
     */
    public static void showReward(Context context, LuckRewardEntry.DataBean data) {
        new AlertDialog.Builder(context).setTitle("恭喜获得")
                .setMessage(data.getDesc() + "，" + data.getCoin() + "金币")
                .setPositiveButton("好的", null)
                .show();
    }

    /**
     * Closes the lucky-day dialog.
     */
    public static void dismiss() {
        // The reference is kept after dismissal. The next showLuckyDayDialog sees that it is not
        // showing and builds a new one.
        if (luckyDayDialog != null) {
            luckyDayDialog.dismiss();
        }
    }
}
