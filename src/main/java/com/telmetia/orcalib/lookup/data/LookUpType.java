/*
 * Names each lookup category the API serves, and each constant carries the string sent to the
 * server, which getValue returns. LookUpService puts that string in the request path for the
 * deprecated call and in the category query parameter otherwise.
 */
package com.telmetia.orcalib.lookup.data;

/**
 * Endpoint types for the LookUp API.
 *
 */
public enum LookUpType {
    ADA_RELOCK_DELAY("adarelockdelay"),
    AUTO_UNLOCK("autounlockfunction"),
    CREDENTIAL_FUNCTION("credentialfunction"),
    CREDENTIAL_TYPE("credentialtype"),
    FAIL_MODE("failmode"),
    LOCK_FUNCTION("lockfunction"),
    LOCK_TYPE("locktype"),
    OPERATOR_ROLE("operatorrole"),
    RELOCK_DELAY("relockdelay"),
    PROPPED_DOOR("proppeddoortrigger"),
    TIMEZONE("timezone"),
    SITE_TYPE("marketsegment"),
    READER_SENSITIVITY("readersensitivity"),

    SITE_SOFTWARE("sitesoftware"),
    DEVICE_PDF_URL("devicepdfurls"),

    //BLE Api lookups
    BLE_PERFORMANCE("bleperformance"),
    BLE_CREDENTIAL_RANGE("blecredentialrange"),

    STANDBY_LED_COLOR("standbyledcolor"),
    STANDBY_LED_STATE("standbyledstate"),
    CREDENTIAL_READ_LED("credentialreadled"),
    KEYPAD_OUTPUT_FORMAT("keypadoutputformat"),
    KEYPAD_FACILITY_CODE("keypadfacilitycode"),
    READER_OUTPUT_FORMAT("readeroutputformat"),
    /**
     * These strings keep their mixed case and are sent exactly as written.
     */
    USER_CAN_CREATE_SITE("userCanCreateSiteForSiteSoftware"),
    IPSEC_PROFILE("IpSecProfile"),
    STRIKE_SELECT("StrikeSelect"),
    ACTIVATE_AUX_RELAY("ActivateAuxRelay");


    /**
     * Set once by the constructor, with no setter.
     */
    private String value;

    LookUpType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
