/*
 * Detail of one topic: texts, teacher id, share link, a list of cover strings and a nested teacher
 * record with title, icon and label.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class SpecialDetailInfo {
    public String subject;
    public String title;
    public String suit;
    public String desc;
    public String tid;
    public String shareUrl;
    public ArrayList<String> cover;
    public Teacher teacherInfo;

    public static class Teacher {
        public String title;
        public String icon;
        public String label;
    }
}
