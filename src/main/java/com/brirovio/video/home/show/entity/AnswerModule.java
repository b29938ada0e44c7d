/*
 * One answer choice in the answer list. AdaptersTest expects the following: an answer with
 * wrong_status 0 is the right one and one with 1 is wrong. An answer with wrong_mask 1 already
 * shows as wrong and ignores taps.
 */
package com.brirovio.video.home.show.entity;

public class AnswerModule {
    private int answer_id;
    private String answer_name;
    private int wrong_mask;
    private int wrong_status;

    public int getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(int answer_id) {
        this.answer_id = answer_id;
    }

    public String getAnswer_name() {
        return answer_name;
    }

    public void setAnswer_name(String answer_name) {
        this.answer_name = answer_name;
    }

    public int getWrong_mask() {
        return wrong_mask;
    }

    public void setWrong_mask(int wrong_mask) {
        this.wrong_mask = wrong_mask;
    }

    public int getWrong_status() {
        return wrong_status;
    }

    public void setWrong_status(int wrong_status) {
        this.wrong_status = wrong_status;
    }
}
