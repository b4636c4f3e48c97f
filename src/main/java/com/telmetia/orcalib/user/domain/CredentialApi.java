/*
 * Declares the Retrofit endpoints for credentials as RxJava types. Most calls take a location URL,
 * which CredentialService takes from a resource's "credentials" or "self" link.
 */
package com.telmetia.orcalib.user.domain;

import com.telmetia.orcalib.user.data.Credential;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface CredentialApi {
    @POST
    Single<Credential> addCredential(@Url String location, @Body Credential credential);

    @DELETE
    Completable deleteCredential(@Url String location);

    /**
     * The leading slash makes this path resolve from the host root, ignoring any path in the base
     * URL.
     */
    @DELETE("/api/mobile/credentials/{CredentialReferenceId}")
    Completable deleteMobileCredential(@Path("CredentialReferenceId") String refId);

    @GET
    Single<List<Credential>> getCredentialsForUser(@Url String location);

    @PUT
    Single<Credential> updateCredential(@Url String location, @Body Credential credential);
}
