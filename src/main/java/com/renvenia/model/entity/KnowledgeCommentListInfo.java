/*
 * One comment with its author and the user it answers; both classes are Serializable, so comments
 * can travel in an Intent.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class KnowledgeCommentListInfo implements Serializable {
    public String id;
    public User user_info;
    public String content;
    public String ctime;
    public User to_user_info;

    public static class User implements Serializable {
        public String uid;
        public String name;
    }
}
