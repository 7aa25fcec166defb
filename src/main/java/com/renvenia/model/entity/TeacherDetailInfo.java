/*
 * Serializable teacher profile with scores and counts kept as strings, plus a list of comment
 * labels, each paired with its count.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.List;

public class TeacherDetailInfo implements Serializable {
    public String tid;
    public String title;
    public String icon;
    public String score;
    public String cnt;
    public String teachingage;
    public String brief;
    public String audioIntro;
    public String label;
    public String star_cnt;
    public String status;
    public List<Labels> commentLabel;

    public static class Labels implements Serializable {
        public String label;
        /**
         * A string; parse it before comparing or summing counts.
         */
        public String count;
    }
}
