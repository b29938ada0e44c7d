// Stand-in for the JiaoZi video player: decodes nothing, keeps the play state
// and shows the poster while not playing.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Jzvd extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static Jzvd CURRENT_JZVD;
    public static boolean WIFI_TIP_DIALOG_SHOWED;
    public int state = -1;
    public ImageView posterImageView;
    public JZDataSource jzDataSource;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        posterImageView = new ImageView(context);
        addView(posterImageView, new LayoutParams(-1, -1));
    }

    /**
     * screen and mediaInterfaceClass are ignored here, unlike JiaoZi, which keeps them for the
     * screen mode and the playback engine.
     */
    public void setUp(JZDataSource ds, int screen, Class mediaInterfaceClass) {
        jzDataSource = ds;
        setState(STATE_NORMAL);
    }

    public void startVideo() {
        if (CURRENT_JZVD != this) releaseAllVideos();
        CURRENT_JZVD = this;
        setState(STATE_PLAYING);
    }

    /**
     * Only sets the flag here; JiaoZi shows a dialog asking whether to play without Wi-Fi.
     */
    public void showWifiDialog() {
        WIFI_TIP_DIALOG_SHOWED = true;
    }

    void setState(int s) {
        state = s;
        posterImageView.setVisibility(s == STATE_PLAYING ? View.GONE : View.VISIBLE);
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) CURRENT_JZVD.setState(STATE_NORMAL);
        CURRENT_JZVD = null;
    }

    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) CURRENT_JZVD.setState(STATE_PAUSE);
    }

    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE) CURRENT_JZVD.setState(STATE_PLAYING);
    }
}
