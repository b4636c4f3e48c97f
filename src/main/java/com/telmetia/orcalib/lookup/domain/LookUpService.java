/*
 * Fetches lookup lists from the server through Retrofit. Every call builds a new LookUpApi with
 * getLookUpApi, runs the request on the io scheduler and delivers the result on the Android main
 * thread. The deprecated getLookUp also hands the response to LookupUtility and, for fail mode and
 * operator role, replaces it with what LookupUtility returns for that type.
 */
package com.telmetia.orcalib.lookup.domain;

import android.content.Context;

import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.orcalib.common.utility.RetrofitBuilder;
import com.telmetia.orcalib.lookup.data.LookUpModelData;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.lookup.data.Lookups;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Service class for Lookups.
 */

public class LookUpService implements ILookupRemoteRepository {

    /**
     * Get lookups for specific endpoint type.
     *
     * @param context  Context
     * @param lookUpID LookupType
     * @return Single<List < LookUpModelData>>  item list.
     * @deprecated see {@code getLookupByCategory(LookUpType lookUpType)}
     */
    @Deprecated
    public static Single<List<LookUpModelData>> getLookUp(Context context, LookUpType lookUpID) {
        // doOnSuccess runs before map, so setLookup has already received the response by the time
        // LookupUtility is asked for the fail mode or operator role list.
        return getLookUpApi().getLookUp(lookUpID.getValue())
                .doOnSuccess(lookUpModelData -> new LookupUtility(context).setLookup(lookUpID, lookUpModelData))
                .map(lookUpModelData -> lookUpID == LookUpType.FAIL_MODE || lookUpID == LookUpType.OPERATOR_ROLE ? new LookupUtility(context).getLookUp(lookUpID) : lookUpModelData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrieves LookUpApi service.
     *
     * @return LookUpApi implementation.
     */
    public static LookUpApi getLookUpApi() {
        // The environment's base URL is read on every call, so a changed environment applies to
        // the next request; no token and no default headers are added.
        return new RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.getEnvironment().getBaseEngageUrl())
                .setTokenType(ApiUtility.TokenType.NONE)
                .setAddDefaultHeaders(false)
                .build()
                .create(LookUpApi.class);
    }

    @Override
    public Single<List<Lookups>> getAllLookups() {
        return getLookUpApi().getAllLookups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<LookupModel>> getLookupByCategory(LookUpType lookUpID) {
        // The constant's string goes out as the category query parameter on the shared lookup
        // path.
        return getLookUpApi().getLookup(lookUpID.getValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<LookUpModelData>> getUserCanCreateSiteList() {
        return getLookUpApi().getUserCanCreateSiteList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
