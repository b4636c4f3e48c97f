/*
 * Describes a device of type "rc05" on top of AlBleDevice. Every type and model query returns that
 * constant, a firmware update from a server reports false, writing firmware over BLE throws
 * UnsupportedOperationException, and Wi-Fi is reported as unsupported. CREATOR rebuilds instances
 * from a Parcel through the private constructor.
 */
package com.telmetia.blecore.central.devices;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URI;

public class RC05Device extends AlBleDevice {

	public static final String DEVICE_TYPE = "rc05";
	/**
	 * Android calls CREATOR to unparcel; it passes the Parcel to the private constructor, which
	 * hands it straight to the superclass.
	 */
	public static final Parcelable.Creator<RC05Device> CREATOR = new Parcelable.Creator() {
		public RC05Device createFromParcel(Parcel source) {
			return new RC05Device(source);
		}

		public RC05Device[] newArray(int size) {
			return new RC05Device[size];
		}
	};

	public RC05Device(String uniqueID, String deviceName, byte[] encryptKey, String model) {
		super(uniqueID, deviceName, encryptKey, model);
	}

	private RC05Device(Parcel in) {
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
	public boolean updateFirmwareFromServer(String server, boolean silent, byte[] lockSpecificLabel) {
		return false;
	}

	@Override
	public void writeFirmwareOverBLE(URI fileLocation, byte[] data) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean supportsWifi() { return false; }

	@Override
	public String getDeviceType() {
		return DEVICE_TYPE;
	}
}
