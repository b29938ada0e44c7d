/*
 * A refresh message for the answer screen that carries only a code.
 */
package com.liquid.box.message;

public class AnswerRefreshMessageEvent {
    public final int code;

    public AnswerRefreshMessageEvent(int code) {
        this.code = code;
    }
}
