/*
 * Serializable set of general gateway values, almost all strings stored and returned unchanged.
 * hostProtocol is the exception: it is held as text but read through getHostProtocol as a
 * GatewayDevice.GatewayMode and written through setHostProtocol from one, while
 * getHostProtocolInString exposes the raw text. The same class serves as read-back data inside
 * GatewayDeviceInfo and as the general section of a GatewayWriteConfig.
 */
package com.telmetia.blecore.data.parameters.gateway;

import com.telmetia.blecore.central.devices.GatewayDevice;

import java.io.Serializable;

public class GatewayParameters implements Serializable {
  private String fwDwnldTm;
  private String fwImplTm;
  private String fwurl;
  private String hwVer;
  private String mainSn;
  private String daysInUse;
  private String rtcTime;
  private String mdl;
  private String mfgDt;
  private String sshEnable;
  private String dstEnable;
  private String dstEnd;
  private String dstStart;
  private String gwUpTime;
  private String deviceName;
  private String hostProtocol;

  public String getDeviceName() {
    return deviceName;
  }

  public String getDaysInUse() {
    return daysInUse;
  }

  public String getDstEnd() {
    return dstEnd;
  }

  public String getDstStart() {
    return dstStart;
  }

  public String getDstEnable() {
    return dstEnable;
  }

  public String getFwDwnldTm() {
    return fwDwnldTm;
  }

  public String getFwImplTm() {
    return fwImplTm;
  }

  public String getFwurl() {
    return fwurl;
  }

  public String getGwUpTime() {
    return gwUpTime;
  }

  public String getHwVer() {
    return hwVer;
  }

  public String getMainSn() {
    return mainSn;
  }

  public String getMdl() {
    return mdl;
  }

  public String getRtcTime() {
    return rtcTime;
  }

  public String getMfgDt() {
    return mfgDt;
  }

  public String getSshEnable() {
    return sshEnable;
  }

  /**
   * Unlike the discovery method in GatewayIpModeConfig, this match is case sensitive because a
   * String switch uses equals: "ipEngage" gives IpMode but "IPENGAGE" gives Unknown.
   */
  public GatewayDevice.GatewayMode getHostProtocol() {
    // Guard needed because a switch on a null String throws NullPointerException.
    if (hostProtocol != null) {
      switch (hostProtocol){
        case "rs485Rsi":
          return GatewayDevice.GatewayMode.RsiMode;
        case "ipEngage":
          return GatewayDevice.GatewayMode.IpMode;
        case "ipClient":
          return GatewayDevice.GatewayMode.IpClientMode;
        default:
          return GatewayDevice.GatewayMode.Unknown;
      }
    }
    return GatewayDevice.GatewayMode.Unknown;
  }

  /**
   * Returns the stored text unparsed, including values getHostProtocol would report as Unknown, or
   * null if never set.
   */
  public String getHostProtocolInString() {
    return this.hostProtocol;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setDaysInUse(String daysInUse) {
    this.daysInUse = daysInUse;
  }

  public void setDstEnd(String dstEnd) {
    this.dstEnd = dstEnd;
  }

  public void setDstStart(String dstStart) {
    this.dstStart = dstStart;
  }

  public void setDstEnable(String dstEnable) {
    this.dstEnable = dstEnable;
  }

  public void setFwDwnldTm(String fwDwnldTm) {
    this.fwDwnldTm = fwDwnldTm;
  }

  public void setFwImplTm(String fwImplTm) {
    this.fwImplTm = fwImplTm;
  }

  public void setFwurl(String fwurl) {
    this.fwurl = fwurl;
  }

  public void setGwUpTime(String gwUpTime) {
    this.gwUpTime = gwUpTime;
  }

  public void setHwVer(String hwVer) {
    this.hwVer = hwVer;
  }

  public void setMainSn(String mainSn) {
    this.mainSn = mainSn;
  }

  public void setMdl(String mdl) {
    this.mdl = mdl;
  }

  public void setRtcTime(String rtcTime) {
    this.rtcTime = rtcTime;
  }

  public void setMfgDt(String mfgDt) {
    this.mfgDt = mfgDt;
  }

  public void setSshEnable(String sshEnable) {
    this.sshEnable = sshEnable;
  }

  /**
   * Writes the same three spellings getHostProtocol accepts, so setting RsiMode stores "rs485Rsi"
   * and reading back yields RsiMode; Unknown and null both store an empty string, which reads back
   * as Unknown.
   */
  public void setHostProtocol(GatewayDevice.GatewayMode hostProtocol){
    if (hostProtocol != null) {
      switch (hostProtocol) {
        case RsiMode:
          this.hostProtocol = "rs485Rsi";
          break;
        case IpMode:
          this.hostProtocol = "ipEngage";
          break;
        case IpClientMode:
          this.hostProtocol = "ipClient";
          break;
        // Unknown shares the default branch, so any other GatewayMode constant also sets the text
        // to empty.
        case Unknown:
        default:
          this.hostProtocol = "";
      }
    } else {
      this.hostProtocol = "";
    }
  }
}
