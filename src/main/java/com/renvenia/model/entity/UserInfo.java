/*
 * Serializable user record, including a token; every field is a string.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String uid;
    public String name;
    public String mobile;
    public String degree;
    public String icon;
    public String gender;
    public String isNovice;
    public String token;
}
