package com.telmetia.orcalib.auth.data;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the resource-owner login: the user's name and password for this device.
 */
public class LoginRequest {
    public String username;
    public String password;
    public String device;
    public String scope;
    public String connection;
    @SerializedName("grant_type")
    public String grantType;
}
