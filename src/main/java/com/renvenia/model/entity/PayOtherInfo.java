package com.renvenia.model.entity;

import java.io.Serializable;

/** Order shown on the pay-for-me screen; type 1 = time, 2 = course. */
public class PayOtherInfo implements Serializable {
    public String shareUrl;
    public int type;
    public String price;
    public String title;

    public PayOtherInfo(String shareUrl, int type) {
        this.shareUrl = shareUrl;
        this.type = type;
    }
}
