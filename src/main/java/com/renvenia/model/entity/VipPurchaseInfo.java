/*
 * One VIP purchase record: title, price and ctime, all strings.
 */
package com.renvenia.model.entity;

public class VipPurchaseInfo {
    public String title;
    public String price;
    public String ctime;
}
