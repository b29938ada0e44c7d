/*
 * A refresh message for the personal page that carries only a code.
 */
package com.liquid.box.message;

public class PersonRefreshMessageEvent {
    public final int code;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }
}
