/*
 * Carries device metadata (firmware version, mode, coordinates, two line voltages, profile and
 * reader serial number) as a Gson-mapped object that can also pass between Android components as a
 * Parcelable. The values are plain strings apart from the DeviceProfile, which goes through the
 * parcel by Java serialization. writeToParcel and readFromParcel must handle the fields in the
 * same order, and setDeviceMode is the only setter that changes its input.
 */
package com.telmetia.orcalib.device.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.orcalib.common.mapper.GsonMappedObject;

public class AlWebDeviceMetadata extends GsonMappedObject implements Parcelable  {

	private String latitude;
	private String lineVMain;
	private String longitude;
	private String lineVPower;
	private String currentFirmwareVersion;
	private DeviceProfile dvcProfile;
	private String deviceMode;
	private String readerSerialNumber;
	
	
	/**
	 * Stores every argument as given. Unlike setDeviceMode, it does not turn a null, empty,
	 * unknown or null-text mode into an empty string.
	 */
	public AlWebDeviceMetadata(String currentFirmwareVersion, String deviceMode, String longitude, String latitude, 
			                   String lineVMain, String lineVPower, DeviceProfile dvcProfile, String readerSerialNumber) {
		
		this.currentFirmwareVersion = currentFirmwareVersion;
		this.deviceMode = deviceMode;
		this.longitude = longitude;
		this.latitude = latitude;
		this.lineVMain = lineVMain;
		this.lineVPower = lineVPower;
		this.dvcProfile = dvcProfile;
		this.readerSerialNumber = readerSerialNumber;
		
	}
	
	public String getCurrentFirmwareVersion() {
		return currentFirmwareVersion;
	}

	public String getDeviceMode() {
		return deviceMode;
	}

	public DeviceProfile getDvcProfile() {
		return dvcProfile;
	}

	public String getLatitude() {
		return latitude;
	}
	
	public String getLineVMain() {
		return lineVMain;
	}

	public String getLineVPower() {
		return lineVPower;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public String getReaderSerialNumber() {
		return readerSerialNumber;
	}


	public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
		this.currentFirmwareVersion = currentFirmwareVersion;
	}

	/**
	 * Example: setDeviceMode("unknown") or setDeviceMode(null) leaves deviceMode as "", while
	 * "Office" is kept as is. The comparisons are case-sensitive, so "Unknown" is also kept
	 * unchanged.
	 */
	public void setDeviceMode(String deviceMode) {

		// Set the blank string if the mode is unknown, otherwise send mode as it is
		if ((deviceMode == null) || deviceMode.equals("") || deviceMode.equals("unknown") || deviceMode.equals("null")) {
			this.deviceMode = "";	
		} else {
			this.deviceMode = deviceMode;
		}

	}

	public void setDvcProfile(DeviceProfile dvcProfile) {
		this.dvcProfile = dvcProfile;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public void setLineVMain(String lineVMain) {
		this.lineVMain = lineVMain;
	}
	
	public void setLineVPower(String lineVPower) {
		this.lineVPower = lineVPower;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public void setReaderSerialNumber(String readerSerialNumber) {
		this.readerSerialNumber = readerSerialNumber;
	}
	
	// Parcelable constructor, writeToParcel method, CREATOR for Parcelable 
    public AlWebDeviceMetadata(Parcel parcel) {
    	
    	currentFirmwareVersion = "";
	    deviceMode = "";
	    longitude = "";
	    latitude = "";
	    lineVMain = "";
	    lineVPower = "";
	    readerSerialNumber = "";

        readFromParcel(parcel);
    }


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is firmware, mode, longitude, latitude, the two line voltages, profile,
		// serial. readFromParcel reads in this exact sequence, so a field added here must be added
		// at the same position there.
		dest.writeString(currentFirmwareVersion);
		dest.writeString(deviceMode);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeString(lineVMain);
		dest.writeString(lineVPower);
		// The profile is written with Java serialization, which needs DeviceProfile and everything
		// it holds, including its extension list, to be Serializable.
		dest.writeSerializable(dvcProfile);
		dest.writeString(readerSerialNumber);
	}
	
	
	/**
	 * The read order must match the order in which the parcel was written: firmware, mode,
	 * longitude, latitude, main and power line voltages, profile, serial. A shift in order puts
	 * values into the wrong fields.
	 */
	private void readFromParcel(Parcel parcel) {
		currentFirmwareVersion = parcel.readString();
        deviceMode = parcel.readString();
        longitude = parcel.readString();
        latitude = parcel.readString();
        lineVMain = parcel.readString();
        lineVPower = parcel.readString();
        dvcProfile = (DeviceProfile) parcel.readSerializable();
        readerSerialNumber = parcel.readString();
	}
	

	/**
	 * Adds nothing to the excluded field names.
	 */
	@Override
	public void AddExcludeFieldNames() {

	}


	/**
	 * Android uses this to rebuild instances from a parcel through the Parcel constructor and to
	 * allocate typed arrays.
	 */
	public static final Creator<AlWebDeviceMetadata> CREATOR = new Creator<AlWebDeviceMetadata>() {
		@Override
		public AlWebDeviceMetadata createFromParcel(Parcel parcel) {
			return new AlWebDeviceMetadata(parcel);
		}

		@Override
		public AlWebDeviceMetadata[] newArray(int size) {
			return new AlWebDeviceMetadata[size];
		}
	};
	
	
}
