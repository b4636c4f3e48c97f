/*
 * Parcelable holder for the account id, email and verification flag, so a signup result can pass
 * between Android components. writeToParcel and the Parcel constructor must keep the same field
 * order: id, email, then the flag as a single byte.
 */
package com.telmetia.orcalib.auth.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SignupResult implements Parcelable {
    private String _id;
    private String email;
    private Boolean email_verified;

    public String getEmail() {
        return this.email;
    }

    public Boolean getEmail_verified() {
        return this.email_verified;
    }

    public String get_id() {
        return this._id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_verified(Boolean email_verified) {
        this.email_verified = email_verified;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this._id);
        parcel.writeString(this.email);
        // A null flag is written as 0, so it reads back as false rather than null.
        parcel.writeByte((byte) (Boolean.TRUE.equals(this.email_verified) ? 1 : 0));
    }

    public SignupResult() {
    }

    public SignupResult(Parcel in) {
        this._id = in.readString();
        this.email = in.readString();
        this.email_verified = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor and to size arrays of
     * them.
     */
    public static final Parcelable.Creator<SignupResult> CREATOR = new Parcelable.Creator<SignupResult>() {
        @Override
        public SignupResult createFromParcel(Parcel source) {
            return new SignupResult(source);
        }

        @Override
        public SignupResult[] newArray(int size) {
            return new SignupResult[size];
        }
    };
}
