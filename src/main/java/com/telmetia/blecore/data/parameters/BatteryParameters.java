/*
 * Gson-mapped pair of battery readings, both kept as strings: JSON key "li" fills batteryLithium
 * and "main" fills batteryMain, and either stays null when its key is missing.
 */
package com.telmetia.blecore.data.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BatteryParameters implements Serializable {

    @SerializedName("li")
    private String batteryLithium;

    @SerializedName("main")
    private String batteryMain;

    public BatteryParameters(){

    }

    public String getBatteryLithium() {
        return batteryLithium;
    }

    public String getBatteryMain() {
        return batteryMain;
    }

    public void setBatteryLithium(String batteryLithium) {
        this.batteryLithium = batteryLithium;
    }

    public void setBatteryMain(String batteryMain) {
        this.batteryMain = batteryMain;
    }
}
