/*
 * Holds one site survey result: a device's name, link id and model, plus its signal quality as a
 * whole number.
 */
package com.telmetia.blecore.data.parameters.gateway;

import java.io.Serializable;

public class SiteSurvey implements Serializable {
    private String deviceName;

    private String linkId;

    private String model;

    /**
     * An int here, whereas LinkedDeviceReadData keeps its signal quality as a String.
     */
    private int signalQuality;

    public String getDeviceName() {
        return deviceName;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getModel() {
        return model;
    }

    public int getSignalQuality() {
        return signalQuality;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSignalQuality(int signalQuality) {
        this.signalQuality = signalQuality;
    }

}
