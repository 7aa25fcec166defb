/*
 * One topic in a list, with a nested record holding its teacher's id, title and icon.
 */
package com.renvenia.model.entity;

public class SpecialListInfo {
    public String id;
    public String subject;
    public String title;
    public Teacher teacherInfo;

    public static class Teacher {
        public String tid;
        public String title;
        public String icon;
    }
}
