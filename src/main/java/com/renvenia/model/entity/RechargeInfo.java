/*
 * Recharge page data: a rule text, a header record and a list of price options, all Serializable.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.List;

public class RechargeInfo implements Serializable {
    public String rule;
    public Top top;
    public List<PriceList> list;

    public static class Top implements Serializable {
        public String title;
        public String tips;
        public String desc;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing RechargeInfo.
     */
    public class PriceList implements Serializable {
        public String price_limit;
        public String minute;
        public String desc;
        public String pid;
        public String tips;
        public String price_origin;
    }
}
