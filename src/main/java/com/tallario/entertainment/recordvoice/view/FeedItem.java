/*
 * Holds one item's integer id, four integer fields, a boolean flag and two path strings. It
 * flattens them into an Android Parcel and rebuilds them from one, so the item can be passed
 * wherever a Parcelable is accepted.
 */
package com.tallario.entertainment.recordvoice.view;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedItem implements Parcelable {
    public int id;

    public int AudioStart;
    public int AudioEnd;
    public int AudioXAxis;
    public int AudioYAxis;
    public boolean IsBag;

    public String AudioPath;
    public String ImagePath;


    public FeedItem() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; Parcel values carry no
     * tags, so reordering either side shifts every later field.
     */
    protected FeedItem(Parcel in) {
        id = in.readInt();
        AudioStart = in.readInt();
        AudioEnd = in.readInt();
        AudioXAxis = in.readInt();
        AudioYAxis = in.readInt();
        // The flag travels as a byte, and any nonzero value reads back as true; writeToParcel only
        // writes 1 or 0.
        IsBag = in.readByte() != 0;
        AudioPath = in.readString();
        ImagePath = in.readString();
    }


    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    /**
     * Boxes the int field into an Integer, so callers always get a non-null object, even when the
     * value is 0.
     */
    public Integer getY() {
        return AudioYAxis;
    }

    public Integer getX() {
        return AudioXAxis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(AudioStart);
        dest.writeInt(AudioEnd);
        dest.writeInt(AudioXAxis);
        dest.writeInt(AudioYAxis);
        dest.writeByte((byte) (IsBag ? 1 : 0));
        dest.writeString(AudioPath);
        dest.writeString(ImagePath);
    }
}
