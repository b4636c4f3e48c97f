/*
 * Wraps FirmwareApi with thread scheduling and file handling: listing and update calls run on the
 * IO scheduler and deliver on the Android main thread. A download clears any old file under the
 * app's files directory, fetches the link without a token, writes the body through FileUtility and
 * emits the relative location only when the copy reports completion. Batch downloads run those
 * per-file downloads concurrently and collect model-to-location pairs into one map.
 */
package com.telmetia.orcalib.firmware.domain

import android.content.Context
import android.util.Pair
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.orcalib.firmware.data.FirmwareDownload
import com.telmetia.orcalib.firmware.utility.FileUtility
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException

object FirmwareService {

    @JvmStatic
    fun getFirmwareApi(): FirmwareApi {
        // Builds a new Retrofit client with the builder's default settings on every call; nothing
        // is cached between requests.
        return RetrofitBuilder.Builder().build().create(FirmwareApi::class.java)
    }

    fun getAllLatestFirmwares(): Single<ArrayList<Firmware>> {
        return getFirmwareApi()
            .getAllLatestFirmwares()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getFirmwareList(deviceType: String): Single<ArrayList<Firmware>> {
        return getFirmwareApi()
            .getFirmwareList(deviceType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun downloadFirmwareFile(context: Context, firmwareLinkUrl: String, fileLocation: String): Single<String> {
        // fileLocation is relative to filesDir, e.g. fw/a.bin becomes <filesDir>/fw/a.bin, and the
        // same path is rebuilt when writing below.
        val existingFile = File(context.filesDir.absolutePath + "/" + fileLocation)
        if (existingFile.exists()) {
            // This delete runs as soon as the method is called, not when the Single is subscribed;
            // a failed delete is only logged and the download still goes ahead.
            try {
                AlLog.d("forceDelete existing file!!!!")
                FileUtils.forceDelete(existingFile)
            } catch (e: IOException) {
                AlLog.a(e, "IOException when attempting to forceDelete existing file!!!!")
            }
        }

        // Unlike getFirmwareApi, this client is built with TokenType.NONE, so the download request
        // carries no token.
        val firmwareApi = RetrofitBuilder.Builder()
            .setTokenType(ApiUtility.TokenType.NONE)
            .build()
            .create(FirmwareApi::class.java)

        // No observeOn is applied here, so results arrive on an IO thread; downloadMultipleFiles
        // adds the main-thread switch itself.
        return firmwareApi.downloadFirmwareFromLink(firmwareLinkUrl)
            .map { response ->
                val headers = response.headers()
                // Retrofit gives a null body for non-2xx responses, which maps to false and so to
                // the error below.
                val body = response.body()

                if (body != null) {
                    // The Boolean returned by copyInputStreamToFile becomes downloadedCompletely
                    // in the next step.
                    FileUtility.copyInputStreamToFile(headers, body.byteStream(), context.filesDir.absolutePath + "/" + fileLocation, body.contentLength())
                } else {
                    false
                }
            }
            .flatMap { downloadedCompletely ->
                if (downloadedCompletely) {
                    Single.just(fileLocation)
                } else {
                    Single.error(Throwable("File not downloaded completely."))
                }
            }
            .subscribeOn(Schedulers.io())
    }

    fun downloadMultipleFiles(context: Context, listOfFirmwares: ArrayList<FirmwareDownload>): Single<Map<String, String>> {
        // flatMapSingle subscribes every download at once, so they run concurrently and finish in
        // any order; one failure errors the whole result, and a repeated model key keeps only the
        // last location emitted.
        return Observable.fromIterable(listOfFirmwares)
            .flatMapSingle { firmwareDownload ->
                downloadFirmwareFile(context, firmwareDownload.firmwareLinkURL, firmwareDownload.firmwareLocation)
                    .map { fileLocation ->
                        Pair.create(firmwareDownload.model, fileLocation)
                    }
            }
            .toMap(
                { pair -> pair.first as String },
                { pair -> pair.second as String }
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun setHasFirmwareUpdate(webDevice: AlWebDevice, firmwareLink: String): Completable {
        // Sends {"firmware": firmwareLink} to the device's scheduleFirmwareUpdate link.
        val requestBody = JsonObject()
        requestBody.addProperty("firmware", firmwareLink)

        return getFirmwareApi()
            .setHasFirmwareUpdate(webDevice.getLinkURL("scheduleFirmwareUpdate"), requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
