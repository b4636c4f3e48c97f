/*
 * A type and message pair that the server attaches to an item, parcelled as two strings. The
 * parcel constructor reads type and then message, matching writeToParcel, so the two must change
 * together.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice the server attaches to an item, e.g. type "Update" for a pending change or
 * "FullCredential" with a message.
 */
public class Alerts implements Parcelable {
    private String type;
    private String message;

    public static final Parcelable.Creator<Alerts> CREATOR = new Parcelable.Creator<Alerts>() {
        public Alerts createFromParcel(Parcel source) {
            return new Alerts(source);
        }

        public Alerts[] newArray(int size) {
            return new Alerts[size];
        }
    };

    public Alerts() {
    }

    public Alerts(Parcel in) {
        type = in.readString();
        message = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // A null field prints as "null", so a null message gives "Update: null".
        return type + ": " + message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeString accepts null, and the parcel constructor reads it back as null.
        out.writeString(type);
        out.writeString(message);
    }
}
