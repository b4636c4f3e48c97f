/*
 * Models a web-managed device: a few identity, date and commissioning fields, plus a settings map
 * that most typed accessors read and write. Each accessor turns a key into its lowercase form.
 * Getters convert the stored value with ParseUtility. Setters go through updateSettings, which
 * changes only keys already in the map, or putSettings, which always stores. Both set the dirty
 * flag when a setting that is not metadata changes its string form. Parcel support writes the base
 * class and then this class's fields in a fixed order, and the Parcel constructor reads them back
 * in the same order.
 */
package com.telmetia.orcalib.device.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.annotation.Exclude;
import com.telmetia.orcalib.common.data.Link;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.orcalib.common.utility.ParseUtility;
import com.telmetia.orcalib.user.data.Access;
import com.telmetia.orcalib.user.data.AccessListItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Devices are equal when their hex serials match, ignoring case, but they sort by name. So two
 * devices can compare as 0 without being equal, and two equal devices can sort apart.
 */
public class AlWebDevice extends AccessListItem implements Comparable<AlWebDevice> {

    /**
     * Setting keys as written here. Every map access lowercases the key, so "hwCfg" is stored and
     * found under "hwcfg". The public keys can also be passed straight to getSettings and
     * putSettings.
     */
    public static final String SETTING_BEEPER_ENABLE = "beeper";
    private static final String SETTING_BACKLIGHT_TIMEOUT = "bckLghtTmOut";
    public static final String SETTING_COMMUNICATION_MODE = "commMode";
    public static final String SETTING_FAIL_MODE = "failMode";
    private static final String SETTING_TAMPER_FAIL = "tamperFail";
    public static final String SETTING_HARDWARE_CONFIG = "hwCfg";
    public static final String SETTING_READER_OUTPUT_FORMAT = "rdrOutput";
    public static final String SETTING_KEYPAD_OUTPUT_FORMAT = "keypadOutput";
    public static final String SETTING_LOCK_TYPE = "lockType";
    public static final String SETTING_RELOCK_DELAY = "relockDelay";
    public static final String SETTING_ANTITAILGATE_ENABLE = "immRelockEn";
    public static final String SETTING_BLOCK_CONSTRUCTION_MODE_ENABLE = "blkCnstr";
    public static final String SETTING_KEYPAD_FACILITY_CODE = "kpFclCode";
    public static final String SETTING_AUDIT_ID_ENABLE = "auditIDEn";
    private static final String SETTING_STRIKE_SELECT = "strkSel";
    private static final String SETTING_PIN_ENABLED = "pinEn";
    private static final String SETTING_PIN_LENGTH = "pinLength";
    private static final String SETTING_KEYSTROKE_TIMEOUT = "keystrokeTO";
    private static final String SETTING_TWO_FACTOR_TIMEOUT = "twoFctrTO";
    public static final String SETTING_BLINK_INTERIOR_LED = "blinkIntLed";
    public static final String SETTING_RAPID_BLINK = "rapidBlink";
    public static final String SETTING_STANDBY_LED_STATE = "ledStbyState";
    public static final String SETTING_STANDBY_LED_COLOR = "ledStbyColor";
    public static final String SETTING_CREDENTIAL_READ_LED = "ledCredRd";
    public static final String SETTING_DPS_ENABLE = "dpsEn";
    public static final String SETTING_ADA_RELOCK_DELAY = "adaRelockDelay";
    public static final String SETTING_DOOR_PROP_ENABLE = "doorPropEn";
    public static final String SETTING_PROPPED_DOOR_TRIGGER = "proppedDoorTrigger";
    public static final String SETTING_WIFI_ALERT_ENABLE = "wifiAlertEn";
    public static final String SETTING_READER_SENSITIVITY = "rdrSense";

    private static final String SETTING_AUTO_OP_DELAY_TIME = "autoOpDlyTm";
    private static final String SETTING_ASM_ENABLED = "asmEn";
    private static final String SETTING_ASM_KEY = "asmKey";
    public static final String SETTING_BLE_CREDENTIAL_ENABLE = "bleCredEn";
    public static final String SETTING_BLE_PERFORMANCE = "blePerf";
    public static final String SETTING_BLE_CREDENTIAL_RANGE = "bleCredRng";
    private static final String SETTING_AUX_RELAY = "auxRly";
    private static final String SETTING_TAMPER_BEEP = "tmprBp";
    private static final String SETTING_TAMPER_SENSITIVITY = "tmprSens";
    private static final String SETTING_PACS_IDENTIFIER = "pacsId";
    public static final String SETTING_DOG_ON_NEXT_EXIT = "dogOnNextExit";
    public static final String SETTING_MECH_OVERRIDE = "mechOverrideEn";
    private static final String SETTING_WS_KEEPALIVE = "wsKeepAlive";

    private static final String SETTING_CA_SERVERURL = "caServerURL";
    private static final String SETTING_INTERFACE_ID = "interfaceId";
    private static final String SETTING_DEF_GATEWAY_IP_ADDR = "defGatewayIpAddr";
    private static final String SETTING_DISCOVERY_METHOD = "discoveryMethod";
    private static final String SETTING_IP_DNS_ADDR = "ipDnsAddr";
    private static final String SETTING_FIXED_IP_ADDR = "fixedIpAddr";
    private static final String SETTING_IP_SERVERURL = "ipServerURL";
    private static final String SETTING_NETMASK = "netmask";
    private static final String SETTING_ALT_DNS_ADDR = "altDnsAddr";
    private static final String SETTING_INTERFACE_ENABLE = "interfaceEnable";
    private static final String SETTING_HOST_PROTOCOL = "hostProtocol";
    /**
     * Latitude, longitude and the device-mode key are the three keys that isMetadataSetting
     * exempts from dirty tracking.
     */
    private static final String SETTING_LATITUDE = "latitude";
    private static final String SETTING_LONGITUDE = "longitude";
    /**
     * The device mode is stored under the key "lockMode", not under a key named after the mode.
     */
    private static final String SETTING_DEVICE_MODE = "lockMode";

    /**
     * The card-format keys from here down are read back as Boolean flags through
     * parseValueAsBoolean.
     */
    public static final String SETTING_MI14443 = "mi14443";
    public static final String SETTING_NOC14443 = "noc14443";
    public static final String SETTING_MIP14443 = "mip14443";
    public static final String SETTING_UID14443 = "uid14443";
    public static final String SETTING_UID15693 = "uid15693";

    public static final String SETTING_ICLSUID40B = "iClsUID40b";
    public static final String SETTING_ICLSECURE = "iClsSec";

    public static final String SETTING_PROXCONFHID = "proxConfHID";
    public static final String SETTING_PROXCONFGE4001 = "proxConfGE4001";
    public static final String SETTING_PROXCONFGE4002 = "proxConfGE4002";
    public static final String SETTING_PROXGECASI = "proxGECASI";
    public static final String SETTING_PROXCONFAWID = "proxConfAWID";

    /**
     * The date and version strings start empty, so their getters return "" rather than null until
     * a setter assigns null.
     */
    private String checkForUpdatesDateTime = "";
    private String commissionedDateTime = "";
    private String createdDateTime = "";
    private String lastProgrammedDate = "";
    private String currentFirmwareVersion = "";
    /**
     * writeToParcel does not write these two line fields, so a device rebuilt from a parcel has
     * them back at "".
     */
    @Exclude
    private String currentLineVMain = "";
    @Exclude
    private String currentLineVPower = "";

    private String lastUpdatedDateTime = "";
    /**
     * Keys are lowercase, and the setters store values as strings through toString. Maps filled by
     * deserialization or readSerializable may hold other value types, which is why change checks
     * compare toString forms.
     */
    private HashMap<String, Object> settings = new HashMap<String, Object>();
    @Exclude
    private boolean hasUpdate = false;
    /**
     * Each entry here becomes one component when setDvcProfileFromComponents builds the profile.
     */
    private HashMap<String, Object> components = new HashMap<String, Object>();
    private HashMap<String, Object> capabilities = new HashMap<String, Object>();

    /**
     * The isDeleted and dirty flags are public and not written to the parcel. The setters here set
     * dirty, and only setDirty clears it.
     */
    @Exclude
    public boolean isDeleted = false;
    @Exclude
    public boolean dirty = false;

    private boolean isCommissioned;
    private boolean isDeviceCommisionedAfterSpecificDate;

    private String serialNumber;
    private String hexSerialNumber;
    private String lastConnectedDateTime;
    /**
     * The serialized name of model is "deviceType". getDeviceType converts it on each call, and
     * setDeviceType replaces it with a subtype string.
     */
    @SerializedName("deviceType")
    private String model;
    private DeviceProfile dvcProfile;
    @SerializedName(value = "ethConfig")
    private EthernetConfig ethConfig;

    private boolean showFreeTrialIndicator;
    /**
     * A value of 0 is written to the parcel as -1, so after a parcel round trip a device with id 0
     * reads back -1.
     */
    private int uniqueDeviceId;
    public static final Parcelable.Creator<AlWebDevice> CREATOR = new Parcelable.Creator<AlWebDevice>() {
        @Override
        public AlWebDevice createFromParcel(Parcel parcel) {
            return new AlWebDevice(parcel);
        }

        @Override
        public AlWebDevice[] newArray(int i) {
            return new AlWebDevice[i];
        }
    };

    /**
     * Leaves the defaults in place: empty date strings, empty maps, and null serials, model,
     * profile and Ethernet config.
     */
    public AlWebDevice() {
    }

    /**
     * Compares without regard to case, so "LockMode", "LATITUDE" and "longitude" all match.
     * Changes to these keys never set dirty. The name must not be null.
     */
    private boolean isMetadataSetting(String name) {
        return name.equalsIgnoreCase(SETTING_LATITUDE) || name.equalsIgnoreCase(SETTING_LONGITUDE) ||
                name.equalsIgnoreCase(SETTING_DEVICE_MODE);
    }

    /**
     * Reads exactly what writeToParcel writes after the base class, in the same order, once
     * super(in) has consumed the base part. Reordering either side shifts every later value.
     * Name-independent fields that writeToParcel skips, such as the profile, Ethernet config and
     * last-connected time, stay at their defaults.
     */
    private void readFromParcel(Parcel in) {

        checkForUpdatesDateTime = in.readString();
        commissionedDateTime  = in.readString();
        createdDateTime = in.readString();
        lastProgrammedDate  = in.readString();
        // A device parcelled with id 0 reads back -1 here, because writeToParcel writes -1 for 0.
        uniqueDeviceId = in.readInt();

        // Booleans travel as single bytes, and any nonzero byte reads as true.
        isCommissioned = in.readByte() != 0;
        isDeviceCommisionedAfterSpecificDate = in.readByte() != 0;

        serialNumber = in.readString();
        hexSerialNumber = in.readString();
        currentFirmwareVersion = in.readString();
        // This second read matches the second write of lastProgrammedDate in writeToParcel. The
        // value read here overwrites the one read above.
        lastProgrammedDate = in.readString();
        hasUpdate = in.readByte() != 0;
        model = in.readString();
        // The unchecked casts hold because writeToParcel writes these three maps in this order.
        // The maps come back as new objects from deserialization.
        settings = (HashMap<String, Object>) in.readSerializable();
        components = (HashMap<String, Object>) in.readSerializable();
        capabilities = (HashMap<String, Object>)in.readSerializable();
    }

    // Marks a changed non-metadata setting dirty; only keys already present are stored
    private void updateSettings(String name, Object value) {
        // A value counts as changed when its key is missing or null, or when the string forms
        // differ. With "5" stored, an Integer 5 compares "5" to "5" and leaves dirty alone, while
        // 6 sets it.
        if (!isMetadataSetting(name)) {
            if (settings.get(name.toLowerCase()) == null ||
                    (!settings.get(name.toLowerCase()).toString().equals(value.toString()))){
                dirty = true;
                AlLog.d("Setting %s is dirty", name);
            }
        }

        // When the key is absent, the change check above has already set dirty, yet nothing is
        // stored, so the matching getter keeps returning the parse of null. A null value throws
        // here only when the key exists, because of the toString call.
        if (settings.containsKey(name.toLowerCase())) {
            settings.put(name.toLowerCase(), value.toString());
        }
    }

    /**
     * Keeps the base class's excluded names and adds "deviceType", the serialized name of model,
     * and "dirty".
     */
    @Override
    public void AddExcludeFieldNames(){
        super.AddExcludeFieldNames();
        excludedFieldNames.add("deviceType");
        excludedFieldNames.add("dirty");
    }

    /**
     * getHexSerialNumber turns null into "", so two devices that both lack a hex serial compare
     * equal. A non-device or null argument returns false.
     */
    public boolean equals(Object o) {
        if(!(o instanceof AlWebDevice))
            return false;

        AlWebDevice device = (AlWebDevice)o;
        return this.getHexSerialNumber().equalsIgnoreCase(device.getHexSerialNumber());
    }


    public Access getAccess() {
        return this.access;
    }

    /**
     * Each typed getter looks up its key through getSettings and converts the raw map value with
     * the matching ParseUtility method. The setters below write the same key back through
     * updateSettings.
     */
    public Integer getAdaRelockDelay() {
        return ParseUtility.parseValueAsInteger(this.getSettings(SETTING_ADA_RELOCK_DELAY));
    }

    public String getAltDnsAddr() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_ALT_DNS_ADDR));
    }

    public Boolean getAntiTailgateEnable() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_ANTITAILGATE_ENABLE));
    }

    public Boolean getAsmEnabled() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_ASM_ENABLED));
    }

    public String getAsmKey() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_ASM_KEY));
    }

    public Boolean getAuditIDEn() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_AUDIT_ID_ENABLE));
    }

    /**
     * The parsed Integer is unboxed to int, so a null from the parser would throw
     * NullPointerException. The same applies to getBleCredEnabled and getDPSShntTime.
     */
    public int getAutoOpDelayTime() {
        return ParseUtility.parseValueAsInteger(this.getSettings(SETTING_AUTO_OP_DELAY_TIME));
    }

    public String getAuxRelay() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_AUX_RELAY));
    }

    public Integer getBacklightTimeout() {
        return ParseUtility.parseValueAsInteger(this.getSettings(SETTING_BACKLIGHT_TIMEOUT));
    }

    public Boolean getBeeper() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_BEEPER_ENABLE));
    }

    public boolean getBleCredEnabled() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_BLE_CREDENTIAL_ENABLE));
    }

    public String getBleCredentialRange() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_BLE_CREDENTIAL_RANGE));
    }

    public String getBlePerformance() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_BLE_PERFORMANCE));
    }

    public Boolean getBlinkLed() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_BLINK_INTERIOR_LED));
    }

    public Boolean getBlockConstructionModeEnabled() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_BLOCK_CONSTRUCTION_MODE_ENABLE));
    }

    public String getCaServerURL() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_CA_SERVERURL));
    }

    public HashMap<String, Object> getCapabilities() {
        return capabilities;
    }

    public String getCheckForUpdatesDateTime() {

        return this.checkForUpdatesDateTime;
    }

    public String getCommissionedDateTime() {

        return this.commissionedDateTime;
    }

    public String getCommunicationMode() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_COMMUNICATION_MODE));
    }

    public HashMap<String, Object> getComponents() {
        return this.components;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getCredentialReadLed() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_CREDENTIAL_READ_LED));
    }

    public String getCurrentFirmwareVersion() {
        return this.currentFirmwareVersion;
    }

    public String getCurrentLineVMain() {
        return currentLineVMain;
    }

    public String getCurrentLineVPower() {
        return currentLineVPower;
    }

    /**
     * Uses the literal key "dpsShntTm", which has no constant. setDPSShntTime must keep the same
     * spelling.
     */
    public int getDPSShntTime() {
        return ParseUtility.parseValueAsInteger(this.getSettings("dpsShntTm"));
    }

    public String getDefGatewayIpAddr() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_DEF_GATEWAY_IP_ADDR));
    }

    public String getDeviceMode() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_DEVICE_MODE));
    }

    /**
     * Derived from the model string on every call rather than cached, so setModel and
     * setDeviceType take effect at once.
     */
    public DeviceType getDeviceType() {
        return DeviceType.from(model);
    }

    public String getDiscoveryMethod() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_DISCOVERY_METHOD));
    }

    public Boolean getDogOnNextExit() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_DOG_ON_NEXT_EXIT));
    }

    public Boolean getDoorPropDelayEnable() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_DOOR_PROP_ENABLE));
    }

    public Boolean getDpsEnable() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_DPS_ENABLE));
    }

    public DeviceProfile getDvcProfile() {
        return this.dvcProfile;
    }

    public EthernetConfig getEthConfig() {
        return this.ethConfig;
    }

    public String getFailMode() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_FAIL_MODE));
    }

    public String getFixedIpAddr() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_FIXED_IP_ADDR));
    }

    public String getHardwareConfig() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_HARDWARE_CONFIG));
    }

    /**
     * Returns "" instead of null so that equals and its callers can compare without a null check.
     */
    public String getHexSerialNumber() {

        return this.hexSerialNumber != null ? this.hexSerialNumber : "";
    }

    public String getHostProtocol() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_HOST_PROTOCOL));
    }

    /**
     * The literal key "iClsFrmt" is shared with setIClsFormat and has no constant.
     */
    public String getIClsFormat() {
        return ParseUtility.parseValueAsString(this.getSettings("iClsFrmt"));
    }

    public Boolean getInterfaceEnable() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_INTERFACE_ENABLE));
    }

    public String getInterfaceId() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_INTERFACE_ID));
    }

    public String getIpDnsAddr() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_IP_DNS_ADDR));
    }

    public String getIpServerURL() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_IP_SERVERURL));
    }


    public Integer getKeypadFacilityCode() {
        return ParseUtility.parseValueAsInteger(this.getSettings(SETTING_KEYPAD_FACILITY_CODE));
    }

    public String getKeypadOutputFormat() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_KEYPAD_OUTPUT_FORMAT));
    }

    public Integer getKeystrokeTimeout() {
        return ParseUtility.parseValueAsInteger(this.getSettings(SETTING_KEYSTROKE_TIMEOUT));
    }

    public String getLastConnectedDateTime() {
        return this.lastConnectedDateTime;
    }

    /**
     * Null or empty becomes "0". For example, a device that was never programmed reports "0", not
     * "".
     */
    public String getLastProgrammedDate() {
        return TextUtils.isEmpty(lastProgrammedDate) ? "0" : lastProgrammedDate;
    }

    public String getLastUpdatedDateTime() {
        return this.lastUpdatedDateTime;
    }

    public String getLatitude() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_LATITUDE));
    }

    public String getLockType() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_LOCK_TYPE));
    }

    public String getLongitude() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_LONGITUDE));
    }

    public Boolean getMechOverride() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_MECH_OVERRIDE));
    }

    public Boolean getMi14443() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_MI14443));
    }

    public Boolean getMip14443() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_MIP14443));
    }

    public String getModel() {
        return this.model;
    }

    public String getNetmask() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_NETMASK));
    }

    /**
     * The literal key "ntwkTO" is shared with setNetworkTimeout.
     */
    public Integer getNetworkTimeout() {
        return ParseUtility.parseValueAsInteger(this.getSettings("ntwkTO"));
    }

    public Boolean getNoc14443() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_NOC14443));
    }

    public String getPacsIdentifier() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_PACS_IDENTIFIER));
    }

    public Boolean getPinEnabled() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_PIN_ENABLED));
    }

    public Integer getPinLength() {
        return ParseUtility.parseValueAsInteger(this.getSettings(SETTING_PIN_LENGTH));
    }

    public Integer getProppedDoorTrigger() {
        return ParseUtility.parseValueAsInteger(this.getSettings(SETTING_PROPPED_DOOR_TRIGGER));
    }

    public Boolean getProxConfAWID() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_PROXCONFAWID));
    }

    public Boolean getProxConfGE4001() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_PROXCONFGE4001));
    }

    public Boolean getProxConfGE4002() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_PROXCONFGE4002));
    }

    public Boolean getProxConfHID() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_PROXCONFHID));
    }

    public Boolean getProxGECASI() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_PROXGECASI));
    }

    public Boolean getRapidBlink() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_RAPID_BLINK));
    }

    public String getReaderOutputFormat() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_READER_OUTPUT_FORMAT));
    }

    public String getReaderSensitivity() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_READER_SENSITIVITY));
    }

    public Integer getRelockDelay() {
        return ParseUtility.parseValueAsInteger(this.getSettings(SETTING_RELOCK_DELAY));
    }

    public String getSerialNumber() {
        return this.serialNumber != null ? this.serialNumber : "";
    }

    /**
     * Lowercases the name before the lookup, so "HWCFG" and "hwCfg" both find the entry stored
     * under "hwcfg". Returns null for an absent key, and a null name throws.
     */
    public Object getSettings(String name) {
        return settings.get(name.toLowerCase());
    }

    public String getStandbyLedColor() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_STANDBY_LED_COLOR));
    }

    public String getStandbyLedState() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_STANDBY_LED_STATE));
    }

    public String getStrikeSelect() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_STRIKE_SELECT));
    }

    public Boolean getTamperBeep() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_TAMPER_BEEP));
    }

    public String getTamperFail() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_TAMPER_FAIL));
    }

    public String getTamperSensitivity() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_TAMPER_SENSITIVITY));
    }

    public Integer getTwoFactorTimeout() {
        return ParseUtility.parseValueAsInteger(this.getSettings(SETTING_TWO_FACTOR_TIMEOUT));
    }

    public Boolean getUid14443() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_UID14443));
    }

    public Boolean getUid15693() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_UID15693));
    }

    public int getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public String getWifiAlertEn() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_WIFI_ALERT_ENABLE));
    }

    public String getWsKeepAlive() {
        return ParseUtility.parseValueAsString(this.getSettings(SETTING_WS_KEEPALIVE));
    }

    public Boolean getiClsSec() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_ICLSECURE));
    }

    public Boolean getiClsUID40b() {
        return ParseUtility.parseValueAsBoolean(this.getSettings(SETTING_ICLSUID40B));
    }

    /**
     * Returns true for every device type except KRILL_READER, using the type derived from model.
     */
    public boolean isAccessibleDevice() {
        return !getDeviceType().equals(DeviceType.KRILL_READER);
    }

    /**
     * A device counts as captured once its serial number is non-null and non-empty. The hex serial
     * plays no part.
     */
    public boolean isCaptured() {
        return !TextUtils.isEmpty(this.serialNumber);
    }

    public boolean isCommissioned() {
        return this.isCommissioned;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public boolean isDeviceCommisionedAfterSpecificDate() {
        return this.isDeviceCommisionedAfterSpecificDate;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isHasUpdate() {
        return this.hasUpdate;
    }

    public boolean isShowFreeTrialIndicator() {
        return showFreeTrialIndicator;
    }

    /**
     * Runs the same change check as updateSettings but always stores the value, creating the key
     * when it is missing. This is how the metadata setters add keys. The value must not be null,
     * because toString is always called on it.
     */
    public void putSettings(String name, Object value) {
        if (!isMetadataSetting(name)) {
            if (settings.get(name.toLowerCase()) == null ||
                    (!settings.get(name.toLowerCase()).toString().equals(value.toString()))){
                dirty = true;
                AlLog.d("Setting %s is dirty", name);
            }
        }

        settings.put(name.toLowerCase(), value.toString());
    }

    public void setAccess(Access access) {
        this.access = access;
    }

    public void setAdaRelockDelay(Integer delay) {
        // Several setters call toString on a boxed argument before delegating, so a null argument
        // throws here. Setters that pass the object itself throw inside updateSettings only when
        // the key already holds a value.
        updateSettings(SETTING_ADA_RELOCK_DELAY, delay.toString());
    }

    public void setAltDnsAddr(String dnsAddr) {
        updateSettings(SETTING_ALT_DNS_ADDR, dnsAddr);
    }

    public void setAntiTailgateEnable(Boolean enable) {
        updateSettings(SETTING_ANTITAILGATE_ENABLE, enable.toString());
    }

    public void setAsmEnabled(Boolean enable) {
        // The Boolean is passed as is. updateSettings stores its toString form, so the map holds
        // "true" or "false" just as it does for the setters that convert first.
        updateSettings(SETTING_ASM_ENABLED, enable);
    }

    public void setAsmKey(String key) {
        updateSettings(SETTING_ASM_KEY, key);
    }

    public void setAuditIDEn(Boolean auditIDEn) {
        updateSettings(SETTING_AUDIT_ID_ENABLE, auditIDEn);
    }

    public void setAutoOpDelayTime(int autoOpDelayTime) {
        updateSettings(SETTING_AUTO_OP_DELAY_TIME, autoOpDelayTime);
    }

    public void setAuxRelay(String auxRelay) {
        updateSettings(SETTING_AUX_RELAY, auxRelay);
    }

    public void setBacklightTimeout(Integer timeout) {
        updateSettings(SETTING_BACKLIGHT_TIMEOUT, timeout);
    }

    public void setBeeper(Boolean enable) {
        updateSettings(SETTING_BEEPER_ENABLE, enable.toString());
    }

    public void setBleCredEnabled(boolean enable) {
        updateSettings(SETTING_BLE_CREDENTIAL_ENABLE, enable);
    }

    public void setBleCredentialRange(String range) {
        updateSettings(SETTING_BLE_CREDENTIAL_RANGE, range);
    }

    public void setBlePerformance(String performance) {
        updateSettings(SETTING_BLE_PERFORMANCE, performance);
    }

    public void setBlinkLed(Boolean blinkLed) {
        updateSettings(SETTING_BLINK_INTERIOR_LED, blinkLed);
    }

    public void setBlockConstructionModeEnabled(Boolean blockConstructionModeEnabled) {
        updateSettings(SETTING_BLOCK_CONSTRUCTION_MODE_ENABLE, blockConstructionModeEnabled.toString());
    }

    public void setCaServerURL(String url) {
        updateSettings(SETTING_CA_SERVERURL, url);
    }

    public void setCapabilities(HashMap<String, Object> capabilities) {
        this.capabilities = capabilities;
    }

    public void setCheckForUpdatesDateTime(String checkForUpdatesDateTime) {
        this.checkForUpdatesDateTime = checkForUpdatesDateTime;
    }

    public void setCommissioned(boolean isCommissioned) {
        this.isCommissioned = isCommissioned;
    }

    public void setCommissionedDateTime(String commissionedDateTime) {
        this.commissionedDateTime = commissionedDateTime;
    }

    public void setCommunicationMode(String mode) {
        updateSettings(SETTING_COMMUNICATION_MODE, mode);
    }

    public void setComponents(HashMap<String, Object> components) {
        this.components = components;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setCredentialReadLed(String led) {
        updateSettings(SETTING_CREDENTIAL_READ_LED, led);
    }

    /**
     * The field starts at "", so the first assignment of any other string marks the device dirty.
     * Assigning null after a non-null value also does, because equals(null) is false. Setting the
     * same string again leaves dirty unchanged.
     */
    public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
        if (this.currentFirmwareVersion != null &&
                !this.currentFirmwareVersion.equals(currentFirmwareVersion))
            dirty = true;
        this.currentFirmwareVersion = currentFirmwareVersion;
    }

    public void setCurrentLineVMain(String currentLineVMain) {
        this.currentLineVMain = currentLineVMain;
    }

    public void setCurrentLineVPower(String currentLineVPower) {
        this.currentLineVPower = currentLineVPower;
    }

    public void setDPSShntTime(int shntTime) {
        updateSettings("dpsShntTm", shntTime);
    }

    public void setDefGatewayIpAddr(String gatewayIpAddr) {
        updateSettings(SETTING_DEF_GATEWAY_IP_ADDR, gatewayIpAddr);
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public void setDeviceCommisionedAfterSpecificDate(boolean isDeviceCommisionedAfterSpecificDate) {
        this.isDeviceCommisionedAfterSpecificDate = isDeviceCommisionedAfterSpecificDate;
    }

    /**
     * Null, "", "unknown" and "null" all become "". For example, setDeviceMode("null") stores ""
     * under "lockmode". Because lockMode is metadata and putSettings is used, the key is created
     * if missing and dirty is never touched.
     */
    public void setDeviceMode(String deviceMode) {
        putSettings(SETTING_DEVICE_MODE, deviceMode == null || deviceMode.equals("") ||
                deviceMode.equals("unknown") || deviceMode.equals("null") ?
                "" : deviceMode);
    }

    /**
     * The first subtype string becomes the model. A type with no subtypes leaves model unchanged.
     */
    public void setDeviceType(DeviceType deviceType) {
        if (deviceType.getSubTypes().size() >= 1) {
            this.model = deviceType.getSubTypes().get(0);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setDiscoveryMethod(String discoveryMethod) {
        updateSettings(SETTING_DISCOVERY_METHOD, discoveryMethod);
    }

    public void setDogOnNextExit(Boolean dogOnNextExit) {
        updateSettings(SETTING_DOG_ON_NEXT_EXIT, dogOnNextExit.toString());
    }

    public void setDoorPropDelayEnable(Boolean propDelayEnable) {
        updateSettings(SETTING_DOOR_PROP_ENABLE, propDelayEnable.toString());
    }

    public void setDpsEnable(Boolean enable) {
        updateSettings(SETTING_DPS_ENABLE, enable.toString());
    }

    /**
     * A null JSON string keeps the current profile rather than clearing it.
     */
    public void setDvcProfile(String dvcProfileJson) {
        if (dvcProfileJson != null) {
            this.dvcProfile = ObjectMapper.jsonToDeviceProfile(dvcProfileJson);
        }
    }

    /**
     * Replaces any existing profile with a new one. Its base type is the lowercase name of the
     * derived device type, and its extension list starts empty. The loop adds one component per
     * map entry, using the key and value strings, so a null value in components throws
     * NullPointerException.
     */
    public void setDvcProfileFromComponents() {
        if (components != null) {
            this.dvcProfile = new DeviceProfile();
            this.dvcProfile.setBaseType(getDeviceType().name().toLowerCase());
            this.dvcProfile.setExtns(new ArrayList<>());

            Set set = components.keySet();
            for (Object instance : set) {
                this.dvcProfile.addComponent(getDeviceType().name().toLowerCase(), instance.toString(),
                        components.get(instance).toString());
            }
        }
    }

    /**
     * Builds a new Ethernet config from twelve network settings read through the typed getters,
     * replacing any config set earlier from JSON. Keys missing from the map pass through as
     * whatever the parser returns for null.
     */
    public void setEthConfigFromSettings() {
        if (settings != null) {
            this.ethConfig = new EthernetConfig();
            this.ethConfig.setAltDnsAddr(getAltDnsAddr());
            this.ethConfig.setCaServerURL(getCaServerURL());
            this.ethConfig.setDefGatewayIpAddr(getDefGatewayIpAddr());
            this.ethConfig.setDiscoveryMethod(getDiscoveryMethod());
            this.ethConfig.setIpDnsAddr(getIpDnsAddr());
            this.ethConfig.setFixedIpAddr(getFixedIpAddr());
            this.ethConfig.setInterfaceId(getInterfaceId());
            this.ethConfig.setInterfaceEnable(getInterfaceEnable());
            this.ethConfig.setIpServerURL(getIpServerURL());
            this.ethConfig.setWsKeepAlive(getWsKeepAlive());
            this.ethConfig.setNetmask(getNetmask());
            this.ethConfig.setHostProtocol(getHostProtocol());
        }
    }

    /**
     * A null JSON string keeps the current config.
     */
    public void setEthernetConfig(String ethernetConfigJson) {
        if (ethernetConfigJson != null) {
            this.ethConfig = ObjectMapper.jsonToEthernetConfig(ethernetConfigJson);
        }
    }

    /**
     * The short forms are matched without regard to case: "SEC" becomes "Secure" and "safe"
     * becomes "UnSecure". Any other string is stored unchanged. A null argument throws on the
     * first comparison.
     */
    public void setFailMode(String failMode) {
        if (failMode.equalsIgnoreCase("sec"))
            failMode = "Secure";
        else if (failMode.equalsIgnoreCase("safe"))
            failMode = "UnSecure";

        updateSettings(SETTING_FAIL_MODE, failMode);
    }

    public void setFixedIpAddr(String ipAddr) {
        updateSettings(SETTING_FIXED_IP_ADDR, ipAddr);
    }

    /**
     * "ipb", "dbolt" and "strm" are matched without regard to case and expanded to "IPB",
     * "Deadbolt" and "Plug". Other values pass through unchanged, and a null argument throws.
     */
    public void setHardwareConfig(String hwConfig) {
        if (hwConfig.equalsIgnoreCase("ipb"))
            hwConfig = "IPB";
        else if (hwConfig.equalsIgnoreCase("dbolt"))
            hwConfig = "Deadbolt";
        else if (hwConfig.equalsIgnoreCase("strm"))
            hwConfig = "Plug";

        updateSettings(SETTING_HARDWARE_CONFIG, hwConfig);
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setHexSerialNumber(String hexSerialNumber) {
        this.hexSerialNumber = hexSerialNumber;
    }

    public void setHostProtocol(String hostProtocol) {
        updateSettings(SETTING_HOST_PROTOCOL, hostProtocol);
    }

    public void setIClsFormat(String format) {
        updateSettings("iClsFrmt", format);
    }

    public void setInterfaceEnable(Boolean enable) {
        updateSettings(SETTING_INTERFACE_ENABLE, enable.toString());
    }

    public void setInterfaceId(String interfaceId) {
        updateSettings(SETTING_INTERFACE_ID, interfaceId);
    }

    public void setIpDnsAddr(String ipDnsAddr) {
        updateSettings(SETTING_IP_DNS_ADDR, ipDnsAddr);
    }

    public void setIpServerURL(String ipServerUrl) {
        updateSettings(SETTING_IP_SERVERURL, ipServerUrl);
    }

    public void setKeypadFacilityCode(Integer code) {
        updateSettings(SETTING_KEYPAD_FACILITY_CODE, code);
    }

    public void setKeypadOutputFormat(String keypadOutputFormat) {
        updateSettings(SETTING_KEYPAD_OUTPUT_FORMAT, keypadOutputFormat);
    }

    public void setKeystrokeTimeout(Integer timeout) {
        updateSettings(SETTING_KEYSTROKE_TIMEOUT, timeout);
    }

    public void setLastConnectedDateTime(String lastConnectedDateTime) {
        this.lastConnectedDateTime = lastConnectedDateTime;
    }

    public void setLastProgrammedDate(String lastProgrammedDate) {
        this.lastProgrammedDate = lastProgrammedDate;
    }

    public void setLastUpdatedDateTime(String lastUpdatedDateTime) {
        this.lastUpdatedDateTime = lastUpdatedDateTime;
    }

    /**
     * Latitude and longitude use putSettings, so the key is created when absent and the device is
     * never marked dirty.
     */
    public void setLatitude(String latitude) {
        putSettings(SETTING_LATITUDE, latitude);
    }

    public void setLockType(String lockType) {
        updateSettings(SETTING_LOCK_TYPE, lockType.toString());
    }

    public void setLongitude(String longitude) {
        putSettings(SETTING_LONGITUDE, longitude);
    }

    public void setMechOverride(Boolean enable) {
        updateSettings(SETTING_MECH_OVERRIDE, enable);
    }

    public void setMi14443(Boolean miEnable) {
        updateSettings(SETTING_MI14443, miEnable.toString());
    }

    /**
     * Unlike most of the Boolean setters, a null argument is ignored here instead of throwing.
     */
    public void setMip14443(Boolean mipEnable) {
        if (mipEnable != null)
            updateSettings(SETTING_MIP14443, mipEnable.toString());
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Marks the device dirty only when an earlier name exists and differs. The first name set on a
     * device with a null name does not count as a change.
     */
    public void setName(String name) {
        if (this.name != null &&
                (!this.name.equals(name)))
            dirty = true;
        super.setName(name);
    }

    public void setNetmask(String netmask) {
        updateSettings(SETTING_NETMASK, netmask);
    }

    public void setNetworkTimeout(Integer timeout) {
        updateSettings("ntwkTO", timeout);
    }

    public void setNoc14443(Boolean nocEnable) {
        updateSettings(SETTING_NOC14443, nocEnable.toString());
    }

    public void setPacsIdentifier(String pacsId) {
        updateSettings(SETTING_PACS_IDENTIFIER, pacsId);
    }

    public void setPinEnabled(Boolean pinEnable) {
        updateSettings(SETTING_PIN_ENABLED, pinEnable);
    }

    public void setPinLength(Integer pinLength) {
        updateSettings(SETTING_PIN_LENGTH, pinLength);
    }

    public void setProppedDoorTrigger(Integer trigger) {
        updateSettings(SETTING_PROPPED_DOOR_TRIGGER, trigger.toString());
    }

    public void setProxConfAWID(Boolean awidEnable) {
        updateSettings(SETTING_PROXCONFAWID, awidEnable.toString());
    }

    public void setProxConfGE4001(Boolean ge4001Enable) {
        updateSettings(SETTING_PROXCONFGE4001, ge4001Enable.toString());
    }

    public void setProxConfGE4002(Boolean ge4002Enable) {
        updateSettings(SETTING_PROXCONFGE4002, ge4002Enable.toString());
    }

    public void setProxConfHID(Boolean hidEnable) {
        updateSettings(SETTING_PROXCONFHID, hidEnable.toString());
    }

    public void setProxGECASI(Boolean geCASIenable) {
        updateSettings(SETTING_PROXGECASI, geCASIenable.toString());
    }

    public void setRapidBlink(Boolean rapidBlink) {
        updateSettings(SETTING_RAPID_BLINK, rapidBlink);
    }

    public void setReaderOutputFormat(String rdrOutputFormat) {
        updateSettings(SETTING_READER_OUTPUT_FORMAT, rdrOutputFormat);
    }

    public void setReaderSensitivity(String rdrSense) {
        updateSettings(SETTING_READER_SENSITIVITY, rdrSense);
    }

    public void setRelockDelay(Integer delay) {
        updateSettings(SETTING_RELOCK_DELAY, delay.toString());
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setShowFreeTrialIndicator(boolean showPopUp) {
        this.showFreeTrialIndicator = showPopUp;
    }

    public void setStandbyLedColor(String ledColor) {
        updateSettings(SETTING_STANDBY_LED_COLOR, ledColor);
    }

    public void setStandbyLedState(String ledState) {
        updateSettings(SETTING_STANDBY_LED_STATE, ledState);
    }

    public void setStrikeSelect(String strikeSelect) {
        updateSettings(SETTING_STRIKE_SELECT, strikeSelect);
    }

    public void setTamperBeep(Boolean beep) {
        updateSettings(SETTING_TAMPER_BEEP, beep);
    }

    public void setTamperFail(String tamperFail) {
        updateSettings(SETTING_TAMPER_FAIL, tamperFail);
    }

    public void setTamperSensitivity(String tamperSensitivity) {
        updateSettings(SETTING_TAMPER_SENSITIVITY, tamperSensitivity);
    }

    public void setTwoFactorTimeout(Integer timeout) {
        updateSettings(SETTING_TWO_FACTOR_TIMEOUT, timeout);
    }

    public void setUid14443(Boolean uidEnabled) {
        updateSettings(SETTING_UID14443, uidEnabled.toString());
    }

    public void setUid15693(Boolean uidEnabled) {
        updateSettings(SETTING_UID15693, uidEnabled.toString());
    }

    public void setWifiAlertEn(Boolean wifi) {
        updateSettings(SETTING_WIFI_ALERT_ENABLE, wifi);
    }

    public void setWsKeepAlive(String wsKeepAlive) {
        updateSettings(SETTING_WS_KEEPALIVE, wsKeepAlive);
    }

    public void setiClsSec(Boolean IClsSecEnable) {
        updateSettings(SETTING_ICLSECURE, IClsSecEnable.toString());
    }

    public void setiClsUID40b(Boolean clsUID40bEnabled) {
        updateSettings(SETTING_ICLSUID40B, clsUID40bEnabled.toString());
    }

    /**
     * Summarises the links, timestamp, name, commission flags, serials, update state and selection
     * for logging. The settings maps are not included, and links must be non-null.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("links size : " + super.links.size());
        for (Link link : super.links) {
            builder.append("links : " + link.toString() + ",");
        }

        builder.append("timestamp: " + super.timestamp + ",");
        builder.append("Name: " + super.name + ",");

        builder.append("isCommissioned: " + this.isCommissioned + ",");
        builder.append("isDeviceCommisionedAfterSpecificDate: " + this.isDeviceCommisionedAfterSpecificDate + ",");
        builder.append("serialNumber: " + this.serialNumber + ",");
        builder.append("hexSerialNumber: " + this.hexSerialNumber + ",");
        builder.append("hasUpdate: " + this.hasUpdate + ",");
        builder.append("lasUpdateDateTime: " + this.lastUpdatedDateTime + ",");
        builder.append("selected: " + this.selected);

        return builder.toString();
    }

    /**
     * Writes the base class first, then this class's fields in the exact order readFromParcel
     * reads them. Null strings become "", so the reader sees empty strings. model is written as
     * is, and can therefore come back null.
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        if (this.checkForUpdatesDateTime != null)
            out.writeString(this.checkForUpdatesDateTime);
        else out.writeString("");

        if (this.commissionedDateTime != null)
            out.writeString(this.commissionedDateTime);
        else
            out.writeString("");

        if (this.createdDateTime != null)
            out.writeString(this.createdDateTime);
        else out.writeString("");

        if (this.lastProgrammedDate != null)
            out.writeString(this.lastProgrammedDate);
        else out.writeString("");

        // 0 is written as -1. Any non-zero id round-trips unchanged.
        if (this.uniqueDeviceId != 0)
            out.writeInt(this.uniqueDeviceId);
        else out.writeInt(-1);

        out.writeByte((byte)(this.isCommissioned ? 1 : 0));
        out.writeByte((byte)(this.isDeviceCommisionedAfterSpecificDate ? 1 : 0));

        if (this.serialNumber != null)
            out.writeString(this.serialNumber);
        else out.writeString("");

        if (this.hexSerialNumber != null)
            out.writeString(this.hexSerialNumber);
        else out.writeString("");

        if (this.currentFirmwareVersion != null)
            out.writeString(this.currentFirmwareVersion);
        else out.writeString("");

        // lastProgrammedDate is written a second time here, and the second read in readFromParcel
        // consumes it.
        if (this.lastProgrammedDate != null)
            out.writeString(this.lastProgrammedDate);
        else out.writeString("");

        out.writeByte((byte)(this.hasUpdate ? 1 : 0));

        out.writeString(this.model);

        // writeSerializable succeeds only if every key and value in the map is serializable. The
        // string values stored by the setters are.
        out.writeSerializable(settings);
        out.writeSerializable(components);
        out.writeSerializable(capabilities);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Uses case-sensitive String ordering, so "Zeta" sorts before "alpha". A null name on either
     * device throws.
     */
    public int compareTo(AlWebDevice alWebDevice) {
        return this.name.compareTo(alWebDevice.name);
    }

    /**
     * super(in) must consume the base part of the parcel before readFromParcel starts reading this
     * class's fields.
     */
    public AlWebDevice(Parcel in) {
        super(in);
        readFromParcel(in);
    }
}
