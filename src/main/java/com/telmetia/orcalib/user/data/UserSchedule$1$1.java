/*
 * This is the concrete type that UserSchedule.CREATOR produces; its state is read through
 * UserSchedule's Parcel constructor.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserSchedule$1$1 extends UserSchedule {
    public UserSchedule$1$1(Parcelable.Creator<UserSchedule> creator, Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
