/*
 * Holds one Wi-Fi network setup: SSID, a security index, password, user name and key, plus
 * discovery type, server, secure-connection and signal-strength fields. The security int indexes
 * two parallel arrays, so getSecurityType and getSecurityValue read the same position from each
 * and fall back to an empty string when it is out of range. Callers fill fields through the nested
 * Builder, which writes into a single WifiData and hands it back from build or buildHostConfig, or
 * null when the checks fail. The save flag "F" both resets the builder and turns off validation.
 */
package com.telmetia.blecore.data;

import android.text.TextUtils;

import com.telmetia.logging.AlLog;

import java.io.Serializable;

public class WifiData implements Serializable {

    /**
     * Position matters: index 0 to 3 here lines up with the same index in WIFI_SECURITY_VALUES and
     * with the cases checked in Builder.build, so adding or reordering an entry means changing all
     * three together.
     */
    public static final String[] WIFI_SECURITY_LABELS = new String[] {
            "Open",
            "WPA2",
            "WPA2(PEAP)",
            "WEP"
    };
    public static final String[] WIFI_SECURITY_VALUES = new String[]{
            "open",
            "prsnl",
            "entrprs",
            "wep"
    };

    /**
     * Any value other than "F", compared ignoring case, makes Builder.build validate the fields;
     * the default "T" means a new object is validated.
     */
    private String saveConfigs = "T";
    private String SSID = "";
    private int security;
    private String password = "";
    private String userName = "";
    /**
     * Starts at -1, which is outside the 1 to 4 range build accepts for security index 3, so a
     * setup with that index must set a key explicitly.
     */
    private Integer key = -1;
    //NETWORK DATA
    private String discoveryType = "";
    private String server = "";
    private String secureConnection = "";
    private int signalStrength;

    public static final int NUMBER_OF_SIGNAL_LEVELS = 5;

    public WifiData() {

    }

    public String getDiscoveryType() {
        return discoveryType;
    }

    public Integer getKey() {
        return key;
    }

    public String getPassword() {
        return password;
    }

    public String getSSID() {
        return SSID;
    }

    public String getSecureConnection() {
        return secureConnection;
    }

    public int getSecurity() {
        return security;
    }

    /**
     * Looks up the label for the current security index; an index below 0 or above 3 throws inside
     * the try, is logged, and yields "" instead. For example security 2 gives "WPA2(PEAP)" and
     * security 7 gives "".
     */
    public String getSecurityType() {
        String securityType = "";

        try{
            securityType = WIFI_SECURITY_LABELS[security];
        }catch(ArrayIndexOutOfBoundsException e){
            AlLog.e(e);
        }
        return securityType;
    }

    /**
     * Same lookup as getSecurityType against the value array, so index 1 gives "prsnl" and an
     * out-of-range index gives "" after logging.
     */
    public String getSecurityValue() {
        String securityValue = "";
        try {
            securityValue = WIFI_SECURITY_VALUES[security];
        }catch(ArrayIndexOutOfBoundsException e){
            AlLog.e(e);
        }
        return securityValue;
    }

    public String getServer() {
        return server;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSSID(String ssid) {
        this.SSID = ssid;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String shouldSaveConfigs() {
        return saveConfigs;
    }

    @Override
    public String toString() {
        return "WifiData [SSID=" + SSID + ", security=" + security + ", password=" + password + ", userName=" + userName
                + ", key=" + key + ", discoveryType=" + discoveryType + ", server=" + server + ", secureConnection="
                + secureConnection + "]";
    }

    /**
     * Mutates the one WifiData held in config; both build methods return that same instance, so
     * setter calls made after building still change the object already returned.
     */
    public static class Builder implements Serializable {

        private WifiData config = new WifiData();

        /**
         * Returns null when the save flag is not "F" and SSID or discovery type is null or empty,
         * server is null, or the security check fails: 0 needs nothing more, 1 a password, 2 a
         * password and user name, 3 a password and a key from 1 to 4, and any other index fails.
         * Example: security 3, password "x", key 5 gives null; key 2 gives the config.
         */
        public WifiData build() {
            boolean isValid = true;
            if (!config.saveConfigs.equalsIgnoreCase("F")) { // Only validate configs that should be saved
                if (config.SSID == null || config.SSID.isEmpty() || config.server == null ||
                        config.discoveryType == null || config.discoveryType.isEmpty()) {
                    isValid = false;
                } else {
                    switch (config.security) { //Determine validity of input based on security type
                        case 0:
                            break;
                        case 1:
                            if (config.password == null || config.password.isEmpty())
                                isValid = false;
                            break;
                        case 2:
                            if (config.password == null || config.password.isEmpty() ||
                                    config.userName == null || config.userName.isEmpty())
                                isValid = false;
                            break;
                        case 3:
                            if (config.password == null || config.password.isEmpty() ||
                                    config.key == null || config.key > 4 || config.key < 1)
                                isValid = false;
                            break;
                        default:
                            isValid = false;
                            break;
                    }
                }
            }
            if (!isValid)
                return null;
            return config;
        }

        /**
         * Checks only the server: TextUtils.isEmpty treats null and "" alike, so either returns
         * null, while SSID, security and credentials are not looked at.
         */
        public WifiData buildHostConfig() {
            if (TextUtils.isEmpty(config.server))
                return null;
            else
                return config;
        }

        public void setDiscoveryType(String discoveryType) {
            config.discoveryType = discoveryType;
        }

        public void setKey(Integer key) {
            config.key = key;
        }

        public void setPassword(String password) {
            config.password = password;
        }

        public void setSSID(String SSID) {
            config.SSID = SSID;
        }

        /**
         * saveConfigs must not be null. Passing "F" in any case discards every field set so far,
         * so it should come before the other setters; setters called afterwards still apply.
         */
        public void setSaveConfigs(String saveConfigs) {
            if (saveConfigs.equalsIgnoreCase("F")) // If this configuration should not be saved, clear all of the fields
                config = new WifiData();
            config.saveConfigs = saveConfigs;
        }

        public void setSecureConnection(String secureConnection) {
            config.secureConnection = secureConnection;
        }

        public void setSecurity(int security) {
            config.security = security;
        }

        public void setServer(String server) {
            config.server = server;
        }

        public void setUser(String user) {
            config.userName = user;
        }
    }

}
