/*
 * Builds the payload for writing a gateway configuration: the constructor uses the gateway mode to
 * choose which mode-specific section to create, and in those cases also a general
 * GatewayParameters section, which callers then fill through the getters. Setters can replace any
 * section afterwards.
 */
package com.telmetia.blecore.data.parameters.gateway;

import com.telmetia.blecore.central.devices.GatewayDevice;

import java.io.Serializable;

public class GatewayWriteConfig implements Serializable {
  private GatewayRsiModeConfig gatewayRsiModeConfig;
  private GatewayIpModeConfig gatewayIpModeConfig;
  private GatewayParameters genGatewayConfig;

  /**
   * RsiMode creates the RSI and general sections; IpMode and IpClientMode both create the IP and
   * general sections. Any other mode, including Unknown or null, creates none, so all three
   * getters return null.
   */
  public GatewayWriteConfig(GatewayDevice.GatewayMode gatewayMode) {
    if (gatewayMode == GatewayDevice.GatewayMode.RsiMode) {
      this.gatewayRsiModeConfig = new GatewayRsiModeConfig();
      this.gatewayIpModeConfig = null;
      this.genGatewayConfig = new GatewayParameters();
    } else if(gatewayMode == GatewayDevice.GatewayMode.IpMode || gatewayMode == GatewayDevice.GatewayMode.IpClientMode){
      this.gatewayIpModeConfig = new GatewayIpModeConfig();
      this.gatewayRsiModeConfig = null;
      this.genGatewayConfig = new GatewayParameters();
    }
  }

  public GatewayIpModeConfig getGatewayIpModeConfig() {
    return gatewayIpModeConfig;
  }

  public GatewayRsiModeConfig getGatewayRsiModeConfig() {
    return gatewayRsiModeConfig;
  }

  public GatewayParameters getGenGatewayConfig() {
    return genGatewayConfig;
  }

  public void setGatewayIpModeConfig(GatewayIpModeConfig gatewayIpModeConfig) {
    this.gatewayIpModeConfig = gatewayIpModeConfig;
  }

  public void setGatewayRsiModeConfig(GatewayRsiModeConfig gatewayRsiModeConfig) {
    this.gatewayRsiModeConfig = gatewayRsiModeConfig;
  }

  public void setGenGatewayConfig(GatewayParameters genGatewayConfig) {
    this.genGatewayConfig = genGatewayConfig;
  }
}
