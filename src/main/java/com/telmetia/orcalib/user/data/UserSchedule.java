/*
 * Describes a schedule entry as day and start/end time strings plus active and in-use flags, on
 * top of ListItem. Parceling covers only the three strings, in the order days, startTime, endTime.
 * CREATOR rebuilds entries as UserSchedule$1$1 instances. The two flags are not parceled, so they
 * are false after a round trip.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSchedule extends ListItem {
    public static final Parcelable.Creator<UserSchedule> CREATOR = new Parcelable.Creator<UserSchedule>() {
        public UserSchedule createFromParcel(Parcel source) {
            // Returns the concrete subclass, passing this creator along; callers still see it as a
            // UserSchedule.
            return new UserSchedule$1$1(this, source);
        }

        public UserSchedule[] newArray(int size) {
            // Arrays are typed as the base class so they can hold UserSchedule$1$1 instances.
            return new UserSchedule[size];
        }
    };

    private String days;

    private String startTime;

    private String endTime;

    private boolean inInUse;
    private boolean isActive;

    public UserSchedule() {
    }

    public UserSchedule(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must match writeToParcel's order: days, startTime, endTime.
     */
    private void readFromParcel(Parcel source) {
        days = source.readString();
        startTime = source.readString();
        endTime = source.readString();
    }

    @Override
    public void AddExcludeFieldNames() {
        super.AddExcludeFieldNames();
    }

    public String getDays() {
        return days;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isInInUse() {
        return inInUse;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInInUse(boolean inInUse) {
        this.inInUse = inInUse;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(days);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }
}
