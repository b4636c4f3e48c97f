/*
 * Serializable holder for three address strings of one Ethernet interface, assignedIpAddr,
 * defGatewayIpAddr and netmask, each stored and returned as given with no format check.
 */
package com.telmetia.blecore.data.parameters.gateway;

import java.io.Serializable;

public class EthernetProperties implements Serializable {
  /**
   * Fields left unset stay null.
   */
  private String assignedIpAddr;
  private String defGatewayIpAddr;
  private String netmask;

  public String getAssignedIpAddr() {
    return assignedIpAddr;
  }

  public String getDefGatewayIpAddr() {
    return defGatewayIpAddr;
  }

  public String getNetmask() {
    return netmask;
  }

  public void setAssignedIpAddr(String assignedIpAddr) {
    this.assignedIpAddr = assignedIpAddr;
  }

  public void setDefGatewayIpAddr(String defGatewayIpAddr) {
    this.defGatewayIpAddr = defGatewayIpAddr;
  }

  public void setNetmask(String netmask) {
    this.netmask = netmask;
  }
}
