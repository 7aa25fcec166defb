/*
 * Nested holders for appointment times: a list of titled groups, each with entries that carry
 * clock text, two flags and a uid.
 */
package com.renvenia.model.entity;

import java.util.List;

public class ApointmentTimeInfo {
    public List<ApointmentTime> time;

    public static class ApointmentTime {
        public String title;
        public List<ApointmentTimes> times;

        public static class ApointmentTimes {
            public String clock;
            public boolean hasSub;
            public boolean state;
            public String uid;
        }
    }
}
