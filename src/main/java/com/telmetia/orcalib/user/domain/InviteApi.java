/*
 * Declares Retrofit endpoints for operator invites, returning RxJava Single or Completable; get,
 * update and delete take the invite's location URL.
 */
package com.telmetia.orcalib.user.domain;

import com.telmetia.orcalib.user.data.Invite;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface InviteApi {

    @POST("/api/admin/operators/invites")
    Single<Invite> createInvite(@Body Invite inviteCreate);

    @DELETE
    Completable deleteInvite(@Url String location);

    @GET
    Single<Invite> getInvite(@Url String location);

    /**
     * Without a leading slash, this path resolves relative to the base URL's path, unlike
     * createInvite's root-relative path.
     */
    @GET("api/admin/operators/invites")
    Single<ArrayList<Invite>> getInvitesList();

    @PUT
    Single<Invite> updateInvite(@Url String location);
}
