/*
 * Serializable holder for one firmware entry: mdl, fwVer, fwurl, the fwDwnldTm and fwImplTm
 * strings, an overall GatewayFirmwareUpdateStatus and an array of per-device ExtendedStatus
 * records. Every accessor reads or writes its field directly, with no checks and no copies.
 */
package com.telmetia.blecore.data.parameters.gateway;

import java.io.Serializable;

public class EdgeDeviceFirmwareUrls implements Serializable {
  /**
   * The setter keeps the caller's array itself and the getter hands that same reference out, so
   * changes made to its elements show through both sides.
   */
  private ExtendedStatus[] extendedStatus;
  private GatewayFirmwareUpdateStatus status;
  private String fwDwnldTm;
  private String fwImplTm;
  private String fwVer;
  private String fwurl;
  private String mdl;

  public String getFwurl() {
    return fwurl;
  }

  public GatewayFirmwareUpdateStatus getStatus() {
    return status;
  }

  public ExtendedStatus[] getExtendedStatus() {
    return extendedStatus;
  }

  public String getFwDwnldTm() {
    return fwDwnldTm;
  }

  public String getFwImplTm() {
    return fwImplTm;
  }

  public String getFwVer() {
    return fwVer;
  }

  public String getMdl() {
    return mdl;
  }

  public void setExtendedStatus(ExtendedStatus[] extendedStatus) {
    this.extendedStatus = extendedStatus;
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

  public void setFwVer(String fwVer) {
    this.fwVer = fwVer;
  }

  public void setStatus(GatewayFirmwareUpdateStatus status) {
    this.status = status;
  }

  public void setMdl(String mdl) {
    this.mdl = mdl;
  }
}
