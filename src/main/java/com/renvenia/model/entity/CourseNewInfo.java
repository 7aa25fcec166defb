/*
 * One course entry with id, time, version, price, labels, title and cover, all kept as strings.
 */
package com.renvenia.model.entity;

public class CourseNewInfo {
    public String id;
    public String ctime;
    public String version;
    public String price;
    public String countNumLabel;
    public String didLabel;
    public String title;
    public String coverMyCourse;
}
