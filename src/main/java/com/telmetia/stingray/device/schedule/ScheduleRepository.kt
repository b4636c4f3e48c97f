/*
 * Passes schedule requests straight to ScheduleService and returns its Completable or Single
 * unchanged. It holds no state and adds no threading or error handling, so callers pick schedulers
 * and handle errors when they subscribe.
 */
package com.telmetia.stingray.device.schedule

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.Schedule
import com.telmetia.orcalib.device.domain.ScheduleService
import io.reactivex.Completable
import io.reactivex.Single

class ScheduleRepository {
    fun addDeviceSchedules(device: AlWebDevice, schedules: List<Schedule>): Completable {
        return ScheduleService.addDeviceSchedules(device, schedules)
    }

    /**
     * Unlike adding, deleting takes only the schedules and no device.
     */
    fun deleteDeviceSchedules(schedules: List<Schedule>): Completable {
        return ScheduleService.deleteDeviceSchedules(schedules)
    }

    fun getAllSchedules(): Single<List<Schedule>> {
        return ScheduleService.getAllSchedules()
    }

    fun getDeviceSchedules(device: AlWebDevice): Single<List<Schedule>> {
        return ScheduleService.getDeviceSchedules(device)
    }

    fun updateScheduleSettings(device: AlWebDevice): Single<AlWebDevice> {
        return ScheduleService.updateScheduleSettings(device)
    }
}
