/*
 * Shows day reward tiers, each with progress toward a target level, a description and an action
 * button whose look and tap result depend on btn_status. Binding styles the row for its status,
 * and for status 2 starts a per-row countdown from expire_time seconds that posts
 * PersonRefreshMessageEvent(8) when time runs out. onViewRecycled cancels that countdown. A tap on
 * the button reports u_click_reward_list and then shows the entry's toast for status 0, requests
 * the reward for status 1, or for status 2 either dismisses the dialog and posts MessageEvent(2,
 * "key_my_page") or shows a toast, depending on tx_type. A reward response with code 1 posts
 * AnswerRefreshMessageEvent(2) and opens the reward dialog.
 */
package com.brirovio.video.home.show.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.guess.who.R;
import com.liquid.box.BaseApplication;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.brirovio.video.home.show.entity.LuckListEntry;
import com.brirovio.video.home.show.entity.LuckRewardEntry;

import common.BaseCallBack;
import common.DialogHelper;
import common.EventReporter;
import common.FastClickUtil;
import common.LogUtil;
import common.TimeUtil;
import common.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class LuckListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stored by reference as passed in, not copied; getItemCount treats null as an empty list.
     */
    private  List<LuckListEntry.DataBean.DayListBean> dayList;


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Stops a running countdown so a recycled holder does not keep rewriting timeText for the row
     * it showed before.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        CountDownTimer countDownTimer = ((ViewHolder) holder).countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    public LuckListAdapter(Context context,List<LuckListEntry.DataBean.DayListBean> dayList){
        this.context = context;
        this.dayList = dayList;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View luckView = LayoutInflater.from(context).inflate(R.layout.luck_list_item,parent,false);
        return new ViewHolder(luckView);

    }

    /**
     * A null entry leaves the recycled row untouched, including its old texts and click listener.
     */
    public void bindItem(final ViewHolder holder, final int position) {

        final LuckListEntry.DataBean.DayListBean dayBean = dayList.get(position);
        if (dayBean != null) {

            holder.progressText.setText(dayBean.getDay_level());
            // Progress and target go into separate views, e.g. day_level "3" and reach_level "5"
            // show as "3" and "/5".
            holder.totalProgressText.setText("/" + dayBean.getReach_level());
            holder.descText.setText(dayBean.getMiddle_desc());
            //按钮状态 0无可提现余额,需提示内容  1可提现 2余额不足 3已领取
            int status = dayBean.getBtn_status();
            // Each case sets the same five properties, so a recycled row keeps nothing from its
            // last status; a btn_status outside 0 to 4 leaves them as they were.
            switch (status) {
                case 0:
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_no_cash);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(context.getResources().getColor(R.color.luck_item_color));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_withdraw);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(context.getResources().getColor(R.color.luck_item_color));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_withdraw);
                    holder.withdrawText.setText("");
                    // Status 2 is the only case that shows the time view, and that visibility
                    // decides below whether a countdown starts.
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.descText.setTextColor(context.getResources().getColor(R.color.luck_with_color));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_out);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(context.getResources().getColor(R.color.luck_with_color));
                    holder.lineView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.withdrawText.setBackgroundResource(R.drawable.trasfrom_bg);
                    holder.withdrawText.setText("已提现");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(context.getResources().getColor(R.color.luck_with_color));
                    holder.lineView.setVisibility(View.GONE);
                    break;
            }
            if (holder.timeText.getVisibility() == View.VISIBLE) {
                // The total is expire_time seconds times 1000 with a 1000 ms tick, e.g.
                // expire_time 90 runs for 90000 ms and passes about 90, 89 and so on down to
                // formatSeconds.
                CountDownTimer countDownTimer = new CountDownTimer(dayBean.getExpire_time() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A remainder of zero or less posts the same refresh event as onFinish
                        // instead of updating the text.
                        if (millisUntilFinished <= 0) {
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                        } else {
                            holder.timeText.setText(TimeUtil.formatSeconds(millisUntilFinished / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, PersonRefreshMessageEvent(8) is posted so
                        // subscribers can reload the list.
                        EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                    }
                };
                countDownTimer.start();
                // Kept on the holder so onViewRecycled can cancel it.
                holder.countDownTimer = countDownTimer;
            }

            holder.withdrawText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that FastClickUtil treats as too quick for this view id are dropped
                    // before reporting or acting.
                    if (FastClickUtil.isFastClick(v.getId())) {
                        return;
                    }
                    // The report carries the adapter position and current status, both as strings.
                    Map<String, String> map = new HashMap<>();
                    map.put("item_id", position + "");
                    map.put("status", dayBean.getBtn_status() + "");
                    EventReporter.report("u_click_reward_list", map);
                    // Status is read again at click time from the same dayBean; statuses 3 and 4
                    // match no case, so the tap only produces the report.
                    final int status = dayBean.getBtn_status();
                    switch (status) {
                        case 0:
                            Toast.makeText(context, dayBean.getToast_desc(), Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            requestReward(dayBean.getReach_level());
                            break;
                        case 2:
                            // Only tx_type "tx_small" dismisses the dialog and switches pages
                            // through MessageEvent; any other value, including null, shows the
                            // low-balance toast.
                            if (Objects.equals(dayBean.getTx_type(),"tx_small")){
                                DialogHelper.dismiss();
                                //切换到个人页
                                EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                            }else{
                                ToastUtil.show(BaseApplication.getContext(),
                                        "余额不足，答题赚取余额吧～", Toast.LENGTH_LONG);

                            }

                            break;
                    }

                }
            });

        }
    }

    /**
     * Posts the tier's reach_level as the "level" parameter; the reply arrives in onSuccess, which
     * hands it to handleReward.
     */
    private void requestReward(String reachLevel) {

        ((PostRequest) RetrofitHttpManager.post("https://app-server.example/reward/lucky_day").params("level", reachLevel)).execute(new BaseCallBack<String>() {
            @Override
            public void onSuccess(String data) {

                handleReward(data);
            }


            @Override
            public void onError(ApiException apiException) {
                // Errors go only to BaseCallBack's own handling; the row is not changed.
                super.onError(apiException);

            }

            // Runs BaseCallBack.onSuccess first, then parses the JSON into LuckRewardEntry; code 1
            // posts the refresh event, shows the reward dialog and calls DialogHelper.dismiss,
            // other codes toast the server message, and any parse or null error is only logged.
            public void handleReward(String data) {

                super.onSuccess(data);
                try {
                    LogUtil.debug("getRewardData", data);
                    LuckRewardEntry luckRewardEntry = new Gson().fromJson(data, LuckRewardEntry.class);
                    if (luckRewardEntry.getCode() == 1) {
                        EventBus.getDefault().post(new AnswerRefreshMessageEvent(2));
                        DialogHelper.showReward(context,
                                luckRewardEntry.getData());
                        DialogHelper.dismiss();
                    } else {
                        ToastUtil.show(BaseApplication.getContext(),
                                luckRewardEntry.getMessage(), Toast.LENGTH_LONG);
                    }


                } catch (Exception e) {
                    LogUtil.debug("getRewardData", e.getMessage());
                }

            }


        });

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return dayList == null?0:dayList.size();

    }

    /**
     * Holds the row views plus the countdown started for status 2, which onViewRecycled cancels.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView progressText;  //进度
        private TextView totalProgressText; //总的进度
        private TextView descText; //问题描述
        private TextView withdrawText; //领取或提现按钮
        private TextView timeText; //剩余时间
        private View lineView;
        private CountDownTimer countDownTimer; //剩余时间的倒计时

        public ViewHolder(View view) {
            super(view);
            progressText = view.findViewById(R.id.progress);
            totalProgressText = view.findViewById(R.id.total_progress);
            descText = view.findViewById(R.id.tv_desc);
            withdrawText = view.findViewById(R.id.tv_withdraw);
            timeText = view.findViewById(R.id.tv_time);
            lineView = view.findViewById(R.id.view_line);
        }

    }
}
