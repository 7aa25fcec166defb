/*
 * Holds one time slot's clock text, three flags, an int key and a uid, with no logic.
 */
package com.renvenia.model.entity;

public class ApointmentNewTimeInfo {
    public String clock;
    public boolean hasSub;
    public boolean state;
    public boolean isSelected;
    public int key;
    public String uid;
}
