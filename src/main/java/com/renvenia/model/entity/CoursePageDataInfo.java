/*
 * Course page data in three parts: banners, categories and course groups. Each Course holds
 * ItemList entries under a section id and version label. Every field is a string, so numeric
 * values such as price or count_num must be parsed by whoever reads them.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;
import java.util.List;

public class CoursePageDataInfo {
    public ArrayList<Banner> banner;
    public List<Cate> cate;
    public ArrayList<Course> course;

    /**
     * Same fields as BannerInfo but a separate type, so the two cannot be used interchangeably.
     */
    public static class Banner {
        public String uri;
        public String cover;
    }

    public static class Cate {
        public String title;
        public String uri;
    }

    public static class Course {
        public String sid;
        public String title;
        public String versionCode;
        public String versionLabel;
        public String type;
        public List<ItemList> list;

        public static class ItemList {
            public String sid;
            public String title;
            public String id;
            public String version;
            public String cover;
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
        }
    }
}
