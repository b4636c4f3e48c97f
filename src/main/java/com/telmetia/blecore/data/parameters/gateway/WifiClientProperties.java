/*
 * Holds the IPv4 settings of a Wi-Fi client link as text: the assigned address, the default
 * gateway address and the netmask.
 */
package com.telmetia.blecore.data.parameters.gateway;

import java.io.Serializable;

public class WifiClientProperties implements Serializable {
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

    /**
     * The value is stored as given; its address format is not checked here.
     */
    public void setNetmask(String maskAddr) {
        this.netmask = maskAddr;
    }

}
