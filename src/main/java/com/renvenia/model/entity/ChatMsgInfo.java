package com.renvenia.model.entity;

public class ChatMsgInfo {
}
