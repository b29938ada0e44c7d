/*
 * Holds one question as the screen receives it. data carries the level counters, the day-icon
 * state and the current and next subjects. ShowHeaderView reads game_level and total_game_count
 * for the progress text. It also reads subject_info's content_type and play_url to decide whether
 * to play a video. Each subject lists its wrong answers, which have the same id, name and mask as
 * AnswerModule but no status.
 */
package com.brirovio.video.home.show.entity;

import java.util.List;

public class QuestionEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * game_level and total_game_count are used as they are in "第level/total关", so no bounds are
     * checked here.
     */
    public static class DataBean {
        private int question_id;
        private String music_id;
        private int total_game_count;
        private int game_level;
        private int show_novice_extract;
        private DayIconBean day_icon;
        private SubjectInfoBean subject_info;
        /**
         * This has the same shape as subject_info, which is the subject after the current one.
         */
        private SubjectInfoBean next_subject_info;

        public int getQuestion_id() {
            return question_id;
        }

        public String getMusic_id() {
            return music_id;
        }

        public int getTotal_game_count() {
            return total_game_count;
        }

        public int getGame_level() {
            return game_level;
        }

        public int getShow_novice_extract() {
            return show_novice_extract;
        }

        public DayIconBean getDay_icon() {
            return day_icon;
        }

        public SubjectInfoBean getSubject_info() {
            return subject_info;
        }

        public SubjectInfoBean getNext_subject_info() {
            return next_subject_info;
        }
    }

    /**
     * This is the day icon's caption and state number, used as received.
     */
    public static class DayIconBean {
        private String bottom_desc;
        private int icon_status;

        public String getBottom_desc() {
            return bottom_desc;
        }

        public int getIcon_status() {
            return icon_status;
        }
    }

    /**
     * One subject: what is asked, the media that goes with it and the wrong answers to show.
     */
    public static class SubjectInfoBean {
        private int _id;
        private String subject_name;
        private String question;
        private String play_url;
        /**
         * Only "vcr" makes ShowHeaderView set up the video player. Any other value, including
         * null, leaves the player untouched.
         */
        private String content_type;
        private int score;
        /**
         * These are the wrong choices only; the right one is not in this list.
         */
        private List<ErrorAnswerBean> error_answer;

        public int get_id() {
            return _id;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getQuestion() {
            return question;
        }

        /**
         * This is the only setter in the type, so question is the one value that can be replaced
         * after parsing.
         */
        public void setQuestion(String question) {
            this.question = question;
        }

        public String getPlay_url() {
            return play_url;
        }

        public String getContent_type() {
            return content_type;
        }

        public int getScore() {
            return score;
        }

        public List<ErrorAnswerBean> getError_answer() {
            return error_answer;
        }
    }

    /**
     * Unlike AnswerModule, this has no wrong_status, because every entry here is a wrong answer.
     */
    public static class ErrorAnswerBean {
        private int answer_id;
        private String answer_name;
        private int wrong_mask;

        public int getAnswer_id() {
            return answer_id;
        }

        public String getAnswer_name() {
            return answer_name;
        }

        public int getWrong_mask() {
            return wrong_mask;
        }
    }
}
