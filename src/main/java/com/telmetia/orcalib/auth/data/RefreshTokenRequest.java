package com.telmetia.orcalib.auth.data;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the delegation call that trades a refresh token for a new id token.
 */
public class RefreshTokenRequest {
    @SerializedName("grant_type")
    public String grantType;
    @SerializedName("refresh_token")
    public String refreshToken;

    public RefreshTokenRequest(String grantType, String refreshToken) {
        this.grantType = grantType;
        this.refreshToken = refreshToken;
    }
}
