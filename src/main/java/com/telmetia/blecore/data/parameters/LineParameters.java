/*
 * Holds two values read from JSON keys main and power into lineVMain and lineVPower, both kept as
 * unparsed Strings.
 */
package com.telmetia.blecore.data.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LineParameters implements Serializable {

    /**
     * Stored as a String, so any numeric reading must be parsed by the caller.
     */
    @SerializedName("main")
    private String lineVMain;

    @SerializedName("power")
    private String lineVPower;

    public String getLineVMain() {
        return lineVMain;
    }

    public String getLineVPower() {
        return lineVPower;
    }

    public void setLineVMain(String lineVMain) {
        this.lineVMain = lineVMain;
    }

    public void setLineVPower(String lineVPower) {
        this.lineVPower = lineVPower;
    }
}
