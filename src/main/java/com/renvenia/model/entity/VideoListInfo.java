/*
 * A video in a list, with purchase and audition flags as strings and a nested comment count.
 */
package com.renvenia.model.entity;

public class VideoListInfo {
    public String vid;
    public String title;
    public String audition;
    public String is_buy;
    public String videos_url;
    public String videos_cover;
    public Count count;

    public static class Count {
        public String comment;
    }
}
