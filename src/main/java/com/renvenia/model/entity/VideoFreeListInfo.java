/*
 * Free-video page data: a list of videos, a list of titled items, and a list of crowd entries
 * whose type declares no fields.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;
import java.util.List;

public class VideoFreeListInfo {
    public List<Video> video;
    public ArrayList<Item> itemList;
    public ArrayList<Crowd> crowdList;

    public static class Video {
        public String vid;
        public String title;
        public String desc;
        public String cover;
    }

    public static class Item {
        public String title;
        public String desc;
    }

    public static class Crowd {
    }
}
