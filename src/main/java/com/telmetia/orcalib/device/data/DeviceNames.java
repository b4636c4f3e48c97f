package com.telmetia.orcalib.device.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable class that holds a device name and its creation time
 */

public class DeviceNames implements Parcelable{

    @SerializedName("name")
    private String deviceName;

    /**
     * Kept boxed so JSON without "createdUtcTicks" leaves it null.
     */
    @SerializedName("createdUtcTicks")
    private Double createdUtcTime;

    @SerializedName("createdDateTime")
    private String createdDateTime;

    public DeviceNames(String deviceName, Double createdUtcTime, String createdDateTime) {
        this.deviceName = deviceName;
        this.createdUtcTime = createdUtcTime;
        this.createdDateTime = createdDateTime;
    }

    public String getCreatedDateTime() { return createdDateTime; }

    public Double getCreatedUtcTime() { return createdUtcTime; }

    public String getDeviceName() {
        return deviceName;
    }

    public void setCreatedDateTime (String createdDateTime) { this.createdDateTime = createdDateTime; }

    public void setCreatedUtcTime (Double createdUtcTime) { this.createdUtcTime = createdUtcTime; }

    public void setDeviceName(String name){
        deviceName = name;
    }

    /**
     * Returns only the name, so the result is null when no name is set.
     */
    @Override
    public String toString() { return deviceName; }

    //parcelable constructor for fetching data from parcel.
    public DeviceNames(Parcel in) {
        deviceName = in.readString();
        // Read as a boxed value so a null field stays null after a parcel round trip.
        createdUtcTime = (Double) in.readValue(Double.class.getClassLoader());
        createdDateTime = in.readString();
    }

    public static final Creator<DeviceNames> CREATOR = new Creator<DeviceNames>(){

        @Override
        public DeviceNames createFromParcel(Parcel source) {
            return new DeviceNames(source);
        }

        @Override
        public DeviceNames[] newArray(int size) {
            return new DeviceNames[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        // Written as a boxed value so a null createdUtcTime is preserved.
        dest.writeValue(createdUtcTime);
        dest.writeString(createdDateTime);
    }

}
