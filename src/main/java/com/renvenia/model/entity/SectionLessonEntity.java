/*
 * A page of lessons plus a total count, each lesson with its section, cover, video id, lock state
 * and tags.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class SectionLessonEntity {
    public ArrayList<LessonEntity> list;
    public Page page;

    public static class LessonEntity {
        public String section;
        public String sectionName;
        public String name;
        public String numOfSection;
        public String cover;
        /**
         * Lock state arrives as a string, not a boolean.
         */
        public String lock;
        public String vid;
        public ArrayList<Tag> tags;
    }

    public static class Tag {
        public String name;
    }

    public static class Page {
        public int total;
    }
}
