/*
 * Holds version strings for a set of firmware and bootloader components, plus two MAC addresses,
 * as a Gson-mapped bean. @SerializedName binds short JSON keys to longer Java field names. Every
 * field is a String, and each getter and setter reads or writes one field directly, with no
 * parsing, checking or cross-field rule, so values keep whatever text the JSON or the caller
 * supplied. Implementing Serializable lets an instance travel whole through Java serialization as
 * well as through Gson.
 */
package com.telmetia.blecore.data.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirmwareParameters implements Serializable
{
    @SerializedName("main")
    private String mainFirmware ;

    @SerializedName("credRdr")
    private String credentialReaderFirmware ;

    @SerializedName("wifi")
    private String wifiFirmware ;

    @SerializedName("ethernet")
    private String ethernetFirmware ;

    @SerializedName("ble")
    private String bleFirmware;

    /**
     * Kept apart from bleFirmware under key ble2; the two values are never compared or merged
     * here.
     */
    @SerializedName("ble2")
    private String bleFirmware2 ;

    @SerializedName("rdrMain")
    private String readerMainFirmware;

    @SerializedName("lock")
    private String lockFirmware ;

    @SerializedName("mainBl")
    private String mainBootloader ;

    @SerializedName("ethernetBl")
    private String ethernetBootloader ;

    @SerializedName("credRdrBl")
    private String credentialReaderBootLoader ;

    @SerializedName("rdrMainBl")
    private String readerMainBootLoader ;

    /**
     * The key is macAdr, not a wifi-prefixed name, so the JSON must use macAdr for getWifiMac to
     * return a value.
     */
    @SerializedName("macAdr")
    private String wifiMac ;
    @SerializedName("ethernetMacAdr")
    private String ethernetMac ;

    /**
     * Returns null when the parsed JSON lacked the ble key, since Gson leaves absent fields at
     * their default.
     */
    public String getBleFirmware()
    {
        return bleFirmware;
    }

    public String getBleFirmware2()
    {
        return bleFirmware2;
    }

    public String getCredentialReaderBootLoader()
    {
        return credentialReaderBootLoader;
    }

    public String getCredentialReaderFirmware()
    {
        return credentialReaderFirmware;
    }

    public String getEthernetBootloader()
    {
        return ethernetBootloader;
    }

    public String getEthernetFirmware()
    {
        return ethernetFirmware;
    }

    public String getEthernetMac()
    {
        return ethernetMac;
    }

    public String getLockFirmware()
    {
        return lockFirmware;
    }

    public String getMainBootloader()
    {
        return mainBootloader;
    }

    public String getMainFirmware()
    {
        return mainFirmware;
    }

    public String getReaderMainBootLoader()
    {
        return readerMainBootLoader;
    }

    public String getReaderMainFirmware()
    {
        return readerMainFirmware;
    }

    public String getWifiFirmware()
    {
        return wifiFirmware;
    }

    public String getWifiMac()
    {
        return wifiMac;
    }

    /**
     * Setters store the value as given, including null or empty strings, with no format check.
     */
    public void setBleFirmware(String bleFirmware)
    {
        this.bleFirmware = bleFirmware;
    }

    public void setBleFirmware2(String bleFirmware2)
    {
        this.bleFirmware2 = bleFirmware2;
    }

    public void setCredentialReaderBootLoader(String credentialReaderBootLoader)
    {
        this.credentialReaderBootLoader = credentialReaderBootLoader;
    }

    public void setCredentialReaderFirmware(String credentialReaderFirmware)
    {
        this.credentialReaderFirmware = credentialReaderFirmware;
    }

    public void setEthernetBootloader(String ethernetBootloader)
    {
        this.ethernetBootloader = ethernetBootloader;
    }

    public void setEthernetFirmware(String ethernetFirmware)
    {
        this.ethernetFirmware = ethernetFirmware;
    }

    public void setEthernetMac(String ethernetMac)
    {
        this.ethernetMac = ethernetMac;
    }

    public void setLockFirmware(String lockFirmware)
    {
        this.lockFirmware = lockFirmware;
    }

    public void setMainBootloader(String mainBootloader)
    {
        this.mainBootloader = mainBootloader;
    }

    public void setMainFirmware(String mainFirmware)
    {
        this.mainFirmware = mainFirmware;
    }

    public void setReaderMainBootLoader(String readerMainBootLoader)
    {
        this.readerMainBootLoader = readerMainBootLoader;
    }

    public void setReaderMainFirmware(String readerMainFirmware)
    {
        this.readerMainFirmware = readerMainFirmware;
    }

    public void setWifiFirmware(String wifiFirmware)
    {
        this.wifiFirmware = wifiFirmware;
    }

    public void setWifiMac(String wifiMac)
    {
        this.wifiMac = wifiMac;
    }
}
