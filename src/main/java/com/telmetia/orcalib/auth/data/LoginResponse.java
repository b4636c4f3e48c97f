package com.telmetia.orcalib.auth.data;

import com.google.gson.annotations.SerializedName;

/**
 * Tokens returned by a login. The id token is the bearer of later API calls, the refresh token
 * gets a new id token without the password.
 */
public class LoginResponse {
    @SerializedName("id_token")
    public String idToken;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
}
