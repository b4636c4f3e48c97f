/*
 * Holds an SSID and password pair and converts it to and from JSON with Gson, whose keys are the
 * public field names ssid and password.
 */
package com.telmetia.stingray.firmware.data;

import com.google.gson.Gson;

public class AccessPointConfig {

    public String ssid;
    public String password;

    public AccessPointConfig(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    /**
     * Builds a new Gson on each call; a JSON object missing a key leaves that field null.
     */
    public static AccessPointConfig deserialize(String json) {
        return new Gson().fromJson(json, AccessPointConfig.class);
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    public String serialize() {
        return new Gson().toJson(this);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
