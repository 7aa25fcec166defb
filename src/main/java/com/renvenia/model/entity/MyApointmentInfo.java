/*
 * Serializable record of one booked lesson with nested topic and teacher records; the classroom
 * screen reads it back from an Intent extra, so each nested type must stay Serializable too.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class MyApointmentInfo implements Serializable {
    public String id;
    public String uuid;
    public String roomtoken;
    public String audioUrl;
    public String status;
    public String start;
    public String endTime;
    public String type;
    public String time_range;
    public long nearTime;
    /**
     * May be null; the classroom then shows a fixed fallback title instead of this topic's title.
     */
    public Special special;
    public Teacher teacherInfo;

    public static class Special implements Serializable {
        public String subject;
        public String title;
    }

    public static class Teacher implements Serializable {
        public String subject;
        public String title;
        public String icon;
    }
}
