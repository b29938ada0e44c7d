/*
 * Drives the same answer and hand-guide flow as AnswerListAdapter with a newer row layout, where
 * the whole row view takes taps and carries the background. Rows bind with a normal background,
 * dark text and no selection. A tap on an answer whose wrong_mask is not 1 turns the text white,
 * marks the row selected, notifies the listener, hides the guide and shows a right or wrong image
 * picked by wrong_status and position parity. The guide flag uses the same preferences file and
 * key as AnswerListAdapter, so clearing it in one adapter affects the next showSecondStepGuide in
 * either.
 */
package com.brirovio.video.home.show.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.guess.who.R;
import com.brirovio.video.home.show.entity.AnswerModule;

import common.AppConfig;
import common.LogUtil;
import common.PrefsUtil;
import common.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AnswerListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AnswerListAdapter";
    /**
     * Same file and key strings as AnswerListAdapter, so both adapters read and clear one stored
     * guide flag.
     */
    private static final String SP_ANSWER_DATA = "file_answer_data";
    private static final String KEY_SECOND_USE_STEP = "key_second_use_step";

    private Context context;

    private List<AnswerModule> answerList = new ArrayList<>();
    private OnAnswerSelectListener listener;
    /**
     * Copy of the stored flag made in showSecondStepGuide; bindAnswer reads only this field, not
     * preferences.
     */
    private boolean secondStep;
    private int selectedIndex = 0;
    private String guideKey;

    public AnswerListAdapterNew(Context context) {
        this.context = context;
    }

    public void setOnAnswerSelectListener(OnAnswerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The flag reads true when never stored; only then is the key kept and every row rebound to
     * show the guide.
     */
    public void showSecondStepGuide(String key){
        secondStep = PrefsUtil.getBoolean(SP_ANSWER_DATA, KEY_SECOND_USE_STEP, true);
        LogUtil.debug("addItemHandGuide", ">>>isSecondStep "+secondStep);
        if (secondStep){
            guideKey = key;
            notifyDataSetChanged();
        }

    }

    /**
     * Null or empty input leaves the current answers in place; otherwise the contents are replaced
     * in the same list object.
     */
    public void updateAnswers(List<AnswerModule> newAnswerList) {
        if (newAnswerList != null && newAnswerList.size() > 0) {
            answerList.clear();
            answerList.addAll(newAnswerList);
            notifyDataSetChanged(); // 通知适配器数据已更改，重新绑定视图
        }
    }

    // 定义回调接口
    public interface OnAnswerSelectListener {
        void onAnswerSelected(int position);
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.debug(TAG,"AnswerListAdapter onCreateViewHolder ");
        // Row width is at least half the screen, as in AnswerListAdapter, so two answers fit per
        // line.
        View itemView = LayoutInflater.from(context).inflate(R.layout.answer_item_layout_new, parent, false);
        AnswerHolder holder = new AnswerHolder(itemView);
        // Set the width of each item view to half of the screen width
        holder.itemView.setMinimumWidth(ScreenUtil.getScreenWidth(context) / 2);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtil.debug(TAG,"AnswerListAdapter onBindViewHolder ");
        if (answerList == null){
            return;
        }
        bindAnswer(holder,position);

    }


    /**
     * Resets background, selection and text colour first because a recycled row may still show the
     * white text and result image of an earlier tap.
     */
    private void bindAnswer(RecyclerView.ViewHolder holder, int position){
        AnswerHolder answerHolder = (AnswerHolder) holder;
        AnswerModule answerModule = answerList.get(position);
        LogUtil.debug(TAG,"AnswerListAdapter handleAnswer answerListBean "+answerModule.getAnswer_name());
        answerHolder.answerText.setText(answerModule.getAnswer_name());
        answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_normal_new);
        answerHolder.itemView.setSelected(false);
        answerHolder.answerText.setTextColor(Color.parseColor("#252A2B"));

        answerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.debug(TAG,"handleAnswer answerListBean.getWrong_status():"+answerModule.getWrong_status());
                // A masked answer ignores taps entirely, keeping its wrong image and dark text.
                if (answerModule.getWrong_mask() == 1){
                    return;
                }
                LogUtil.debug(TAG,"handleAnswer item click:"+ position);
                // The text turns white on every unmasked tap, even with no listener set, while
                // selection and the callback need a listener.
                answerHolder.answerText.setTextColor(context.getResources().getColor(R.color.white));


                // 通知UI更新
                if (listener != null) {
                    answerHolder.itemView.setSelected(true);
                    listener.onAnswerSelected(position);
                    hideGuide(answerHolder);
                }

                // Odd positions get right_* and even left_* images; wrong_status 1 picks the wrong
                // one, e.g. position 1, wrong_status 0 shows right_right_img_new.
                if (position % 2 == 1) {
                    if (answerModule.getWrong_status() == 1) {
                        answerHolder.itemView.setBackgroundResource(R.drawable.right_wrong_img_new);
                    } else {
                        answerHolder.itemView.setBackgroundResource(R.drawable.right_right_img_new);
                    }
                } else {
                    if (answerModule.getWrong_status() == 1){
                        answerHolder.itemView.setBackgroundResource(R.drawable.left_wrong_img_new);
                    } else {
                        answerHolder.itemView.setBackgroundResource(R.drawable.left_right_img_new);
                    }
                }

            }
        });
        // A masked answer starts on the wrong image for its parity; any other row gets the normal
        // background again.
        if (answerModule.getWrong_mask() == 1){
            if (position % 2 == 1) {
                answerHolder.itemView.setBackgroundResource(R.drawable.right_wrong_img_new);
            } else {
                answerHolder.itemView.setBackgroundResource(R.drawable.left_wrong_img_new);
            }
        } else {
            answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_normal_new);
        }

        // While secondStep is true, each answer with wrong_status 0 starts the pulse and stores
        // false; other rows hide a guide left on a recycled holder.
        if (answerModule.getWrong_status() == 0 && secondStep){
            PrefsUtil.putBoolean(SP_ANSWER_DATA, KEY_SECOND_USE_STEP, false);
            startGuideAnimation(answerHolder);
        }else {
            hideGuide(answerHolder);
        }
    }

    /**
     * Same pulse as AnswerListAdapter: 1 to 1.15 to 1 in 500 ms on both axes, repeating until
     * hideGuide cancels it, with the holder keeping one animator at a time.
     */
    private void startGuideAnimation(AnswerHolder holder) {
        holder.guideImage.setVisibility(View.VISIBLE);

        //s2闯关手型样式
        if (Objects.equals(AppConfig.levelStyle,"s2")){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ib_answer_btn); // 设置在右边相对于ImageButton的位置
            layoutParams.leftMargin =-ScreenUtil.dpToPx(context,40);
            layoutParams.topMargin = ScreenUtil.dpToPx(context,15);
            holder.guideImage.setLayoutParams(layoutParams);
        }
        if (holder.guideAnimator != null) {
            holder.guideAnimator.cancel();
        }
        AnimatorSet scaleSet = new AnimatorSet();
        holder.guideAnimator = scaleSet;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.guideImage, "scaleX", 1f, 1.15f,1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.guideImage, "scaleY", 1f, 1.15f,1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleSet.setDuration(500);
        scaleSet.setInterpolator(new DecelerateInterpolator());
        scaleSet.play(scaleX).with(scaleY);
        holder.guideImage.bringToFront(); // 确保引导图在最上层

        scaleSet.start();
    }

    /**
     * Acts only while the guide is visible: cancels the pulse, removes the image from layout and
     * stores false.
     */
    private void hideGuide(AnswerHolder holder) {
        if (holder.guideImage.getVisibility() == View.VISIBLE) {
            holder.guideImage.clearAnimation();
            holder.guideAnimator.cancel();
            holder.guideImage.setVisibility(View.GONE);
            PrefsUtil.putBoolean(SP_ANSWER_DATA, KEY_SECOND_USE_STEP, false);
        }
    }


    @Override
    public int getItemCount() {
        LogUtil.debug(TAG,"AnswerListAdapter  getItemCount answerListBeanList "+answerList);
        LogUtil.debug(TAG,"AnswerListAdapter  getItemCount answerListBeanList.size() "+answerList.size());
        // A null list counts as empty.
        return answerList == null ? 0 : answerList.size();
    }


    /**
     * Holds no button, since the row view itself takes clicks and backgrounds; guideAnimator is
     * kept so the pulse can be cancelled later.
     */
    public final class AnswerHolder extends RecyclerView.ViewHolder {
        public ImageView guideImage;
        public AnimatorSet guideAnimator;
        public TextView answerText;

        public AnswerHolder(@NonNull View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.tv_answer);
            guideImage = itemView.findViewById(R.id.img_guide_item);
        }
    }
}
