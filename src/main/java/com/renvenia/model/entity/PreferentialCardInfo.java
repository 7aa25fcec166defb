/*
 * Offer-card payload: a list of cards plus the user they are shown to, whose nested record carries
 * VIP details.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class PreferentialCardInfo {
    public ArrayList<Card> card;
    public User user;

    public static class Card {
        public String id;
        public String desc;
        public String title;
        /**
         * Prices arrive as strings, so any arithmetic on them needs parsing first.
         */
        public String price_limit;
        public String price_origin;
        public String once;
        public String limitedTime;
    }

    public static class User {
        public String icon;
        public String name;
        public Vip vip;
    }

    public static class Vip {
        /**
         * A string, not a boolean, so compare it as text.
         */
        public String isVip;
        public String title;
        public String icon;
    }
}
