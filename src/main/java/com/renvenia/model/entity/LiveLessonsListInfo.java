/*
 * A list of live lessons, each with id, title, timing, people, two prices, and a nested subject
 * and teacher. Teacher here holds only title and icon, fewer fields than the detail type's
 * Teacher.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class LiveLessonsListInfo {
    public ArrayList<LessonList> list;

    public static class LessonList {
        public String id;
        public String title;
        public String start;
        public String time;
        public String dName;
        public String person;
        public String limitPrice;
        public String price;
        public Subject subject_info;
        public Teacher teacher_info;
    }

    public static class Subject {
        public String name;
    }

    public static class Teacher {
        public String title;
        public String icon;
    }
}
