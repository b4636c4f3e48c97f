/*
 * Serializable RSI mode settings, highDoor, lowDoor and rsdAddress, stored as strings without
 * validation, together with default and reserved values written as decimal strings for callers to
 * compare against.
 */
package com.telmetia.blecore.data.parameters.gateway;

import java.io.Serializable;

public class GatewayRsiModeConfig implements Serializable {
  private String highDoor;
  private String lowDoor;
  private String rsdAddress;

  public static final String DEFAULT_HIGH_DOOR = "15"; // 0x0F
  public static final String DEFAULT_LOW_DOOR = "0";
  public static final String DEFAULT_RS485_ADDRESS = "0";
  // 0xAA / 170 (decimal) is reserved by the RSI protocol and cannot be used as an address
  public static final String RSI_PROTOCOL_RESERVED_ADDRESS = "170";

  public String getHighDoor() {
    return highDoor;
  }

  public String getLowDoor() {
    return lowDoor;
  }

  public String getRsdAddress() {
    return rsdAddress;
  }

  public void setHighDoor(String highDoor) {
    this.highDoor = highDoor;
  }

  public void setLowDoor(String lowDoor) {
    this.lowDoor = lowDoor;
  }

  /**
   * Stores any text as given; the setter does not compare it with RSI_PROTOCOL_RESERVED_ADDRESS.
   */
  public void setRsdAddress(String rsdAddress) {
    this.rsdAddress = rsdAddress;
  }
}
