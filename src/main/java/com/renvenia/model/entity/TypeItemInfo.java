/*
 * One flat row type for the course page: a single class carries the fields of every row kind, and
 * itemType tells the kinds apart, so fields unused by a row's kind simply stay null.
 */
package com.renvenia.model.entity;

/** Row of the course page: item type 0 = version header, 1 = single row, 2 = double row. */
public class TypeItemInfo {
    /**
     * Private behind a getter and setter, unlike the public data fields.
     */
    private int itemType;
    public String sid;
    public String title;
    public String versionCode;
    public String versionLabel;
    public String id;
    public String version;
    public String cover;
    /**
     * Separate cover strings for different screens; set whichever one the showing screen reads.
     */
    public String coverMyCourse;
    public String coverDetailCourse;
    public String count_num;
    public String ctime;
    public String price;
    public String utime;
    public String did;
    public String book;
    public String desc;
    public String status;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
