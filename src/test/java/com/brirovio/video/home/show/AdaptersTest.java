/*
 * Checks the answer list adapter under Robolectric. The first test runs the screen through
 * launch() from ScreenTest. The second drives an AnswerListAdapter directly in a two-column grid
 * and reads each button's drawable resource through its shadow. It also changes AppConfig's skin
 * and level switches, which are static and stay set for the rest of the process.
 */
package com.brirovio.video.home.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.video.home.show.adapter.AnswerListAdapter;
import com.brirovio.video.home.show.entity.AnswerModule;
import com.guess.who.R;

import common.AppConfig;
import common.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdaptersTest extends ScreenTest {

    /**
     * The guide icon is expected only on the answer named "大话西游". Once it has been shown, the
     * key_second_use_step flag in file_answer_data must read false even with a default of true.
     */
    @Test
    public void secondStepGuideShowsOnTheRightAnswerAndClearsItsFlag() {
        launch();
        assertEquals(View.VISIBLE, answerView("大话西游").findViewById(R.id.img_guide_item).getVisibility());
        assertEquals(View.GONE, answerView("功夫").findViewById(R.id.img_guide_item).getVisibility());
        assertFalse(PrefsUtil.getBoolean("file_answer_data", "key_second_use_step", true));
    }

    /**
     * Builds an answer with the name "answer". wrongStatus 0 marks the right answer and 1 a wrong
     * one, and wrongMask 1 marks an answer already shown as wrong.
     */
    private static AnswerModule answer(int wrongStatus, int wrongMask) {
        AnswerModule answer = new AnswerModule();
        answer.setAnswer_name("answer");
        answer.setWrong_status(wrongStatus);
        answer.setWrong_mask(wrongMask);
        return answer;
    }

    private static int background(RecyclerView list, int position) {
        // This returns the resource id the background drawable was inflated from, so the test can
        // compare it with R.drawable ids.
        return shadowOf(button(list, position).getBackground()).getCreatedFromResId();
    }

    private static View button(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.ib_answer_btn);
    }

    /**
     * With two columns, positions 0 and 2 are left cells and position 1 is a right cell. Calling
     * showSecondStepGuide("") before updateAnswers puts the guide on the right answer at position
     * 1. The tap on position 1 is reported, and the masked answer at position 2 ignores its tap,
     * so taps is [1].
     */
    @Test
    public void skinnedAdapterShowsItsBackgroundsAndReportsTaps() {
        Context context = RuntimeEnvironment.getApplication();
        AnswerListAdapter adapter = new AnswerListAdapter(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 2));
        list.setAdapter(adapter);
        List<Integer> taps = new ArrayList<>();
        adapter.setOnAnswerSelectListener(taps::add);
        adapter.showSecondStepGuide("");
        List<AnswerModule> answers = Arrays.asList(answer(1, 0), answer(0, 0), answer(1, 1));
        adapter.updateAnswers(answers);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_guide_item).getVisibility());
        assertEquals(R.drawable.answer_btn_selector_left, background(list, 0));
        assertEquals(R.drawable.answer_btn_selector_right, background(list, 1));
        assertEquals(R.drawable.left_wrong_img, background(list, 2));
        button(list, 1).performClick();
        button(list, 2).performClick();
        assertEquals(Arrays.asList(1), taps);
        assertEquals(R.drawable.right_right_img, background(list, 1));

        // skinStyle "s1" switches the left button and the wrong image to their "2" variants.
        AppConfig.skinStyle = "s1";
        adapter.updateAnswers(answers);
        assertEquals(R.drawable.answer_btn_selector_left2, background(list, 0));
        assertEquals(R.drawable.left_wrong_img2, background(list, 2));
        // levelStyle "s2" takes precedence over skinStyle "s1", so every position uses the "4"
        // images. Tapping the wrong answer at position 0 turns it into right_wrong_img4.
        AppConfig.levelStyle = "s2";
        adapter.updateAnswers(answers);
        assertEquals(R.drawable.answer_btn_selector_right4, background(list, 0));
        assertEquals(R.drawable.right_wrong_img4, background(list, 2));
        button(list, 0).performClick();
        assertEquals(R.drawable.right_wrong_img4, background(list, 0));
    }
}
