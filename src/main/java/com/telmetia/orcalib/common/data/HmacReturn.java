/*
 * Serializable holder for one string, which Gson reads from and writes to the JSON key hmacJson.
 */
package com.telmetia.orcalib.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HmacReturn implements Serializable {
    @SerializedName("hmacJson")
    private String hmacJson;

    public String getHmacJson() {
        return hmacJson;
    }

    public void setHmacJson(String hmacJson) {
        this.hmacJson = hmacJson;
    }
}
