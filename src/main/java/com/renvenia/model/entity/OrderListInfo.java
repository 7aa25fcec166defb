/*
 * One row of an order list: display strings plus an integer status.
 */
package com.renvenia.model.entity;

public class OrderListInfo {
    public String oid;
    public String shareUrl;
    public String price;
    public String title;
    public String statusText;
    public String icon;
    public int status;
}
