/*
 * Manages a device's event schedules: it links and unlinks schedules, lists them per device or in
 * full, and saves the device's schedule settings, all through SchedulesApi. Every call builds a
 * fresh Retrofit client with the Orca base URL and bearer auth. Each method returns a cold Rx
 * stream that runs the request when subscribed and delivers the result on the Android main thread.
 * Batch add and delete send one request per schedule and merge them into one Completable.
 */
package com.telmetia.orcalib.device.domain

import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.EnableSchedule
import com.telmetia.orcalib.device.data.Schedule
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ScheduleService {
    companion object {

        @JvmStatic
        fun addDeviceSchedules(device: AlWebDevice,
                               schedules: List<Schedule>): Completable {
            // All per-schedule requests start together. The merged Completable fails on the first
            // error and cancels the others. It completes immediately when the list is empty.
            return Observable.fromIterable(schedules)
                .flatMapCompletable { schedule ->
                    val scheduleService = getScheduleService()
                    val enableSchedule = EnableSchedule()
                    // The request body pairs the device's self link with the schedule's self link.
                    // It is posted to the fixed api/deviceeventschedules path.
                    enableSchedule.device = device.getLinkURL("self")
                    enableSchedule.setItemToAssociate(schedule.getLinkURL("self"))
                    scheduleService.addDeviceSchedules(enableSchedule)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun deleteDeviceSchedules(schedules: List<Schedule>): Completable {
            // Each delete uses the schedule's own deletedeviceeventschedule link. The merged
            // result succeeds only once every delete has succeeded.
            return Observable.fromIterable(schedules)
                .flatMapCompletable { deviceSchedule ->
                    getScheduleService().deleteDeviceSchedule(
                        deviceSchedule.getLinkURL("deletedeviceeventschedule")
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun getDeviceSchedules(device : AlWebDevice): Single<List<Schedule>> {
            // The device supplies the URL of its own schedule list, so no path is built here.
            val url = device.getLinkURL("deviceeventschedules")
            return getScheduleService().getDeviceEventSchedules(
                url
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun updateScheduleSettings(device : AlWebDevice): Single<AlWebDevice> {
            // The whole device object is sent as the PUT body to its own self link. The stream
            // emits the server's returned copy of the device.
            val url = device.getLinkURL("self")
            return getScheduleService().updateScheduleSettings(
                url,
                device
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        @JvmStatic
        fun getAllSchedules(): Single<List<Schedule>> {
            return getScheduleService().getAllSchedules()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Reads ApiUtility.environment on each call, so every request picks up the current base
         * URL.
         */
        @JvmStatic
        private fun getScheduleService(): SchedulesApi {
            return RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.environment.baseOrcaUrl)
                .setTokenType(ApiUtility.TokenType.BEARER)
                .setAddDefaultHeaders(true)
                .build()
                .create(SchedulesApi::class.java)
        }
    }
}
