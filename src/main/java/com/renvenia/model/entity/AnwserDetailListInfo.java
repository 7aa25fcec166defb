/*
 * Plain holder of five string fields for one answer-detail list entry, with no logic.
 */
package com.renvenia.model.entity;

public class AnwserDetailListInfo {
    public String note;
    public String ctime;
    public String exprie;
    public String time;
    public String operate;
}
