/*
 * Runs the home quiz screen: it fetches a question, shows its header video or plays looping
 * background music, builds the answer options, and posts the chosen answer. The flow starts when
 * loadQuestion parses the response into the question field and answerModules. updateQuestionView
 * then animates the option grid and wires the answer listener to submitAnswer. The server reply
 * opens a result dialog, and its WeakRewardCallback loads the next question, which closes the
 * loop. Visibility, lifecycle, account and EventBus callbacks all share the question, play-URL and
 * musicQuestion fields. These decide whether the header video is resumed, restarted, paused or
 * released.
 */
package com.brirovio.video.home.show;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.guess.who.R;
import com.liquid.adx.sdk.AdTool;
import com.liquid.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.liquid.box.BaseApplication;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.brirovio.video.customview.ShowHeaderView;
import com.brirovio.video.customview.TitleView;
import com.brirovio.video.home.show.adapter.AnswerListAdapterNew;
import com.brirovio.video.home.show.entity.AnswerEntity;
import com.brirovio.video.home.show.entity.AnswerModule;
import com.brirovio.video.home.show.entity.LuckListEntry;
import com.brirovio.video.home.show.entity.QuestionEntity;
import com.brirovio.video.home.video.AnswerVideoPlayer;

import common.AccountCenter;
import common.AnswerClickGuard;
import common.AppConfig;
import common.BaseCallBack;
import common.DialogHelper;
import common.EventReporter;
import common.FastClickUtil;
import common.HtmlTagHandler;
import common.HtmlUtil;
import common.LogUtil;
import common.NetworkUtil;
import common.PrefsUtil;
import common.QuestionTracker;
import common.SoundPlayer;
import common.StatusBarStyler;
import common.VideoPreloader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registers itself as an AccountCenter listener in onCreateView and again after every loaded
 * question, and unregisters in onDestroyView; account changes reload the question and user-info
 * updates refresh the coin title.
 */
public class ShowVideoFragment extends BaseFragment implements AccountCenter.AccountListener {
    /**
     * True only while the first-enter guide dialog is up; playHeaderVideo returns early while it
     * is set.
     */
    private boolean dialogShowing = false;
    /**
     * Last successfully parsed question response; null until the first code-1 reply, and most
     * methods return early while it is null.
     */
    private QuestionEntity question;
    /**
     * Options in display order; submitAnswer indexes it with the adapter position, so the list
     * handed to the adapter must be this same ordered list.
     */
    private List<AnswerModule> answerModules;
    private RecyclerView questionRecycler;
    private TitleView titleView;
    private RelativeLayout containerLayout;
    private AnswerListAdapterNew answerAdapter;
    private TextView endText;
    /**
     * Taken when a question is parsed and handed to the result dialog after submission.
     */
    private long questionStartTime;
    private LottieAnimationView coinLottieView;
    private RelativeLayout cashView;
    private TextView coinText;
    private TextView pairCountText;
    private TextView titleText;
    private RelativeLayout pairBgLayout;

    /**
     * Pulsing hint shown once over the day-reward icon; a click on the day-reward view hides it.
     */
    private View guideImageView;
    private LottieAnimationView dayRewardAnimView;
    private TextView lotteryText;

    private View rootView;
    private View dayRewardView;
    private ShowHeaderView headerView;
    private View answerHeadView;
    private LinearLayout netEmptyLayout;
    private RelativeLayout contentLayout;
    /**
     * previousPlayUrl stays empty until the first video question arrives, so it gates preloading
     * of the current video; currentPlayUrl is compared with loadedPlayUrl to choose between
     * resuming and restarting playback.
     */
    private String previousPlayUrl, currentPlayUrl;
    /**
     * 记录最后一个视频
     */
    private String loadedPlayUrl;
    private int count = 0;

    /**
     * Drives playback when the pager shows or hides this page: it restyles the status bar and
     * refreshes coins when shown, starts or pauses background music, and then either resumes,
     * restarts or stops the header video.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d("GuessVideoFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        // Copied to the static AnswerVideoPlayer.userVisible before any early return, so the value
        // is kept current even while no question is loaded.
        AnswerVideoPlayer.userVisible = isVisibleToUser;
        // pageHidden is inherited from BaseFragment; status bar and coin refresh run only when
        // both flags say the page is on screen.
        if (isVisibleToUser && !pageHidden) {
            initStatusBar();
            refreshTitle();
        }
        // Music plays only for non-video questions; any other case pauses the shared SoundPlayer,
        // including hiding the page.
        if (isVisibleToUser && musicQuestion) {
            SoundPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            SoundPlayer.getInstance().pause();
        }
        if (question == null) {
            return;
        }
        if (isVisibleToUser && !pageHidden) {
            // When currentPlayUrl equals loadedPlayUrl, the player was already set up with this
            // question's video, so it resumes from its position instead of being rebuilt by
            // playHeaderVideo.
            if (!TextUtils.isEmpty(currentPlayUrl) && currentPlayUrl.equals(loadedPlayUrl)) {
                resumeVideo();
            } else if (question == null) {
                loadQuestion("0", "0");
            } else {
                playHeaderVideo();
            }
        } else {
            // On hide, stopOrReleaseVideo pauses if frames are showing and releases otherwise.
            stopOrReleaseVideo();
        }
    }

    /**
     * Toggles between the content and the offline layout; the offline layout doubles as a retry
     * button that reloads with empty is_relive and question_id values and refreshes user info.
     */
    private void setNetEmptyVisible(boolean visible) {
        if (visible) {
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadQuestion("", "");
                    AccountCenter.getInstance().refreshUserInfo();
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);

        }

    }


    /**
     * Null-guarded because setUserVisibleHint can run before onCreateView has found the views.
     */
    private void refreshTitle() {
        if (titleView != null) {
            titleView.refreshCoin();
        }
    }

    /**
     * Sets up the header player with the question's play URL routed through the application's
     * proxy, looping, and starts it unless the player is paused; returns early when the page isn't
     * visible or the guide dialog is open.
     */
    private void playHeaderVideo() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (dialogShowing) {
            return;
        }
        if (headerView != null && headerView.videoPlayer != null && question != null && question.getData().getSubject_info().getPlay_url() != null) {
            JZDataSource jzDataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(this.question.getData().getSubject_info().getPlay_url()), "");
            jzDataSource.looping = true;
            headerView.videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);
            // Jzvd.WIFI_TIP_DIALOG_SHOWED is a static flag, so the mobile-data warning appears at
            // most once per process once it is set.
            if (!NetworkUtil.isWifi(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                headerView.videoPlayer.showWifiDialog();
            }
            try {
                // A player already in STATE_PAUSE is left paused rather than restarted; exceptions
                // from startVideo are swallowed so the URL fields below are still updated.
                if (headerView.videoPlayer.state != Jzvd.STATE_PAUSE) {
                    headerView.videoPlayer.startVideo();
                }
            } catch (Exception e) {

            }

            // Stores the raw, unproxied URL, which is the same form setUserVisibleHint compares
            // currentPlayUrl against.
            loadedPlayUrl = question.getData().getSubject_info().getPlay_url();
            currentPlayUrl = question.getData().getSubject_info().getPlay_url();
        }
    }


    /**
     * Inflates the layout and finds the views before the first loadQuestion, because the response
     * handler writes into those views; it then registers for account and EventBus events and may
     * queue the guide dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_show_video, container, false);
        // onDestroyView nulls rewardCallback, so it is rebuilt on every view creation; dialogs get
        // it as their result callback.
        rewardCallback = new WeakRewardCallback(this);
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // 创建一个DisplayMetrics对象
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Screen metrics are read here only for logging.
        LogUtil.d("onCreateView", ">>mScreenWeight " + outMetrics.widthPixels + " mScreenHeight " + outMetrics.heightPixels);
        initViews();
        loadQuestion("0", "");
        AccountCenter.getInstance().addListener(this);
        showFirstEnterDialog();
        EventBus.getDefault().register(this);
        LogUtil.d("setUserVisibleHint", ">>onCreateView ");

        return rootView;
    }

    /**
     * Shows the guide dialog on the first visit only: the preference defaults to true and is
     * cleared before showing. In displayMode 1 the check fails and the flag stays set, so the
     * dialog can still appear later.
     */
    private void showFirstEnterDialog() {
        if (PrefsUtil.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.displayMode != 1) {
            PrefsUtil.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posting to the decor view defers the dialog until the window's current message has
            // been handled; dialogShowing holds back playHeaderVideo until the dialog is
            // dismissed.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialogShowing = true;
                    DialogHelper.showGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                        }
                    });
                }
            });
        }
    }

    private void initViews() {
        coinLottieView = rootView.findViewById(R.id.lottie_coin);
        coinLottieView.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // When the coin animation ends, the overlay is hidden, the cash view runs the
            // scale_coin animation and the coin title is refreshed so the shown total matches the
            // reward.
            @Override
            public void onAnimationEnd(Animator animation) {
                coinLottieView.setVisibility(View.GONE);
                cashView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin));
                refreshTitle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        headerView = rootView.findViewById(R.id.video_header_view);
        answerHeadView = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        questionRecycler = rootView.findViewById(R.id.recycler_question);
        coinText = rootView.findViewById(R.id.coin_tv_et);
        cashView = rootView.findViewById(R.id.cash_view);
        containerLayout = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);
        pairBgLayout = rootView.findViewById(R.id.layout_paird_bg);
        pairCountText = rootView.findViewById(R.id.tv_paird_count);
        titleText = rootView.findViewById(R.id.tv_title);
        answerModules = new ArrayList<>();
        answerAdapter = new AnswerListAdapterNew(getActivity());

        // Two columns with vertical scrolling turned off, so every option is laid out at once
        // inside the page.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        questionRecycler.setLayoutManager(gridLayoutManager);
        questionRecycler.setAdapter(answerAdapter);

        // Applies simple mode at once in displayMode 1; handleQuestion calls it again after each
        // load.
        setupNoviceMode();

        guideImageView = rootView.findViewById(R.id.img_guide_item);
        dayRewardView = rootView.findViewById(R.id.day_reward_view);
        lotteryText = rootView.findViewById(R.id.tv_lottery);
        dayRewardAnimView = rootView.findViewById(R.id.day_reward_img_anim);
        // Order of checks: ignore fast repeat clicks, do nothing in displayMode 1, send logged-out
        // users to login, then hide the hint, report the click and fetch lucky-day data for its
        // dialog.
        dayRewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick(v.getId())) {
                    return;
                }

                if (AppConfig.displayMode == 1) {
                    return;
                }
                if (!AccountCenter.getInstance().isLoggedIn()) {
                    DialogHelper.showLoginDialog(getActivity());
                    return;
                }
                if (guideImageView != null && guideImageView.getVisibility() == View.VISIBLE) {
                    guideImageView.setVisibility(View.GONE);
                }
                EventReporter.report("u_click_reward_icon", null);
                loadLuckyDayInfo();
            }
        });
    }

    /**
     * Replays the slide-in-from-right layout animation for the option grid; the adapter must
     * already hold the new answers, which handleQuestion ensures by calling updateAnswers before
     * updateQuestionView.
     */
    private void animateQuestionList(RecyclerView recycler) {
        // 动画
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(recycler.getContext(), R.anim.layout_animation_from_right);
        recycler.setLayoutAnimation(animation);

        // Make sure to call notifyDataSetChanged() and then scheduleLayoutAnimation()
        recycler.getAdapter().notifyDataSetChanged();
        recycler.scheduleLayoutAnimation();
    }

    /**
     * Requests a question: isRelive "1" with the current question id comes from onWatchAd, and
     * "0"/"0" is used after answers and events; offline, it shows the retry layout and sends
     * nothing.
     */
    private void loadQuestion(String isRelive, String questionId) {
        LogUtil.d("setUserVisibleHint", ">>loadData ");

        if (!NetworkUtil.isConnected(getActivity())) {
            setNetEmptyVisible(true);
            return;
        }
        // Every Jzvd player is released before the request, so the old question's video stops
        // while the reply is pending.
        releaseVideos();

        ((PostRequest) RetrofitHttpManager.post("http://video.quizapp.example/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", questionId))
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleQuestion((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtil.e(e);
                        LogUtil.d("GuessVideoFragment", "onError question=e " + e);
                        setNetEmptyVisible(true);

                    }

                    // Any exception while parsing or building options, such as a missing field,
                    // falls to the catch at the end and shows the retry layout.
                    public void handleQuestion(String result) {
                        LogUtil.d("GuessVideoFragment", "question=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Code 1 carries a question, -404 means none is left and triggers the
                            // end-text config, and any other code shows the server message as a
                            // toast, with a fixed fallback text when it is empty.
                            if (jsonObject.optInt("code") == 1) {
                                setNetEmptyVisible(false);
                                question = GsonUtils.getGson().fromJson(result, QuestionEntity.class);
                                questionStartTime = System.currentTimeMillis();
                                HashMap<String, String> param = new HashMap<>();
                                param.put("musicId", question.getData().getMusic_id());
                                EventReporter.report("b_answer_show", param);
                                QuestionTracker.onQuestionShown(question.getData().getTotal_game_count(), question.getData().getQuestion_id(), question.getData().getMusic_id());
                                // A "vcr" content type is a video question; any other type is
                                // treated as a music question with the looping background track.
                                if (question.getData().getSubject_info().getContent_type().equals("vcr")) {
                                    musicQuestion = false;

                                    String questionUrl = "", nextUrl = "";
                                    if (question.getData() != null && question.getData().getSubject_info() != null) {
                                        questionUrl = question.getData().getSubject_info().getPlay_url();
                                    }
                                    if (question.getData() != null && question.getData().getNext_subject_info() != null) {
                                        nextUrl = question.getData().getNext_subject_info().getPlay_url();
                                    }
                                    // Each reply preloads the next question's video. The current
                                    // one is preloaded only for the first video question, while
                                    // previousPlayUrl is empty. Example: Q1 plays A with next B,
                                    // so both B and A are preloaded. Q2 plays B with next C, so
                                    // only C is preloaded, since B was loaded earlier as "next".
                                    VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(nextUrl));
                                    if (TextUtils.isEmpty(previousPlayUrl)) {
                                        VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(questionUrl));
                                    }
                                    previousPlayUrl = questionUrl;
                                    currentPlayUrl = questionUrl;
                                } else {
                                    musicQuestion = true;
                                    // The loop starts only if the music player is idle, so
                                    // consecutive music questions don't restart the track.
                                    if (!SoundPlayer.getInstance().musicPlayer.isPlaying()) {
                                        SoundPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
                                    }
                                }

                                // Options are rebuilt from scratch for every question.
                                if (answerModules.size() > 0) {
                                    answerModules.clear();
                                }

                                // In style s2, any error answer carrying wrong_mask 1 sets
                                // hasWrongAnswer; the scan stops at the first match.
                                if (AppConfig.answerStyle.equals("s2")) {
                                    for (int i = 0; i < question.getData().getSubject_info().getError_answer().size(); i++) {
                                        if (question.getData().getSubject_info().getError_answer().get(i).getWrong_mask() == 1) {
                                            hasWrongAnswer = true;
                                            break;
                                        }
                                    }
                                }
                                // randomChoice is drawn as 0 or 1 only when no masked wrong answer
                                // was found.
                                if (!hasWrongAnswer) {
                                    randomChoice = new Random().nextInt(2);
                                }
                                LogUtil.d("bobge", "randomNum:" + randomChoice);
                                // Styles s2 and s1 take only the first error answer, giving two
                                // options with the right answer; any other style adds every error
                                // answer.
                                for (int i = 0; i < question.getData().getSubject_info().getError_answer().size(); i++) {
                                    if (AppConfig.answerStyle.equals("s2")) {
                                        if (i > 0) {
                                            break;
                                        }
                                        AnswerModule answerModule = new AnswerModule();
                                        answerModule.setAnswer_id(question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                        answerModule.setWrong_mask(question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());

                                        // In s2 the single wrong option is labelled "否" when
                                        // randomChoice is 0 and "是" when it is 1; its server mask
                                        // from above is overwritten: 1 if a masked answer was
                                        // found (consuming the flag), else 0.
                                        if (randomChoice == 0) {
                                            answerModule.setAnswer_name("否");
                                            if (hasWrongAnswer) {
                                                answerModule.setWrong_mask(1);
                                                hasWrongAnswer = false;
                                            } else {
                                                answerModule.setWrong_mask(0);
                                            }
                                        } else {
                                            answerModule.setAnswer_name("是");
                                            if (hasWrongAnswer) {
                                                answerModule.setWrong_mask(1);
                                                hasWrongAnswer = false;
                                            } else {
                                                answerModule.setWrong_mask(0);
                                            }
                                        }
                                        // Every wrong option gets wrong_status 1.
                                        answerModule.setWrong_status(1);

                                        answerModules.add(answerModule);
                                    } else if (AppConfig.answerStyle.equals("s1")) {
                                        if (i > 0) {
                                            break;
                                        }
                                        AnswerModule answerModule = new AnswerModule();
                                        answerModule.setAnswer_id(question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                        answerModule.setAnswer_name(question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                        answerModule.setWrong_status(1);
                                        answerModule.setWrong_mask(question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                        answerModules.add(answerModule);
                                    } else {
                                        AnswerModule answerModule = new AnswerModule();
                                        answerModule.setAnswer_id(question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                        answerModule.setAnswer_name(question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                        answerModule.setWrong_status(1);
                                        answerModule.setWrong_mask(question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                        answerModules.add(answerModule);
                                    }
                                }

                                AnswerModule rightAnswer = new AnswerModule();
                                // The right option uses the subject's own _id as its answer_id,
                                // which is what submitAnswer sends when it is picked.
                                rightAnswer.setAnswer_id(question.getData().getSubject_info().get_id());

                                // s2 turns the question into a yes/no statement. With subject A
                                // and first error answer B: choice 0 titles it A, so "是" is right;
                                // choice 1 titles it B, so "否" is right. Needs at least one error
                                // answer, or get(0) throws into the catch.
                                if (AppConfig.answerStyle.equals("s2")) {
                                    rightAnswer.setWrong_mask(0);
                                    if (randomChoice == 0) {
                                        question.getData().getSubject_info().setQuestion(question.getData().getSubject_info().getSubject_name());
                                        rightAnswer.setAnswer_name("是");
                                    } else {
                                        question.getData().getSubject_info().setQuestion(question.getData().getSubject_info().getError_answer().get(0).getAnswer_name());
                                        rightAnswer.setAnswer_name("否");
                                    }
                                } else {
                                    rightAnswer.setAnswer_name(question.getData().getSubject_info().getSubject_name());
                                }

                                // A score of 4 gives the right answer wrong_status 1 as well;
                                // every other score gives it 0.
                                if (question.getData().getSubject_info().getScore() == 4) {
                                    rightAnswer.setWrong_status(1);
                                } else {
                                    rightAnswer.setWrong_status(0);
                                }
                                answerModules.add(rightAnswer);
                                // Worked s2 order: choice 0 builds [否 wrong, 是 right]; choice 1
                                // builds [是 wrong, 否 right] and reverses it to [否 right, 是 wrong].
                                // So 否 is always first and 是 second.
                                if (randomChoice == 1) {
                                    Collections.reverse(answerModules);
                                }
                                // Other styles are shuffled, so the right answer's position is
                                // random; s2 keeps the fixed 否/是 order from above.
                                if (!AppConfig.answerStyle.equals("s2")) {

                                    Collections.shuffle(answerModules);
                                }
                                headerView.setVisibility(View.VISIBLE);
                                headerView.bindQuestion(getActivity(), question);
                                // The adapter is updated before updateQuestionView, which runs the
                                // layout animation and attaches the selection listener.
                                answerAdapter.updateAnswers(answerModules);
                                setQuestionTitle(question.getData().getSubject_info().getQuestion());
                                updateQuestionView();
                                AccountCenter.getInstance().addListener(ShowVideoFragment.this);
                                showNoviceDialog();
                                setupNoviceMode();
                            } else if (jsonObject.optInt("code") == -404) {
                                headerView.setVisibility(View.GONE);
                                loadBehaviorConfig();
                            } else {
                                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogUtil.e("GuessVideoFragment", e);
                            LogUtil.d("GuessVideoFragment", "onError =e " + e);
                            setNetEmptyVisible(true);
                        }

                    }
                });
    }

    /**
     * Renders the current question's subject text, which s2 may have replaced above, as HTML with
     * HtmlTagHandler into the title.
     */
    public void setQuestionTitle(String text) {
        titleText.setText(HtmlUtil.fromHtml(question.getData().getSubject_info().getQuestion(), new HtmlTagHandler()));

    }

    /**
     * True for non-video questions; it gates background music in setUserVisibleHint, onPause and
     * onStart.
     */
    private boolean musicQuestion = false;
    /**
     * 0 or 1; picks the s2 statement variant and whether the option list is reversed.
     */
    private int randomChoice = 0;
    /**
     * Set by the s2 scan and cleared when the single wrong option takes the mask.
     */
    private boolean hasWrongAnswer = false;

    /**
     * Fetches behaviour config after the server reports no question; on code 1 it stores end_text
     * in AppConfig and refreshes the view. Errors, and a missing data object on code 1, show the
     * retry layout.
     */
    private void loadBehaviorConfig() {
        RetrofitHttpManager.post("http://video.quizapp.example/behaviors/config")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleConfig((String) o);
                    }

                    public void handleConfig(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (code == 1) {
                                AppConfig.endText = dataObj.optString("end_text");
                                updateQuestionView();
                            }
                        } catch (Exception e) {
                            setNetEmptyVisible(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        setNetEmptyVisible(true);
                    }
                });
    }

    /**
     * Opens the novice dialog after a load when show_novice_extract is 1 and the page is visible.
     */
    private void showNoviceDialog() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (question == null) {
            return;
        }
        if (question.getData().getShow_novice_extract() == 1) {
            DialogHelper.showNoviceDialog(getActivity());

        }
    }

    /**
     * Pauses the current Jzvd player via goOnPlayOnPause, the background music for music
     * questions, and the barrage.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("GuessVideoFragment", "onPause ");
        Jzvd.goOnPlayOnPause();
        if (musicQuestion) {
            SoundPlayer.getInstance().pause();
        }
        if (headerView != null) {
            headerView.pauseBarrage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("GuessVideoFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());

        // Music resumes only for a music question on a visible page while the effect player is not
        // playing; every other case pauses.
        if (musicQuestion && getUserVisibleHint() && !SoundPlayer.getInstance().effectPlayer.isPlaying()) {
            SoundPlayer.getInstance().playLoop(getContext(), R.raw.home_bg);
        } else {
            SoundPlayer.getInstance().pause();
        }
    }

    /**
     * Releases all videos, the shared SoundPlayer and the header, then leaves EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("GuessVideoFragment", "onDestroy ");
        if (headerView != null && headerView.videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
        SoundPlayer.getInstance().release();
        headerView.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Jzvd.releaseAllVideos is static and stops every player, but it runs only once the header
     * player exists.
     */
    private void releaseVideos() {
        if (headerView != null && headerView.videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * A visible poster means no frames are showing yet, so the player is released; otherwise it is
     * paused so resumeVideo can continue from the same position. Pause errors are ignored.
     */
    private void stopOrReleaseVideo() {
        if (headerView != null && headerView.videoPlayer != null) {
            if (headerView.videoPlayer.posterImageView != null && headerView.videoPlayer.posterImageView.getVisibility() == View.VISIBLE) {
                Jzvd.releaseAllVideos();
            } else {
                try {
                    headerView.videoPlayer.pauseVideo();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Resumes the header player only when the page is visible; errors are ignored.
     */
    private void resumeVideo() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (headerView != null && headerView.videoPlayer != null) {
            try {
                headerView.videoPlayer.resumeVideo();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Set before the submit request and cleared in both callbacks, so a second tap is ignored
     * while an answer is in flight.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);

    /**
     * Posts the answer at the given adapter position together with timing data; the reply opens a
     * result or error dialog that reports back through rewardCallback.
     */
    private void submitAnswer(int position) {
        if (question == null) {
            return;
        }
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (submitting.get()) {
            return;
        }


        // local_used_time is stored as a millisecond timestamp; with 0 stored, both durations stay
        // 0.
        long local_used_time = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);

        long usedTime = 0;
        long agreementDuration = 0;
        if (local_used_time > 0) {
            long agreementTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
            // Example: stored 1,000,000, now 1,090,500 and agreement_time 1,030,000 give usedTime
            // 90,500 ms and agreementDuration 30,000 ms. After integer division by 1000 these are
            // sent as 90 and 30 seconds.
            usedTime = System.currentTimeMillis() - local_used_time;
            if (agreementTime > 0) {
                agreementDuration = agreementTime - local_used_time;
            }
        }
        // The same variable now holds whole seconds, truncated.
        local_used_time = usedTime / 1000;
        LogUtil.d("GuessVideoFragment", "loadData  local_used_time>>" + local_used_time);

        LogUtil.d("GuessVideoFragment", "loadData  agreement_time>>" + agreementDuration / 1000);

        HashMap map = new HashMap();
        map.put("question_id", question.getData().getQuestion_id() + "");
        map.put("answer_id", answerModules.get(position).getAnswer_id() + "");
        map.put("local_used_time", local_used_time + "");
        map.put("agreement_time", agreementDuration / 1000 + "");
        // The star count is sent unless starsGroup is "d".
        if (!AppConfig.starsGroup.equals("d")) {
            map.put("stars_num", headerView.getStarsCount() + "");
        }
        LogUtil.d("GuessVideoFragment", "question_id=" + question.getData().getQuestion_id() + "video=" + answerModules.get(position).getAnswer_id());
        submitting.set(true);
        // Coin updates on the title stop here; the reward callbacks turn them back on after the
        // dialog.
        titleView.setCanUpdateCoin(false);
        ((PostRequest) RetrofitHttpManager.post("http://video.quizapp.example/game/submit_answer").params(map))
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSubmit((String) o);
                    }

                    // Network failure clears the guard, stops video and opens an error dialog
                    // wired to the same callbacks.
                    @Override
                    public void onError(ApiException e) {
                        submitting.set(false);
                        releaseVideos();
                        DialogHelper.showErrorDialog(getActivity(), "网络异常", rewardCallback);
                    }

                    public void handleSubmit(String result) {
                        LogUtil.d("GuessVideoFragment", "submitAnswer=" + result);
                        // Cleared before parsing, so a malformed reply doesn't block later
                        // submissions.
                        submitting.set(false);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 1) {
                                Gson gson = new Gson();
                                AnswerEntity answerEntity = gson.fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                                releaseVideos();
                                if (question != null) {
                                    // The level and id from the current question are attached to
                                    // the reply before the result dialog shows it.
                                    answerEntity.setGame_level(question.getData().getGame_level());
                                    answerEntity.setQuestion_id(question.getData().getQuestion_id());
                                }
                                DialogHelper.showAnswerResultDialog(getActivity(), answerEntity, questionStartTime, rewardCallback, headerView.getStarsCount());
                            } else {
                                releaseVideos();
                                DialogHelper.showErrorDialog(getActivity(), jsonObject.optString("message"), rewardCallback);
                            }

                        } catch (Exception e) {
                            LogUtil.d("GuessVideoFragment", "submitAnswer error:" + e.getMessage());
                            releaseVideos();

                            // A parse failure opens the error dialog with a fixed message rather
                            // than the server's.
                            DialogHelper.showErrorDialog(getActivity(), "数据异常", rewardCallback);
                        }

                    }
                });

    }

    /**
     * Restyles the status bar and refreshes coins, and on later resumes restarts or continues the
     * video after one second; the barrage starts when a question exists and the preference,
     * default true, allows it.
     */
    @Override
    public void onResume() {
        super.onResume();

        initStatusBar();
        refreshTitle();
        try {
            if (headerView != null && headerView.videoPlayer != null && question != null) {//先决条件
                // The first resume after creation is skipped; later ones act only on a visible
                // page.
                if (!firstResume && getUserVisibleHint()) {
                    headerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // With no current Jzvd player, the player was released while away
                                // and is set up again from the question's URL; otherwise
                                // goOnPlayOnResume continues the paused one.
                                if (Jzvd.CURRENT_JZVD == null) {
                                    JZDataSource jzDataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(question.getData().getSubject_info().getPlay_url()), "");
                                    jzDataSource.looping = true;
                                    headerView.videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);
                                    headerView.videoPlayer.startVideo();
                                } else {
                                    Jzvd.goOnPlayOnResume();
                                }
                            } catch (Exception e) {

                            }

                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {

        }
        firstResume = false;
        boolean show = PrefsUtil.getBoolean("file_user_data", "key_barrage_status", true);
        if (headerView != null && question != null) {
            if (show) {
                headerView.startBarrage();
            }
        }
    }

    /**
     * True until the first onResume finishes.
     */
    private boolean firstResume = true;

    @Override
    public String getPageName() {
        return "p_answer";
    }

    /**
     * Dialog result callback that reaches the fragment through a WeakReference, so a dialog
     * holding it does not keep the fragment from being collected; every method returns if the
     * fragment is gone.
     */
    static class WeakRewardCallback implements DialogHelper.ResultCallback {
        WeakReference<ShowVideoFragment> fragmentRef;

        public WeakRewardCallback(ShowVideoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * After an ad the same question is reloaded with is_relive "1" and its id; without a
         * question a fresh one is requested. Coin updates are then re-enabled and refreshed.
         */
        @Override
        public void onWatchAd() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            LogUtil.d("GuessVideoFragment", "onWatchAd");
            if (fragmentRef.get().question == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().loadQuestion("1",
                        "" + fragmentRef.get().question.getData().getQuestion_id());
            }
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitle();
        }

        /**
         * Requests the next question, plays the coin sound once and re-enables coin updates; with
         * coinAnimEnabled the coin overlay is shown, and the listener from initViews hides it and
         * refreshes the title when its animation ends.
         */
        @Override
        public void onReward() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            LogUtil.d("GuessVideoFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            SoundPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            if (AppConfig.coinAnimEnabled) {
                fragmentRef.get().coinLottieView.setVisibility(View.VISIBLE);
                fragmentRef.get().coinLottieView.a();
            }
        }

        /**
         * Same steps as onReward.
         */
        @Override
        public void onRewardDouble() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            LogUtil.d("GuessVideoFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            SoundPlayer.getInstance().playOnce(fragmentRef.get().getActivity(), R.raw.coin_rounnd);

            if (AppConfig.coinAnimEnabled) {
                fragmentRef.get().coinLottieView.setVisibility(View.VISIBLE);
                fragmentRef.get().coinLottieView.a();
            }
        }

        /**
         * Moves to the next question with no sound or coin animation.
         */
        @Override
        public void onJump() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            LogUtil.d("GuessVideoFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitle();
        }
    }

    /**
     * Rebuilt in onCreateView after onDestroyView clears it.
     */
    private WeakRewardCallback rewardCallback = new WeakRewardCallback(this);

    @Override
    public void initStatusBar() {
        // Only the page the user sees sets the dark status-bar font, so a hidden page in the pager
        // leaves the bar alone.
        if (this.getUserVisibleHint()) {
            StatusBarStyler.with(this).darkFont(true).apply();
        }
    }

    /**
     * Drops the dialog callback and the account and EventBus registrations made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rewardCallback = null;
        AccountCenter.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * displayMode 1 puts the header in simple mode and hides the answer progress layout.
     */
    private void setupNoviceMode() {
        if (AppConfig.displayMode == 1) {

            headerView.enterSimpleMode();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty AppConfig.endText takes priority: it shows the end message, hides options and
     * progress, and returns before the null-question check. Otherwise it needs a question to
     * animate the options, attach the answer listener and show the day-reward icon.
     */
    private void updateQuestionView() {
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            questionRecycler.setVisibility(View.GONE);
            headerView.showEndState();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            pairBgLayout.setVisibility(View.GONE);
            pairCountText.setVisibility(View.GONE);
            return;
        }

        if (question == null) {
            return;
        }
        animateQuestionList(questionRecycler);
        setAnswerSubject();
        // The listener is replaced on each question; repeat clicks are dropped and logged-out
        // users get the login dialog instead of a submission.
        answerAdapter.setOnAnswerSelectListener(new AnswerListAdapterNew.OnAnswerSelectListener() {
            @Override
            public void onAnswerSelected(int answerPosition) {

                if (AnswerClickGuard.isRepeatClick()) {
                    return;
                }
                if (!AccountCenter.getInstance().isLoggedIn()) {
                    DialogHelper.showLoginDialog(getActivity());
                    return;
                }
                submitAnswer(answerPosition);

            }
        });

        answerHeadView.setVisibility(View.VISIBLE);
        answerHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

        if (question.getData().getDay_icon() != null) {
            lotteryText.setText(question.getData().getDay_icon().getBottom_desc());
            // Icon status 0 shows the reward animation reset to progress 0; any other status loops
            // it with an INFINITE repeat count.
            if (question.getData().getDay_icon().getIcon_status() == 0) {
                dayRewardAnimView.setVisibility(View.VISIBLE);
                dayRewardAnimView.d();
                dayRewardAnimView.setProgress(0f);
            } else {
                // On first sight only, the hint pulses between scale 1.0 and 1.15 for 500 ms per
                // cycle, repeating forever; the preference is cleared right away so it never
                // pulses again.
                if (PrefsUtil.getBoolean("file_answer_data", "key_show_lottie_guide", true)) {
                    guideImageView.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(guideImageView, "scaleX", 1.0f, 1.15f, 1.0f);
                    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(guideImageView, "scaleY", 1.0f, 1.15f, 1.0f);
                    objectAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
                    objectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
                    animatorSet.setDuration(500);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(objectAnimatorX).with(objectAnimatorY);
                    animatorSet.start();
                    PrefsUtil.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }
                dayRewardAnimView.setVisibility(View.VISIBLE);
                dayRewardAnimView.setRepeatCount(ValueAnimator.INFINITE);
                dayRewardAnimView.a();
            }
        }
    }


    /**
     * Passes the subject name to the adapter's second-step guide once both exist.
     */
    private void setAnswerSubject() {
        if (answerAdapter != null && question != null) {
            answerAdapter.showSecondStepGuide(question.getData().getSubject_info().getSubject_name());
        }
    }

    /**
     * Only code 1 adds an item to the header's barrage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            LogUtil.d("ccyy", ">>>>>>>onMessageEvent");

            headerView.addBarrage(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        // Code 8 reloads lucky-day data only while its dialog is showing; code 9 always reloads;
        // other codes are ignored.
        switch (event.code) {
            case 8:
                if (!DialogHelper.luckyDayDialog.isShowing()) return;
                loadLuckyDayInfo();

                break;
            case 9:
                loadLuckyDayInfo();
                break;
        }

    }

    /**
     * Code 1 loads a fresh question; code 2 resets the day-reward animation to progress 0 while
     * the reward view is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        if (event.code == 1) {
            loadQuestion("0", "0");
        } else if (event.code == 2) {
            if (dayRewardView != null && dayRewardView.getVisibility() == View.VISIBLE) {
                dayRewardAnimView.setVisibility(View.VISIBLE);
                dayRewardAnimView.setProgress(0f);
            }

        }
    }

    /**
     * Fetches lucky-day data and opens its dialog; both the icon click and person-refresh events
     * call this.
     */
    private void loadLuckyDayInfo() {
        RetrofitHttpManager.post("http://video.quizapp.example/reward/lucky_day_info")
                .execute(new BaseCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleLuckData((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleLuckData(String result) {
                        // BaseCallBack's own onSuccess runs first, then the body is parsed; a
                        // parse failure is only logged and no dialog is shown.
                        super.onSuccess(result);
                        LogUtil.d("getLuckData", result);
                        try {
                            Gson gson = new Gson();
                            LuckListEntry luckListEntry = gson.fromJson(result, LuckListEntry.class);
                            DialogHelper.showLuckyDayDialog(getContext(), luckListEntry);
                        } catch (Exception e) {
                            LogUtil.d("getLuckData", e.getMessage());
                        }
                    }
                });
    }

    /**
     * A login or logout changes which question the server returns, so a fresh one is requested.
     */
    @Override
    public void accountStateChange() {
        LogUtil.d("GuessVideoFragment", "accountStateChange");
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        LogUtil.d("GuessVideoFragment", "updateAccountInfo");
        refreshTitle();
    }


}
