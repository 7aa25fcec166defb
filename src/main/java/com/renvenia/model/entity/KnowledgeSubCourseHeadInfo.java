/*
 * Header data for a knowledge course: buy status, title, counts of sections, watches and comments,
 * and price details. buyStatus and isBuyAll are strings rather than booleans, so checks on them
 * compare text.
 */
package com.renvenia.model.entity;

public class KnowledgeSubCourseHeadInfo {
    public String buyStatus;
    public String title;
    public String isBuyAll;
    public Count count;
    public PriceInfo priceInfo;

    public static class Count {
        public String section;
        public String watch;
        public String comment;
    }

    public static class PriceInfo {
        public String original_price;
        public String limit_price;
        public String type;
        public String buy_number;
        public String number_surplus;
        public String startTime;
        public String endTime;
    }
}
