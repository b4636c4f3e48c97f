/*
 * Serializable record of one device's progress through a firmware update, kept as an array inside
 * EdgeDeviceFirmwareUrls. The deviceId, deviceName, linkId, mdl and fwVer strings, the
 * fwUpdateStatus text, three time strings and two int counters are plain fields. Getters and
 * setters pass values through unchanged and do no parsing or range checks.
 */
package com.telmetia.blecore.data.parameters.gateway;

import java.io.Serializable;

public class ExtendedStatus implements Serializable {
  private String deviceId;
  private String deviceName;
  /**
   * A plain int with no bounds check, so any value supplied, including a negative one or one above
   * 100, is kept as is; it reads 0 when never set.
   */
  private int fwTransferCmpltPercentage;
  private String fwUpdateCancelTm;
  private String fwUpdateCmpltTm;
  private String fwUpdateStartTm;
  private String fwUpdateStatus;
  private String fwVer;
  private String linkId;
  private String mdl;
  /**
   * Also 0 until set; nothing here counts or increments it.
   */
  private int retries;

  public String getFwUpdateStartTm() {
    return fwUpdateStartTm;
  }

  public int getFwTransferCmpltPercentage() {
    return fwTransferCmpltPercentage;
  }

  public String getLinkId() {
    return linkId;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getFwUpdateCmpltTm() {
    return fwUpdateCmpltTm;
  }

  public String getFwUpdateStatus() {
    return fwUpdateStatus;
  }

  public int getRetries() {
    return retries;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getFwUpdateCancelTm() {
    return fwUpdateCancelTm;
  }

  public String getFwVer() {
    return fwVer;
  }

  public String getMdl() {
    return mdl;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setFwTransferCmpltPercentage(int fwTransferCmpltPercentage) {
    this.fwTransferCmpltPercentage = fwTransferCmpltPercentage;
  }

  public void setFwUpdateCancelTm(String fwUpdateCancelTm) {
    this.fwUpdateCancelTm = fwUpdateCancelTm;
  }

  public void setFwUpdateCmpltTm(String fwUpdateCmpltTm) {
    this.fwUpdateCmpltTm = fwUpdateCmpltTm;
  }

  public void setFwUpdateStartTm(String fwUpdateStartTm) {
    this.fwUpdateStartTm = fwUpdateStartTm;
  }

  public void setFwUpdateStatus(String fwUpdateStatus) {
    this.fwUpdateStatus = fwUpdateStatus;
  }

  public void setFwVer(String fwVer) {
    this.fwVer = fwVer;
  }

  public void setLinkId(String linkId) {
    this.linkId = linkId;
  }

  public void setMdl(String mdl) {
    this.mdl = mdl;
  }

  public void setRetries(int retries) {
    this.retries = retries;
  }
}
