/*
 * One purchasable knowledge item: id, title, number, audition and price, all strings.
 */
package com.renvenia.model.entity;

public class KnowledgeBuyInfo {
    public String id;
    public String title;
    public String number;
    public String audition;
    public String price;
}
