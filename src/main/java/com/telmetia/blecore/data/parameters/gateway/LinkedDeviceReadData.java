/*
 * Models one device linked to a gateway, as read from JSON and passed between Android components.
 * fromJson and toJson convert whole lists with Gson, while writeToParcel and the private Parcel
 * constructor move a single record through a Parcel in a fixed field order.
 * getFirmwareUpdateStatus turns the free-text firmware status held in ExtendedStatus into a
 * FirmwareUpdateStatus value. The class also serves as a Comparator that orders records by link
 * id.
 */
package com.telmetia.blecore.data.parameters.gateway;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.blecore.data.parameters.BatteryParameters;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LinkedDeviceReadData implements Parcelable, Comparator<LinkedDeviceReadData> {

    public enum FirmwareUpdateStatus {
        IN_PROGRESS,
        PENDING_UPDATE,
        PENDING_VERIFICATION,
        LOW_BATTERY,
        SUSPENDED,
        FAILED,
        UP_TO_DATE,
        UPDATE_AVAILABLE,
        COMPLETED,
        CANCELED,
        UNKNOWN
    }

    /**
     * Display pattern: month/day/year, then a 12-hour time with an AM/PM marker.
     */
    public static final String dateTimeDisplayFormat = "MM/dd/yyyy, hh:mm a";
    /**
     * A compact fourteen-character timestamp, year first, on a 24-hour clock, with no separators.
     */
    public static final String rawDateTimeFormat = "yyyyMMddHHmmss";
    private String linkId;
    private String deviceName;
    private String modelType;
    private String deviceId;
    private String macAddr;
    private String macType;
    private ExtendedStatus extendedStatus;
    private String linkCommStatus;

    public String getLatestFwAvailable() {
        return latestFwAvailable;
    }

    public void setLatestFwAvailable(String latestFwAvailable) {
        this.latestFwAvailable = latestFwAvailable;
    }

    /**
     * Gson uses the public no-argument constructor, so these defaults (empty string, false) stay
     * when the JSON lacks the keys. With no SerializedName, the JSON key for the flag is the field
     * name exactly as written, with a capital U.
     */
    private String latestFwAvailable="";
    private Boolean UpdateFwByGateway=false;

    public Boolean getUpdateFwByGateway() {
        return UpdateFwByGateway;
    }

    public void setUpdateFwByGateway(Boolean updateFwByGateway) {
        UpdateFwByGateway = updateFwByGateway;
    }

    public void setStatus(GatewayFirmwareUpdateStatus status) {
    }

    private String signalQuality;

    private int rssi;

    /**
     * The battery object is read from and written to the JSON key "battV", not the field name.
     */
    @SerializedName("battV")
    private BatteryParameters batteryParameters;

    public static final Parcelable.Creator<LinkedDeviceReadData> CREATOR = new Parcelable.Creator<LinkedDeviceReadData>() {
        public LinkedDeviceReadData createFromParcel(Parcel in) {
            return new LinkedDeviceReadData(in);
        }

        public LinkedDeviceReadData[] newArray(int size) {
            return new LinkedDeviceReadData[size];
        }
    };


    /**
     * The TypeToken keeps the element type, so each array entry becomes a LinkedDeviceReadData
     * instead of a generic map. Gson returns null for null or empty input.
     */
    public static ArrayList<LinkedDeviceReadData> fromJson(String json) {
        Gson gson = new Gson();

        Type collectionType = new TypeToken<List<LinkedDeviceReadData>>() {
        }.getType();

        ArrayList<LinkedDeviceReadData> linkedDeviceReadDataList = gson.fromJson(json, collectionType);

        return linkedDeviceReadDataList;
    }

    /**
     * Uses the same field names and the battV key, so the output can be read back by fromJson.
     */
    public static String toJson(ArrayList<LinkedDeviceReadData> readData) {
        Gson gson = new Gson();

        String readDataListJSON = gson.toJson(readData);

        return readDataListJSON;
    }

    /**
     * Returns only the main battery reading, or null when no battery object was parsed.
     */
    public String getBattery() {
        if (batteryParameters != null) {
            return batteryParameters.getBatteryMain();
        }
        return null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ExtendedStatus getExtendedStatus() {
        return extendedStatus;
    }

    /**
     * Matching ignores case, so "SUSPENDED-BUSY" gives SUSPENDED. Both low-battery texts,
     * "pendingVerification-lowbatt" and "suspended-lowbatt", give LOW_BATTERY, and null or
     * unrecognised text gives UNKNOWN. The extended status must be set before this call, because
     * its getter's result is used directly.
     */
    public FirmwareUpdateStatus getFirmwareUpdateStatus() {
        String fwUpdateStatus = getExtendedStatus().getFwUpdateStatus();

        if (fwUpdateStatus == null) {
            return FirmwareUpdateStatus.UNKNOWN;
        } else if (fwUpdateStatus.equalsIgnoreCase("inProgress")) {
            return FirmwareUpdateStatus.IN_PROGRESS;
        } else if (fwUpdateStatus.equalsIgnoreCase("pendingUpdate")) {
            return FirmwareUpdateStatus.PENDING_UPDATE;
        } else if (fwUpdateStatus.equalsIgnoreCase("pendingVerification")) {
            return FirmwareUpdateStatus.PENDING_VERIFICATION;
        } else if (fwUpdateStatus.equalsIgnoreCase("pendingVerification-lowbatt")) {
            return FirmwareUpdateStatus.LOW_BATTERY;
        } else if (fwUpdateStatus.equalsIgnoreCase("suspended")
                || fwUpdateStatus.equalsIgnoreCase("suspended-busy")) {
            return FirmwareUpdateStatus.SUSPENDED;
        } else if (fwUpdateStatus.equalsIgnoreCase("suspended-lowbatt")) {
            return FirmwareUpdateStatus.LOW_BATTERY;
        }
        else if (fwUpdateStatus.equalsIgnoreCase("failed")) {
            return FirmwareUpdateStatus.FAILED;
        }  else if (fwUpdateStatus.equalsIgnoreCase("completed")) {
            return FirmwareUpdateStatus.COMPLETED;
        } else if (fwUpdateStatus.equalsIgnoreCase("canceled")) {
            return FirmwareUpdateStatus.CANCELED;
        } else {
            return FirmwareUpdateStatus.UNKNOWN;
        }
    }

    public String getLinkCommStatus() {
        return linkCommStatus;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public String getMacType() {
        return macType;
    }

    public String getModelType() {
        return modelType;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSignal() {
        return signalQuality;
    }

    public void setExtendedStatus(ExtendedStatus extendedStatus) {
        this.extendedStatus = extendedStatus;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(linkId);
        dest.writeString(deviceName);
        dest.writeString(modelType);
        dest.writeString(deviceId);
        dest.writeString(macAddr);
        dest.writeString(macType);
        dest.writeString(linkCommStatus);
        dest.writeString(signalQuality);
        dest.writeInt(rssi);
        // A null string is written when there is no battery object, so the reader always finds one
        // string at this position.
        if (batteryParameters != null) {
            dest.writeString(batteryParameters.getBatteryMain());
        } else {
            dest.writeString(null);
        }
    }

    public LinkedDeviceReadData() {
    }

    @Override
    public int compare(LinkedDeviceReadData o1, LinkedDeviceReadData o2) {
        return o1.getLinkId().compareTo(o2.getLinkId());
    }

    private LinkedDeviceReadData(Parcel in) {
        // Reads in exactly the order writeToParcel writes.
        linkId = in.readString();
        deviceName = in.readString();
        modelType = in.readString();
        deviceId = in.readString();
        macAddr = in.readString();
        macType = in.readString();
        linkCommStatus = in.readString();
        signalQuality = in.readString();
        rssi = in.readInt();
        // After unparcelling, a battery object is always present and holds the parcelled main
        // value, which may be null.
        if (batteryParameters != null) {
            batteryParameters.setBatteryMain(in.readString());
        } else {
            batteryParameters = new BatteryParameters();
            batteryParameters.setBatteryMain(in.readString());
        }
    }

}
