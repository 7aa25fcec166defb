/*
 * A reply notice: teacher name, start text, time, two ids and an integer reply field.
 */
package com.renvenia.model.entity;

public class ReplayMessageInfo {
    public Teacher teacherInfo;
    public String start_content;
    public String ctime;
    public String tid;
    public String sourceId;
    public int reply;

    public static class Teacher {
        public String title;
    }
}
