/*
 * Holds the title and text indicator for one list row, exposes the title as the ListItem name, and
 * can be written to and rebuilt from a Parcel.
 */
package com.telmetia.stingray.device.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.orcalib.user.data.ListItem;

/**
 * Model class for representing attributes of a list item in the view.
 */
public class LockOperation extends ListItem {
    public String title;
    public String textIndicator;

    public LockOperation(String title, String textIndicator) {
        this.title = title;
        this.textIndicator = textIndicator;
    }

    // getters
    @Override
    public String getName() {
        return title;
    }

    public String getTextIndicator() {
        return textIndicator;
    }


    // -----------------------------------------------
    // Parcelable Implementation
    // -----------------------------------------------
    // Parcelable methods
    public static final Parcelable.Creator<LockOperation> CREATOR = new Parcelable.Creator<LockOperation>() {
        @Override
        public LockOperation createFromParcel(Parcel in) {
            // Rebuilding goes through the parcelling constructor, which reads fields in the order
            // writeToParcel wrote them.
            return new LockOperation(in);
        }

        @Override
        public LockOperation[] newArray(int size) {
            return new LockOperation[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, title then textIndicator, must match the read order in the parcelling
        // constructor, or the two values come back swapped.
        dest.writeString(title);
        dest.writeString(textIndicator);
    }

    // Parcelling constructor
    public LockOperation(Parcel in) {
        // Reads must stay in the same order as the writes in writeToParcel.
        title = in.readString();
        textIndicator = in.readString();
    }
}
