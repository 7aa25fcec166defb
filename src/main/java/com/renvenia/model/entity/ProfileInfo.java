/*
 * Wraps one ConsumeInfo record; its time amounts are longs while the expiry stays a string.
 */
package com.renvenia.model.entity;

public class ProfileInfo {
    public ConsumeInfo consume;

    /** Answer time in seconds. */
    public static class ConsumeInfo {
        public long free;
        public long charge;
        public long surplus_total;
        public String expire;
    }
}
