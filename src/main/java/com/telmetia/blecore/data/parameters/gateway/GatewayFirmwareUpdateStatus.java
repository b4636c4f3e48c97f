/*
 * Serializable pair of status strings, fwDwnld and fwUpdate, used as the status of an
 * EdgeDeviceFirmwareUrls entry; values pass through unchanged.
 */
package com.telmetia.blecore.data.parameters.gateway;

import java.io.Serializable;

public class GatewayFirmwareUpdateStatus implements Serializable {
  private String fwDwnld;
  private String fwUpdate;

  public String getFwDwnld() {
    return fwDwnld;
  }

  public String getFwUpdate() {
    return fwUpdate;
  }

  public void setFwDwnld(String fwDwnld) {
    this.fwDwnld = fwDwnld;
  }

  public void setFwUpdate(String fwUpdate) {
    this.fwUpdate = fwUpdate;
  }
}
