package com.telmetia.orcalib.auth.data;

import com.google.gson.annotations.SerializedName;

/**
 * Tokens returned by the delegation call; the refresh token stays the one sent.
 */
public class RefreshTokenResponse {
    @SerializedName("id_token")
    public String idToken;
    @SerializedName("access_token")
    public String accessToken;
}
