/*
 * Exposes reads and updates of site reader settings and site default settings for an account as
 * RxJava Singles. Each method passes its arguments straight to the matching FacilityService call
 * and returns that Single unchanged, so the repository keeps no state and leaves scheduling and
 * subscription to the caller.
 */
package com.telmetia.stingray.site.domain

import com.telmetia.orcalib.site.data.SiteDefaultSettings
import com.telmetia.orcalib.site.data.SiteReaderSettings
import com.telmetia.orcalib.site.domain.FacilityService
import com.telmetia.orcalib.user.data.Account
import io.reactivex.Single

class FacilityRepository {

    fun getSiteReaderSettings(account: Account): Single<SiteReaderSettings> {
        return FacilityService.getSiteReaderSettings(account)
    }

    fun getSiteDefaultSettings(account: Account): Single<SiteDefaultSettings> {
        return FacilityService.getSiteDefaultSettings(account)
    }

    /**
     * Emits whatever SiteReaderSettings the service's Single emits, rather than echoing
     * updatedSettings back.
     */
    fun updateSiteReaderSettings(
        account: Account,
        updatedSettings: SiteReaderSettings
    ): Single<SiteReaderSettings> {
        return FacilityService.updateSiteReaderSettings(
            account,
            updatedSettings
        )
    }

    fun updateSiteDefaultSettingsAllDevices(
        account: Account,
        siteDefaultSettings: SiteDefaultSettings
    ): Single<SiteDefaultSettings> {
        return FacilityService.updateSiteDefaultSettingsAllDevices(
            account,
            siteDefaultSettings
        )
    }
}
