/*
 * Parcelable bundle of eight course fields. writeToParcel and the Parcel constructor must use the
 * same field order, and CREATOR rebuilds instances through that constructor.
 */
package com.renvenia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** Course data handed from LessonDetailActivity to each LessonListFragment. */
public class LessonArgs implements Parcelable {
    public boolean isOpenLock;
    public boolean isBought;
    public String bookId;
    public String title;
    public String desc;
    public String total;
    public String versionName;
    public String price;

    public LessonArgs() {
    }

    protected LessonArgs(Parcel in) {
        // Each boolean travels as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte counts as true.
        isOpenLock = in.readByte() != 0;
        isBought = in.readByte() != 0;
        bookId = in.readString();
        title = in.readString();
        desc = in.readString();
        total = in.readString();
        versionName = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOpenLock ? 1 : 0));
        dest.writeByte((byte) (isBought ? 1 : 0));
        // Strings are written in the exact order the constructor reads them. A field added here
        // without the matching read there shifts every later value; for example, price would be
        // read into versionName.
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(total);
        dest.writeString(versionName);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LessonArgs> CREATOR = new Creator<LessonArgs>() {
        @Override
        public LessonArgs createFromParcel(Parcel in) {
            return new LessonArgs(in);
        }

        @Override
        public LessonArgs[] newArray(int size) {
            return new LessonArgs[size];
        }
    };
}
