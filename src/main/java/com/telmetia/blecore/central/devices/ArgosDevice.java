/*
 * Argos device type for the BLE central. It is an AlBleDevice subclass whose type is DEVICE_TYPE
 * and whose model is "rmru" from both the instance and the static getter. The Parcel and scan
 * constructors pass their arguments straight to the base class.
 */
package com.telmetia.blecore.central.devices;

import android.os.Parcel;
import android.os.Parcelable;

public class ArgosDevice extends AlBleDevice {
    /**
     * Android rebuilds parcelled instances through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ArgosDevice> CREATOR = new Parcelable.Creator() {
        public ArgosDevice createFromParcel(Parcel in) {
            return new ArgosDevice(in);
        }

        public ArgosDevice[] newArray(int size) {
            return new ArgosDevice[size];
        }
    };
    public static String DEVICE_TYPE = "argos";
    public static String MODEL_REMOTE_MONITOR = "rm";
    public static String MODEL_REMOTE_UNDOG = "ru";

    public ArgosDevice(Parcel in) {
        super(in);
    }

    public ArgosDevice(String address, String name, byte[] scanRecord, String serial) {
        super(address, name, scanRecord, serial);
    }

    public String getModelType() {
        return "rmru";
    }

    public static String getDeviceModel() {
        return "rmru";
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }
}
