/*
 * Wraps a list of FeedItemList objects so the whole collection, including each nested FeedItem,
 * can be written to and restored from a Parcel in one call.
 */
package com.tallario.entertainment.recordvoice.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeedItemListSave implements Parcelable {
    public ArrayList<FeedItemList> list;

    public FeedItemListSave() {
        list = new ArrayList<>();
    }

    protected FeedItemListSave(Parcel in) {
        // The public constructor starts with an empty list, but this one keeps whatever
        // createTypedArrayList returns, which is null if a null list was written.
        list = in.createTypedArrayList(FeedItemList.CREATOR);
    }

    public static final Creator<FeedItemListSave> CREATOR = new Creator<FeedItemListSave>() {
        @Override
        public FeedItemListSave createFromParcel(Parcel in) {
            return new FeedItemListSave(in);
        }

        @Override
        public FeedItemListSave[] newArray(int size) {
            return new FeedItemListSave[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }
}
