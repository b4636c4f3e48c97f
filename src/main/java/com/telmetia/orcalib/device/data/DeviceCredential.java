/*
 * Models a credential assigned to a device, with its id, device name, device id, user id, value
 * and type. Gson reads these from JSON keys such as id and device_name, and the object passes
 * between Android components as a Parcelable. writeToParcel and readFromParcel must keep the same
 * field order, and AddExcludeFieldNames adds the credential id field to the inherited exclusion
 * list.
 */
package com.telmetia.orcalib.device.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.orcalib.common.mapper.GsonMappedObject;
import com.google.gson.annotations.SerializedName;

/**
 * Object that represents a credential assigned to a device
 */
public class DeviceCredential extends GsonMappedObject implements Parcelable {

    /**
     * Mapped from the JSON key id. This is the field named in AddExcludeFieldNames.
     */
    @SerializedName("id")
    private String credentialId;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("value")
    private String credentialValue;

    @SerializedName("type")
    private String credentialType;

    /**
     * Leaves every field null until a setter or Gson fills it.
     */
    public DeviceCredential(){

    }

    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCredentialValue() {
        return credentialValue;
    }

    public void setCredentialValue(String credentialValue) {
        this.credentialValue = credentialValue;
    }

    public String getCredentialType() {
        return credentialType;
    }

    public void setCredentialType(String credentialType) {
        this.credentialType = credentialType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // Parcelable constructor, writeToParcel method, CREATOR for Parcelable
    public DeviceCredential(Parcel parcel) {
        // Fills all six fields straight from the parcel, so any field that was null when written
        // comes back as null.
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order is device name, type, value, device id, user id, credential id, which differs
        // from the declaration order. readFromParcel must read in this same order.
        dest.writeString(deviceName);
        dest.writeString(credentialType);
        dest.writeString(credentialValue);
        dest.writeString(deviceId);
        dest.writeString(userId);
        dest.writeString(credentialId);
    }

    public static final Creator<DeviceCredential> CREATOR = new Creator<DeviceCredential>() {
        @Override
        public DeviceCredential createFromParcel(Parcel parcel) {
            return new DeviceCredential(parcel);
        }

        @Override
        public DeviceCredential[] newArray(int size) {
            return new DeviceCredential[size];
        }
    };

    private void readFromParcel(Parcel parcel) {
        deviceName = parcel.readString();
        credentialType = parcel.readString();
        credentialValue = parcel.readString();
        deviceId = parcel.readString();
        userId = parcel.readString();
        credentialId = parcel.readString();
    }

    @Override
    public void AddExcludeFieldNames() {
        // Adds the Java field name credentialId, not its JSON key id, to the inherited
        // excludedFieldNames list.
        excludedFieldNames.add("credentialId");
    }
}
