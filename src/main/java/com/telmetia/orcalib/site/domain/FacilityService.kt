package com.telmetia.orcalib.site.domain

import com.telmetia.orcalib.auth.data.TokenResult
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.orcalib.site.data.SiteDefaultSettings
import com.telmetia.orcalib.site.data.SiteReaderSettings
import com.telmetia.orcalib.user.data.Account
import com.telmetia.orcalib.user.data.Profile
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sites of the user. An account reaches its facility through its facility link, a facility its
 * own record through its reference link; the site settings live below the facility link.
 * Requests run on the io scheduler and answer on the main thread.
 */
object FacilityService {
    private const val DEFAULT_SETTINGS = "/defaultsettings"
    private const val READER_SETTINGS = "/readersettings"

    @JvmStatic
    fun getFacilityApi(): FacilityApi {
        return RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.environment.baseOrcaUrl)
                .setTokenType(ApiUtility.TokenType.BEARER)
                .build()
                .create(FacilityApi::class.java)
    }

    @JvmStatic
    fun getFacilities(): Single<List<Facility>> = onMain(getFacilityApi().getFacilities())

    @JvmStatic
    fun getFacility(account: Account): Single<Facility> = onMain(getFacilityApi().getFacility(account.facilityLink))

    @JvmStatic
    fun getFacility(facility: Facility): Single<Facility> = onMain(getFacilityApi().getFacility(facility.referenceLink))

    @JvmStatic
    fun updateFacility(facility: Facility): Single<Facility> =
            onMain(getFacilityApi().updateFacility(facility.referenceLink, facility))

    @JvmStatic
    fun createSite(newSite: NewSite): Single<NewSite> = onMain(getFacilityApi().createSite(newSite))

    @JvmStatic
    fun deleteFacility(account: Account): Completable =
            getFacilityApi().deleteFacility(account.facilityLink)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun changeSite(account: Account): Single<Profile> = onMain(getFacilityApi().changeSite(account.activationLink))

    @JvmStatic
    fun getToken(duid: String): Single<TokenResult> = onMain(getFacilityApi().getToken(duid))

    @JvmStatic
    fun getSiteDefaultSettings(account: Account): Single<SiteDefaultSettings> =
            onMain(getFacilityApi().getSiteDefaultSettings(account.facilityLink + DEFAULT_SETTINGS))

    /**
     * Stores the changed defaults for the site and applies them to every device of their types.
     */
    @JvmStatic
    fun updateSiteDefaultSettingsAllDevices(account: Account, settings: SiteDefaultSettings): Single<SiteDefaultSettings> =
            onMain(getFacilityApi().updateSiteDefaultSettings(account.facilityLink + DEFAULT_SETTINGS + "?allDevices=true", settings))

    @JvmStatic
    fun getSiteReaderSettings(account: Account): Single<SiteReaderSettings> =
            onMain(getFacilityApi().getSiteReaderSettings(account.facilityLink + READER_SETTINGS))

    @JvmStatic
    fun updateSiteReaderSettings(account: Account, settings: SiteReaderSettings): Single<SiteReaderSettings> =
            onMain(getFacilityApi().updateSiteReaderSettings(account.facilityLink + READER_SETTINGS, settings))

    private fun <T> onMain(single: Single<T>): Single<T> =
            single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
