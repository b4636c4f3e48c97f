/*
 * Retrofit declarations for the firmware endpoints: two listing queries, a raw download and a
 * POST, each sent only when its Rx result is subscribed.
 */
package com.telmetia.orcalib.firmware.domain

import com.telmetia.orcalib.firmware.data.Firmware
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface FirmwareApi {

    @GET("api/firmware/latest")
    fun getAllLatestFirmwares(): Single<ArrayList<Firmware>>

    @GET("api/firmware/{deviceType}")
    fun getFirmwareList(@Path("deviceType") deviceType: String): Single<ArrayList<Firmware>>

    @GET
    fun downloadFirmwareFromLink(@Url refLink: String): Single<Response<ResponseBody>>

    @POST
    fun setHasFirmwareUpdate(@Url refLink: String, @Body requestBody: JsonObject?): Completable

}
