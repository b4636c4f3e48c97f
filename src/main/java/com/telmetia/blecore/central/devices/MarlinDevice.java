/*
 * Marlin lock device whose type is always "le". Its model is taken from the lock parameters in its
 * config when known, and falls back to "le" otherwise.
 */
package com.telmetia.blecore.central.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.blecore.data.parameters.ConfigurationParameters;

public class MarlinDevice extends AlBleDevice {
    public static final String DEVICE_TYPE = "le";
    /**
     * Android rebuilds parcelled instances through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MarlinDevice> CREATOR = new Parcelable.Creator() {
        public MarlinDevice createFromParcel(Parcel in) {
            return new MarlinDevice(in);
        }

        public MarlinDevice[] newArray(int size) {
            return new MarlinDevice[size];
        }
    };

    public MarlinDevice(String address, String name, byte[] scanRecord, String serial) {
        super(address, name, scanRecord, serial);
    }

    public String getModelType() {
        // Without a config, or when the model is null or "Unknown" in any letter case, the type
        // "le" is returned. For example, a model of "unknown" yields "le".
        if(config != null) {
            ConfigurationParameters lockPrmtrs = this.config.getLockPrmtrs();
            if(lockPrmtrs.getModel() != null && !lockPrmtrs.getModel().equalsIgnoreCase("Unknown")) {
                return lockPrmtrs.getModel();
            }
        }

        return DEVICE_TYPE;
    }

    public MarlinDevice(Parcel in) {
        super(in);
    }

    public static String getDeviceModel() {
        return DEVICE_TYPE;
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }

}
