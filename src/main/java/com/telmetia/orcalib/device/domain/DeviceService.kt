/*
 * Wraps the device REST endpoints as RxJava Single and Completable calls for the rest of the
 * library. Each call gets a fresh DeviceApi from the deviceApi getter, built on the current
 * environment's base URL with a bearer token. Most calls run the request on the io scheduler and
 * deliver results on the Android main thread. Paged list calls copy the pagination and patch-set
 * response headers into a DeviceResponseHolder with the body. postAuditBatches sets no schedulers,
 * so its caller picks the threads.
 */
package com.telmetia.orcalib.device.domain

import android.content.Context

import com.telmetia.orcalib.common.appservice.support.FileWriter
import com.telmetia.orcalib.common.mapper.ObjectMapper
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.AlWebDeviceMetadata
import com.telmetia.orcalib.device.data.DeviceNames
import com.telmetia.orcalib.device.data.DeviceResponseHolder
import com.telmetia.orcalib.user.domain.DeviceDeleteFunction
import com.telmetia.orcalib.user.domain.ResponseHolderMapper

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.apache.commons.lang3.StringUtils

object DeviceService {
    /**
     * Get the device API.
     *
     * @return Api device api
     */

    @JvmStatic
    val deviceApi: DeviceApi
        get() {
            // The environment is read on every access, so a changed environment applies from the
            // next call; each access builds a new Retrofit instance.
            val environment = ApiUtility.environment
            val baseUrl = environment.baseOrcaUrl
            val builder = RetrofitBuilder.Builder()
            builder.setBaseUrl(baseUrl)
                    .setTokenType(ApiUtility.TokenType.BEARER)
            val retrofit = builder.build()
            return retrofit.create<DeviceApi>(DeviceApi::class.java)
        }


    /**
     * Each device becomes one delete Completable; flatMapCompletable subscribes to them together
     * and completes when all finish, or fails on the first error.
     */
    fun deleteDevice(devices: List<AlWebDevice>): Completable {
        return Observable.fromIterable(devices)
                .flatMapCompletable(DeviceDeleteFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Posts configJson to the device's database link and writes the response bytes to a file named
     * "<id>.eng", emitting the name FileWriter returns.
     */
    fun getDatabase(context: Context, alWebDevice: AlWebDevice, configJson: String, forceUpdate: Boolean): Single<String> {

        val requestBody = configJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val filename = alWebDevice.id + ".eng"

        val deviceApi = deviceApi

        var linkUrl = alWebDevice.getLinkURL("database")
        if (forceUpdate) {
            // a timestamp of 0 requests the full database
            val timeStampKey = linkUrl.indexOf("Timestamp=")
            if (timeStampKey >= 0) {
                // Skips the 10 characters of "Timestamp=" so only the value is replaced:
                // "a?Timestamp=1234&b=1" becomes "a?Timestamp=0&b=1", and a trailing
                // "Timestamp=99" becomes "Timestamp=0"; a link without the key is sent unchanged.
                val valueStart = timeStampKey + 10
                var valueEnd = linkUrl.indexOf('&', valueStart)
                if (valueEnd < 0) {
                    valueEnd = linkUrl.length
                }
                linkUrl = linkUrl.substring(0, valueStart) + "0" + linkUrl.substring(valueEnd)
            }
        }

        return deviceApi
                .getDatabase(linkUrl, requestBody)
                .flatMap { response ->
                    var destinationFileName: String? = null

                    // The body is read and closed inside flatMap, which sits upstream of
                    // observeOn, so the file write runs on the io scheduler.
                    if (response.body() != null) {
                        destinationFileName = FileWriter.writeDataFile(context, filename, response.body()!!.byteStream())
                        response.body()!!.close()
                    }

                    // Fails with "Database download failed" when the response had no body or
                    // FileWriter returned null.
                    if (destinationFileName == null) {
                        Single.error<String>(Exception("Database download failed"))
                    } else {
                        Single.just(destinationFileName)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    fun getDevice(alWebDevice: AlWebDevice): Single<AlWebDevice> {
        val linkURL = alWebDevice.getLinkURL("self")

        return deviceApi.getDevice(linkURL).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Single.fromObservable expects exactly one emission from the API Observable; none or several
     * become an error.
     */
    fun getDeviceUpdates(url: String): Single<DeviceResponseHolder> {
        return Single.fromObservable<DeviceResponseHolder>(deviceApi.getDeviceUpdates(url)
                .map { responseBodyResponse ->
                    val deviceResponseHolder = DeviceResponseHolder()
                    var patchInfo = responseBodyResponse.headers().get("X-Engage-PatchSet")
                    // A null or blank patch-set header becomes "", so patchInfo is never null;
                    // e.g. "  " becomes "".
                    if (!StringUtils.isNotBlank(patchInfo)) {
                        patchInfo = ""
                    }
                    // The raw pagination header goes to jsonToPageInfo as-is, even when the header
                    // is missing.
                    val pageInfo = responseBodyResponse.headers().get("X-Pagination")

                    deviceResponseHolder.pageInfo = ObjectMapper.jsonToPageInfo(pageInfo)
                    // Retrofit's body() is null for unsuccessful responses, so devices can be null
                    // here.
                    deviceResponseHolder.devices = responseBodyResponse.body()
                    deviceResponseHolder.patchInfo = patchInfo
                    deviceResponseHolder
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A custom getter, so each read issues a new request.
     */
    val devices: Single<List<AlWebDevice>>
        get() = deviceApi
                .getDevices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    /**
     * Same header mapping as getDeviceUpdates, but on the list endpoint queried with
     * minDeviceRequest.
     */
    fun getDevicesList(minDeviceRequest: String): Single<DeviceResponseHolder> {
        return Single.fromObservable<DeviceResponseHolder>(deviceApi.getDevicesList(minDeviceRequest)
                .map { responseBodyResponse ->
                    val deviceResponseHolder = DeviceResponseHolder()
                    var patchInfo = responseBodyResponse.headers().get("X-Engage-PatchSet")
                    val pageInfo = responseBodyResponse.headers().get("X-Pagination")
                    if (!StringUtils.isNotBlank(patchInfo)) {
                        patchInfo = ""
                    }

                    deviceResponseHolder.pageInfo = ObjectMapper.jsonToPageInfo(pageInfo)
                    deviceResponseHolder.patchInfo = patchInfo
                    deviceResponseHolder.devices = responseBodyResponse.body()
                    deviceResponseHolder
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Header mapping is left to ResponseHolderMapper, and schedulers are set on the Observable
     * before it becomes a Single.
     */
    fun getDevicesNextPage(url: String): Single<DeviceResponseHolder> {
        return Single.fromObservable(deviceApi
                .getDevicesNextPage(url)
                .map(ResponseHolderMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Like devices, each read starts a new request.
     */
    val virtualDeviceNames: Single<List<DeviceNames>>
        get() = deviceApi
                .getVirtualDeviceNames()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())


    fun postAuditBatches(alWebDevice: AlWebDevice, auditList: ArrayList<String>): Completable {
        val deviceApi = deviceApi
        val linkUrl = alWebDevice.getLinkURL("audits")
        // replace changes every "Audit" in the audits link to "Audits", e.g. ".../Audit/5" becomes
        // ".../Audits/5".
        return deviceApi.postAuditBatches(linkUrl.replace("Audit", "Audits"), auditList)
    }


    /**
     * Addressed by device id rather than a link, with jsonString sent as a JSON body.
     */
    fun putHMACEnable(device: AlWebDevice, jsonString: String): Completable {
        return deviceApi.putHMACEnable(device.id,
                jsonString.toRequestBody(
                        "application/json; charset=utf-8".toMediaTypeOrNull()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateDevice(alWebDevice: AlWebDevice): Single<AlWebDevice> {
        val updateDeviceApi = deviceApi
        val linkURL = alWebDevice.getLinkURL("self")

        // Sends the whole device object to its self link and emits the server's version.
        return updateDeviceApi.updateDevice(linkURL, alWebDevice).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun updateMetadata(alWebDevice: AlWebDevice, readerSerialNumber: String): Single<AlWebDevice> {
        // Takes the device's current firmware, mode, location, line voltages and profile, plus the
        // reader serial number, in the order of the AlWebDeviceMetadata constructor.
        val alWebDeviceMetadata = AlWebDeviceMetadata(alWebDevice.currentFirmwareVersion, alWebDevice.deviceMode, alWebDevice.longitude, alWebDevice.latitude, alWebDevice.currentLineVMain, alWebDevice.currentLineVPower, alWebDevice.dvcProfile, readerSerialNumber)

        val deviceApi = deviceApi
        val linkURL = alWebDevice.getLinkURL("metadata")
        val deviceSetDeviceMetadataResponse = deviceApi.updateMetadata(linkURL, alWebDeviceMetadata)
                .subscribeOn(Schedulers.io())

        return deviceSetDeviceMetadataResponse
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun uploadDebugLogs(slNo: String, file: File): Completable {

        // The file content is sent as the body with a form-urlencoded media type, under the serial
        // number slNo.
        val fileBody: RequestBody = file.asRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())

        return deviceApi.postDebugLogs(slNo, fileBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
