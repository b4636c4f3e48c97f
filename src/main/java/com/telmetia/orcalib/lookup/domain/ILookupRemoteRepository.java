/*
 * Contract for fetching lookups from the server: each call returns a Single that emits one list or
 * an error, and LookUpService implements it.
 */
package com.telmetia.orcalib.lookup.domain;

import com.telmetia.orcalib.lookup.data.LookUpModelData;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.lookup.data.Lookups;

import io.reactivex.Single;

import java.util.List;

public interface ILookupRemoteRepository {

    Single<List<Lookups>> getAllLookups();


    Single<List<LookupModel>> getLookupByCategory(LookUpType lookUpType);


    Single<List<LookUpModelData>> getUserCanCreateSiteList();
}
