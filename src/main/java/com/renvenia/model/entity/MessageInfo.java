/*
 * One message: title, content, creation time and type, all strings.
 */
package com.renvenia.model.entity;

public class MessageInfo {
    public String title;
    public String content;
    public String ctime;
    public String type;
}
