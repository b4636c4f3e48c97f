/*
 * Describes a "topaz" device whose model type prefers the model stored in its configuration data.
 * getDeviceType and getDeviceModel always return "topaz", and getModelType falls back to that when
 * there is no config or its model is null or "Unknown".
 */
package com.telmetia.blecore.central.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.parameters.ConfigurationParameters;

public class TopazDevice extends AlBleDevice {

	public static final String DEVICE_TYPE = "topaz";

	public static final Parcelable.Creator<TopazDevice> CREATOR = new Parcelable.Creator() {
		public TopazDevice createFromParcel(Parcel source) {
			return new TopazDevice(source);
		}

		public TopazDevice[] newArray(int size) {
			return new TopazDevice[size];
		}
	};

	public TopazDevice(String uniqueID, String deviceName, byte[] encryptKey, String model) {
		super(uniqueID, deviceName, encryptKey, model);
	}

	public TopazDevice(Parcel in) {
		super(in);
	}

	public static String getDeviceModel() {
		return DEVICE_TYPE;
	}

	@Override
	public String getDeviceType() {
		return DEVICE_TYPE;
	}

	@Override
	public String getModelType() {
		// Reads the inherited config field once into a local, so the null check and the lookup use
		// the same object.
		ConfigData cd = config;
		if (cd != null) {
			ConfigurationParameters cfg = cd.getLockPrmtrs();
			// The match ignores case, so a stored model of "unknown" also falls through and
			// "topaz" is returned.
			if (cfg.getModel() != null && !cfg.getModel().equalsIgnoreCase("Unknown"))
				return cfg.getModel();
		}
		return DEVICE_TYPE;
	}
}
