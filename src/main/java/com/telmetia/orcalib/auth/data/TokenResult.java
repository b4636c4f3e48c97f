/*
 * Parcelable pair of a temporary key and a payload string. Both sides handle the fields in the
 * same order, tempKey then payload; changing one side without the other would swap their values.
 */
package com.telmetia.orcalib.auth.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenResult implements Parcelable {

    public String tempKey;
    public String payload;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(tempKey);
        out.writeString(payload);
    }

    /**
     * This is the only constructor, so instances come from a Parcel through CREATOR.
     */
    public TokenResult(Parcel in) {
        this.tempKey = in.readString();
        this.payload = in.readString();
    }

    public static final Parcelable.Creator<TokenResult> CREATOR =
            new Creator<TokenResult>() {
                public TokenResult createFromParcel(Parcel in) {
                    return new TokenResult(in);
                }

                public TokenResult[] newArray(int size) {
                    return new TokenResult[size];
                }
            };
}
