/*
 * Teacher summary; every field, counts and status included, is a string.
 */
package com.renvenia.model.entity;

public class TeacherInfo {
    public String title;
    public String teachingage;
    public String cnt;
    public String subject;
    public String label;
    public String icon;
    public String tid;
    public String status;
}
