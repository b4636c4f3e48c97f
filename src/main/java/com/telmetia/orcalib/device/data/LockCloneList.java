/*
 * Carries a device type together with a list of AlWebDevice entries so the pair can travel in an
 * Android Parcel. writeToParcel and the parcel constructor handle the same two values in the same
 * order: the type string first, then the list. CREATOR builds instances through that constructor.
 */
package com.telmetia.orcalib.device.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LockCloneList implements Parcelable {
    private String deviceType;
    private ArrayList<AlWebDevice> devices;

    public LockCloneList() {
    }

    public String getDeviceType() {
        return deviceType;
    }

    public ArrayList<AlWebDevice> getDevices() {
        return devices;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDevices(ArrayList<AlWebDevice> devices) {
        this.devices = devices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceType);
        dest.writeList(devices);
    }

    public LockCloneList(Parcel inscription) {
        deviceType = inscription.readString();
        // The list is read back with AlWebDevice's class loader, so its elements can be rebuilt as
        // that type.
        devices = inscription.readArrayList(AlWebDevice.class.getClassLoader());
    }

    public static final Creator<LockCloneList> CREATOR = new Creator<LockCloneList>() {
        @Override
        public LockCloneList createFromParcel(Parcel inscription) {
            return new LockCloneList(inscription);
        }

        @Override
        public LockCloneList[] newArray(int size) {
            return new LockCloneList[size];
        }
    };
}
