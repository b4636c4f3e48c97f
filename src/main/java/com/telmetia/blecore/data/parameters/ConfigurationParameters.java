/*
 * Plain Gson-mapped record of a device's configuration settings read from and written to JSON,
 * with each field bound to a short key by @SerializedName. Every field is a boxed type or String,
 * so a key missing from the input leaves the field null rather than 0 or false, and callers must
 * check for null before unboxing. Getters and setters only read and write the fields; no value is
 * checked, converted or defaulted here. Dates and times are kept as the raw strings received.
 */
package com.telmetia.blecore.data.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so instances can be passed whole; every field type here is String, Integer or
 * Boolean, all of which are Serializable too.
 */
public class ConfigurationParameters implements Serializable {



    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    /**
     * Reads either "lockId" or "lockID" from input; Gson writes only the primary name "lockId"
     * back out.
     */
    @SerializedName(value = "lockId", alternate = "lockID")
    private Integer lockId;

    /**
     * Accepts "mdl" or "model" on input and writes "mdl".
     */
    @SerializedName(value = "mdl", alternate = "model")
    private String model;

    /**
     * Clock time as an unparsed string; any format conversion is left to callers.
     */
    @SerializedName("rtcTime")
    private String clockTime;

    /**
     * Kept as a String, not a Boolean, so whatever text the key carries is stored unchanged; the
     * start and end values below are strings as well.
     */
    @SerializedName("dstEnable")
    private String daylightSavingsEnabled;

    @SerializedName("dstStart")
    private String daylightSavingsStart;

    @SerializedName("dstEnd")
    private String daylightSavingsEnd;

    /**
     * Strike selection is held as free text; no allowed set of values is checked here.
     */
    @SerializedName("strkSel")
    private String strikeSelect;

    /**
     * Integer delay taken as sent; no range or unit is enforced here, so 0, negative or null
     * values all pass through.
     */
    @SerializedName("relock")
    private Integer relockDelay;

    /**
     * Boolean flags such as this one are boxed, giving three states: true, false, or null when the
     * key was absent.
     */
    @SerializedName("doorPropEn")
    private Boolean doorPropDelayEnable;

    @SerializedName("doorProp")
    private Integer doorPropDelay;

    @SerializedName("lckMode")
    private String lckMode;

    /**
     * The key matches the field name; as an Integer it expects a JSON number, and a non-numeric
     * string makes the Gson parse fail.
     */
    @SerializedName("autoOpDlyTm")
    private Integer autoOpDlyTm;

    /**
     * Two separate serial-number fields, read from "mainSn" and "lckSn"; each is independent and
     * may be null while the other is set.
     */
    @SerializedName("mainSn")
    private String mainSerialNumber;

    @SerializedName("lckSn")
    private String lockSerialNumber;

    /**
     * Uses the same "mfgDt" key as ChassisParameters.manufactureDate, so both classes pick up the
     * same value from the same JSON object.
     */
    @SerializedName("mfgDt")
    private String lockManufactureDate;

    /**
     * The field is spelled warrntyActDate and its key is "wtyAct"; the getter and setter follow
     * the field spelling.
     */
    @SerializedName("wtyAct")
    private String warrntyActDate;

    /**
     * Same "daysInUse" key and Integer type as in ChassisParameters.
     */
    @SerializedName("daysInUse")
    private Integer daysInUse;

    @SerializedName("mechOverrideEn")
    private Boolean mechOverrideEn;

    @SerializedName("tmprSens")
    private String tamperSensitivity;

    @SerializedName("auxRly")
    private String auxRelay;

    @SerializedName("hwCfg")
    private String hardwareCfg;

    /**
     * Network timeout as an Integer; a JSON fraction such as 1.5 cannot be read into it and makes
     * parsing fail.
     */
    @SerializedName("ntwkTO")
    private Integer networkTimeout;

    /**
     * Shares the "hwVer" key with ChassisParameters.hardwareVersion; hwCfg above is a separate key
     * and field.
     */
    @SerializedName("hwVer")
    private String hardwareVersion;

    /**
     * Here value = is spelled out but no alternate names are given, so only the key "dneEn" is
     * accepted.
     */
    @SerializedName(value = "dneEn")
    private Boolean dogOnNextExit;

    @SerializedName(value = "dpsEn")
    private Boolean dpsEnable;

    /**
     * The Java name differs from the key: JSON "immRelockEn" fills antiTailgateEnable.
     */
    @SerializedName(value = "immRelockEn")
    private Boolean antiTailgateEnable;

    @SerializedName(value = "auditIDEn")
    private Boolean auditIDEn;

    /**
     * URL kept as a plain String; nothing here checks that it parses.
     */
    @SerializedName(value = "fwUrl")
    private String firmwareUrl;

    /**
     * The firmware implementation and download times, like the database download time below, are
     * unparsed strings.
     */
    @SerializedName(value = "fwImpTm")
    private String firmwareImplementationTime;

    @SerializedName(value = "fwDwnLdTm")
    private String firmwareDownloadTime;

    @SerializedName(value = "pacsId")
    private String pacsIdentifier;

    /**
     * Communication mode and the two BLE settings after it are Strings, so numeric or enum-like
     * values arrive as text.
     */
    @SerializedName(value = "commMode")
    private String communicationMode;

    @SerializedName(value = "bleCredRng")
    private String bleCredRange;

    @SerializedName(value = "blePerf")
    private String blePerformance;

    @SerializedName(value = "tmprBp")
    private Boolean tamperBeep;

    @SerializedName(value = "battFail")
    private String batteryFailMode;

    /**
     * Raw string as received; no encoding or length is checked.
     */
    @SerializedName(value = "asmKey")
    private String asmKey;

    @SerializedName(value = "dbDwnldTm")
    private String databaseDownloadTime;

    /**
     * dpsShntTm is an Integer while the dpsEn flag is a Boolean; each is read on its own and
     * nothing here ties one to the other.
     */
    @SerializedName(value = "dpsShntTm")
    private Integer dpsShntTm;

    @SerializedName(value = "firstManIn")
    private String firstManIn;

    /**
     * JSON key "ada" fills adaRelockDelay, an Integer like the other delay and timeout fields.
     */
    @SerializedName(value = "ada")
    private Integer adaRelockDelay;

    @SerializedName(value = "twoFctrTO")
    private Integer twoFactorTimeout;

    /**
     * Flag read from "blkCnstr"; null when absent, so compare with Boolean.TRUE.equals rather than
     * unboxing.
     */
    @SerializedName(value = "blkCnstr")
    private Boolean blockConstructionModeEnabled;

    @SerializedName(value = "bleCredEn")
    private Boolean bleCredEnabled;

    @SerializedName(value = "asmEn")
    private Boolean asmEnabled;

    @SerializedName(value = "rapidBlink")
    private Boolean rapidBlink;

    @SerializedName(value = "blinkIntLed")
    private Boolean blinkIntLed;

    /**
     * A String, whereas tmprBp is a Boolean; Gson parses by the declared field type, so changing
     * either type changes which JSON values are accepted.
     */
    @SerializedName(value = "tamperFail")
    private String tamperFail;


    /**
     * Getters return the stored reference directly, including null, with no default substituted.
     */
    public Integer getAdaRelockDelay() {
        return adaRelockDelay;
    }

    public Boolean getAntiTailgateEnable() {
        return antiTailgateEnable;
    }

    public Boolean getAsmEnabled() {
        return asmEnabled;
    }

    public Boolean getAuditIDEn() {
        return auditIDEn;
    }

    public String getAsmKey() {
        return asmKey;
    }

    public Integer getAutoOpDlyTm() {
        return autoOpDlyTm;
    }

    public String getAuxRelay() {
        return auxRelay;
    }

    public String getBatteryFailMode() {
        return batteryFailMode;
    }

    public Boolean getBleCredEnabled() {
        return bleCredEnabled;
    }

    public String getBleCredRange() {
        return bleCredRange;
    }

    public String getBlePerformance() {
        return blePerformance;
    }

    public Boolean getBlinkIntLed() {
        return blinkIntLed;
    }

    public Boolean getBlockConstructionModeEnabled() {
        return blockConstructionModeEnabled;
    }

    public String getClockTime() {
        return clockTime;
    }

    public String getCommunicationMode() {
        return communicationMode;
    }

    public String getDatabaseDownloadTime() {
        return databaseDownloadTime;
    }

    public String getDaylightSavingsEnabled() {
        return daylightSavingsEnabled;
    }

    public String getDaylightSavingsEnd() {
        return daylightSavingsEnd;
    }

    public String getDaylightSavingsStart() {
        return daylightSavingsStart;
    }

    public Integer getDaysInUse() {
        return daysInUse;
    }

    public Boolean getDogOnNextExit() {
        return dogOnNextExit;
    }

    public Integer getDoorPropDelay() {
        return doorPropDelay;
    }

    public Boolean getDoorPropDelayEnable() {
        return doorPropDelayEnable;
    }

    public Boolean getDpsEnable() {
        return dpsEnable;
    }

    public Integer getDpsShntTm() {
        return dpsShntTm;
    }

    public String getFirmwareDownloadTime() {
        return firmwareDownloadTime;
    }

    public String getFirmwareImplementationTime() {
        return firmwareImplementationTime;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public String getFirstManIn() {
        return firstManIn;
    }

    public String getHardwareCfg() {
        return hardwareCfg;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getLckMode() {
        return lckMode;
    }

    public Integer getLockId() {
        return lockId;
    }

    public String getLockManufactureDate() {
        return lockManufactureDate;
    }

    public String getLockSerialNumber() {
        return lockSerialNumber;
    }

    public String getMainSerialNumber() {
        return mainSerialNumber;
    }

    public Boolean getMechOverrideEn() {
        return mechOverrideEn;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public Integer getNetworkTimeout() {
        return networkTimeout;
    }

    public String getPacsIdentifier() {
        return pacsIdentifier;
    }

    public Boolean getRapidBlink() {
        return rapidBlink;
    }

    public Integer getRelockDelay() {
        return relockDelay;
    }

    public String getStrikeSelect() {
        return strikeSelect;
    }

    public Boolean getTamperBeep() {
        return tamperBeep;
    }

    public String getTamperFail() {
        return tamperFail;
    }

    public String getTamperSensitivity() {
        return tamperSensitivity;
    }

    public Integer getTwoFactorTimeout() {
        return twoFactorTimeout;
    }

    public String getType() {
        return type;
    }

    public String getWarrntyActDate() {
        return warrntyActDate;
    }

    /**
     * Setters overwrite the field with no validation; passing null clears a value, and a Gson
     * instance with default settings then leaves that key out when writing.
     */
    public void setAdaRelockDelay(Integer adaRelockDelay) {
        this.adaRelockDelay = adaRelockDelay;
    }

    public void setAntiTailgateEnable(Boolean antiTailgateEnable) {
        this.antiTailgateEnable = antiTailgateEnable;
    }

    public void setAsmEnabled(Boolean asmEnabled) {
        this.asmEnabled = asmEnabled;
    }

    public void setAuditIDEn(Boolean auditIDEn) {
        this.auditIDEn = auditIDEn;
    }

    public void setAsmKey(String asmKey) {
        this.asmKey = asmKey;
    }

    public void setAutoOpDlyTm(Integer autoOpDlyTm) {
        this.autoOpDlyTm = autoOpDlyTm;
    }

    public void setAuxRelay(String auxRelay) {
        this.auxRelay = auxRelay;
    }

    public void setBatteryFailMode(String batteryFailMode) {
        this.batteryFailMode = batteryFailMode;
    }

    /**
     * Takes a primitive boolean that is boxed on assignment, so this setter can store true or
     * false but never null, unlike the other Boolean setters.
     */
    public void setBleCredEnabled(boolean bleCredEnabled) {
        this.bleCredEnabled = bleCredEnabled;
    }

    public void setBleCredRange(String bleCredRange) {
        this.bleCredRange = bleCredRange;
    }

    public void setBlePerformance(String blePerformance) {
        this.blePerformance = blePerformance;
    }

    public void setBlinkIntLed(Boolean blinkIntLed) {
        this.blinkIntLed = blinkIntLed;
    }

    public void setBlockConstructionModeEnabled(Boolean blockConstructionModeEnabled) {
        this.blockConstructionModeEnabled = blockConstructionModeEnabled;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public void setCommunicationMode(String communicationMode) {
        this.communicationMode = communicationMode;
    }

    public void setDatabaseDownloadTime(String databaseDownloadTime) {
        this.databaseDownloadTime = databaseDownloadTime;
    }

    public void setDaylightSavingsEnabled(String daylightSavingsEnabled) {
        this.daylightSavingsEnabled = daylightSavingsEnabled;
    }

    public void setDaylightSavingsEnd(String daylightSavingsEnd) {
        this.daylightSavingsEnd = daylightSavingsEnd;
    }

    public void setDaylightSavingsStart(String daylightSavingsStart) {
        this.daylightSavingsStart = daylightSavingsStart;
    }

    public void setDaysInUse(Integer daysInUse) {
        this.daysInUse = daysInUse;
    }

    public void setDogOnNextExit(Boolean dogOnNextExit) {
        this.dogOnNextExit = dogOnNextExit;
    }

    public void setDoorPropDelay(Integer doorPropDelay) {
        this.doorPropDelay = doorPropDelay;
    }

    public void setDoorPropDelayEnable(Boolean doorPropDelayEnable) {
        this.doorPropDelayEnable = doorPropDelayEnable;
    }

    public void setDpsEnable(Boolean dpsEnable) {
        this.dpsEnable = dpsEnable;
    }

    public void setDpsShntTm(Integer dpsShntTm) {
        this.dpsShntTm = dpsShntTm;
    }

    public void setFirmwareDownloadTime(String firmwareDownloadTime) {
        this.firmwareDownloadTime = firmwareDownloadTime;
    }

    public void setFirmwareImplementationTime(String firmwareImplementationTime) {
        this.firmwareImplementationTime = firmwareImplementationTime;
    }

    public void setFirmwareUrl(String firmwareUrl) {
        this.firmwareUrl = firmwareUrl;
    }

    public void setFirstManIn(String firstManIn) {
        this.firstManIn = firstManIn;
    }

    public void setHardwareCfg(String hardwareCfg) {
        this.hardwareCfg = hardwareCfg;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setLckMode(String lckMode) {
        this.lckMode = lckMode;
    }

    public void setLockId(Integer lockId) {
        this.lockId = lockId;
    }

    public void setLockManufactureDate(String lockManufactureDate) {
        this.lockManufactureDate = lockManufactureDate;
    }

    public void setLockSerialNumber(String lockSerialNumber) {
        this.lockSerialNumber = lockSerialNumber;
    }

    public void setMainSerialNumber(String mainSerialNumber) {
        this.mainSerialNumber = mainSerialNumber;
    }

    public void setMechOverrideEn(Boolean mechOverrideEn) {
        this.mechOverrideEn = mechOverrideEn;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkTimeout(Integer networkTimeout) {
        this.networkTimeout = networkTimeout;
    }

    public void setPacsIdentifier(String pacsIdentifier) {
        this.pacsIdentifier = pacsIdentifier;
    }

    public void setRapidBlink(Boolean rapidBlink) {
        this.rapidBlink = rapidBlink;
    }

    public void setRelockDelay(Integer relockDelay) {
        this.relockDelay = relockDelay;
    }

    public void setStrikeSelect(String strikeSelect) {
        this.strikeSelect = strikeSelect;
    }

    public void setTamperBeep(Boolean tamperBeep) {
        this.tamperBeep = tamperBeep;
    }

    public void setTamperFail(String tamperFail) {
        this.tamperFail = tamperFail;
    }

    public void setTamperSensitivity(String tamperSensitivity) {
        this.tamperSensitivity = tamperSensitivity;
    }

    public void setTwoFactorTimeout(Integer twoFactorTimeout) {
        this.twoFactorTimeout = twoFactorTimeout;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWarrntyActDate(String warrntyActDate) {
        this.warrntyActDate = warrntyActDate;
    }

}
