/*
 * Plain holder of string fields for one past appointment, including a room token and an audio URL.
 */
package com.renvenia.model.entity;

public class ApointmentHistoryInfo {
    public String uuid;
    public String roomtoken;
    public String audioUrl;
    public String teacherName;
    public String start;
    public String time_range;
}
