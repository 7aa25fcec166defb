/*
 * Detail of one live lesson: notice cards, subject name, the lesson with its timing, prices and
 * status strings, and the teacher. The nested Subject, Live and Teacher classes are separate from
 * the same-named classes in CoursePayInfo and LiveLessonsListInfo, even where their fields
 * overlap.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class LiveLessonsDetailInfo {
    public ArrayList<Notice> notice;
    public Subject subject_info;
    public Live live;
    public Teacher teacher_info;

    public static class Notice {
        public String title;
        public String desc;
        public String img;
    }

    public static class Subject {
        public String name;
    }

    public static class Live {
        public String title;
        public String start;
        public String time;
        public String dName;
        public String person;
        public String limitPrice;
        public String price;
        public String operateCover;
        public String status;
        public String is_enlist;
        public String is_buy;
        public String label;
        public String detail;
    }

    public static class Teacher {
        public String tid;
        public String title;
        public String icon;
        public String label;
    }
}
