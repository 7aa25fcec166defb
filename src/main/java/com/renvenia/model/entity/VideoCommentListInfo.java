/*
 * A comment with its author and a list of second-level replies; each reply names both its own
 * author and the user it answers.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class VideoCommentListInfo {
    public String id;
    public String utime;
    public String content;
    public User user_info;
    public ArrayList<Comment_Second> comment_second;

    public static class User {
        public String name;
        public String icon;
    }

    public static class Comment_Second {
        public String type;
        public String cid;
        public String uid;
        public String content;
        public User user_info;
        /**
         * The user this reply is addressed to, as distinct from its author in user_info.
         */
        public User target_uid_info;
    }
}
