/*
 * Serializable IP mode settings for a gateway, mostly address and URL strings stored as given. The
 * one translated field is discoveryMethod: it is kept as text but exposed as GatewayDevice.IpMode,
 * with the getter parsing the text and the setter writing a fixed spelling back. A serializer that
 * works on fields, such as Gson, sees the raw string, so JSON keeps whatever text was received or
 * last set.
 */
package com.telmetia.blecore.data.parameters.gateway;

import com.telmetia.blecore.central.devices.GatewayDevice;

import java.io.Serializable;

public class GatewayIpModeConfig implements Serializable {
  private String altDnsAddr;
  private String caServerURL;
  private String defGatewayIpAddr;
  private String discoveryMethod;
  private String fixedIpAddr;
  private String interfaceEnable;
  private String interfaceId;
  private String ipDnsAddr;
  private String ipSecProfile;
  private String ipServerURL;
  private String netmask;
  private String wsKeepAlive;

  public String getAltDnsAddr() {
    return altDnsAddr;
  }

  public String getCaServerURL() {
    return caServerURL;
  }

  public String getDefGatewayIpAddr() {
    return defGatewayIpAddr;
  }

  /**
   * Matches without regard to case, so a stored "DHCP" or "Dhcp" both give dhcp; null or any
   * unmatched text, including the empty string the setter writes, falls through to unknown.
   */
  public GatewayDevice.IpMode getDiscoveryMethod() {
    if (discoveryMethod != null) {
      if (discoveryMethod.equalsIgnoreCase("zeroConf")) {
        return GatewayDevice.IpMode.zeroConf;
      } else if (discoveryMethod.equalsIgnoreCase("staticIP")) {
        return GatewayDevice.IpMode.staticIP;
      } else if (discoveryMethod.equalsIgnoreCase("dhcp")) {
        return GatewayDevice.IpMode.dhcp;
      }
    }
    return GatewayDevice.IpMode.unknown;
  }

  public String getFixedIpAddr() {
    return fixedIpAddr;
  }

  public String getInterfaceEnable() {
    return interfaceEnable;
  }

  public String getInterfaceId() {
    return interfaceId;
  }

  public String getIpDnsAddr() {
    return ipDnsAddr;
  }

  public String getIpSecProfile() {
    return ipSecProfile;
  }

  public String getIpServerURL() {
    return ipServerURL;
  }

  public String getNetmask() {
    return netmask;
  }

  public void setAltDnsAddr(String altDnsAddr) {
    this.altDnsAddr = altDnsAddr;
  }

  public void setCaServerURL(String caServerURL) {
    this.caServerURL = caServerURL;
  }

  public void setDefGatewayIpAddr(String defGatewayIpAddr) {
    this.defGatewayIpAddr = defGatewayIpAddr;
  }

  /**
   * Writes the exact spellings the getter recognises, so a set followed by a get returns the same
   * mode; unknown or null stores an empty string, which the getter maps back to unknown. Example:
   * setDiscoveryMethod(dhcp) stores "dhcp" and getDiscoveryMethod() then returns dhcp.
   */
  public void setDiscoveryMethod(GatewayDevice.IpMode discoveryMethod) {
    // The null check is needed because switching on a null enum throws NullPointerException.
    if (discoveryMethod != null) {
      switch (discoveryMethod) {
        case zeroConf:
          this.discoveryMethod = "zeroConf";
          break;
        case staticIP:
          this.discoveryMethod = "staticIP";
          break;
        case dhcp:
          this.discoveryMethod = "dhcp";
          break;
        default:
          this.discoveryMethod = "";
      }
    } else {
      this.discoveryMethod = "";
    }
  }

  public void setFixedIpAddr(String fixedIpAddr) {
    this.fixedIpAddr = fixedIpAddr;
  }

  public void setInterfaceEnable(String interfaceEnable) {
    this.interfaceEnable = interfaceEnable;
  }

  public void setInterfaceId(String interfaceId) {
    this.interfaceId = interfaceId;
  }

  public void setIpDnsAddr(String ipDnsAddr) {
    this.ipDnsAddr = ipDnsAddr;
  }

  public void setIpSecProfile(String ipSecProfile) {
    this.ipSecProfile = ipSecProfile;
  }

  public void setIpServerURL(String ipServerURL) {
    this.ipServerURL = ipServerURL;
  }

  public void setNetmask(String netmask) {
    this.netmask = netmask;
  }

  public String getWsKeepAlive() {
    return wsKeepAlive;
  }

  public void setWsKeepAlive(String wsKeepAlive) {
    this.wsKeepAlive = wsKeepAlive;
  }
}
