/*
 * Unread counts: three category strings plus an integer total.
 */
package com.renvenia.model.entity;

public class UnreadMessageInfo {
    public String remind;
    public String notice;
    public String consumeCmt;
    public int total;
}
