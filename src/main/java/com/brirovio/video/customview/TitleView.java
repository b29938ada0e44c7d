/*
 * Shows the account's coin total as the title text, read from AccountCenter on every refresh;
 * while the coin display is held back, refresh calls change nothing.
 */
package com.brirovio.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import common.AccountCenter;

/**
 * The page title with the account's coins; setCanUpdateCoin(false) holds the shown coins back.
 */
public class TitleView extends TextView {
    private boolean canUpdateCoin = true;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turning updates back on does not redraw the coins by itself. The text stays stale until the
     * next refreshCoin() call.
     */
    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
    }

    public void refreshCoin() {
        if (canUpdateCoin) {
            setText(AccountCenter.getInstance().getCoins() + " 金币");
        }
    }
}
