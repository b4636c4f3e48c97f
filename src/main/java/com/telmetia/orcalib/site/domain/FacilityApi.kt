package com.telmetia.orcalib.site.domain

import com.telmetia.orcalib.auth.data.TokenResult
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.orcalib.site.data.SiteDefaultSettings
import com.telmetia.orcalib.site.data.SiteReaderSettings
import com.telmetia.orcalib.user.data.Profile
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Sites: the facilities of the active account, one facility by its link, the site's default
 * device settings and reader settings, and the app token for talking to its devices.
 */
interface FacilityApi {
    @GET("api/facilities")
    fun getFacilities(): Single<List<Facility>>

    @POST("api/facilities")
    fun createSite(@Body newSite: NewSite): Single<NewSite>

    @GET
    fun getFacility(@Url facilityLink: String?): Single<Facility>

    @PUT
    fun updateFacility(@Url facilityLink: String?, @Body facility: Facility): Single<Facility>

    @DELETE
    fun deleteFacility(@Url facilityLink: String): Completable

    @PUT("api/facilities/{urn}/sitetype")
    fun updateFacilitySiteType(@Path("urn") urn: String, @Body facility: Facility): Single<Facility>

    /**
     * Makes the account whose activation link this is the active one; answers the new profile.
     */
    @POST
    fun changeSite(@Url activationLink: String): Single<Profile>

    /**
     * The duid comes URL-encoded from the caller.
     */
    @GET("api/token")
    fun getToken(@Query(value = "duid", encoded = true) duid: String): Single<TokenResult>

    @GET
    fun getSiteDefaultSettings(@Url url: String): Single<SiteDefaultSettings>

    @PUT
    fun updateSiteDefaultSettings(@Url url: String, @Body settings: SiteDefaultSettings): Single<SiteDefaultSettings>

    @GET
    fun getSiteReaderSettings(@Url url: String): Single<SiteReaderSettings>

    @PUT
    fun updateSiteReaderSettings(@Url url: String, @Body settings: SiteReaderSettings): Single<SiteReaderSettings>
}
