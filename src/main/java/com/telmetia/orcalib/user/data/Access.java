package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.orcalib.common.annotation.Exclude;

/**
 * An access grant of one device to one user. Its links name the user, device and user schedule;
 * the matched schedule is attached by the client and is neither sent nor parcelled.
 */
public class Access extends ListItem {
    private String deviceGroupId;
    @Exclude
    private UserSchedule userSchedule;

    public static final Parcelable.Creator<Access> CREATOR = new Parcelable.Creator<Access>() {
        public Access createFromParcel(Parcel source) {
            return new Access(source);
        }

        public Access[] newArray(int size) {
            return new Access[size];
        }
    };

    public Access() {
    }

    public Access(Parcel in) {
        super(in);
        deviceGroupId = in.readString();
    }

    public String getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(String deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }

    public UserSchedule getUserSchedule() {
        return userSchedule;
    }

    public void setUserSchedule(UserSchedule userSchedule) {
        this.userSchedule = userSchedule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(deviceGroupId);
    }
}
