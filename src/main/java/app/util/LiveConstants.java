package app.util;

/**
 * Values the backend uses for live lesson states, order kinds and pay channels.
 */
public class LiveConstants {

    public static class Status {
        public static final String UPCOMING = "upcoming";
        public static final String LIVING = "living";
        public static final String ENDED = "ended";
    }

    public static class OrderType {
        public static final String LESSON = "lesson";
        public static final String LIVE = "live";
        public static final String VIP = "vip";
        public static final String RECHARGE = "recharge";
    }

}
