/*
 * Retrofit interface for device endpoints, returning RxJava types. Fixed paths resolve against the
 * base URL, while the @Url methods take a complete link, such as a device self link or a next-page
 * link. Methods that return Response keep the status and headers alongside the parsed body.
 */
package com.telmetia.orcalib.device.domain

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.AlWebDeviceMetadata
import com.telmetia.orcalib.device.data.DeviceNames
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface DeviceApi {

    @GET("api/devices")
    fun getDevices(): Single<List<AlWebDevice>>

    /**
     * Always requests page 1, with itemCount sent as the items query parameter; later pages are
     * fetched through getDevicesNextPage with a full URL.
     */
    @GET("api/devices?page=1")
    fun getDevicesList(@Query("items") itemCount: String): Observable<Response<List<AlWebDevice>>>

    @GET
    fun getDeviceUpdates(@Url url: String): Observable<Response<List<AlWebDevice>>>

    @GET
    fun getDevicesNextPage(@Url url: String): Observable<Response<List<AlWebDevice>>>

    @GET("api/devices/virtual")
    fun getVirtualDeviceNames(): Single<List<DeviceNames>>

    @POST("api/devices/logs/upload")
    fun postDebugLogs(@Query("serialNumber") slNo: String, @Body requestBody: RequestBody): Completable

    /**
     * deviceId fills the path segment, and v=2 is always sent.
     */
    @PUT("api/Devices/{device_id}/hmacEnable?v=2")
    fun putHMACEnable(@Path("device_id") deviceId: String, @Body requestBody: RequestBody): Completable

    @POST
    fun postAuditBatches(@Url auditLink: String, @Body requestBody: ArrayList<String>): Completable

    /**
     * Returns the raw ResponseBody wrapped in Response, so the caller reads the bytes and checks
     * the status itself.
     */
    @PUT
    fun getDatabase(@Url databaseLink: String, @Body requestBody: RequestBody): Single<Response<ResponseBody>>

    @GET
    fun getDevice(@Url deviceSelfLink: String): Single<AlWebDevice>

    @PUT
    fun updateDevice(@Url deviceSelfLink: String, @Body alWebDevice: AlWebDevice?): Single<AlWebDevice>

    @DELETE
    fun deleteDevice(@Url url: String): Completable

    @PUT
    fun updateMetadata(@Url metadataUrl: String, @Body alWebDeviceMetadata: AlWebDeviceMetadata): Single<AlWebDevice>
}
