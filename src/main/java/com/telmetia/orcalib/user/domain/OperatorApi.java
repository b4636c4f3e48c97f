/*
 * Declares Retrofit endpoints for operators. OperatorService passes each operator's location as
 * the @Url for get, update and delete, and wraps every call with IO and main-thread schedulers.
 */
package com.telmetia.orcalib.user.domain;

import com.telmetia.orcalib.user.data.Operator;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface OperatorApi {
    @DELETE
    Completable deleteOperator(@Url String location);

    @GET
    Single<Operator> getOperator(@Url String location);

    @GET("api/admin/operators")
    Single<List<Operator>> getOperators();

    @PUT
    Single<Operator> updateOperator(@Url String location, @Body Operator operator);
}
