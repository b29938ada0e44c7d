/*
 * Holds the result of a submitted answer: whether it was right, the coins just won and the
 * account's new total.
 */
package com.brirovio.video.home.show.entity;

public class AnswerEntity {
    private boolean right;
    private int coin;
    private int total_coin;
    private int game_level;
    private int question_id;

    public boolean isRight() {
        return right;
    }

    /**
     * coin is the amount won on this answer, while total_coin is the balance afterwards.
     * DialogHelper shows the first and writes the second into AccountCenter.
     */
    public int getCoin() {
        return coin;
    }

    public int getTotal_coin() {
        return total_coin;
    }

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }
}
