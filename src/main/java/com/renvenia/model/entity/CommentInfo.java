/*
 * One comment with author name and icon, text, time and label, all strings.
 */
package com.renvenia.model.entity;

public class CommentInfo {
    public String id;
    public String name;
    public String icon;
    public String content;
    public String ctime;
    public String label;
}
