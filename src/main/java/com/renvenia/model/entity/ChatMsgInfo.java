/*
 * One chat message: sender, content and creation time, all strings.
 */
package com.renvenia.model.entity;

public class ChatMsgInfo {
    public String from;
    public String content;
    public String ctime;
}
