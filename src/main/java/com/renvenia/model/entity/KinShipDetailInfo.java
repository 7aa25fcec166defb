/*
 * A list of entries, each with a title, a value and a time, plus an info part holding one name
 * string.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class KinShipDetailInfo {
    public ArrayList<DetailList> list;
    public Info info;

    /** Row shown by KinShipDetailAdapter. */
    public static class DetailList {
        public String title;
        public String value;
        public String ctime;
    }

    public static class Info {
        public String reta_name;
    }
}
