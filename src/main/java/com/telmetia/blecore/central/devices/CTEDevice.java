/*
 * CTE lock device whose type is always "cte". Its model comes from the lock parameters read into
 * its config, and it falls back to "cte" when none is known.
 */
package com.telmetia.blecore.central.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.blecore.data.parameters.ConfigurationParameters;

public class CTEDevice extends AlBleDevice {
    public static final String DEVICE_TYPE = "cte";
    /**
     * Android rebuilds parcelled instances through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CTEDevice> CREATOR = new Parcelable.Creator() {
        public CTEDevice createFromParcel(Parcel in) {
            return new CTEDevice(in);
        }

        public CTEDevice[] newArray(int size) {
            return new CTEDevice[size];
        }
    };

    public CTEDevice(String address, String name, byte[] scanRecord, String serial) {
        super(address, name, scanRecord, serial);
    }

    public String getModelType() {
        // Config is null until it is read. In that case, or when the model is null or "Unknown" in
        // any letter case, the type string is returned instead. For example, a model of "UNKNOWN"
        // gives "cte".
        if(config != null) {
            ConfigurationParameters lockPrmtrs = this.config.getLockPrmtrs();
            if(lockPrmtrs.getModel() != null && !lockPrmtrs.getModel().equalsIgnoreCase("Unknown")) {
                return lockPrmtrs.getModel();
            }
        }

        return DEVICE_TYPE;
    }

    public CTEDevice(Parcel in) {
        super(in);
    }

    public static String getDeviceModel() {
        return DEVICE_TYPE;
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }
}
