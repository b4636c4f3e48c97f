/*
 * Describes a device whose type and model are both the constant "nde". It is built either from
 * identity and key values or from a Parcel via CREATOR, and inherits all other behaviour from
 * AlBleDevice.
 */
package com.telmetia.blecore.central.devices;

import android.os.Parcel;
import android.os.Parcelable;

public class SwordfishDevice extends AlBleDevice {

	public static final String DEVICE_TYPE = "nde";
	public static final Parcelable.Creator<SwordfishDevice> CREATOR = new Parcelable.Creator() {
		public SwordfishDevice createFromParcel(Parcel source) {
			return new SwordfishDevice(source);
		}

		public SwordfishDevice[] newArray(int size) {
			return new SwordfishDevice[size];
		}
	};

	public SwordfishDevice(String uniqueID, String deviceName, byte[] encryptKey, String model) {
		super(uniqueID, deviceName, encryptKey, model);
	}

	private SwordfishDevice(Parcel in) {
		super(in);
	}

	public static String getDeviceModel() {
		return DEVICE_TYPE;
	}

	@Override
	public String getModelType() {
		return DEVICE_TYPE;
	}

	@Override
	public String getDeviceType() {
		return DEVICE_TYPE;
	}
}
