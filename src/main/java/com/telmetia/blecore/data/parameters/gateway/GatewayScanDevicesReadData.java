/*
 * Record describing one device by its deviceName, modelType, mainSn and signalQuality strings. It
 * moves in two forms: as a JSON array through the static fromJson and toJson helpers built on
 * Gson, and between Android components as a Parcelable, whose write and read steps must keep the
 * same field order.
 */
package com.telmetia.blecore.data.parameters.gateway;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GatewayScanDevicesReadData implements Parcelable {

  private String deviceName;
  private String modelType;
  private String mainSn;
  private String signalQuality;

  /**
   * The TypeToken keeps the List element type at runtime so Gson builds GatewayScanDevicesReadData
   * objects rather than maps; Gson fills a List with an ArrayList by default, which matches the
   * declared return type. Null input gives null.
   */
  public static ArrayList<GatewayScanDevicesReadData> fromJson(String jsonData) {
    Gson gson = new Gson();
    Type type = new TypeToken<List<GatewayScanDevicesReadData>>() {
    }.getType();
    return gson.fromJson(jsonData, type);
  }

  /**
   * A null list serialises to the text null.
   */
  public static String toJson(ArrayList<GatewayScanDevicesReadData> gatewayScanDevicesReadDataList) {
    Gson gson = new Gson();
    return gson.toJson((gatewayScanDevicesReadDataList));
  }

  //getter
  public String getDeviceName() {
    return deviceName;
  }

  public String getMainSn() {
    return mainSn;
  }

  public String getModelType() {
    return modelType;
  }

  public String getSignalQuality() {
    return signalQuality;
  }

  //setter
  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setMainSn(String mainSn) {
    this.mainSn = mainSn;
  }

  public void setModelType(String modelType) {
    this.modelType = modelType;
  }

  public void setSignalQuality(String signalQuality) {
    this.signalQuality = signalQuality;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.deviceName);
    dest.writeString(this.modelType);
    dest.writeString(this.mainSn);
    dest.writeString(this.signalQuality);
  }

  /**
   * Reads in the order writeToParcel writes, deviceName, modelType, mainSn, signalQuality;
   * reordering either side silently swaps values.
   */
  private GatewayScanDevicesReadData(Parcel in) {
    this.deviceName = in.readString();
    this.modelType = in.readString();
    this.mainSn = in.readString();
    this.signalQuality = in.readString();
  }

  public static final Creator<GatewayScanDevicesReadData> CREATOR = new Creator<GatewayScanDevicesReadData>() {
    @Override
    public GatewayScanDevicesReadData createFromParcel(Parcel source) {
      return new GatewayScanDevicesReadData(source);
    }

    @Override
    public GatewayScanDevicesReadData[] newArray(int size) {
      return new GatewayScanDevicesReadData[size];
    }
  };
}
