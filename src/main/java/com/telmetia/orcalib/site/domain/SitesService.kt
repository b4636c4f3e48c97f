package com.telmetia.orcalib.site.domain

import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.Facility
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Site changes addressed by the account's urn.
 */
object SitesService {

    /**
     * Sets the facility's site type (market segment) to the key of [siteType] and saves it.
     */
    @JvmStatic
    fun updateFacilitySiteType(urn: String, facility: Facility, siteType: LookupModel): Single<Facility> {
        facility.siteType = siteType.Key
        return FacilityService.getFacilityApi().updateFacilitySiteType(urn, facility)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
