/*
 * Lesson detail: tab entries with section, name and id, an info block of string fields, and a
 * SharePojo, the type ShareActivity takes.
 */
package com.renvenia.model.entity;

import com.renvenia.model.pojo.SharePojo;

import java.util.ArrayList;

public class LessonDetailEntity {
    public ArrayList<ItemTabsEntity> tabsList;
    public Info info;
    public SharePojo share;

    public static class ItemTabsEntity {
        public String section;
        public String name;
        public String id;
    }

    public static class Info {
        public String total;
        public String versionName;
        public String price;
        public String curVid;
        public String tabId;
        /**
         * isBuy and lock are strings, not booleans.
         */
        public String isBuy;
        public String lock;
        public String desc;
        public String priceOrigin;
        public String paydesc;
    }
}
