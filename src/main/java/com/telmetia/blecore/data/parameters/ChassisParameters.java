/*
 * Gson-mapped record of chassis details: days in use, hardware version, manufacture date and
 * mechanical variant, each bound to a short JSON key and null until set or read.
 */
package com.telmetia.blecore.data.parameters;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike the other parameter classes here, it does not implement Serializable, so it cannot be
 * written with Java object streams.
 */
public class ChassisParameters {

    /**
     * Integer, so an absent key stays null rather than 0.
     */
    @SerializedName("daysInUse")
    private Integer daysInUse;

    @SerializedName("hwVer")
    private String hardwareVersion;

    @SerializedName("mfgDt")
    private String manufactureDate;

    @SerializedName("mechVariant")
    private String mechanicalVariant;

    public ChassisParameters() {
    }

    public Integer getDaysInUse() {
        return daysInUse;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public String getMechanicalVariant() {
        return mechanicalVariant;
    }

    public void setDaysInUse(Integer daysInUse) {
        this.daysInUse = daysInUse;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public void setMechanicalVariant(String mechanicalVariant) {
        this.mechanicalVariant = mechanicalVariant;
    }
}
