/*
 * One teacher conversation row: id, nested title and icon, unread count, type, and the last
 * message with its time.
 */
package com.renvenia.model.entity;

public class ChatTeacherMsgInfo {
    public String tid;
    public Teacher teacherInfo;
    public int unreadCount;
    public String type;
    public String last_msg;
    public String last_ctime;

    public static class Teacher {
        public String title;
        public String icon;
    }
}
