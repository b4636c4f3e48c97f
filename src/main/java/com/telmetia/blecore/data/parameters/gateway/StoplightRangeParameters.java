package com.telmetia.blecore.data.parameters.gateway;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One colour band of the site survey's signal quality, read from the JSON keys "low" and "high"
 * (both inclusive).
 */
public class StoplightRangeParameters implements Serializable {
    @SerializedName("low")
    private int low;

    @SerializedName("high")
    private int high;

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }
}
