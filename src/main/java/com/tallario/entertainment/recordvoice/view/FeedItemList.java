/*
 * Groups FeedItem objects with two image path strings and an integer width and height. It writes
 * them to a Parcel as a typed list followed by the scalar fields, and reading rebuilds each item
 * through FeedItem.CREATOR.
 */
package com.tallario.entertainment.recordvoice.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FeedItemList implements Parcelable {
    public List<FeedItem> feedItems = new ArrayList<>();
    public String imagePath;
    public String OldImagePath;
    public int imageWidth;
    public int imageHeight;

    public FeedItemList(){
    }



    protected FeedItemList(Parcel in) {
        // This replaces the default empty list with a new one; a null list written by
        // writeTypedList reads back as null rather than empty.
        feedItems = in.createTypedArrayList(FeedItem.CREATOR);
        imagePath = in.readString();
        OldImagePath = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
    }

    public static final Creator<FeedItemList> CREATOR = new Creator<FeedItemList>() {
        @Override
        public FeedItemList createFromParcel(Parcel in) {
            return new FeedItemList(in);
        }

        @Override
        public FeedItemList[] newArray(int size) {
            return new FeedItemList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: the list first, then both paths, then width
        // and height.
        dest.writeTypedList(feedItems);
        dest.writeString(imagePath);
        dest.writeString(OldImagePath);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
    }
}
