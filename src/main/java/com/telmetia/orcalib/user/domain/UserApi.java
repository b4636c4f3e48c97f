/*
 * Declares Retrofit endpoints for users as RxJava types. Single-user get, update and delete take
 * the user's location URL, while listing and creation use the fixed api/users path.
 */
package com.telmetia.orcalib.user.domain;

import com.telmetia.orcalib.user.data.User;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface UserApi {
    @POST("api/users")
    Single<User> addUser(@Body User user);

    /**
     * This path is root-relative because of its leading slash; the call takes no identifier and
     * signals only completion or error.
     */
    @DELETE("/api/Admin/account")
    Completable deleteAccount();

    @DELETE
    Completable deleteUser(@Url String location);

    @GET
    Single<User> getUser(@Url String location);

    @GET("api/users")
    Single<List<User>> getUsers();

    @PUT
    Single<User> updateUser(@Url String location, @Body User user);
}
