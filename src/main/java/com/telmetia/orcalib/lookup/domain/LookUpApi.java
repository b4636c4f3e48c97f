package com.telmetia.orcalib.lookup.domain;

import com.telmetia.orcalib.lookup.data.LookUpModelData;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.lookup.data.Lookups;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints definitions for Lookup API.
 *
 */

public interface LookUpApi {
    @Deprecated
    /**
     * Make a request to LookUp api.
     *
     * @param query The Lookup type.
     * @return A Single item list of LookUpModel.
     */
    @GET("api/engageUI/lookup/{lookUpType}")
    Single<List<LookUpModelData>> getLookUp(@Path("lookUpType") String query);


    /**
     * Get all the Lookups.
     *
     * @return all the lookups.
     */
    @GET("api/engageUI/lookup/")
    Single<List<Lookups>> getAllLookups();

    /**
     * Get lookups by category.
     *
     * @param lookupCategory value
     * @return the lookups.
     */
    @GET("api/engageUI/lookup/")
    Single<List<LookupModel>> getLookup(@Query("category") String lookupCategory);

    /**
     * Get sites that the user can create.
     *
     * @return list of sites.
     */
    @GET("api/engageUI/lookup/sitesoftware/usercancreatesite")
    Single<List<LookUpModelData>> getUserCanCreateSiteList();
}
