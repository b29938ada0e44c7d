package com.brirovio.video.home.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirovio.video.customview.ShowHeaderView;
import com.guess.who.R;

import cn.jzvd.Jzvd;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class QuestionScreenTest extends ScreenTest {

    @Test
    public void launchShowsTheFirstQuestion() {
        launch();
        assertEquals("这段视频出自哪部电影？", text(R.id.tv_title));
        assertEquals(new HashSet<>(Arrays.asList("大话西游", "功夫", "少林足球", "喜剧之王")), new HashSet<>(answers()));
        assertEquals("第1/4关", text(R.id.tv_progress));
        ShowHeaderView header = activity.findViewById(R.id.video_header_view);
        assertEquals(Jzvd.STATE_PLAYING, header.videoPlayer.state);
        assertEquals("0/1", text(R.id.tv_lottery));
    }
}
