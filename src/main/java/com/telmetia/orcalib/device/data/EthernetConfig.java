/*
 * Holds Ethernet and network settings as private strings that Gson maps to and from JSON, and the
 * class is marked Serializable for Java object serialization. Every accessor passes its value
 * through unchanged, except the interface enable flag, which is stored as the string T or F and
 * exposed as a Boolean.
 */
package com.telmetia.orcalib.device.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EthernetConfig implements Serializable {
	 @SerializedName ("hostProtocol")
	 private String hostProtocol;
	
	@SerializedName ("discoveryMethod")
	private String discoveryMethod;
	
	@SerializedName ("ipServerURL")
	private String ipServerURL;
	
	@SerializedName ("caServerURL")
	private String caServerURL;
	
	@SerializedName ("wsKeepAlive")
	private String wsKeepAlive;
	
	@SerializedName ("interfaceId")
	private String interfaceId;
	
	/**
	 * Kept as a string rather than a boolean, and only the exact value T counts as enabled.
	 */
	@SerializedName ("interfaceEnable")
	private String interfaceEnable;
	
	@SerializedName ("fixedIpAddr")
	private String fixedIpAddr;
	
	@SerializedName ("netmask")
	private String netmask;
	
	@SerializedName ("defGatewayIpAddr")
	private String defGatewayIpAddr;
	
	@SerializedName ("ipDnsAddr")
	private String ipDnsAddr;
	
	@SerializedName ("altDnsAddr")
	private String altDnsAddr;
	
	
	public String getHostProtocol () {
		return hostProtocol;
	}
	
	public String getDiscoveryMethod () {
		return discoveryMethod;
	}
	
	public String getIpServerURL () {
		return ipServerURL;
	}
	
	public String getCaServerURL () {
		return caServerURL;
	}
	
	public String getWsKeepAlive () {
		return wsKeepAlive;
	}
	
	public String getInterfaceId () {
		return interfaceId;
	}
	
	/**
	 * Exactly T gives true. F, null, a lowercase t or any other text gives false, so callers never
	 * receive null.
	 */
	public Boolean getInterfaceEnable () {
		if (interfaceEnable != null) {
			return interfaceEnable.equals("T");
		}
		return false;
	}
	
	public String getFixedIpAddr () {
		return fixedIpAddr;
	}
	
	public String getNetmask () {
		return netmask;
	}
	
	public String getDefGatewayIpAddr () {
		return defGatewayIpAddr;
	}
	
	public String getIpDnsAddr () {
		return ipDnsAddr;
	}
	
	public String getAltDnsAddr () {
		return altDnsAddr;
	}
	
	public void setAltDnsAddr (String altDnsAddr) {
		this.altDnsAddr = altDnsAddr;
	}
	
	public void setCaServerURL (String caServerURL) {
		this.caServerURL = caServerURL;
	}
	
	public void setDefGatewayIpAddr (String defGatewayIpAddr) {
		this.defGatewayIpAddr = defGatewayIpAddr;
	}
	
	public void setDiscoveryMethod (String discoveryMethod) {
		this.discoveryMethod = discoveryMethod;
	}
	
	public void setFixedIpAddr (String fixedIpAddr) {
		this.fixedIpAddr = fixedIpAddr;
	}
	
	public void setHostProtocol (String hostProtocol) {
		this.hostProtocol = hostProtocol;
	}
	
	/**
	 * Writes T for true and F for false. The argument must not be null, because unboxing a null
	 * Boolean in the if throws NullPointerException.
	 */
	public void setInterfaceEnable (Boolean enable) {
		if (enable) {
			this.interfaceEnable = "T";
		} else {
			this.interfaceEnable = "F";
		}
	}
	
	public void setInterfaceId (String interfaceId) {
		this.interfaceId = interfaceId;
	}
	
	public void setIpDnsAddr (String ipDnsAddr) {
		this.ipDnsAddr = ipDnsAddr;
	}
	
	public void setIpServerURL (String ipServerURL) {
		this.ipServerURL = ipServerURL;
	}
	
	public void setNetmask (String netmask) {
		this.netmask = netmask;
	}
	
	public void setWsKeepAlive (String wsKeepAlive) {
		this.wsKeepAlive = wsKeepAlive;
	}
	
}
