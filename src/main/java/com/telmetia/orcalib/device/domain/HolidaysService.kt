/*
 * Links holidays to a device, unlinks them, and reads holiday lists through a Retrofit HolidaysApi
 * built against the Orca base URL with bearer-token auth and default headers. Each public method
 * returns a cold Rx stream that does nothing until subscribed. The request runs on the io
 * scheduler and the result arrives on the Android main thread. Batch add and delete send one
 * request per holiday and merge them into a single Completable.
 */
package com.telmetia.orcalib.device.domain

import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.EnableSchedule
import com.telmetia.orcalib.device.data.Holiday
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HolidaysService {
    companion object {
        /**
         * Builds a new client on every call, reading ApiUtility.environment each time, so the next
         * request uses whatever base URL is current then.
         */
        @JvmStatic
        private fun getHolidaysService(): HolidaysApi {
            return RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.environment.baseOrcaUrl)
                .setTokenType(ApiUtility.TokenType.BEARER)
                .setAddDefaultHeaders(true)
                .build()
                .create(HolidaysApi::class.java)
        }

        @JvmStatic
        fun addDeviceHolidays(device: AlWebDevice, holidays: List<Holiday>): Completable {
            // flatMapCompletable subscribes to all per-holiday requests at once with no ordering.
            // It completes after all succeed, fails on the first error and cancels the rest, and
            // completes at once for an empty list. Requests that already finished are not undone.
            return Observable.fromIterable(holidays)
                .flatMapCompletable { holiday ->
                    val holidaysService = getHolidaysService()
                    val enableSchedule = EnableSchedule()
                    // The request body pairs the device's self link with the holiday's self link.
                    enableSchedule.device = device.getLinkURL("self")
                    enableSchedule.setItemToAssociate(holiday.getLinkURL("self"))
                    holidaysService.addDeviceHoliday(enableSchedule)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun deleteDeviceHolidays(holidays: List<Holiday>): Completable {
            // Each holiday is removed through its own deletedeviceholidayschedule link, so no
            // device argument is needed.
            return Observable.fromIterable(holidays)
                .flatMapCompletable { holiday ->
                    getHolidaysService().deleteDeviceHoliday(
                        holiday.getLinkURL("deletedeviceholidayschedule")
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun getDeviceHolidays(device: AlWebDevice): Single<List<Holiday>> {
            // The link is read when this method is called; the request itself runs only on
            // subscribe.
            val url = device.getLinkURL("deviceholidayschedules")
            return getHolidaysService().getDeviceHolidays(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun getAllHolidays(): Single<List<Holiday>> {
            return getHolidaysService().getAllHolidays()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
