/*
 * Holds three StoplightRangeParameters, one per stoplight colour, read from or written to a JSON
 * object with the keys "red", "yellow" and "green".
 */
package com.telmetia.blecore.data.parameters.gateway;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoplightMapping implements Serializable {
    /**
     * The Java field names differ from the JSON keys. SerializedName keeps Gson on the short
     * colour keys, so renaming a field does not change the JSON.
     */
    @SerializedName("red")
    private StoplightRangeParameters codeRed;

    @SerializedName("yellow")
    private StoplightRangeParameters codeYellow;

    @SerializedName("green")
    private StoplightRangeParameters codeGreen;

    public StoplightRangeParameters getCodeGreen() {
        return codeGreen;
    }

    public StoplightRangeParameters getCodeRed() {
        return codeRed;
    }

    public StoplightRangeParameters getCodeYellow() {
        return codeYellow;
    }

    public void setCodeGreen(StoplightRangeParameters codeGreen) {
        this.codeGreen = codeGreen;
    }

    public void setCodeRed(StoplightRangeParameters codeRed) {
        this.codeRed = codeRed;
    }

    public void setCodeYellow(StoplightRangeParameters codeYellow) {
        this.codeYellow = codeYellow;
    }

}
