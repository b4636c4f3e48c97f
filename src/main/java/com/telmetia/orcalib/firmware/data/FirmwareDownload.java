/*
 * Holds where to fetch firmware for one model: the model name, a firmware location and a link URL.
 * All three are plain strings, set in the constructor and changeable through setters. Nothing is
 * checked, so any of them may be null.
 */
package com.telmetia.orcalib.firmware.data;

public class FirmwareDownload {
    private String model;
    private String firmwareLocation;
    private String firmwareLinkURL;

    public FirmwareDownload(String model, String firmwareLocation, String firmwareLinkURL) {
        this.firmwareLocation = firmwareLocation;
        this.firmwareLinkURL = firmwareLinkURL;
        this.model = model;
    }

    public String getFirmwareLinkURL() {
        return firmwareLinkURL;
    }

    public String getFirmwareLocation() {
        return firmwareLocation;
    }

    public String getModel() {
        return model;
    }

    public void setFirmwareLinkURL(String firmwareLinkURL) {
        this.firmwareLinkURL = firmwareLinkURL;
    }

    public void setFirmwareLocation(String firmwareLocation) {
        this.firmwareLocation = firmwareLocation;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
