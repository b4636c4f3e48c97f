/*
 * Groups the IPv4 settings of two interfaces, Ethernet and Wi-Fi client, in one Serializable
 * object; each part stays null until its setter is called or deserialization fills it in.
 */
package com.telmetia.blecore.data.parameters.gateway;

import java.io.Serializable;

public class Ipv4Interfaces implements Serializable {
    /**
     * Java serialization writes both nested objects along with this one, so their types must be
     * Serializable as well.
     */
    private EthernetProperties ethernetProperties;

    private WifiClientProperties wifiClientProperties;

    public EthernetProperties getEthernetProperties() {
        return ethernetProperties;
    }

    public WifiClientProperties getWifiClientProperties() {
        return wifiClientProperties;
    }

    public void setEthernetProperties(EthernetProperties ethernetProperties) {
        this.ethernetProperties = ethernetProperties;
    }

    public void setWifiClientProperties(WifiClientProperties wifiClientProperties) {
        this.wifiClientProperties = wifiClientProperties;
    }

}
