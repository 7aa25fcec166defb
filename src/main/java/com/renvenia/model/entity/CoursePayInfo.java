/*
 * Checkout data for one purchase: a type string plus parts for a knowledge item, a course list, a
 * coupon, a subject, a live lesson, a teacher and a VIP level. Each part has its own small nested
 * class, and prices are strings throughout, so totals need parsing first.
 */
package com.renvenia.model.entity;

import java.util.List;

public class CoursePayInfo {
    public String type;
    public Knowledge knowledge;
    public List<Course> course;
    public CouponInfo couponInfo;
    public Subject subject_info;
    public Live live;
    public Teacher teacher_info;
    public Vip vip;

    public static class Knowledge {
        public String title;
        public String num;
        public String price;
    }

    public static class Course {
        public String title;
        public String price;
    }

    public static class CouponInfo {
        public String id;
        public String title;
        public String desc;
        public String price;
    }

    public static class Subject {
        public String name;
    }

    public static class Live {
        public String title;
        public String time;
        public String price;
    }

    public static class Teacher {
        public String name;
        public String icon;
    }

    public static class Vip {
        public String degree;
        public String tips;
        public String price;
    }
}
