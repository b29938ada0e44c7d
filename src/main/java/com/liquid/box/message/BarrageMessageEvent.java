/*
 * A barrage message for the header that holds a code and a text. ShowHeaderView.addBarrage reads
 * only content.
 */
package com.liquid.box.message;

/**
 * A barrage text for the question header; code 1 means it is to be shown.
 */
public class BarrageMessageEvent {
    public final int code;
    public final String content;

    public BarrageMessageEvent(int code, String content) {
        this.code = code;
        this.content = content;
    }
}
