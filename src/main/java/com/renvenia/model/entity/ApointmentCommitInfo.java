/*
 * String fields for an appointment commit plus a list of SubTime time ranges, with no logic.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ApointmentCommitInfo {
    public String date;
    public String times;
    public String teacherName;
    public String surplus_total;
    public ArrayList<SubTime> subTimes;

    /**
     * SubTime is Serializable but the outer class is not, so only these items can go into an
     * Intent as they are.
     */
    public static class SubTime implements Serializable {
        public String timeRange;
    }
}
