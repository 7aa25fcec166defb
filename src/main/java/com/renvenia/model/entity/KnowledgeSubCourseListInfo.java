/*
 * One chapter with title, is_buy and audition strings and its videos, each with a type, URL, title
 * and cover.
 */
package com.renvenia.model.entity;

import java.util.List;

public class KnowledgeSubCourseListInfo {
    public String title;
    public String is_buy;
    public String audition;
    public List<Videos> videos;

    public static class Videos {
        public String video_type;
        public String video_url;
        public String title;
        public String cover;
    }
}
