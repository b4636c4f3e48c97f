/*
 * Declares the Retrofit endpoints that ScheduleService calls for event schedules. Fixed paths
 * resolve against the client's base URL, while @Url methods take a full link carried in the device
 * or schedule data.
 */
package com.telmetia.orcalib.device.domain

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.EnableSchedule
import com.telmetia.orcalib.device.data.Schedule
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface SchedulesApi {
    /**
     * This relative path is resolved against the base URL that the client was built with.
     */
    @POST("api/deviceeventschedules")
    fun addDeviceSchedules(@Body body: EnableSchedule): Completable

    @DELETE
    fun deleteDeviceSchedule(@Url url: String): Completable

    @GET
    fun getDeviceEventSchedules(@Url deviceScheduleUrl: String): Single<List<Schedule>>

    @PUT
    fun updateScheduleSettings(@Url url: String, @Body device: AlWebDevice): Single<AlWebDevice>

    @GET("api/eventschedules")
    fun getAllSchedules(): Single<List<Schedule>>
}
