/*
 * Holds an order's price and prepay id, both kept as strings.
 */
package com.renvenia.model.entity;

public class OrderInfo {
    public String price;
    public String prepay_id;
}
