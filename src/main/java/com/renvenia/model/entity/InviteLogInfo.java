/*
 * Invite log: a list of title-value tips and a list of invitees, each with name, mobile and value
 * strings.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class InviteLogInfo {
    public ArrayList<InviteTips> tips;
    public ArrayList<InviteList> list;

    public static class InviteTips {
        public String title;
        public String value;
    }

    /** Row shown by InviteAdapter. */
    public static class InviteList {
        public String name;
        public String mobile;
        public String value;
    }
}
