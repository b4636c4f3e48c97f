package com.telmetia.orcalib.site.domain;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.site.data.Facility;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Site changes addressed by the account's urn.
 */
public class SitesService {

    /**
     * Sets the facility's site type (market segment) to the key of the chosen lookup (none when the
     * picker's hint is chosen) and saves it.
     */
    public static Single<Facility> updateFacilitySiteType(String urn, Facility facility, LookupModel siteType) {
        facility.setSiteType(siteType == null ? null : siteType.getKey());
        return FacilityService.getFacilityApi().updateFacilitySiteType(urn, facility)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
