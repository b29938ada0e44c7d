/*
 * Holds a reward response: a status code and message, and in data the description and coins that
 * DialogHelper.showReward prints.
 */
package com.brirovio.video.home.show.entity;

public class LuckRewardEntry {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Only this part reaches the dialog, which prints desc followed by coin, for example
     * "desc，50金币".
     */
    public static class DataBean {
        private String desc;
        private int coin;

        public String getDesc() {
            return desc;
        }

        public int getCoin() {
            return coin;
        }
    }
}
