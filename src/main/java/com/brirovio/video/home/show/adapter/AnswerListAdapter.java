/*
 * Shows answer choices as buttons, alternating between two sets of background art by position
 * parity, and reports taps to a listener. Callers fill it through updateAnswers and may call
 * showSecondStepGuide, which reads a persisted flag and rebinds every row so that answers with
 * wrong_status 0 show a pulsing hand guide. A tap on an answer whose wrong_mask is not 1 marks the
 * button selected, passes the position to the listener, hides the guide and swaps in a right or
 * wrong image. That image is chosen from wrong_status, position parity, AppConfig.skinStyle and
 * AppConfig.levelStyle. The guide flag lives in preferences and is written false whenever the
 * guide is started or hidden.
 */
package com.brirovio.video.home.show.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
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

public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AnswerListAdapter";
    /**
     * Preferences file and key for the hand-guide flag; it reads as true until something writes
     * it, and both startGuide and hideGuide paths write false.
     */
    private static final String SP_ANSWER_DATA = "file_answer_data";
    private static final String KEY_SECOND_USE_STEP = "key_second_use_step";

    /**
     * Used for inflating rows, reading the screen width and converting dp to pixels for the guide
     * position.
     */
    private Context context;

    /**
     * Owned by the adapter; updateAnswers changes its contents in place and never swaps the
     * reference, so getItemCount and onBindViewHolder see one list object.
     */
    private List<AnswerModule> answerList = new ArrayList<>();
    private OnAnswerSelectListener listener;
    /**
     * Snapshot of the stored guide flag taken by showSecondStepGuide; bindAnswer reads only this
     * field, so writing false to preferences does not change it for rows bound later.
     */
    private boolean secondStep;

    public AnswerListAdapter(Context context) {
        this.context = context;
    }

    public void setOnAnswerSelectListener(OnAnswerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Guide flag defaults to true when never stored; rows are rebound only when it is true, so a
     * cleared flag causes no redraw.
     */
    public void showSecondStepGuide(String key){
        secondStep = PrefsUtil.getBoolean(SP_ANSWER_DATA, KEY_SECOND_USE_STEP, true);
        if (secondStep){
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored and the current answers stay on screen, e.g. passing an empty
     * list after four answers still shows those four; otherwise the contents are replaced and all
     * rows rebind.
     */
    public void updateAnswers(List<AnswerModule> newAnswerList) {
        if (newAnswerList != null && newAnswerList.size() > 0) {
            answerList.clear();
            answerList.addAll(newAnswerList);
            notifyDataSetChanged();
        }
    }

    // 定义回调接口
    public interface OnAnswerSelectListener {
        /**
         * Receives the adapter position of a tapped answer; not called for answers with wrong_mask
         * 1 or while no listener is set.
         */
        void onAnswerSelected(int position);
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.debug(TAG,"AnswerListAdapter onCreateViewHolder ");
        View itemView = LayoutInflater.from(context).inflate(R.layout.answer_item_layout, parent, false);
        // Minimum width is half the screen width, e.g. a 1080 px wide screen gives rows at least
        // 540 px wide, so two answers share a line.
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
     * Holders are recycled, so every state a tap can change (selected flag, background, guide
     * visibility) is set again here from the model rather than kept from the row bound before.
     */
    private void bindAnswer(RecyclerView.ViewHolder holder,int position){
        AnswerHolder answerHolder = (AnswerHolder) holder;
        AnswerModule answerModule = answerList.get(position);
        LogUtil.debug(TAG,"AnswerListAdapter handleAnswer answerListBean "+answerModule.getAnswer_name());
        answerHolder.answerText.setText(answerModule.getAnswer_name());
        // 根据index的奇偶性设置不同的背景资源
        if (position % 2 == 1) {
            LogUtil.debug(TAG,"AnswerListAdapter position "+position);
            // Odd positions use right_* drawables and even positions left_*, e.g. position 3 gets
            // answer_btn_selector_right; this is overwritten further down by the skin and level
            // choices.
            answerHolder.answerButton.setBackgroundResource(R.drawable.answer_btn_selector_right);
        } else {
            answerHolder.answerButton.setBackgroundResource(R.drawable.answer_btn_selector_left);
        }
        // Clears a selection left on a recycled holder by an earlier tap.
        answerHolder.answerButton.setSelected(false);
        // The handler captures position and answerModule at bind time; because updateAnswers
        // rebinds all rows, these match the list shown.
        answerHolder.answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.debug(TAG,"handleAnswer answerListBean.getWrong_status():"+answerModule.getWrong_status());
                // Answers with wrong_mask 1 are inert: no selection, no callback, no background
                // change.
                if (answerModule.getWrong_mask() == 1){
                    return;
                }
                LogUtil.debug(TAG,"handleAnswer item click:"+ position);
                // 通知UI更新
                if (listener != null) {
                    // Selection, the callback and hiding the guide happen only when a listener is
                    // set; the background change below runs either way.
                    answerHolder.answerButton.setSelected(true);
                    listener.onAnswerSelected(position);
                    hideGuide(answerHolder);
                }
                // Picks the result image: wrong_status 1 selects a *_wrong image and anything else
                // *_right, odd positions use right_* and even left_*, and skinStyle s1 or s2 adds
                // the suffix 2, e.g. position 2, wrong_status 0, skin s1 gives left_right_img2.
                if (position % 2 == 1) {
                    if (answerModule.getWrong_status() == 1){
                        if (AppConfig.skinStyle.equals("s1")||AppConfig.skinStyle.equals("s2")) {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.right_wrong_img2);
                        }else {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.right_wrong_img);
                        }
                    }else {
                        if (AppConfig.skinStyle.equals("s1")||AppConfig.skinStyle.equals("s2")) {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.right_right_img2);
                        }else {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.right_right_img);
                        }
                    }
                } else {
                    if (answerModule.getWrong_status() == 1){
                        if (AppConfig.skinStyle.equals("s1")||AppConfig.skinStyle.equals("s2")) {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.left_wrong_img2);
                        }else {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.left_wrong_img);
                        }
                    }else {
                        if (AppConfig.skinStyle.equals("s1")||AppConfig.skinStyle.equals("s2")) {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.left_right_img2);
                        }else {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.left_right_img);
                        }
                    }

                }
                //s1闯关，对错提示UI
                if (Objects.equals(AppConfig.levelStyle,"s1")){
                    // levelStyle replaces the image just chosen: s1 keeps the parity split with
                    // suffix 3, while s2 uses right_* images with suffix 4 at every position.
                    if (position % 2 == 1) {
                        if (answerModule.getWrong_status() == 1){
                            answerHolder.answerButton.setBackgroundResource(R.drawable.right_wrong_img3);
                        }else {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.right_right_img3);
                        }
                    } else {
                        if (answerModule.getWrong_status() == 1){
                            answerHolder.answerButton.setBackgroundResource(R.drawable.left_wrong_img3);
                        }else {
                            answerHolder.answerButton.setBackgroundResource(R.drawable.left_right_img3);
                        }
                    }
                }else if (Objects.equals(AppConfig.levelStyle,"s2")){
                    if (answerModule.getWrong_status() == 1){
                        answerHolder.answerButton.setBackgroundResource(R.drawable.right_wrong_img4);
                    }else {
                        answerHolder.answerButton.setBackgroundResource(R.drawable.right_right_img4);
                    }
                }

            }
        });
        // Starting background: a masked answer is already drawn with its wrong image, any other
        // with a selector, again split by parity with suffix 2 for skinStyle s1 or s2.
        if (answerModule.getWrong_mask() == 1){
            if (position % 2 == 1) {
                if (AppConfig.skinStyle.equals("s1")||AppConfig.skinStyle.equals("s2")) {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.right_wrong_img2);
                }else {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.right_wrong_img);
                }
            }else {
                if (AppConfig.skinStyle.equals("s1")||AppConfig.skinStyle.equals("s2")) {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.left_wrong_img2);
                }else {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.left_wrong_img);;
                }
            }
        }else {
            if (position % 2 == 1) {
                if (AppConfig.skinStyle.equals("s1")||AppConfig.skinStyle.equals("s2")) {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.answer_btn_selector_right2);
                }else {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.answer_btn_selector_right);
                }
            }else {
                if (AppConfig.skinStyle.equals("s1")||AppConfig.skinStyle.equals("s2")) {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.answer_btn_selector_left2);
                }else {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.answer_btn_selector_left);
                }

            }
        }

        //s1闯关，对错提示UI
        if (Objects.equals(AppConfig.levelStyle,"s1")){
            // As in the tap handler, levelStyle s1 or s2 overrides the background picked above,
            // and under s2 every position gets right_* drawables.
            if (answerModule.getWrong_mask() == 1){
                if (position % 2 == 1) {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.right_wrong_img3);
                }else {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.left_wrong_img3);
                }
            }else {
                if (position % 2 == 1) {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.answer_btn_selector_right3);
                }else {
                    answerHolder.answerButton.setBackgroundResource(R.drawable.answer_btn_selector_left3);
                }
            }

        }else if (Objects.equals(AppConfig.levelStyle,"s2")){
            if (answerModule.getWrong_mask() == 1){
                answerHolder.answerButton.setBackgroundResource(R.drawable.right_wrong_img4);
            }else {
                answerHolder.answerButton.setBackgroundResource(R.drawable.answer_btn_selector_right4);
            }

        }
        // While secondStep is true each answer with wrong_status 0 starts the pulse and stores
        // false, so a later showSecondStepGuide will not turn the guide on again; every other row
        // hides any guide left on a recycled holder.
        if (answerModule.getWrong_status() == 0 && secondStep){
            PrefsUtil.putBoolean(SP_ANSWER_DATA, KEY_SECOND_USE_STEP, false);
            startGuideAnimation(answerHolder);
        }else {
            hideGuide(answerHolder);
        }
    }

    /**
     * Shows the guide image, repositions it for levelStyle s2, and replaces any animator already
     * on the holder so only one pulse runs per row.
     */
    private void startGuideAnimation(AnswerHolder holder) {
        holder.guideImage.setVisibility(View.VISIBLE);
        //s2闯关手型样式
        if (Objects.equals(AppConfig.levelStyle,"s2")){
            // Under levelStyle s2 the hand is placed to the right of the answer button, then
            // pulled back left by 40 dp and moved down by 15 dp through the margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ib_answer_btn); // 设置在右边相对于ImageButton的位置
            layoutParams.leftMargin =-ScreenUtil.dpToPx(context,40);
            layoutParams.topMargin = ScreenUtil.dpToPx(context,15);
            holder.guideImage.setLayoutParams(layoutParams);
        }
        // Cancelling the previous set stops a second pulse from stacking on the same image when a
        // row is bound again.
        if (holder.guideAnimator != null) {
            holder.guideAnimator.cancel();
        }
        AnimatorSet scaleSet = new AnimatorSet();
        holder.guideAnimator = scaleSet;
        // Each axis goes 1 to 1.15 and back to 1 over 500 ms; the repeat count is set on each
        // child because AnimatorSet has no repeat count of its own, so the pulse runs until
        // hideGuide cancels it.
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
     * Does nothing unless the guide is visible; otherwise stops the pulse, removes the image from
     * layout and stores false so the flag stays cleared.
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
        LogUtil.debug(TAG,"AnswerListAdapter  getItemCount answerListBeanList.size() "+(answerList == null ? 0 : answerList.size()));
        // Treats a null list as empty.
        return answerList == null ? 0 : answerList.size();
    }


    /**
     * Caches the row views and the running guide animator so a later bind or tap on the same
     * holder can stop it.
     */
    public final class AnswerHolder extends RecyclerView.ViewHolder {

        public ImageButton answerButton;
        public TextView answerText;
        public ImageView guideImage;
        public AnimatorSet guideAnimator;

        public AnswerHolder(@NonNull View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.tv_answer);
            answerButton = itemView.findViewById(R.id.ib_answer_btn);
            guideImage = itemView.findViewById(R.id.img_guide_item);
        }
    }
}
