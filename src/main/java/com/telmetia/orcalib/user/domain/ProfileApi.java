/*
 * Declares the Retrofit calls to create, read and update the current profile, all on the
 * api/profile path and differing only by HTTP method.
 */
package com.telmetia.orcalib.user.domain;

import com.telmetia.orcalib.user.data.Profile;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface ProfileApi {
    @POST("api/profile")
    Single<Profile> addProfile(@Body Profile profile);

    @GET("api/profile")
    Single<Profile> getProfile();

    @PUT("api/profile")
    Single<Profile> updateProfile(@Body Profile profile);
}
