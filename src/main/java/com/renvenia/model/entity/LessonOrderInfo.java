/*
 * An order's id, payment message and share URL, all strings.
 */
package com.renvenia.model.entity;

public class LessonOrderInfo {
    public String orderId;
    public String payMessage;
    public String shareUrl;
}
