/*
 * Pairs an hmac value with its hmacType label as two JSON-mapped Strings; the class computes and
 * verifies nothing, only holding what is set or parsed.
 */
package com.telmetia.blecore.data.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HmacData implements Serializable {

    @SerializedName("hmacType")
    private String hmacType;

    @SerializedName("hmac")
    private String hmac;

    public String getHmac() {
        return hmac;
    }

    public String getHmacType() {
        return hmacType;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public void setHmacType(String hmacType) {
        this.hmacType = hmacType;
    }
}
