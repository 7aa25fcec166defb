/*
 * Serializable fields for a payment page, all strings, including the order id.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class PayPageInfo implements Serializable {
    public String title;
    public String desc;
    public String grade;
    public String price;
    public String minute;
    public String orderType;
    public String oid;
}
