/*
 * A general message to other pages that pairs a code with a text key.
 */
package com.liquid.box.message;

/**
 * A message to the app's other pages, e.g. code 2 with "key_my_page" switches to the personal page.
 */
public class MessageEvent {
    public final int code;
    public final String message;

    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
