/*
 * Sign-in result, Serializable because the free-minute dialog reads it from an Intent extra and
 * shows user.day.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class SignInfo implements Serializable {
    public User user;

    public static class User implements Serializable {
        public int day;
        public int dayTotal;
        public boolean today;
        public boolean end;
    }
}
