package com.telmetia.blecore.data.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Contains all data parameters related to Reader of UniPro H2
 *
 */
public class ReaderParameters implements Serializable
{
//**********************************************************************************************************************
// API Serialized
//**********************************************************************************************************************

    /**
     * Reader's Backlight timeout configuration [Seconds]
     * 0-7WD
     */
    @SerializedName("bckLghtTmOut")
    private Integer backlightTimeout;

    /**
     * Reader's Beeper Enable
     */
    @SerializedName("bprEn")
    private Boolean beeperEnabled;

    /**
     * Reader's card read led time
     * 0-7WD
     */
    @SerializedName("ledCredRd")
    private String credentialReadLed;

    /*
     * Reader's CSN 64 bits support enable
     */
    @SerializedName("csn64b")
    private Boolean csn64b;

    /**
     * Reader's iCLASS format.
     * F-26 bits, K-37 bits, C-Corporate, I- 35 bits opts, P-PIV, E-PIV14, 0-512 bytes, 1-32k bytes
     */
    @SerializedName("iClsFrmt")
    private String iClsFormat;

    /**
     * Reader iCLS 15693 format
     * [0-1]WD
     */
    @SerializedName("iCls15693")
    private Boolean iCls15693;

    /**
     * Reader's iCLS secure enable
     */
    @SerializedName("iClsSec")
    private Boolean iClsSec;

    /**
     * Reader's iCLASS UID 40bits support enable
     * [0-1]WD
     */
    @SerializedName("iClsUID40b")
    private Boolean iClsUID40b;

    /**
     * Reader's facility code for keypad in wiegand mode
     * 0-5WD
     */
    @SerializedName("kpFclCode")
    private Integer keypadFacilityCode;

    /**
     * Reader's keypad output format
     * PCI-26 bits, KE- 37 bits Keypad Emulation, P- PIV14 Parity
     */
    @SerializedName("keypadOutput")
    private String keypadOutputFormat;

    /**
     * Reader's keystrokes timeout configuration [Seconds]
     * 0-7WD
     */
    @SerializedName("keystrokeTO")
    private Integer keystrokeTimeout;

    /**
     * Reader's ISO14443Type A Enable.
     */
    @SerializedName("mi14443")
    private Boolean mi14443;

    /**
     * Reader's Mifare Plus Card Enable
     */
    @SerializedName("mip14443")
    private Boolean mip14443;

    /*
     * Reader's no output on CSN prefix configuration enable
     */
    @SerializedName("noc14443")
    private Boolean noc14443;

    /**
     * Reader's pin enable
     */
    @SerializedName("pinEn")
    private Boolean pinEnabled;

    /**
     * Reader's pin length, length of the secure PIN in Keypad mode
     * [4-8]WD
     */
    @SerializedName("pinLength")
    private Integer pinLength;

    /**
     * Reader's PIV conformance enable
     */
    @SerializedName("pivCnfg")
    private Boolean pivCnfg;

    /**
     * AWID 26-bit chip conformance enable
     */
    @SerializedName("proxConfAWID")
    private Boolean proxConfAWID;

    /**
     * GEGE 4001 chip conformance enable
     * The GE GEGE 4001 is DISABLED if the GE Caswel is disabled.
     */
    @SerializedName("proxConfGE4001")
    private Boolean proxConfGE4001;

    /**
     * GE 4002 chip conformance enable
     * The GE GEGE 4002 is DISABLED if the GE Caswel is disabled.
     */
    @SerializedName("proxConfGE4002")
    private Boolean proxConfGE4002;

    /**
     * Use GE Caswel configuration
     */
    @SerializedName("proxConfGECASI")
    private Boolean proxConfGECASI;

    /**
     * HID 26-bit chip conformance enable
     */
    @SerializedName("proxConfHID")
    private Boolean proxConfHID;

    /**
     * Reader's days in use
     * [0-5]WD
     */
    @SerializedName("daysInUse")
    private String readerDaysInUse;

    /**
     * Reader's hardware version
     * 0-5WD
     */
    @SerializedName("hwVer")
    private String readerHardwareVersion;

    /**
     * Reader's manufacturing date format [YYMMDD]
     * 0-5W, digits only D
     */
    @SerializedName("mfgDt")
    private String readerManufactureDate;

    /**
     * Reader's output format: [Wiegand/Keypad]
     * W WD
     */
    @SerializedName("rdrOutput")
    private String readerOutputFormat;

    /**
     * Reader RF Sensitivity [Near/All]
     * N A-all (full functionality), N-near (short range functionality).
     */
    @SerializedName("rdrSense")
    private String readerSensitivity;

    /**
     * Reader serial number
     * 0-3WD
     */
    @SerializedName("sn")
    private String readerSerialNumber;

    /**
     * Color of the standby led
     * R RED, G GREEN, Y YELLOW, A AMBER, L BLUE
     */
    @SerializedName("ledStbyColor")
    private String standbyLedColor;

    /**
     * Reader's standby led state configuration[On/Off/Blink].
     * OFF - Off, ON - On, BLK - Blink
     */
    @SerializedName("ledStbyState")
    private String standbyLedState;

    /**
     * Reader's ISO14443-Type A ,B and FeliCa support enable
     */
    @SerializedName("uid14443")
    private Boolean uid14443;

    /**
     * Reader's iCLS 14443-Type A support enable
     * [0-1]WD
     */
    @SerializedName("uid15693")
    private Boolean uid15693;

//**********************************************************************************************************************
// Public Constructor
//**********************************************************************************************************************

    public ReaderParameters() {
    }

//**********************************************************************************************************************
// Public Methods
//**********************************************************************************************************************

    /**
     * Reader's Backlight timeout configuration in seconds.
     */
    public Integer getBacklightTimeout()
    {
        // The field is boxed, so this returns null when "bckLghtTmOut" was absent. Callers must
        // check for null before unboxing.
        return backlightTimeout;
    }

    /**
     * Reader's Beeper Enable.
     */
    public Boolean getBeeperEnabled()
    {
        // Boolean getters here can return true, false or null; null means the value was never sent
        // or set.
        return beeperEnabled;
    }

    /**
     * Reader's card read led. TODO declare possible values
     */
    public String getCredentialReadLed()
    {
        return credentialReadLed;
    }

    /**
     * Reader's CSN 64 bits support enable
     */
    public Boolean getCsn64b()
    {
        return csn64b;
    }

    /**
     * Reader's iCLASS format. TODO declare possible values
     */
    public String getIClsFormat()
    {
        return iClsFormat;
    }

    /**
     * Reader's facility code for keypad in wiegand mode
     */
    public Integer getKeypadFacilityCode()
    {
        return keypadFacilityCode;
    }

    /**
     * Reader's keypad output format. TODO declare possible values
     */
    public String getKeypadOutputFormat()
    {
        return keypadOutputFormat;
    }

    /**
     * Reader's keystrokes timeout configuration in seconds.
     */
    public Integer getKeystrokeTimeout()
    {
        return keystrokeTimeout;
    }

    /**
     * Reader's ISO14443Type A Enable.
     */
    public Boolean getMi14443()
    {
        return mi14443;
    }

    /**
     * Reader's Mifare Plus Card Enable
     */
    public Boolean getMip14443()
    {
        return mip14443;
    }

    /**
     * Reader's no output on CSN prefix configuration enable.
     */
    public Boolean getNoc14443()
    {
        return noc14443;
    }

    /**
     * Reader's pin enable.
     */
    public Boolean getPinEnabled()
    {
        return pinEnabled;
    }

    /**
     * Reader's pin length 4-8
     */
    public Integer getPinLength()
    {
        // The 4-8 range is documented only; whatever was received or set comes back unchanged.
        return pinLength;
    }

    /**
     * Reader's PIV conformance enable
     */
    public Boolean getPivCnfg()
    {
        return pivCnfg;
    }

    /**
     * AWID 26-bit chip conformance enable
     */
    public Boolean getProxConfAWID()
    {
        return proxConfAWID;
    }

    /**
     * Returns the effective value rather than the raw field, because the GE Caswel switch
     * overrides it.
     */
    public Boolean getProxConfGE4001()
    {
        // Gson fills fields by reflection without calling setters, so a payload can hold GE4001
        // true together with GECASI false. This check applies the rule on read as well. Only an
        // explicit false overrides; a null GECASI leaves the stored value in effect.
        if ( proxConfGECASI != null && !proxConfGECASI )
            return false;

        // Can still be null if the key was absent and no setter ran.
        return proxConfGE4001;
    }

    /**
     * Same override as getProxConfGE4001, applied to GE4002.
     */
    public Boolean getProxConfGE4002()
    {
        if ( proxConfGECASI != null && !proxConfGECASI )
            return false;

        return proxConfGE4002;
    }

    /**
     * Use GE Caswel configuration
     */
    public Boolean getProxConfGECASI()
    {
        return proxConfGECASI;
    }

    /**
     * HID 26-bit chip conformance enable
     */
    public Boolean getProxConfHID()
    {
        return proxConfHID;
    }

    /**
     * Reader's days in use
     */
    public String getReaderDaysInUse()
    {
        return readerDaysInUse;
    }

    /**
     * Reader's hardware version
     */
    public String getReaderHardwareVersion()
    {
        return readerHardwareVersion;
    }

    /**
     * Reader's manufacturing date format YYMMDD
     */
    public String getReaderManufactureDate()
    {
        return readerManufactureDate;
    }

    /**
     * Reader's output format [Wiegand, KeypadEmulation]
     */
    public String getReaderOutputFormat()
    {
        return readerOutputFormat;
    }

    /**
     * Reader's RF Sensitivity
     */
    public String getReaderSensitivity()
    {
        return readerSensitivity;
    }

    /**
     * Reader's serial number
     */
    public String getReaderSerialNumber()
    {
        return readerSerialNumber;
    }

    /**
     * Color of the standby led TODO declare possible values
     */
    public String getStandbyLedColor()
    {
        return standbyLedColor;
    }

    /**
     * Reader's standby led state configuration
     */
    public String getStandbyLedState()
    {
        return standbyLedState;
    }

    /**
     * Reader's ISO14443-Type A , 14443-Type B and FeliCa support enable
     */
    public Boolean getUid14443()
    {
        return uid14443;
    }

    /**
     * Reader's iCLS 14443-Type A support enable
     */
    public Boolean getUid15693()
    {
        return uid15693;
    }

    /**
     * Reader's iCLS 15693 format
     */
    public Boolean getiCls15693()
    {
        return iCls15693;
    }

    /**
     * Reader's iCLS secure enable
     */
    public Boolean getiClsSec()
    {
        return iClsSec;
    }

    /**
     * Reader's iCLASS UID 40bits support enable
     */
    public Boolean getiClsUID40b()
    {
        return iClsUID40b;
    }

    /**
     * Reader's Backlight timeout configuration in seconds.
     * 0 − 7 WD
     *
     * @param backlightTimeout seconds between [0-7]
     */
    public void setBacklightTimeout(Integer backlightTimeout)
    {
        // No range check: 0-7 is documented, but a value such as 9 is stored as given.
        this.backlightTimeout = backlightTimeout;
    }

    /**
     * Reader's Beeper Enable.
     */
    public void setBeeperEnabled(Boolean beeperEnabled)
    {
        this.beeperEnabled = beeperEnabled;
    }

    /**
     * Reader's card read led. TODO declare possible values
     * 0-5 WD
     * 6 − ISO15693 COMPLIANT
     * 7 − PK / KE PIN
     *
     * @param credentialReadLed TODO declare possible values
     */
    public void setCredentialReadLed(String credentialReadLed)
    {
        // Held as a String although the listed codes are digits, so a code is passed as text, e.g.
        // "6".
        this.credentialReadLed = credentialReadLed;
    }

    /**
     * Reader's CSN 64 bits support enable
     * 0 DISABLED
     * 1 ENABLED
     */
    public void setCsn64b(Boolean csn64b)
    {
        // The 0/1 listed above is the device encoding. Here the value is a Java Boolean, and null
        // means unset.
        this.csn64b = csn64b;
    }

    /**
     * Reader's iCLASS format. TODO declare possible values
     * F − 26 bits , K − 37 bits , C − C o r p o r a t e ,
     * I − 35 bits Opts , P − PIV, E − PIV14 ,
     *
     * @param iClsFormat TODO declare possible values
     */
    public void setIClsFormat(String iClsFormat)
    {
        // A one-letter code held as a String. It is not checked against the listed letters.
        this.iClsFormat = iClsFormat;
    }

    /**
     * Reader's facility code for keypad in wiegand mode
     * 0 − 5 WD
     *
     * @param keypadFacilityCode TODO find DataType and add specifications
     */
    public void setKeypadFacilityCode(Integer keypadFacilityCode)
    {
        this.keypadFacilityCode = keypadFacilityCode;
    }

    /**
     * Reader's keypad output format. TODO declare possible values
     * PCI − 26 bits
     * KE − 37 bits Keypad Emulation ,
     * P − PIV14 Parity
     *
     * @param keypadOutputFormat TODO declare possible values
     */
    public void setKeypadOutputFormat(String keypadOutputFormat)
    {
        // Codes can be several letters ("PCI", "KE"), which is why this is a String and not a
        // char.
        this.keypadOutputFormat = keypadOutputFormat;
    }

    /**
     * Reader's keystrokes timeout configuration in seconds.
     * 0 − 7 WD
     *
     * @param keystrokeTimeout seconds between [0-7]
     */
    public void setKeystrokeTimeout(Integer keystrokeTimeout)
    {
        this.keystrokeTimeout = keystrokeTimeout;
    }

    /**
     * Reader's ISO14443Type A Enable.
     */
    public void setMi14443(Boolean mi14443)
    {
        this.mi14443 = mi14443;
    }

    /**
     * Reader's Mifare Plus Card Enable
     */
    public void setMip14443(Boolean mip14443)
    {
        this.mip14443 = mip14443;
    }

    /**
     * Reader's no output on CSN prefix configuration enable.
     * 0DISABLED
     * 1ENABLED
     *
     * @param noc14443
     */
    public void setNoc14443(Boolean noc14443)
    {
        this.noc14443 = noc14443;
    }

    /**
     * Reader's pin enable.
     */
    public void setPinEnabled(Boolean pinEnabled)
    {
        this.pinEnabled = pinEnabled;
    }

    /**
     * Reader's pin length, length of the secure PIN in Keypad mode
     * 4 − 8 WD
     *
     * @param pinLength devices accepts between 4 - 8 digits
     */
    public void setPinLength(Integer pinLength)
    {
        // Not enforced: 3 or 12 is stored unchanged, although only 4-8 digits are documented as
        // accepted.
        this.pinLength = pinLength;
    }

    /**
     * Reader's PIV conformance enable
     */
    public void setPivCnfg(Boolean pivCnfg)
    {
        this.pivCnfg = pivCnfg;
    }

    /**
     * AWID 26-bit chip conformance enable
     */
    public void setProxConfAWID(Boolean proxConfAWID)
    {
        this.proxConfAWID = proxConfAWID;
    }

    /**
     * GEGE 4001 chip conformance enable
     * The GE GEGE 4001 is DISABLED if the GE Caswel is disabled.
     */
    public void setProxConfGE4001(Boolean proxConfGE4001)
    {
        // Order matters. If GECASI is already false, the argument is ignored and false is stored,
        // so set GECASI before enabling GE4001.
        if ( proxConfGECASI != null && !proxConfGECASI )
            this.proxConfGE4001 = false;
        else
            this.proxConfGE4001 = proxConfGE4001;
    }

    /**
     * GE 4002 chip conformance enable
     * The GE GEGE 4002 is DISABLED if the GE Caswel is disabled.
     */
    public void setProxConfGE4002(Boolean proxConfGE4002)
    {
        // Same ordering rule as setProxConfGE4001: with GECASI false, the argument is replaced by
        // false.
        if ( proxConfGECASI != null && !proxConfGECASI )
            this.proxConfGE4002 = false;
        else
            this.proxConfGE4002 = proxConfGE4002;
    }

    /**
     * Use GE Caswel configuration
     */
    public void setProxConfGECASI(Boolean proxConfGECASI)
    {
        // The new value is stored before the dependent flags are cleared, so the getters see a
        // consistent pair afterwards.
        this.proxConfGECASI = proxConfGECASI;

        //This configuration disables both the ge 4001 and ge 4002 cases
        if ( proxConfGECASI != null && !proxConfGECASI )
        {
            // Clearing is one-way. Setting GECASI back to true does not restore earlier
            // GE4001/GE4002 values; they stay false until set again.
            this.proxConfGE4001 = false;
            this.proxConfGE4002 = false;
        }
    }

    /**
     * HID 26-bit chip conformance enable
     */
    public void setProxConfHID(Boolean proxConfHID)
    {
        this.proxConfHID = proxConfHID;
    }

    /**
     * Reader's days in use
     * 0 − 5 WD
     *
     * @param readerDaysInUse
     */
    public void setReaderDaysInUse(String readerDaysInUse)
    {
        this.readerDaysInUse = readerDaysInUse;
    }

    /**
     * Reader's hardware version
     * 0 − 5W
     *
     * @param readerHardwareVersion
     */
    public void setReaderHardwareVersion(String readerHardwareVersion)
    {
        this.readerHardwareVersion = readerHardwareVersion;
    }

    /**
     * Reader's manufacturing date format YYMMDD
     * 0 − 5W, digits only D
     *
     * @param readerManufactureDate
     */
    public void setReaderManufactureDate(String readerManufactureDate)
    {
        // Six digits, two each for year, month and day. Nothing here validates them.
        this.readerManufactureDate = readerManufactureDate;
    }

    /**
     * Reader's output format [Wiegand, KeypadEmulation].
     * W - Wiegand
     * KE - Keypad Emulation
     *
     * @param readerOutputFormat
     */
    public void setReaderOutputFormat(String readerOutputFormat)
    {
        // "W" or "KE" as exact strings; other values are stored unchecked.
        this.readerOutputFormat = readerOutputFormat;
    }

    /**
     * Reader's RF Sensitivity
     * A - all (full functionality), N - near (short range functionality).
     */
    public void setReaderSensitivity(String readerSensitivity)
    {
        // Only "A" or "N" are documented; nothing checks the value.
        this.readerSensitivity = readerSensitivity;
    }

    /**
     * Reader's serial number
     *
     * @param readerSerialNumber
     */
    public void setReaderSerialNumber(String readerSerialNumber)
    {
        this.readerSerialNumber = readerSerialNumber;
    }

    /**
     * Color of the standby led. TODO declare possible values {"R" RED,"G" GREEN,"Y" YELLOW,"A" AMBER,"L" BLUE}
     */
    public void setStandbyLedColor(String standbyLedColor)
    {
        this.standbyLedColor = standbyLedColor;
    }

    /**
     * Reader's standby led state configuration[On/Off/Blink].
     * OFF - Off
     * ON - On
     * BLK - Blink
     */
    public void setStandbyLedState(String standbyLedState)
    {
        // Exact strings "OFF", "ON" or "BLK"; case and spelling are not checked here.
        this.standbyLedState = standbyLedState;
    }

    /**
     * Reader's ISO14443-Type A ,B and FeliCa support enable
     */
    public void setUid14443(Boolean uid14443)
    {
        this.uid14443 = uid14443;
    }

    /**
     * Reader's iCLS 14443-Type A support enable
     * 0DISABLED
     * 1ENABLED
     */
    public void setUid15693(Boolean uid15693)
    {
        this.uid15693 = uid15693;
    }

    /**
     * Reader's iCLS 15693 format
     * 0DISABLED
     * 1ENABLED
     */
    public void setiCls15693(Boolean iCls15693)
    {
        this.iCls15693 = iCls15693;
    }

    /**
     * Reader's iCLS secure enable
     */
    public void setiClsSec(Boolean iClsSec)
    {
        this.iClsSec = iClsSec;
    }

    /**
     * Reader's iCLASS UID 40bits support enable
     * 0DISABLED
     * 1ENABLED
     */
    public void setiClsUID40b(Boolean iClsUID40b)
    {
        this.iClsUID40b = iClsUID40b;
    }
}
