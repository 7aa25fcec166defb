package com.renvenia.model.entity;

/** Summary rows of the message centre, built locally by MessageInfoActivity. */
public class MessageListInfo {
    public String courseMsgCount;
    public String sysMsgCount;
    public String replayMsgCount;
    public int totalMsgCount;
    public String userTemMsgContent;
    public String userTemMsgDate;
    public String sysTemMsgContent;
    public String sysTemMsgDate;
    public String replayMsgContent;
    public String replayMsgDate;
}
