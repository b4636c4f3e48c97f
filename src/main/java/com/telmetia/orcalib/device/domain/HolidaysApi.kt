/*
 * A Retrofit interface for holiday schedules. Listing all holidays and adding one to a device use
 * fixed relative paths. Listing and deleting device holidays take a full URL through @Url, which
 * replaces the relative path.
 */
package com.telmetia.orcalib.device.domain

import com.telmetia.orcalib.device.data.EnableSchedule
import com.telmetia.orcalib.device.data.Holiday

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface HolidaysApi {

    @POST("api/deviceholidayschedules")
    fun addDeviceHoliday(@Body enableSchedule: EnableSchedule): Completable

    @GET("api/holidayschedules")
    fun getAllHolidays(): Single<List<Holiday>>

    @GET
    fun getDeviceHolidays(@Url url: String): Single<List<Holiday>>

    @DELETE
    fun deleteDeviceHoliday(@Url url: String): Completable
}
