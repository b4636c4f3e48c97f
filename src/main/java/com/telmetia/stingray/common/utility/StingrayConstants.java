/*
 * Shared string keys, option values, model identifiers and int message codes, plus eight arrays of
 * key names, one per device family, each returned by a static getter that hands back that very
 * array. The String and int fields are compile-time constants, so classes that use them compile
 * the values in and must be rebuilt when a value changes. Six of the arrays end with the same
 * thirteen entries built from constants declared here, so editing one of those constant values
 * changes all six lists together. uweExclusionList and rc05ExclusionList are written only as
 * literals and do not follow such edits.
 */
package com.telmetia.stingray.common.utility;

/**
 * Holds only static members; with no constructor declared the compiler still supplies a public
 * no-argument one, but an instance carries nothing.
 */
public final class StingrayConstants {

    public static final String CACHE_MODE_FACILITY_CODE = "fcltyCd";
    public static final String CACHE_MODE_FULL_CARD = "full";

    /**
     * Bare ints with no unit fixed here; the code that reads AUDIT_DELAY and AUDIT_RETRY decides
     * what a unit and a retry mean.
     */
    public static final int AUDIT_DELAY = 1000;
    public static final int AUDIT_RETRY = 3;
    /**
     * Ends with a slash so a file name can be appended directly; joining it with another separator
     * would double the slash.
     */
    public static final String DEBUG_LOGS_DIR = "debug_logs/";
    public static final String DOOR_CLOSE_TIMER = "drCls";
    public static final String DOOR_OPEN_TIMER = "drOpn";

    public static final String BLE_READER_CONFIG = "bleRdrCfg";
    public static final String USB_COMMUNICATION_MODE = "usb";
    public static final String WIFI_COMMUNICATION_MODE = "wifi";
    public static final String DMN = "dmnNm";
    public static final String IPADDR = "ipAddr";
    public static final String SERIAL_NUMBER = "slNo";
    public static final String SSID = "ssid";
    /**
     * PACS_IDENTIFIER, BACKLIGHT_TIMEOUT and KEYSTROKE_TIMEOUT also sit in the six constant-based
     * exclusion arrays, and their values are repeated as literals in uweExclusionList, which will
     * not pick up a change made here.
     */
    public static final String PACS_IDENTIFIER = "pacsId";
    public static final String BACKLIGHT_TIMEOUT = "bckLghtTmOut";
    public static final String KEYSTROKE_TIMEOUT = "keystrokeTO";

    /**
     * Three failure-mode values; the disabled one shares its value with IPB_CFG_DISABLED_VAL, so a
     * bare string comparison cannot tell which of the two settings a value came from.
     */
    public static final String GWE_COMM_FAILURE_SECURED = "sec";
    public static final String GWE_COMM_FAILURE_DISABLED = "disbld";

    public static final String GWE_COMM_FAILURE_UNSECURED = "safe";

    /**
     * I_CLS_FORMAT, PIN_ENABLED and PIN_LENGTH are each referenced by the six constant-based
     * exclusion arrays and echoed as literals in uweExclusionList.
     */
    public static final String I_CLS_FORMAT = "iClsFrmt";
    public static final String PIN_ENABLED = "pinLength";
    public static final String TIMER_ONLY = "tmr";
    public static final String LOCK_UNKNOWN_MODE = "";
    /**
     * Mode values are matched as whole strings; the two 410 variants share the prefix 410, so a
     * prefix test would match both.
     */
    public static final String LOCK_210_MODE = "210";
    public static final String LOCK_200_MODE = "200";
    public static final String LOCK_410_RSI_MODE = "410rsi";
    public static final String LOCK_410_IP_MODE = "410ip";
    //CTE constants
    public static final String CTE_READER_SUPPORTED = "crdRdr";
    public static final String LOCK_FUNCTION_STOREROOM = "strm";
    public static final String HYPHEN = "-";

    public static final String PIN_LENGTH = "pinEn";
    public static final String BLOCK_CONSTRUCTION_MODE_SUPPORTED = "cnstrBlock";
    public static final String RC05_KEYPAD_OUTPUT_FORMAT = "8BitNP";

    /**
     * Int message-type codes from -1 to 3; TYPE_DEFAULT is -1, so it never collides with the four
     * types numbered 0 to 3.
     */
    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_ERROR = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ALERT = 2;
    public static final int TYPE_CUSTOM_VIEW = 3;


    /**
     * All three tamper keys are in each constant-based exclusion array; uweExclusionList repeats
     * tmprBp and tmprSens as literals but has no tamperFail entry.
     */
    public static final String TAMPER_BEEP = "tmprBp";
    public static final String TAMPER_FAIL = "tamperFail";
    public static final String TAMPER_SENSITIVITY = "tmprSens";


    // BLE credential
    public static final String ASM_KEY = "asmKey";
    public static final String BLE_CREDENTIAL_SUPPORTED = "bleCred";
    /**
     * ASM_ENABLED and ASM_KEY both appear in the six constant-based arrays and as literals in
     * uweExclusionList.
     */
    public static final String ASM_ENABLED = "asmEn";

    public static final String LOCATION_SERVICES_DISABLED_KEY = "locDisabled";
    /**
     * TWO_FACTOR_TIMEOUT and NETWORK_TIMEOUT close out each constant-based array;
     * LOCATION_SERVICES_DISABLED_KEY appears in none of the arrays.
     */
    public static final String TWO_FACTOR_TIMEOUT = "twoFctrTO";
    public static final String NETWORK_TIMEOUT = "ntwkTO";

    /**
     * Bare scheme names with no "://", so any URL built from them must add the separator itself.
     */
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String SELF_LINK = "self";

    /**
     * This and the next constant are full message texts, so a comparison against a received
     * message only matches the exact wording and letter case.
     */
    public static final String SSL_VERIFICATION_ERROR = "SSL peer verification failed";

    public static final String DEVICE_WITH_MATCHING_NAME_ALREADY_EXISTS = "Device with matching name already exists";

    /**
     * Role and credential names are capitalised, and String.equals is case sensitive, so a
     * lower-case value would not match.
     */
    public static final String USER_FULL_CREDENTIAL = "FullCredential";
    public static final String ROLE_MANAGER = "Manager";
    public static final String ROLE_OPERATOR = "Operator";

    /**
     * Lower-case model identifiers; mtb11, mtkb15 and mtb15 are also typed out as literals in
     * rc05ExclusionList, which will not follow a change here.
     */
    public static final String MODEL_LE = "le";
    public static final String MODEL_NDE = "nde";
    public static final String MODEL_LEMD = "lemd";
    public static final String MODEL_LEB = "leb";
    public static final String MODEL_NDEB = "ndeb";
    public static final String MODEL_LEMS = "lems";
    public static final String MODEL_CONTROL = "control";
    public static final String MODEL_CONTROLB = "controlb";
    public static final String MODEL_MTB15 = "mtb15";
    public static final String MODEL_CTE = "cte";
    public static final String MODEL_MTKB15 = "mtkb15";
    public static final String MODEL_MTB11 = "mtb11";
    public static final String MODEL_RCK15 = "rck15";
    public static final String MODEL_RC15 = "rc15";
    public static final String MODEL_RC11 = "rc11";
    public static final String MODEL_RC05M = "rc05m";
    public static final String MODEL_RC05W = "rc05w";
    public static final String MODEL_RC05WK = "rc05wk";
    public static final String MODEL_RMRU = "rmru";

    public static final String TOPAZ_KEYPAD_OUTPUT_FORMAT_GALAXY26A = "Galaxy26A";

    public static final String IPB_ENABLED = "ipbEnabled";
    public static final String IPB_CFG_DISABLE_RDR_VAL = "disblRdr";
    public static final String IPB_CFG_DISABLED_VAL = "disbld";
    public static final String IPB_CFG_LOCKUNLOCK_VAL = "lckUnlck";
    /**
     * The value name is also listed as a literal in rc05ExclusionList.
     */
    public static final String LOCK_NAME = "name";


    /**
     * Literal keys followed by the thirteen entries built from constants; it includes commMode and
     * initTS, which krillExclusionList leaves out, and none of the dst keys.
     */
    public static final String[] jaguarExclusionList
            = new String[]{"blkCnstr", "doorProp", "ada", "battFail", "firstManIn", "type", "fwurl",
                    "fwDwnldTm", "fwImplTm", "blinkIntLed", "rapidBlink", "proxConfHID", "proxConfGECASI", "proxConfGE4001",
                    "proxConfGE4002", "proxConfAWID", "uid14443", "mi14443", "noc14443", "uid15693", "iClsUID40b", "mip14443",
                    "relockMethod", "rsiCommFailSfMd", "ipbLedBlink", "rsiFrstDly", "rsiSubqtDly", "rsiRtryTm", "cacheMemBts",
                    "cacheMemMD", "autoPrg", "ipbOnlineCfg", "ipbOfflineCfg", "ipbLongPress", "rsiHrtbtTm", "pinReqMode",
                    "maxCacheEntries", "rsiApmType", "rsiRdrType", "renInquiry", "clrCache", "dnyAccs", "commMode", "initTS",
                    "ledStbyColor", "ledStbyState", "ledCredRd", "keypadOutput", "kpFclCode", "rdrOutput",
                    StingrayConstants.I_CLS_FORMAT, StingrayConstants.BACKLIGHT_TIMEOUT, StingrayConstants.KEYSTROKE_TIMEOUT,
                    StingrayConstants.PIN_LENGTH, StingrayConstants.PIN_ENABLED, StingrayConstants.ASM_ENABLED, StingrayConstants.ASM_KEY, StingrayConstants.NETWORK_TIMEOUT,
                    StingrayConstants.PACS_IDENTIFIER, StingrayConstants.TAMPER_BEEP, StingrayConstants.TAMPER_FAIL,
                    StingrayConstants.TAMPER_SENSITIVITY, StingrayConstants.TWO_FACTOR_TIMEOUT};

    /**
     * Returns the field itself, not a copy; final fixes only the reference, so a caller writing
     * into the array changes it for every other caller. The other seven getters behave the same
     * way.
     */
    public static String[] getJaguarExclusionList() {
        return jaguarExclusionList;
    }

    /**
     * Shares most literals with jaguarExclusionList and adds relock, the three dst keys, rtcTime,
     * lockId, groupIds, jagSectors, bprEN and the three ble keys, but omits commMode and initTS.
     */
    public static final String[] krillExclusionList
            = new String[]{"blkCnstr", "relock", "doorProp", "ada", "battFail", "dstEnable", "dstEnd", "dstStart",
                    "firstManIn", "rtcTime", "type", "fwurl", "fwDwnldTm", "fwImplTm", "blinkIntLed", "rapidBlink", "lockId", "cntrlDecTimeout", "credSecNum",
                    "groupIds", "jagSectors", "bprEN", "proxConfHID", "proxConfGECASI", "proxConfGE4001", "proxConfGE4002", "proxConfAWID",
                    "uid14443", "mi14443", "noc14443", "uid15693", "iClsUID40b", "mip14443", "relockMethod", "rsiCommFailSfMd", "ipbLedBlink",
                    "rsiFrstDly", "rsiSubqtDly", "rsiRtryTm", "cacheMemBts", "cacheMemMD", "autoPrg", "ipbOnlineCfg", "ipbOfflineCfg", "ipbLongPress",
                    "rsiHrtbtTm", "pinReqMode", "maxCacheEntries", "rsiApmType", "rsiRdrType", "renInquiry", "clrCache", "dnyAccs", "bleCredEn", "blePerf",
                    "bleCredRng", "ledStbyColor", "ledStbyState", "ledCredRd", "keypadOutput", "kpFclCode", "rdrOutput",
                    StingrayConstants.I_CLS_FORMAT, StingrayConstants.BACKLIGHT_TIMEOUT,
                    StingrayConstants.KEYSTROKE_TIMEOUT, StingrayConstants.PIN_LENGTH, StingrayConstants.PIN_ENABLED, StingrayConstants.ASM_ENABLED, StingrayConstants.ASM_KEY, StingrayConstants.NETWORK_TIMEOUT,
                    StingrayConstants.PACS_IDENTIFIER, StingrayConstants.TAMPER_BEEP, StingrayConstants.TAMPER_FAIL,
                    StingrayConstants.TAMPER_SENSITIVITY, StingrayConstants.TWO_FACTOR_TIMEOUT};

    public static String[] getKrillExclusionList() {
        return krillExclusionList;
    }


    /**
     * Has none of the blkCnstr, fw, proxConf or uid keys, but adds immRelockEn, hwcfg, dpsEn and
     * doorPropEn; of the rsi keys only rsiHrtbtTm, rsiApmType and rsiRdrType are present.
     */
    public static final String[] swordFishExclusionList
            = new String[]{"blinkIntLed", "rapidBlink", "ipbOnlineCfg", "ipbOfflineCfg", "ipbLongPress", "rsiHrtbtTm", "pinReqMode", "maxCacheEntries",
                    "rsiApmType", "rsiRdrType", "renInquiry", "clrCache", "dnyAccs", "immRelockEn", "hwcfg", "dpsEn", "doorPropEn",
                    "commMode", "initTS", "ledStbyColor", "ledStbyState", "ledCredRd", "keypadOutput", "kpFclCode",
                    "rdrOutput", StingrayConstants.I_CLS_FORMAT, StingrayConstants.BACKLIGHT_TIMEOUT,
                    StingrayConstants.KEYSTROKE_TIMEOUT, StingrayConstants.PIN_LENGTH, StingrayConstants.PIN_ENABLED, StingrayConstants.ASM_ENABLED, StingrayConstants.ASM_KEY, StingrayConstants.NETWORK_TIMEOUT,
                    StingrayConstants.PACS_IDENTIFIER, StingrayConstants.TAMPER_BEEP, StingrayConstants.TAMPER_FAIL,
                    StingrayConstants.TAMPER_SENSITIVITY, StingrayConstants.TWO_FACTOR_TIMEOUT};


    public static String[] getSwordFishExclusionList() {
        return swordFishExclusionList;
    }


    /**
     * Has no proxConf or uid keys but lists rsiConfigs and every rsi key that jaguarExclusionList
     * lists, plus the dst keys, rtcTime and blePerf.
     */
    public static final String[] topazExclusionList
            = new String[]{"blkCnstr", "fwurl", "blinkIntLed", "rapidBlink", "cntrlDecTimeout", "credSecNum",
                    "relockMethod", "rsiCommFailSfMd", "ipbLedBlink", "rsiFrstDly", "rsiSubqtDly", "rsiRtryTm", "cacheMemBts", "cacheMemMD", "autoPrg",
                    "ipbOnlineCfg", "ipbOfflineCfg", "ipbLongPress", "rsiHrtbtTm", "pinReqMode", "maxCacheEntries", "rsiApmType", "rsiRdrType", "renInquiry",
                    "clrCache", "dnyAccs", "battFail", "relock", "ada", "lockId", "type", "immRelockEn", "hwcfg", "dpsEn", "doorPropEn", "rsiConfigs", "doorProp",
                    "firstManIn", "fwDwnldTm", "fwImplTm", "dstEnable", "dstEnd", "dstStart", "rtcTime", "groupIds", "jagSectors", "commMode",
                    "initTS", "blePerf",
                    StingrayConstants.I_CLS_FORMAT, StingrayConstants.BACKLIGHT_TIMEOUT,
                    StingrayConstants.KEYSTROKE_TIMEOUT, StingrayConstants.PIN_LENGTH, StingrayConstants.PIN_ENABLED, StingrayConstants.ASM_ENABLED, StingrayConstants.ASM_KEY, StingrayConstants.NETWORK_TIMEOUT,
                    StingrayConstants.PACS_IDENTIFIER,
                    StingrayConstants.TAMPER_BEEP, StingrayConstants.TAMPER_FAIL,
                    StingrayConstants.TAMPER_SENSITIVITY, StingrayConstants.TWO_FACTOR_TIMEOUT
            };


    public static String[] getTopazExclusionList() {
        return topazExclusionList;
    }

    /**
     * Written only as literals, including copies of constant values such as asmEn, pinEn and
     * twoFctrTO, so it does not change when those constants do. It has no tamperFail entry and is
     * the one array listing iCls15693, iClsSec, dbDwnLdTm, customKeyPrsntd and invCrdAudEn.
     */
    public static final String[] uweExclusionList
            = new String[]{
            "asmEn",
            "asmKey",
            "bckLghtTmOut",
            "cntrlDecTimeout",
            "fwurl",
            "immRelockEn",
            "keypadOutput",
            "keystrokeTO",
            "kpFclCode",
            "ledCredRd",
            "ledStbyColor",
            "ledStbyState",
            "ntwkTO",
            "pacsId",
            "pinEn",
            "pinLength",
            "rdrOutput",
            "rdrSense",
            "tmprBp",
            "tmprSens",
            "twoFctrTO",
            "rsiConfigs",
            "fwImplTm",
            "doorPropEn",
            // Interface Cards
            "proxConfHID",
            "proxConfAWID",
            "proxConfGECASI",
            "proxConfGE4001",
            "proxConfGE4002",
            "mip14443",
            // inWALL Reader Card
            "uid15693",
            "iClsUID40b",
            "iClsFrmt",
            "iCls15693",
            "iClsSec",
            "hwcfg",
            "cntrlDecTimeout",
            "dbDwnLdTm",
            "customKeyPrsntd",
            "invCrdAudEn"

    };


    public static String[] getUweExclusionList() {
        return uweExclusionList;
    }


    /**
     * The thirteen constant-based entries follow a shorter literal head that includes credSecNum
     * and rsiConfigs but no proxConf, uid or fw keys.
     */
    public static final String[] cteExclusionList
            = new String[]{"type", "battFail", "blinkIntLed", "rapidBlink", "cntrlDecTimeout",
                    "ipbOnlineCfg", "ipbOfflineCfg", "ipbLongPress", "rsiHrtbtTm", "pinReqMode", "credSecNum",
                    "maxCacheEntries", "rsiConfigs", "renInquiry", "clrCache", "dnyAccs", "commMode", "initTS", "blePerf",
                    "ledStbyColor", "ledStbyState", "ledCredRd", "keypadOutput", "kpFclCode", "rdrOutput",
                    StingrayConstants.I_CLS_FORMAT, StingrayConstants.BACKLIGHT_TIMEOUT,
                    StingrayConstants.KEYSTROKE_TIMEOUT, StingrayConstants.PIN_LENGTH, StingrayConstants.PIN_ENABLED, StingrayConstants.ASM_ENABLED,
                    StingrayConstants.ASM_KEY, StingrayConstants.NETWORK_TIMEOUT,
                    StingrayConstants.PACS_IDENTIFIER, StingrayConstants.TAMPER_BEEP, StingrayConstants.TAMPER_FAIL,
                    StingrayConstants.TAMPER_SENSITIVITY, StingrayConstants.TWO_FACTOR_TIMEOUT
            };

    public static String[] getCteExclusionList() {
        return cteExclusionList;
    }

    /**
     * Close to krillExclusionList but without its dst keys, rtcTime, bprEN, type and battFail, and
     * with commMode and initTS added.
     */
    public static final String[] argosExclusionList
            = new String[]{"relock", "ada", "fwurl", "blinkIntLed", "rapidBlink", "lockId", "cntrlDecTimeout",
                    "credSecNum", "groupIds", "jagSectors", "proxConfHID", "proxConfGECASI", "proxConfGE4001", "proxConfGE4002",
                    "proxConfAWID", "uid14443", "mi14443", "noc14443", "uid15693", "iClsUID40b", "mip14443",
                    "relockMethod", "rsiCommFailSfMd", "ipbLedBlink", "rsiFrstDly", "rsiSubqtDly", "rsiRtryTm", "cacheMemBts", "cacheMemMD", "autoPrg",
                    "ipbOnlineCfg", "ipbOfflineCfg", "ipbLongPress", "rsiHrtbtTm", "pinReqMode", "maxCacheEntries", "rsiApmType", "rsiRdrType",
                    "renInquiry", "clrCache", "dnyAccs", "commMode", "initTS", "bleCredEn", "blePerf", "bleCredRng", "ledStbyColor", "ledStbyState",
                    "ledCredRd", "keypadOutput", "kpFclCode", "rdrOutput", StingrayConstants.I_CLS_FORMAT, StingrayConstants.BACKLIGHT_TIMEOUT,
                    StingrayConstants.KEYSTROKE_TIMEOUT, StingrayConstants.PIN_LENGTH, StingrayConstants.PIN_ENABLED, StingrayConstants.ASM_ENABLED, StingrayConstants.ASM_KEY, StingrayConstants.NETWORK_TIMEOUT,
                    StingrayConstants.PACS_IDENTIFIER, StingrayConstants.TAMPER_BEEP, StingrayConstants.TAMPER_FAIL,
                    StingrayConstants.TAMPER_SENSITIVITY, StingrayConstants.TWO_FACTOR_TIMEOUT
            };

    /**
     * Plural name, but returns the single argosExclusionList array.
     */
    public static String[] getArgosExclusionLists() {
        return argosExclusionList;
    }

    /**
     * Literals only, with none of the thirteen constant-based entries; it includes the model
     * identifiers mtb11, mtkb15 and mtb15 and the value name, matching MODEL_ and LOCK_NAME
     * constants by text alone.
     */
    public static final String[] rc05ExclusionList
            = new String[]{"rsiCommFailSfMd", "ipbLedBlink", "rsiFrstDly", "rsiSubqtDly", "rsiRtryTm",
                    "cacheMemBts", "cacheMemMD", "autoPrg", "ipbOnlineCfg", "ipbOfflineCfg", "ipbLongPress", "rsiHrtbtTm",
                    "pinReqMode", "maxCacheEntries", "rsiApmType", "rsiRdrType", "renInquiry", "clrCache", "dnyAccs",
                    "rsiConfigs", "groupIds", "cntrlDecTimeout", "credSecNum", "jagSectors", "blePerf",
                    "blinkIntLed", "lockId", "mip14443",
                    "mtb11", "mtkb15", "mtb15", "name", "rapidBlink",
                    "rdrOutput", "rdrSense", "keypadOutput", "kpFclCode"
            };

    public static String[] getRc05ExclusionList() {
        return rc05ExclusionList;
    }


}
