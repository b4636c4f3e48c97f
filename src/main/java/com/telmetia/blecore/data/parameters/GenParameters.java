/*
 * Carries three general values, keyed hmacEnable, mainSN and msgTS in JSON, as plain Strings with
 * direct getters and setters.
 */
package com.telmetia.blecore.data.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GenParameters implements Serializable {

    /**
     * Stored as text, not Boolean, so callers must interpret its contents themselves; nothing here
     * converts it.
     */
    @SerializedName("hmacEnable")
    private String hmacEnable ;

    @SerializedName("mainSN")
    private String mainSN ;

    @SerializedName("msgTS")
    private String msgTS ;

    public String getHmacEnable() {
        return hmacEnable;
    }

    public String getMainSN() {
        return mainSN;
    }

    public String getMsgTS() {
        return msgTS;
    }

    public void setHmacEnable(String hmacEnable) {
        this.hmacEnable = hmacEnable;
    }

    public void setMainSN(String mainSN) {
        this.mainSN = mainSN;
    }

    public void setMsgTS(String msgTS) {
        this.msgTS = msgTS;
    }
}
