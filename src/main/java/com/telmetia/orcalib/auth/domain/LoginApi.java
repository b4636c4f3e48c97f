/*
 * Retrofit service for the authentication endpoints: password login, signup, password change,
 * token refresh by delegation, and resending the verification email. Relative paths resolve
 * against the Retrofit base URL. Each call returns an RxJava Single carrying the parsed body, or a
 * Completable when only success matters.
 */
package com.telmetia.orcalib.auth.domain;

import com.telmetia.orcalib.auth.data.LoginRequest;
import com.telmetia.orcalib.auth.data.LoginResponse;
import com.telmetia.orcalib.auth.data.RefreshTokenRequest;
import com.telmetia.orcalib.auth.data.RefreshTokenResponse;
import com.telmetia.orcalib.auth.data.Signup;
import com.telmetia.orcalib.auth.data.SignupResult;
import com.telmetia.orcalib.user.data.ChangePassword;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LoginApi {

    @POST("oauth/ro")
    Single<LoginResponse> login(@Body LoginRequest body);

    @POST("dbconnections/signup")
    Single<SignupResult> signup(@Body Signup body);

    @POST("dbconnections/change_password")
    Completable changePassword(@Body ChangePassword changePassword);

    @POST("delegation")
    Single<RefreshTokenResponse> refreshToken(@Body RefreshTokenRequest body);

    /**
     * The leading slash makes this path resolve from the base URL's host root rather than beneath
     * its path.
     */
    @GET("/engagemobile/email-verification/{userId}")
    Completable resendVerificationMail(@Path("userId") String userId);
}
