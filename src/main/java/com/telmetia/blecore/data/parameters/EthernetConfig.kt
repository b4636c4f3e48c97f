package com.telmetia.blecore.data.parameters

import com.telmetia.blecore.enums.HostProtocol
import com.telmetia.blecore.enums.IpHostProtocol
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills the private fields by their JSON keys. Flags are kept as the strings T or F and
 * converted to Boolean by the accessors below.
 */
class EthernetConfig: Serializable {
    /**
     * Indicates whether an Ethernet card is present or not. Stored as
     * T or F.
     */
    @SerializedName("interfaceEnable")
    private var interfaceEnable: String? = null
    /**
     * If the value is set to True, then the lock searches for a Web socket
     * connection to the specified server/host. If the value is set to False, the lock
     * ignores this parameters.
     */
    @SerializedName("wsKeepAlive")
    var wsKeepAlive: String? = null
    /**
     * Specifies various operating modes used by the RSI protocol for
     * control and communication with the lock
     */
    @SerializedName("hostProtocol")
    private var hostProtocol: String? = null
    /**
     * IP address of the primary DNS server specified as 4 decimal integers
     * in range of 0-255
     */
    @SerializedName("ipDnsAddr")
    var ipDnsAddr: String? = null
    /**
     * IP address of the alternate DNS server, if any, specified as 4 decimal
     * integers in range of 0-255
     */
    @SerializedName("altDnsAddr")
    var altDnsAddr: String? = null
    /**
     * The URL of a RSI Engage server in hostname
     * or IP address form
     */
    @SerializedName("ipServerURL")
    var ipServerURL: String? = null
    /**
     * IP address of the ECS Certificate derived from the hostname, specified
     * as 4 decimal integers in range of 0-255
     */
    @SerializedName("caServerURL")
    var caServerURL: String? = null
    /**
     * Method used to discover the server, stored as the value of an
     * IpHostProtocol (ZeroConf, Static IP Address or DHCP)
     */
    @SerializedName("discoveryMethod")
    private var discoveryMethod: String? = null
    /**
     * If static IP Address is used for server discovery, this contains the
     * specified address as 4 decimal integers in range of 0-255, else blank.
     */
    @SerializedName("fixedIpAddr")
    var fixedIpAddr: String? = null
    /**
     * If static IP Address is used for server discovery, this contains the
     * specified default gateway address as 4 decimal integers in the range of 0-255,
     * else blank
     */
    @SerializedName("defGatewayIpAddr")
    var defGatewayIpAddr: String? = null
    /**
     * If static IP method is used for server discovery, this contains the
     * netmask address as a 6-bit integer in the range of 0-32, else blank
     */
    @SerializedName("netmask")
    var netmask: String? = null
    /**
     * The Network Interface ID used on the interface. Values are as follows:
     * 1 - Wired Ethernet
     * 2 - Wi-Fi
     * Ignore if Ethernet is not present or disabled
     */
    @SerializedName("interfaceId")
    var interfaceId: String? = null

    /**
     * A null or unrecognised stored string reads back as IpHostProtocol.UNKNOWN.
     */
    fun getDiscoveryMethod(): IpHostProtocol = IpHostProtocol.fromValue(discoveryMethod)

    /**
     * A null or unrecognised stored string reads back as HostProtocol.UNKNOWN. Case is ignored, so
     * "IPCLIENT" gives IP_CLIENT.
     */
    fun getHostProtocol(): HostProtocol = HostProtocol.fromValue(hostProtocol)

    /**
     * This never returns null. A missing value reads as false.
     */
    fun getInterfaceEnable(): Boolean? {
        // Only an exact, case-sensitive "T" counts as true. "t", "F" or any other text reads
        // false.
        return interfaceEnable?.equals("T") ?: false
    }
    /**
     * The raw string is stored without checks. A value that matches no IpHostProtocol reads back
     * as UNKNOWN.
     */
    fun setDiscoveryMethod(discoveryMethod: String) {
        this.discoveryMethod = discoveryMethod
    }

    fun setHostProtocol(hostProtocol: String) {
        this.hostProtocol = hostProtocol
    }

    /**
     * Writes the stored form, so true becomes "T" and false becomes "F".
     */
    fun setInterfaceEnable(interfaceEnable: Boolean) {
        if (interfaceEnable) {
            this.interfaceEnable = "T"
        } else {
            this.interfaceEnable = "F"
        }
    }

    /**
     * Stores the enum's wire value, e.g. STATIC_IP is stored as "staticIP".
     */
    fun setDiscoveryMethod(discoveryMethod: IpHostProtocol) {
        this.discoveryMethod = discoveryMethod.value
    }
}
