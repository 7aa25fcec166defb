package com.renvenia.model.entity;

/** Row of the appointment time grid: item type 1 = group title, 2 = time slot, 3 = the button row after them. */
public class TypeApointmentItemInfo {
    private int itemType;
    public String title;
    public String uid;
    public boolean hasSub;
    public boolean state;
    public boolean isSelected;
    public int index;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
