/*
 * Serializable aggregate of what is read about one gateway: its IPv4 interfaces, device profile,
 * general parameters, RSI and IP mode configs, Wi-Fi settings, firmware parameters, edge device
 * firmware entries and a feature list. Three fields carry Gson @SerializedName keys, so JSON uses
 * dvcProfile, wifiStngs and fwVer for them while the rest use their field names. Accessors store
 * and return references directly, so the nested objects are shared with callers.
 */
package com.telmetia.blecore.data.parameters.gateway;

import com.telmetia.blecore.data.parameters.DeviceProfile;
import com.telmetia.blecore.data.parameters.FirmwareParameters;
import com.telmetia.blecore.data.parameters.WifiParameters;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GatewayDeviceInfo implements Serializable {
  private Ipv4Interfaces ipv4Interfaces;
  /**
   * Gson binds the JSON key dvcProfile to this field, so it is the key, not the field name, that
   * must match incoming data.
   */
  @SerializedName("dvcProfile")
  private DeviceProfile deviceProfile;
  private GatewayParameters gatewayParameters;
  private GatewayRsiModeConfig gatewayRsiModeConfig;
  private GatewayIpModeConfig gatewayIpModeConfig;
  @SerializedName("wifiStngs")
  private WifiParameters wifiParameters;
  private EdgeDeviceFirmwareUrls[] edgeDeviceFwUrls;
  /**
   * Here the key fwVer maps to a FirmwareParameters object, whereas in EdgeDeviceFirmwareUrls and
   * ExtendedStatus a field of that name is a plain string.
   */
  @SerializedName("fwVer")
  private FirmwareParameters firmwareParameters;

  /**
   * Null when the source JSON has no such key, since Gson leaves absent fields at their default.
   */
  private String[] gatewayFeatureList;

  public DeviceProfile getDeviceProfile() {
    return deviceProfile;
  }

  public void setDeviceProfile(DeviceProfile deviceProfile) {
    this.deviceProfile = deviceProfile;
  }

  public GatewayParameters getGatewayParameters() {
    return gatewayParameters;
  }

  public void setGatewayParameters(GatewayParameters gatewayParameters) {
    this.gatewayParameters = gatewayParameters;
  }

  public GatewayRsiModeConfig getGatewayRsiModeConfig() {
    return gatewayRsiModeConfig;
  }

  public void setGatewayRsiModeConfig(GatewayRsiModeConfig gatewayRsiModeConfig) {
    this.gatewayRsiModeConfig = gatewayRsiModeConfig;
  }

  public GatewayIpModeConfig getGatewayIpModeConfig() {
    return gatewayIpModeConfig;
  }

  public void setGatewayIpModeConfig(GatewayIpModeConfig gatewayIpModeConfig) {
    this.gatewayIpModeConfig = gatewayIpModeConfig;
  }

  public Ipv4Interfaces getIpv4Interfaces() {
    return ipv4Interfaces;
  }

  public void setIpv4Interfaces(Ipv4Interfaces ipv4Interfaces) {
    this.ipv4Interfaces = ipv4Interfaces;
  }

  public WifiParameters getWifiParameters() {
    return wifiParameters;
  }

  public void setWifiParameters(WifiParameters wifiParameters) {
    this.wifiParameters = wifiParameters;
  }

  public EdgeDeviceFirmwareUrls[] getEdgeDeviceFwUrls() {
    return edgeDeviceFwUrls;
  }

  public void setEdgeDeviceFwUrls(EdgeDeviceFirmwareUrls[] edgeDeviceFwUrls) {
    this.edgeDeviceFwUrls = edgeDeviceFwUrls;
  }

  public FirmwareParameters getFirmwareParameters() {
    return firmwareParameters;
  }

  public void setFirmwareParameters(FirmwareParameters firmwareParameters) {
    this.firmwareParameters = firmwareParameters;
  }

  public void setGatewayFeatureList(String[] gatewayFeatureList) {
    this.gatewayFeatureList = gatewayFeatureList;
  }

  public String[] getGatewayFeatureList() {
    return gatewayFeatureList;
  }
}
